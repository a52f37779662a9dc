/*
 * Holds painters that clip the gradient of GradientPainter to a rounded rectangle whose arc comes
 * from BarMetrics.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;

/**
 * Painters of rounded areas.
 */
public class RoundPainters {

    /**
     * Paints the vertical gradient inside a rectangle with rounded corners.
     */
    public static class RoundPainter extends GradientPainter {

        public RoundPainter(Color[] colors) {
            super(colors);
        }

        @Override
        public void paint(Graphics g, JComponent c, int width, int height) {
            // Works on a copy, so the clip and rendering hints never reach the caller's graphics,
            // and disposes the copy afterwards. The rounded clip narrows any clip the caller
            // already set, and GradientPainter then fills the whole rectangle inside it.
            Graphics2D g2 = (Graphics2D) g.create();
            CustomMetalLookAndFeel.applyRenderingHints(g2);
            int arc = BarMetrics.getArcSize();
            g2.clip(new RoundRectangle2D.Float(0, 0, width, height, arc, arc));
            super.paint(g2, c, width, height);
            g2.dispose();
        }
    }
}
