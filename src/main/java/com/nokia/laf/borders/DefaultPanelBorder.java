/*
 * Paints a rounded outline in the border color within 2 pixel insets, without the focus coloring
 * or rendering hints of ControlBorder.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.BarMetrics;

/**
 * Rounded outline around a panel.
 */
public class DefaultPanelBorder extends BaseLafBorder {

    public DefaultPanelBorder() {
        super(2, 2, 2, 2);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int arc = BarMetrics.getArcSize();
        g.setColor(BarMetrics.borderColor());
        // The corner arc is 7, and the right and bottom edges sit at width - 1 and height - 1, so
        // the outline stays inside the area.
        g.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
    }
}
