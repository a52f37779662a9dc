package com.nokia.widgets.labels.highlight;

/**
 * Highlighting of parts of a label's text, kept as a client property of the label.
 */
public interface PartHighlighter {

    /**
     * Takes the highlighting off the label.
     */
    void clear();
}
