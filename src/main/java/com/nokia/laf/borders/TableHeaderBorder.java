/*
 * Paints a divider on the right edge and a border colored line on the bottom, reserving one pixel
 * on each of those sides.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.BarMetrics;

/**
 * Border of a table header cell: a divider on the right and a line at the bottom.
 */
public class TableHeaderBorder extends BaseLafBorder {

    public TableHeaderBorder() {
        super(0, 0, 1, 1);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(BarMetrics.dividerColor);
        // The divider stops at height - 2, so the bottom line drawn next owns the corner pixel and
        // keeps its own color.
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 2);
        g.setColor(BarMetrics.borderColor());
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }
}
