/*
 * Checks every edit to an IP address field's document before it is applied. It builds the text as
 * it would be after the edit and checks it character by character against the field's mode. It
 * then either passes the edit on to the base filter or reports an error and drops the edit.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.InvalidInputHandler;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter for the strict, loose and numeric modes of the IP address
 * field. Numeric mode takes digits only; the other modes take digits and
 * separators, and strict mode no empty segment.
 */
public class IpSegmentDocumentFilter extends IpSegmentFilterBase {

    private final int mode;

    public IpSegmentDocumentFilter(InvalidInputHandler controller, int mode) {
        super(controller);
        this.mode = mode;
    }

    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        if (text == null) {
            notifyError();
            return;
        }
        // The check runs on the whole resulting text, not only the inserted part. So a deletion
        // that brings two separators together is caught as well.
        StringBuffer buffer = new StringBuffer(fb.getDocument().getText(0, fb.getDocument().getLength()));
        buffer.replace(offset, offset + length, text);
        // Starting as if a separator came before makes a leading separator count as an empty
        // segment. Strict mode therefore rejects a text that starts with a separator, or that has
        // two separators in a row.
        boolean lastSeparator = true;
        for (int i = 0; i < buffer.length(); i++) {
            char c = buffer.charAt(i);
            boolean separator = isSeparatorChar(c);
            // Non-digit, non-separator characters always fail; separators fail in numeric mode. In
            // loose mode separators may sit anywhere, even side by side.
            if (!isDigitChar(c) && (!separator || mode == IpAddressField.MODE_NUMERIC)
                    || separator && lastSeparator && mode == IpAddressField.MODE_STRICT) {
                notifyError();
                return;
            }
            lastSeparator = separator;
        }
        super.replace(fb, offset, length, text, attrs);
    }
}
