package com.nokia.widgets.labels.highlight;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Paints extra highlighting of a label, set as a client property of the label.
 */
public interface HighlightRenderer {

    /**
     * Paints before the label paints its icon and text.
     *
     * @param cell the bounds of the label's text and icon
     */
    void paintBefore(Graphics g, JLabel label, Rectangle cell);

    /**
     * Paints after the label painted a line of its text.
     *
     * @param cell the bounds of the label's text and icon
     */
    void paintAfter(Graphics g, JLabel label, Rectangle cell);
}
