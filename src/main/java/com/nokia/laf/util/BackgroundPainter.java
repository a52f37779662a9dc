/*
 * Static entry points that all end in fill, which acts on the type of the value. A
 * PainterBackground paints itself in a translated, clipped copy of the graphics; a Color[] becomes
 * a LinearGradientPaint from createGradient; a Color fills directly; anything else paints nothing.
 * The component variant first looks for an ancestor's painter to extend, and the key variants read
 * the value from UIManager. Every path paints on a graphics copy and disposes it, so the caller's
 * paint, clip and transform stay as they were.
 */
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import com.nokia.laf.painters.PainterBackground;

/**
 * Paints backgrounds: the component's own, or the value the look and feel defaults hold under a
 * key. Such a value may be a {@link PainterBackground}, a gradient (Color[]) or a Color; anything
 * else paints nothing. Gradients run from top to bottom, the horizontal ones from left to right.
 */
public final class BackgroundPainter {

    private BackgroundPainter() {
    }

    /**
     * Paints the component's background over its whole area.
     */
    public static void paintBackground(JComponent c, Graphics g) {
        paintBackground(c, g, new Rectangle(0, 0, c.getWidth(), c.getHeight()));
    }

    /**
     * Paints the component's background over its area less the inset on every side.
     */
    public static void paintBackground(JComponent c, Graphics g, int inset) {
        // Inset 2 on a 20 by 10 component paints at 2,2 with a size of 16 by 6.
        paintBackground(c, g, new Rectangle(inset, inset, c.getWidth() - 2 * inset, c.getHeight() - 2 * inset));
    }

    /**
     * Paints the component's background into the shape. A background set by the look and feel
     * (a UIResource) shows the painter of the nearest ancestor that has a PainterBackground, as long
     * as no opaque ancestor lies between them, so the component blends into it.
     */
    public static void paintBackground(JComponent c, Graphics g, Shape area) {
        Component owner = c;
        // Only look-and-feel backgrounds are replaced; a color the program set is painted as it
        // is.
        if (c.getBackground() instanceof UIResource) {
            // Climbs from the component itself. It stops at a PainterBackground, at null when the
            // chain ends, or at the first opaque ancestor, which hides everything behind it. The
            // component itself is passed over even when it is opaque.
            while (owner != null && !(owner.getBackground() instanceof PainterBackground)
                    && (owner == c || !owner.isOpaque())) {
                owner = owner.getParent();
            }
        }
        // The owner must also be a JComponent; otherwise, or when no painter was found, the
        // component's own background is filled.
        if (owner instanceof JComponent && owner.getBackground() instanceof PainterBackground) {
            // This is the component's origin inside the owner. Translating by its negative lets
            // the owner's painter paint in owner coordinates, so the piece under this component
            // lines up with what the owner shows; a component at 10,30 gets the owner's rows from
            // 30 downward.
            Point offset = SwingUtilities.convertPoint(c, 0, 0, owner);
            Graphics2D g2 = (Graphics2D) g.create();
            // The clip is set before the translation, so the shape is taken in the component's own
            // coordinates.
            g2.clip(area);
            g2.translate(-offset.x, -offset.y);
            ((PainterBackground) owner.getBackground()).paint(g2, (JComponent) owner, owner.getWidth(),
                    owner.getHeight());
            g2.dispose();
        } else {
            fill(c, g, c.getBackground(), area, false);
        }
    }

    /**
     * Paints the value of the defaults under the key into the shape.
     */
    public static void paintBackground(JComponent c, Graphics g, String key, Shape shape) {
        // A key with no value gives null and paints nothing.
        fill(c, g, UIManager.get(key), shape, false);
    }

    /**
     * Paints the value of the defaults under the key into the rectangle.
     */
    public static void paintBackground(JComponent c, Graphics g, String key, int x, int y, int w, int h) {
        paintBackground(c, g, key, new Rectangle(x, y, w, h));
    }

    /**
     * Paints the value of the defaults under the key into the shape, a gradient from left to right.
     */
    public static void paintHorizontalGradient(JComponent c, Graphics g, String key, Shape shape) {
        fill(c, g, UIManager.get(key), shape, true);
    }

    /**
     * Paints the value of the defaults under the key into the rectangle, a gradient from left to right.
     */
    public static void paintHorizontalGradient(JComponent c, Graphics g, String key, int x, int y, int w, int h) {
        paintHorizontalGradient(c, g, key, new Rectangle(x, y, w, h));
    }

    /**
     * Fills the shape with a gradient through the colours from left to right.
     */
    public static void paintHorizontalGradient(JComponent c, Graphics g, Color[] colors, Shape shape) {
        fill(c, g, colors, shape, true);
    }

    /**
     * Fills the shape with a gradient through the colours from top to bottom.
     */
    public static void paintGradient(JComponent c, Graphics g, Color[] colors, Shape shape) {
        fill(c, g, colors, shape, false);
    }

    /**
     * Fills the rectangle with a gradient through the colours from top to bottom.
     */
    public static void paintGradient(JComponent c, Graphics g, Color[] colors, int x, int y, int w, int h) {
        paintGradient(c, g, colors, new Rectangle(x, y, w, h));
    }

    private static void fill(JComponent c, Graphics g, Object value, Shape shape, boolean horizontal) {
        // A null shape paints nothing.
        if (shape == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        if (value instanceof PainterBackground) {
            // A painter paints at its origin in the size it is given, so the graphics is clipped
            // to the shape and then moved to the shape's bounds; a rounded shape therefore keeps
            // its corners.
            Rectangle r = shape.getBounds();
            g2.clip(shape);
            g2.translate(r.x, r.y);
            ((PainterBackground) value).paint(g2, c, r.width, r.height);
        } else {
            // The gradient spans the shape's bounds, so for a rounded shape it starts at the top
            // of the bounds, not at the curve.
            Paint paint = (value instanceof Color[]) ? createGradient((Color[]) value, shape.getBounds(), horizontal)
                    : (value instanceof Color) ? (Color) value : null;
            // A null from createGradient (no colors, or a null color) or a value of any other type
            // leaves the area unpainted.
            if (paint != null) {
                g2.setPaint(paint);
                g2.fill(shape);
            }
        }
        g2.dispose();
    }

    /**
     * Creates the gradient through the colours over the bounds, spaced evenly.
     *
     * @return the paint, a plain colour for one colour or a flat area, null for no colours or a missing one
     */
    static Paint createGradient(Color[] colors, Rectangle bounds, boolean horizontal) {
        // An empty array, or one that holds a null, gives null, so callers skip painting instead
        // of failing inside LinearGradientPaint.
        if (colors == null || colors.length == 0) {
            return null;
        }
        for (Color color : colors) {
            if (color == null) {
                return null;
            }
        }
        int length = horizontal ? bounds.width : bounds.height;
        // Returns the first color instead of a LinearGradientPaint, which needs two colors and two
        // distinct points; zero height in the vertical case gives that flat color.
        if (colors.length == 1 || length <= 0) {
            return colors[0];
        }
        float[] fractions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Even spacing: four colors give 0, 1/3, 2/3 and 1.
            fractions[i] = (float) i / (colors.length - 1);
        }
        // The line starts at the top left of the bounds: with bounds 5,10,40,20, the vertical
        // gradient runs from 5,10 to 5,30.
        return horizontal
                ? new LinearGradientPaint(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y, fractions, colors)
                : new LinearGradientPaint(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height, fractions, colors);
    }
}
