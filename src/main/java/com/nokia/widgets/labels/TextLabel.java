/*
 * A FormLabel whose constructor takes only the text and aligns it to the leading edge, as
 * FormLabel.createLabel does.
 */
package com.nokia.widgets.labels;

/**
 * A form label showing a text.
 */
public class TextLabel extends FormLabel {

    /**
     * @param text the text
     */
    public TextLabel(String text) {
        super(text, LEADING);
    }
}
