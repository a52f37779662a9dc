/*
 * Look-and-feel delegate that ties a DateComboBox to its DatePickerEditor, one DatePopup and a
 * state-dependent arrow icon. createEditor hands the picker to each new editor. createPopup builds
 * the popup on first use and returns that instance until uninstallUI clears both references. The
 * three arrow images are loaded once in the static block and shared by every instance.
 */
package com.nokia.widgets.datepicker;

import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.laf.combobox.ThemedComboBoxButton;
import com.nokia.laf.util.GraphicsUtil;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class DatePickerUI extends NokiaComboBoxUI {

    private DateComboBox datePicker;
    private DatePopup popup;
    private static final Icon arrowIcon2;
    private static final Icon rolloverIcon;
    private static final Icon disabledIcon;

    /**
     * The picker is fixed at construction because createUI supplies it, not installUI.
     */
    public DatePickerUI(final DateComboBox datePicker) {
        this.datePicker = datePicker;
    }

    public static ComponentUI createUI(final JComponent c) {
        // Only a DateComboBox can use this delegate; anything else fails the cast.
        return new DatePickerUI((DateComboBox) c);
    }

    @Override
    public void uninstallUI( JComponent c) {
        // Clearing the popup makes a later install create a fresh one for the new picker.
        popup = null;
        datePicker = null;
        super.uninstallUI(c);
    }

    @Override
    public ComboBoxEditor createEditor() {
        DatePickerEditor editor = new DatePickerEditor();
        // The editor dereferences the picker when parsing and validating, so it is wired here
        // before any use.
        editor.setDatePicker(datePicker);
        return editor;
    }

    public DatePopup getPopup() {
        return popup;
    }

    @Override
    protected ComboPopup createPopup() {
        if ( popup == null) {
            popup = new DatePopup(datePicker);
        }
        return popup;
    }

    @Override
    protected Icon createArrowIcon( boolean enabled) {
        // The enabled flag is ignored; ArrowIcon checks the button's state on each paint instead.
        return new ArrowIcon();
    }

    private class ArrowIcon implements Icon {

        @Override
        public void paintIcon(Component component, Graphics g, int x, int y) {
            int i = DatePickerDefaults.counter;
            // Painting requires a ThemedComboBoxButton, whose model supplies the rollover state.
            ButtonModel model = ((ThemedComboBoxButton) component).getModel();
            boolean rollover = model.isRollover();
            // With a zero counter one image is painted. The rollover image is used when enabled,
            // rollover is allowed and the button is hovered. The normal image is used otherwise
            // when enabled. When disabled, the disabled image is drawn 4 px further left and 1 px
            // lower. A non-zero counter lets later images paint over earlier ones.
            if (component.isEnabled()) {
                if (GraphicsUtil.isRolloverAllowed(datePicker) && rollover) {
                    rolloverIcon.paintIcon(component, g, x + 2, y);
                    if (i == 0) {
                        return;
                    }
                }
                arrowIcon2.paintIcon(component, g, x + 2, y);
                if (i == 0) {
                    return;
                }
            }
            disabledIcon.paintIcon(component, g, x - 2, y + 1);
        }

        @Override
        public int getIconWidth() {
            // Every state reports the normal image's size, so the button's layout stays the same
            // across states.
            return arrowIcon2.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return arrowIcon2.getIconHeight();
        }
    }

    // Decodes the XOR-encoded icon names and loads the icons.
    static {
        // Locals hold the icons during the loop because each final field may be assigned only
        // once, after it. The passes load normal, rollover and disabled, in that order.
        Icon normal = null;
        Icon rollover = null;
        Icon disabled = null;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] current = buffer;
                    int at = pos;
                    while (true) {
                        char ch = current[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 97;
                                break;
                            case 1:
                                key = 107;
                                break;
                            case 2:
                                key = 44;
                                break;
                            case 3:
                                key = 90;
                                break;
                            default:
                                key = 116;
                                break;
                        }
                        current[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        current = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (currentCase) {
                        case 0:
                            rollover = GraphicsUtil.loadIcon(decoded);
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            disabled = GraphicsUtil.loadIcon(decoded);
                            break decode;
                        default:
                            normal = GraphicsUtil.loadIcon(decoded);
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        arrowIcon2 = normal;
        rolloverIcon = rollover;
        disabledIcon = disabled;
    }
}
