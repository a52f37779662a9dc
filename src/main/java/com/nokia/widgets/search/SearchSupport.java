/*
 * Keeps a PromptTextArea's search up to date while enabled: a document listener calls
 * refreshIfActive on every insert, removal or attribute change.
 */
package com.nokia.widgets.search;

import com.nokia.widgets.text.PromptTextArea;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Search behaviour of a {@link PromptTextArea}: while enabled, every edit
 * refreshes the area's search state.
 */
public class SearchSupport {

    private final PromptTextArea textArea;

    /**
     * One listener instance is kept, so setEnabled can remove exactly what it added.
     */
    private final DocumentListener editListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            textArea.refreshIfActive();
        }

        public void removeUpdate(DocumentEvent e) {
            textArea.refreshIfActive();
        }

        public void changedUpdate(DocumentEvent e) {
            textArea.refreshIfActive();
        }
    };

    /**
     * @param textArea
     *            the text area that is searched in
     */
    public SearchSupport(PromptTextArea textArea) {
        this.textArea = textArea;
    }

    /**
     * Enables or disables the search.
     *
     * @param enabled
     *            true to enable the search
     */
    public void setEnabled(boolean enabled) {
        // Removing first means that enabling twice still leaves only one registration.
        textArea.removeDocumentListener2(editListener);
        if (enabled) {
            textArea.addDocumentListener2(editListener);
        }
    }
}
