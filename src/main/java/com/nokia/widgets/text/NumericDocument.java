/*
 * Document that inserts a string only if every character is a digit 0 to 9. Otherwise the whole
 * string is refused with the look and feel's error feedback, so a paste of "12a" inserts nothing.
 */
package com.nokia.widgets.text;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document accepting only digits: typed text holding anything else is refused.
 */
public class NumericDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str == null || str.matches("[0-9]*")) {
            super.insertString(offset, str, attributes);
        } else {
            UIManager.getLookAndFeel().provideErrorFeedback(null);
        }
    }
}
