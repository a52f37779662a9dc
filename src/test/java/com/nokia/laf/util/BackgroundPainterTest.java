/*
 * Tests the background painter helpers by painting into 10 by 10 ARGB images. Vertical and
 * horizontal two-colour gradients are checked first. A null colour and an empty key must each
 * leave the image untouched. A child whose background is a plain UIResource colour must show its
 * parent's gradient painter at the child's own offset.
 */
package com.nokia.laf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;

import org.junit.Test;

import com.nokia.laf.painters.GradientPainter;

public class BackgroundPainterTest {

    private static Color at(BufferedImage image, int x, int y) {
        // The true flag keeps the alpha channel, which the transparency check below relies on.
        return new Color(image.getRGB(x, y), true);
    }

    @Test
    public void gradientsRunTopToBottomOrLeftToRight() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color[] colors = {Color.RED, Color.BLUE};
        BackgroundPainter.paintGradient(new JPanel(), g, colors, new Rectangle(0, 0, 10, 10));
        // The checks ask for more than 200 rather than exactly 255, which allows for interpolation
        // at the end rows and columns.
        assertTrue(at(image, 5, 0).getRed() > 200 && at(image, 5, 9).getBlue() > 200);
        BackgroundPainter.paintHorizontalGradient(new JPanel(), g, colors, new Rectangle(0, 0, 10, 10));
        assertTrue(at(image, 0, 5).getRed() > 200 && at(image, 9, 5).getBlue() > 200);
    }

    @Test
    public void missingColoursAndEmptyKeysPaintNothing() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        BackgroundPainter.paintGradient(new JPanel(), g, new Color[] {null, Color.BLUE}, new Rectangle(0, 0, 10, 10));
        BackgroundPainter.paintBackground(new JPanel(), g, "", new Rectangle(0, 0, 10, 10));
        // An alpha of 0 at the centre means neither call drew anything.
        assertEquals(0, at(image, 5, 5).getAlpha());
    }

    @Test
    public void lookAndFeelBackgroundShowsTheAncestorsPainter() {
        JPanel parent = new JPanel(null);
        // The parent's background is a GradientPainter running red to blue over the parent's 100
        // pixel height.
        parent.setBackground(new GradientPainter(new Color[] {Color.RED, Color.BLUE}));
        parent.setBounds(0, 0, 10, 100);
        JPanel child = new JPanel();
        child.setBackground(new ColorUIResource(Color.GREEN));
        // The child covers y 90 to 100 of the parent, the blue end of the gradient.
        child.setBounds(0, 90, 10, 10);
        parent.add(child);
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        BackgroundPainter.paintBackground(child, image.createGraphics());
        Color c = at(image, 5, 5);
        // Blue above 200 and no green means the parent's gradient was painted at the child's
        // offset instead of the child's own green.
        assertTrue(c.getBlue() > 200 && c.getGreen() == 0);
    }
}
