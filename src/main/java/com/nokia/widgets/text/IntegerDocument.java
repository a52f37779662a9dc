/*
 * Checks each insertion by building the text it would produce. Acceptable text is inserted;
 * otherwise the look and feel's error feedback is given and the document stays unchanged. Only
 * insertion is checked.
 */
package com.nokia.widgets.text;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document accepting only an integer that can still end up within its
 * minimum and maximum: text that cannot is refused while typing.
 */
public class IntegerDocument extends PlainDocument {

    private int minimum;
    private int maximum;

    /**
     * Creates a document.
     *
     * @param minimum the smallest allowed value
     * @param maximum the largest allowed value
     */
    public IntegerDocument(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str == null || str.length() == 0) {
            return;
        }
        String text = getText(0, getLength());
        if (isAcceptable(text.substring(0, offset) + str + text.substring(offset))) {
            super.insertString(offset, str, attributes);
        } else {
            UIManager.getLookAndFeel().provideErrorFeedback(null);
        }
    }

    /**
     * Tells whether the text is an integer, or the start of one, that does not
     * go beyond the minimum or the maximum.
     */
    private boolean isAcceptable(String text) {
        if (text.equals("-")) {
            // A lone minus sign can only lead to a valid value when negatives are allowed.
            return minimum < 0;
        }
        // A limit of 18 digits keeps Long.parseLong from overflowing; leading zeros pass.
        if (!text.matches("-?[0-9]{1,18}")) {
            return false;
        }
        long value = Long.parseLong(text);
        // Only the bound further from zero is checked, because more digits can only move a value
        // further from zero. With bounds 10 and 100, "5" passes because it may become "50", while
        // "500" fails.
        return value < 0 ? value >= minimum : value <= maximum;
    }
}
