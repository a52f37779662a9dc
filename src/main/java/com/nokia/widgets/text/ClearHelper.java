/*
 * Holds one PromptTextArea and, on refresh, makes it recompute its clear state before repainting,
 * so the repaint shows the new state.
 */
package com.nokia.widgets.text;

/**
 * Keeps the clear state of a {@link PromptTextArea} up to date.
 */
public class ClearHelper {

    private final PromptTextArea textArea;

    /**
     * @param textArea
     *            the text area
     */
    public ClearHelper(PromptTextArea textArea) {
        this.textArea = textArea;
    }

    /**
     * Updates the clear state of the text area and repaints it.
     */
    public void refresh() {
        textArea.updateClearState();
        textArea.repaint();
    }
}
