/*
 * Paints two one pixel rectangles that fill the 2 pixel insets: the outline color on the outer
 * ring and the look and feel's white on the inner one.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;

/**
 * Frame of two lines: the outline outside and a white line inside.
 */
public class CompoundFrameBorder extends BaseLafBorder {

    public CompoundFrameBorder() {
        super(2, 2, 2, 2);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(BarMetrics.OUTLINE_COLOR);
        // drawRect covers width plus one pixels, hence the minus one. At 100 wide the outer ring
        // spans x to x + 99 and the inner one x + 1 to x + 98.
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(CustomMetalLookAndFeel.getWhite());
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }
}
