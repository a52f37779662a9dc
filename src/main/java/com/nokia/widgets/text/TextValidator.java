package com.nokia.widgets.text;

/**
 * Checks the content of a text input.
 */
public interface TextValidator {

    /**
     * Validates the text of the given input.
     *
     * @param input
     *            the input to check
     * @throws ValidationException
     *             if the text is not valid
     */
    void validate(TextInput input) throws ValidationException;
}
