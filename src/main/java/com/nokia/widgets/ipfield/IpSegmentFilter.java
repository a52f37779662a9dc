/*
 * Screens each replace call by applying the edit to a copy of the current text, checking the
 * result, and only then passing the edit on. The edit is refused and the error notice sent if the
 * text has a character other than a digit or dot, if the last piece has a dot after its start, if
 * a piece is longer than three characters, or if a value falls outside 0 to 255.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.InvalidInputHandler;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Document filter for default mode IPv4 address field. 
 * 
 */
public class IpSegmentFilter extends IpSegmentFilterBase {

    private static final String separatorRegex = decode("");
    /**
     * Inclusive bounds for each of the four pieces, indexed like the split result.
     */
    private int[] maxValues = new int[]{255, 255, 255, 255};
    private final static int SEGMENT_COUNT = 3;
    private int[] minValues = new int[]{0,0,0,0};

    public IpSegmentFilter(InvalidInputHandler controller) {
        super(controller);
    }

    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        boolean strict = strictChecks;
        // A null replacement is a pure deletion and is treated as empty text.
        if (text == null) {
            text = "";
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)) && text.charAt(i) != '.') {
                notifyError();
                return;
            }
        }
        final Document doc = fb.getDocument();

        String content = doc.getText(0, doc.getLength());        
        StringBuffer docBuffer = new StringBuffer(content);
        docBuffer.replace(offset, offset+length, text);        
        // A limit of 4 yields at most four pieces, so any text past the third separator stays in
        // the last piece.
        String[] segments = docBuffer.toString().split(separatorRegex, 4);
        // A dot at index 0 of the last piece passes here but then fails parsing below, so any dot
        // left in that piece refuses the edit.
        if (segments[segments.length - 1].indexOf('.') > 0) {
            notifyError();
            return;
        }
        for (int i = 0; i < segments.length; i++) {
            // Empty pieces are skipped unless strictChecks is set, in which case parsing them
            // fails and the edit is refused.
            if (segments[i].length() > 0 || strict) {
                if (segments[i].length() > 3) {
                    notifyError();
                    return;
                }
                int value = -1;
                try {
                    value = Integer.parseInt(segments[i]);
                } catch (NumberFormatException e) {
                    notifyError();
                    return;
                }
                // For example, a piece reading 300 exceeds its maximum of 255 and the edit is
                // refused.
                if (value > maxValues[i] || value < minValues[i]) {
                    notifyError();
                    return;
                }
            }
        }
        // Only an edit that passed every check reaches the base filter, which applies it through
        // the bypass.
        super.replace(fb, offset, length, text, attrs);
    }

    /** Reverses the XOR encoding of the string constants. */
    private static String decode(String encoded) {
        // Each character is XORed with a mask chosen by its index modulo 5, cycling 87, 94, 34,
        // 121, 80, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
