/*
 * Throws ValidationException when the whole text is not acceptable for the field's mode. A null or
 * empty text always passes.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.TextInput;
import com.nokia.widgets.text.TextValidator;
import com.nokia.widgets.text.ValidationException;

/**
 * Validates the complete text of an IP address field: an empty text, or in
 * numeric mode a number, in loose mode one to four dotted segments, otherwise
 * four dotted segments, each from 0 to 255.
 */
public class IpTextHandler implements TextValidator {

    private final int mode;

    public IpTextHandler(int mode) {
        this.mode = mode;
    }

    public void validate(TextInput input) throws ValidationException {
        String text = input.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        if (mode == IpAddressField.MODE_NUMERIC) {
            // Numeric mode checks only that the text is all digits; there is no range or length
            // check.
            if (!text.matches("\\d+")) {
                throw new ValidationException();
            }
            return;
        }
        // The -1 limit keeps trailing empty segments. So "1.2.3." splits into four segments, and
        // its empty last segment fails the digit check.
        String[] segments = text.split("\\.", -1);
        if (segments.length > 4 || segments.length < 4 && mode != IpAddressField.MODE_LOOSE) {
            throw new ValidationException();
        }
        for (int i = 0; i < segments.length; i++) {
            // The regex limits a segment to 1 to 3 digits first, so parseInt cannot overflow.
            // Leading zeros pass: "010" is read as 10.
            if (!segments[i].matches("\\d{1,3}") || Integer.parseInt(segments[i]) > 255) {
                throw new ValidationException();
            }
        }
    }
}
