/*
 * Outlines the left, top and right sides of a tab in the border color. The bottom stays open with
 * no inset, so content reaches the lower edge.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.BarMetrics;

/**
 * Border of a tab: left, top and right lines, open at the bottom.
 */
public class TabBorder extends BaseLafBorder {

    public TabBorder() {
        super(1, 1, 0, 1);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(BarMetrics.borderColor());
        // Drawn as one path from bottom left up, across the top and down the right, with no bottom
        // segment.
        g.drawLine(x, y + height - 1, x, y);
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    }
}
