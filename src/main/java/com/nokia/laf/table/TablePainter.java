/*
 * Fills a component's background and then draws a one-pixel grid line in the divider color of
 * BarMetrics along its bottom row.
 */
package com.nokia.laf.table;

import java.awt.Graphics;

import javax.swing.JComponent;

import com.nokia.laf.BarMetrics;

/**
 * Paints components the way table cells are painted.
 */
public class TablePainter {

    /**
     * Fills the component with its background and draws the grid line at its bottom.
     */
    public static void paintBackground(Graphics g, JComponent c) {
        g.setColor(c.getBackground());
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        g.setColor(BarMetrics.dividerColor);
        // getHeight() - 1 is the last pixel row, so the line stays inside the component.
        g.drawLine(0, c.getHeight() - 1, c.getWidth() - 1, c.getHeight() - 1);
    }
}
