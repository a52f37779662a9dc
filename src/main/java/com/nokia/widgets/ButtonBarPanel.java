/*
 * Lays buttons out in three groups (primary, secondary and aggressive), each added to a
 * ConstraintFlowLayout under its own constraint string from the decoded string table, and finds
 * them again by order or by comparing a getter's result. The static block fills the table once at
 * class load, and the constructor and the three lookup methods then read it by index. getButton
 * counts only AbstractButton children in container order. findButton calls a getter by reflection
 * on each button and returns the first button whose result equals the wanted value.
 */
package com.nokia.widgets;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import com.nokia.widgets.layout.ConstraintFlowLayout;
import com.nokia.widgets.util.ComponentUtils;

/**
 * A container that arranges buttons in three groups, and allows to get
 * buttons via position, text, name and icon.
 */
@SuppressWarnings("serial")
public class ButtonBarPanel extends WidgetCounter {
    /**
     * Slots 2, 3 and 4 are used as layout constraints for the three groups, and slots 0, 1 and 5
     * are passed to getMethod as getter names for the icon, text and name lookups.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Builds the table one slot per pass of the outer loop, with `next` recording which pass
        // comes next, starting at -1.
        String[] decoded = new String[6];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Pass order traced through the switch: current -1 fills slot 0, 0 fills slot 1, 1 fills
        // slot 2, and so on until current 4 fills slot 5 and publishes the array to strings.
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-character input starts straight in the XOR state, while longer input first
            // passes the length check, which hands over to the XOR state while characters remain.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        // Each character is XORed with one of five keys chosen by its position
                        // modulo 5, so the key sequence repeats every five characters.
                        switch (position % 5) {
                            case 0:
                                key = 114;
                                break;
                            case 1:
                                key = 55;
                                break;
                            case 2:
                                key = 120;
                                break;
                            case 3:
                                key = 67;
                                break;
                            default:
                                key = 16;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        // When the length is nonzero this exits after one character, so states 0
                        // and 1 alternate, converting one character per round until position
                        // reaches the length.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    // Interning makes equal decoded strings share one instance.
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Passing null for every group builds an empty bar, because addButtons skips null arrays.
     */
    public ButtonBarPanel()  {
        this(null, null, null);
    }

    public ButtonBarPanel(AbstractButton[] primaryAction,
            AbstractButton[] secondaryAction, AbstractButton[] aggressiveAction) {

        ConstraintFlowLayout layout = new ConstraintFlowLayout();
        setLayout(layout);

        // In compact mode the layout gets an 11-pixel top margin; otherwise the layout's own
        // default stays.
        if (ComponentUtils.isCompact(this)) {
            layout.setTopMargin(11);
        }

        // Groups are added in this order, so primary buttons come before secondary ones, which
        // come before aggressive ones, and getButton's index follows that order.
        addButtons(primaryAction, strings[3]);
        addButtons(secondaryAction, strings[2]);
        addButtons(aggressiveAction, strings[4]);

        // Marks the panel as a button bar and shows only its upper edge.
        setPanelType(BackgroundKind.BUTTON_BAR);
        setVisibleUpperEdge(true);
        setVisibleLeadingEdge(false);
        setVisibleTrailingEdge(false);
        setVisibleLowerEdge(false);
    }

    /**
     * Add buttons to the button bar using supplied property for ConstraintFlowLayout
     * 
     * @param buttons
     * @param property
     */
    private void addButtons(AbstractButton[] buttons, String property){
        // A null or empty array adds nothing, so any group may be left out.
        if(buttons == null || buttons.length < 1) {
            return;
        }
        for(int i = 0; i < buttons.length;){
            add(buttons[i], property);
            i++;
        }
    }
    /**
     * Returns button from group by position
     * 
     * @param index
     * @return the button, or null
     */
    public AbstractButton getButton(int index) {
        int count = 0;

        // Example: with children [label, okButton, cancelButton], getButton(0) returns okButton
        // and getButton(1) returns cancelButton, because the label is skipped and does not raise
        // count. A negative or too-large index returns null.
        for (int i = 0; i < getComponents().length; i++) {

            Component c = getComponent(i);

            if (c instanceof AbstractButton) {
                if (count == index) {
                    return (AbstractButton) c;
                }
                count++;
            }
        }
        return null;
    }

    /**
     * Tries to find button matching the given text
     * 
     * @param text
     * @return the button, or null
     */
    public AbstractButton getButtonByText(String text) {
        // Compares against the result of the getter named in slot 1.
        return findButton(strings[1], text);
    }

    /**
     * Tries to find button matching the given name
     * 
     * @param name
     * @return the button, or null
     */
    public AbstractButton getButtonByName(String name) {
        // Compares against the result of the getter named in slot 5.
        return findButton(strings[5], name);
    }

    /**
     * Tries to find button matching the given icon
     * 
     * @param icon
     * @return the button, or null
     */
    public AbstractButton getButtonByIcon(Icon icon) {
        // Compares against the result of the getter named in slot 0.
        return findButton(strings[0], icon);
    }

    /**
     * Tries to find button by getter method and a value
     * 
     * @param methodName
     * @param value
     * @return the button, or null
     */
    private AbstractButton findButton(String methodName, Object value) {

        // Buttons are tested in container order and the first match wins, so when two buttons
        // share text, name or icon, the earlier one is returned.
        for (int i = 0; i < getComponents().length; i++) {

            try {
                if (!(getComponents()[i] instanceof AbstractButton)){
                    continue;
                }
                AbstractButton button = (AbstractButton) getComponents()[i];
                // getMethod finds public methods, including inherited ones, so every
                // AbstractButton subclass answers the same getter name.
                Method getter = button.getClass().getMethod(methodName,
                        (java.lang.Class<?>[]) null);
                Object result = getter.invoke(button,
                        (Object[]) null);
                // value.equals is called rather than result.equals, so a null value throws
                // NullPointerException here and the catch turns it into a null return, while a
                // null getter result simply does not match.
                if (value.equals(result)) {
                    return button;
                }
            } catch (Exception e) {
                // Any reflection or comparison failure ends the whole search with null, without
                // checking the remaining buttons.
                return null;
            }
        }
        return null;
    }

}
