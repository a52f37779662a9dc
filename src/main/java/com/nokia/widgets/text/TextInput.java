package com.nokia.widgets.text;

/**
 * Text input whose content a {@link TextValidator} checks.
 */
public interface TextInput {

    /**
     * Returns the text entered.
     *
     * @return the text
     */
    String getText();
}
