/*
 * Checks each insertion by building the text it would produce and matching it against a decimal
 * pattern. Rejected input is not inserted; the look and feel's error feedback is given instead.
 */
package com.nokia.widgets.text;

import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document accepting only a decimal number, or the start of one: an optional minus sign, digits
 * and at most one decimal separator of the default locale. Typed text that breaks this is refused.
 */
public class DecimalDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str == null || str.length() == 0) {
            return;
        }
        String text = getText(0, getLength());
        // Read on every insertion, so a change of default locale applies to the next keystroke;
        // Pattern.quote keeps a "." separator from matching any character.
        String separator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
        String result = text.substring(0, offset) + str + text.substring(offset);
        // With "." as separator, empty text, "-" and "." pass as starts of a number; "-12.5"
        // passes and "1.2.3" fails.
        if (result.matches("-?[0-9]*(" + Pattern.quote(separator) + "[0-9]*)?")) {
            super.insertString(offset, str, attributes);
        } else {
            UIManager.getLookAndFeel().provideErrorFeedback(null);
        }
    }
}
