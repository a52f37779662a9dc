/*
 * Paints a tab as a vertical two-color gradient with a top edge line and, unless the tab sits at
 * the outer edge, a curved top corner made by passing a one-line image through TabEdgeFilter.
 * Rotated tabs are drawn by turning the graphics a quarter turn so the same horizontal layout
 * applies. A shared instance with cache size 16 is made at class load. paint reads the static
 * GradientPainter.flag, which CylinderFilter also reads, and increments it when
 * WidgetCounter.count is nonzero.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import javax.swing.UIManager;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.util.ImageUtil;

/**
 * Gradient tab painter.
 * <p>
 * Params:
 * <ul>
 *  <li>Colors for gradient.
 *  <li>Rotated indicator (Boolean), false by default.
 *  <li>Left/Right edge indicator (Boolean), false by default.
 *  <li>Is tab in outer edge, no top curve is drawn (Boolean) false by default.
 * </ul>
 *
 */
public class GradientTabPainter extends AbstractPainter {

    public static final GradientTabPainter instance;

    private static final String[] colorKeys;

    static {
        String[] keys = new String[2];
        String key = "";
        char[] chars = key.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? '\016' : i % 5 == 1 ? '3' : i % 5 == 2 ? '\n' : i % 5 == 3 ? '2' : 'u';
        }
        key = new String(chars);
        keys[0] = key.intern();
        key = "";
        chars = key.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? '\016' : i % 5 == 1 ? '3' : i % 5 == 2 ? '\n' : i % 5 == 3 ? '2' : 'u';
        }
        key = new String(chars);
        keys[1] = key.intern();
        colorKeys = keys;
        instance = new GradientTabPainter(16);
    }

    public GradientTabPainter(int cacheSize) {
        super(cacheSize);
    }

    @Override
    protected void paint(Component c, Graphics graphics, int w, int h, Object[] params) {
        int flag = GradientPainter.flag;
        int width = w;
        int height = h;
        Graphics2D g = (Graphics2D) graphics;
        Color[] colors = (Color[]) params[0];
        // Boolean.TRUE.equals treats a null or non-Boolean entry as false, matching the documented
        // defaults.
        boolean rotated = Boolean.TRUE.equals(params[1]);
        boolean leftR = Boolean.TRUE.equals(params[2]);
        boolean outEdge = Boolean.TRUE.equals(params[3]);

        // Turning by −90° and shifting by the original height lays the tab out horizontally, so
        // width and height swap; an outer-edge tab also flips its side.
        if (rotated) {
            g.rotate(-Math.PI/2.0);
            g.translate(-height, 0);
            int tmp = width; width = height; height = tmp;
            if (outEdge) leftR = !leftR;
        }

        graphics.setColor(c.getBackground());

        if (leftR) {
            graphics.fillRect(width - 4, 1, 4, height - 1);
            if (flag != 0) graphics.fillRect(0, 1, 5, height - 1);
        }
        else {
            graphics.fillRect(0, 1, 5, height - 1);
        }

        g.setPaint(new GradientPaint(0, 1, colors[0], 0, height - 1, colors[1]));

        g.fillRect((leftR ? 0 : 1), 0, width, height);

        // Top edge line.
        int edge = rotated ? 1 : 0;     // Extra offset for line in rotated mode.
        int left = leftR ? 0 : 4;       // Left margin.
        int right = width;

        // left ends as 4 or 8: for a 60-pixel tab not on the left, the line runs from 8 to 60, or
        // to 61 when rotated.
        left += 4;
        right += edge;

        graphics.setColor(UIManager.getColor(colorKeys[1]));
        graphics.drawLine(left, 0, right, 0);

        // Top line curve.
        if (!outEdge) {

            // The curve image spans half the width plus one column, 31 pixels for width 60, and is
            // placed at x 30, or at 0 for a left-side tab.
            int iw = width / 2 + 1;
            int ih = height;
            int cx = leftR ? 0 : width / 2;

            BufferedImage imgCurve = ImageUtil.createImage(iw, ih, c.getBackground());
            Graphics ig = imgCurve.getGraphics();
            ig.setColor(UIManager.getColor(colorKeys[0]));
            ig.drawLine(0,0, iw,0);
            ig.dispose();

            TabEdgeFilter f = new TabEdgeFilter(width / 2, !leftR);
            FilteredImageSource prod = new FilteredImageSource(imgCurve.getSource(), f);

            graphics.drawImage(Toolkit.getDefaultToolkit().createImage(prod),
                         cx, 0, iw, ih, null);
        }

        if (WidgetCounter.count != 0) {
            flag++;
            GradientPainter.flag = flag;
        }
    }
}
