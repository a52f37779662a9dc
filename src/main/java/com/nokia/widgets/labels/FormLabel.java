/*
 * JLabel subclass with factory methods for form text: plain leading-aligned labels, and headers in
 * a bold form of the label's current font.
 */
package com.nokia.widgets.labels;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label of a form: field labels, values and the headers between groups of
 * fields.
 */
public class FormLabel extends JLabel {

    public FormLabel() {
        super();
    }

    public FormLabel(Icon icon) {
        super(icon);
    }

    public FormLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    /**
     * Creates a label with no text, to be filled in later.
     */
    public static FormLabel createEmpty() {
        return new FormLabel();
    }

    /**
     * Creates a label for a field, a value or a message.
     *
     * @param text the text
     */
    public static FormLabel createLabel(String text) {
        // LEADING aligns text to the start edge, which follows the component's orientation, so
        // right-to-left layouts align right.
        return new FormLabel(text, LEADING);
    }

    /**
     * Creates a header or title: a label in a bold font.
     *
     * @param text the text
     */
    public static FormLabel createHeaderTitle(String text) {
        FormLabel label = createLabel(text);
        // deriveFont keeps the look-and-feel's font face and size and changes only the style.
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }
}
