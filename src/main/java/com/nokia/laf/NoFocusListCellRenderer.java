/*
 * Gives list cells a border that matches a border from UIManager, in two steps. When the class
 * loads, reflection copies that border's insets into the four inset fields of
 * DefaultListCellRenderer's static EmptyBorder. The first constructor call then replaces the
 * inherited static noFocusBorder with the border stored under borderKey. Every key and field name
 * passes through xorToChars and then xorToString.
 */
package com.nokia.laf;

import java.awt.Insets;
import java.lang.reflect.Field;

import javax.swing.DefaultListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

public class NoFocusListCellRenderer extends DefaultListCellRenderer {
    private static boolean initialized;
    /**
     * Resolved once at class load and used only by the first constructor call.
     */
    private static final String borderKey = xorToString(xorToChars(""));
    static {
        try {
        	Insets borderInsets = UIManager.getBorder(xorToString(xorToChars(""))).getBorderInsets(null);
            // get(null) reads a static field, and that static object is the border the four inset
            // writes below change in place.
            Field field = DefaultListCellRenderer.class.getDeclaredField(xorToString(xorToChars("")));
            field.setAccessible(true);
            EmptyBorder emptyBorder = (EmptyBorder) field.get(null);
            Class<? extends EmptyBorder> borderClass = emptyBorder.getClass();

            Field insetField;
            // getDeclaredField searches only the runtime class of the border, not its
            // superclasses.
            insetField = borderClass
            .getDeclaredField(xorToString(xorToChars("")));
            insetField.setAccessible(true);
            insetField.set(emptyBorder, borderInsets.top);

            insetField = emptyBorder
            .getClass().getDeclaredField(xorToString(xorToChars("")));
            insetField.setAccessible(true);
            insetField.set(emptyBorder, borderInsets.left);

            insetField = emptyBorder
            .getClass().getDeclaredField(xorToString(xorToChars("")));
            insetField.setAccessible(true);
            insetField.set(emptyBorder, borderInsets.bottom);

            insetField = emptyBorder
            .getClass().getDeclaredField(xorToString(xorToChars("")));
            insetField.setAccessible(true);
            insetField.set(emptyBorder, borderInsets.right);
        } catch (Throwable e) {
            // the shared border keeps its previous insets
        }
        // Runs whether or not the reflective copy succeeded; a failure part way leaves any insets
        // written before it with their new values.
        initialized = false;
    }
    
    public static class NoFocusListCellRendererUIResource extends NoFocusListCellRenderer implements javax.swing.plaf.UIResource {
    }
    
    public NoFocusListCellRenderer() {
        // noFocusBorder is static in DefaultListCellRenderer, so one assignment reaches every
        // renderer that reads it.
        if (!initialized) {
            noFocusBorder = UIManager.getBorder(borderKey);
            initialized = true;
        }
    }    

    private static char[] xorToChars(final String s) {
        char[] arr = s.toCharArray();
        // Arrays of length 0 or of 2 or more come back unchanged; only a single char is changed.
        if (arr.length >= 2) {
            return arr;
        }
        if (arr.length == 0) {
            return arr;
        } 
        // For a one-char input this XOR with 88 is followed by the XOR with 87 in xorToString, a
        // net XOR of 15.
        arr[0] = (char)(arr[0] ^ 88);
        return arr;
    }
    private static String xorToString(final char[] chars) {
        String encrypted = null;
        int shift = 0;
        char[] arr = chars;
        int offset = arr.length;
        // shift is 0 and a length is never negative, so this test always passes.
        if ( shift <= offset || arr.length == 1 ) {
            for (char c : arr) {
                // The key cycles through 87, 73, 67, 82, 88 by position; for example char 6 uses
                // 73 because 6 % 5 is 1.
                switch (shift % 5) {
                    case 0: c = (char)(c ^ 87); break;
                    case 1: c = (char)(c ^ 73); break;
                    case 2: c = (char)(c ^ 67); break;
                    case 3: c = (char)(c ^ 82); break;
                    default: c = (char)(c ^ 88); break;
                }
                // Writes back into the caller's array, so the input is changed in place.
                arr[shift++] = c;
            }
            encrypted = new String(arr).intern();
        }
            
        return encrypted;
    }
}
