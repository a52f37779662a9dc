/*
 * Paints a divider line along the bottom edge with a one pixel bottom inset. ColorBorders installs
 * it on menu bars.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.BarMetrics;

/**
 * Border of a tool bar or menu bar: a divider line at the bottom.
 */
public class ToolBarBorder extends BaseLafBorder {

    public ToolBarBorder() {
        super(0, 0, 1, 0);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(BarMetrics.dividerColor);
        // Same drawing as RowBorder, along the last pixel row of the area.
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }
}
