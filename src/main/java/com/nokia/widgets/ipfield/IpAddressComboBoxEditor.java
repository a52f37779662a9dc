/*
 * Supplies a combo box editor whose text component is an IP address field in default mode. The
 * nested field takes its border from the look-and-feel defaults, adds a small side margin, and
 * ignores setText calls that would leave its text unchanged.
 */
package com.nokia.widgets.ipfield;

import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxEditor;

public class IpAddressComboBoxEditor extends MetalComboBoxEditor {
    
    private static class IpAddressEditorField extends IpAddressField {

        /**
         * Key passed to UIManager.getBorder in the constructor; if the defaults hold no border
         * under it, the field gets a null border.
         */
        private final static String borderKey = decode("");
        private final static Insets fieldMargin = new Insets(0, 3, 0, 6);

        public IpAddressEditorField() {
            super("");
            setBorder(UIManager.getBorder(borderKey));
            setMargin(fieldMargin);
        }

        /**
         * Returns early when the text already matches, so the document is not rewritten for a
         * no-op update; a null argument never matches and goes on to the superclass.
         */
        public void setText(String s) {
            if (getText().equals(s))
                return;

            super.setText(s);
        }

        /** Reverses the XOR encoding of the string constants. */
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask repeats every five characters by position, so index 7 takes case 2 and
                // is XORed with 29.
                switch (index % 5) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
            }
            return new String(chars).intern();
        }

    }
    
    public IpAddressComboBoxEditor() {
        super();
        // Overwrites the editor component built by the superclass constructor, so the combo box
        // edits through the IP field.
        editor = new IpAddressEditorField();
    }
}
