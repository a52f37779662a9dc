/*
 * Checked exception a validator throws for rejected text; its message, when present, is shown to
 * the user.
 */
package com.nokia.widgets.text;

/**
 * Thrown by a {@link TextValidator} when the text is not valid.
 */
public class ValidationException extends Exception {

    public ValidationException() {
        super();
    }

    /**
     * @param message
     *            the message shown to the user
     */
    public ValidationException(String message) {
        super(message);
    }
}
