package com.nokia.widgets.text;

/**
 * Told when a document filter rejects input.
 */
public interface InvalidInputHandler {

    /**
     * Called when input was rejected.
     */
    void handleInvalidInput();
}
