/*
 * Reserves two pixels at the top and fills them with a divider line, with a white line one pixel
 * lower.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;

/**
 * Separator line above the component, with a white line under it.
 */
public class SeparatorBorder extends BaseLafBorder {

    public SeparatorBorder() {
        super(2, 0, 0, 0);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(BarMetrics.dividerColor);
        // Both lines span the full width, and the top inset of 2 holds exactly these two rows, so
        // content never covers them.
        g.drawLine(x, y, x + width - 1, y);
        g.setColor(CustomMetalLookAndFeel.getWhite());
        g.drawLine(x, y + 1, x + width - 1, y + 1);
    }
}
