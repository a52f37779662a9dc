/*
 * Paints a background as a linear gradient through a list of colors spaced evenly along the
 * gradient line, and is itself a PainterBackground whose plain color is the first color. The
 * two-argument paint forwards to the sized paint, which picks the gradient's start and end points
 * and hands them to fill. The nested subclass changes only that choice, from top-to-bottom to
 * left-to-right.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JComponent;

/**
 * Paints a vertical gradient through its colors, spaced evenly from top to bottom.
 */
public class GradientPainter extends PainterBackground {

    public static int flag;

    /**
     * Kept as the array passed in, not a copy; it must hold at least one color, since the
     * constructor reads colors[0].
     */
    private final Color[] colors;

    public GradientPainter(Color[] colors) {
        super(colors[0]);
        this.colors = colors;
    }

    public Color[] getColors() {
        return colors;
    }

    /**
     * Paints the gradient over the whole component.
     */
    public void paint(Graphics g, JComponent c) {
        paint(g, c, c.getWidth(), c.getHeight());
    }

    @Override
    public void paint(Graphics g, JComponent c, int width, int height) {
        fill((Graphics2D) g, 0, 0, 0, height, width, height);
    }

    /**
     * Fills the area with the gradient running from (x1,y1) to (x2,y2).
     */
    protected void fill(Graphics2D g, float x1, float y1, float x2, float y2, int width, int height) {
        // A single color, or a gradient line of zero length (for example a height of 0 in the
        // vertical case), falls back to a plain fill, because LinearGradientPaint needs two
        // distinct points and at least two colors.
        if (colors.length == 1 || (x1 == x2 && y1 == y2)) {
            g.setColor(colors[0]);
            g.fillRect(0, 0, width, height);
            return;
        }
        float[] fractions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Even spacing: three colors give the fractions 0, 0.5 and 1.
            fractions[i] = (float) i / (colors.length - 1);
        }
        g.setPaint(new LinearGradientPaint(x1, y1, x2, y2, fractions, colors));
        g.fillRect(0, 0, width, height);
    }

    /**
     * The same colors from left to right.
     */
    public static class GradientPainterAlt extends GradientPainter {

        public GradientPainterAlt(Color[] colors) {
            super(colors);
        }

        @Override
        public void paint(Graphics g, JComponent c, int width, int height) {
            fill((Graphics2D) g, 0, 0, width, 0, width, height);
        }
    }
}
