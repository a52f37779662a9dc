package com.nokia.widgets.text;

import javax.swing.event.DocumentListener;

/**
 * A document listener that can be told to bring its state up to date.
 */
public interface RefreshableDocumentListener extends DocumentListener {

    /**
     * Brings the state kept by this listener up to date.
     */
    void refresh();
}
