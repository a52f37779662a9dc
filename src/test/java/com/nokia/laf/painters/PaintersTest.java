/*
 * Tests the painters by drawing into small ARGB images and reading back single pixels. The frame
 * border painter's red-to-blue gradient must run from top to bottom and leave a right-edge pixel
 * untouched. The tab painter must leave the component background showing at the top-right corner.
 * The cylinder filter must narrow the image, keep its flat middle at full height, and work with a
 * new, a taller or a caller-supplied destination. A filter whose result would be empty must throw.
 */
package com.nokia.laf.painters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;

import javax.swing.JPanel;

import org.junit.Test;

public class PaintersTest {

    @Test
    public void frameBorderPainterPaintsItsGradientInsideTheFrame() {
        JPanel panel = new JPanel();
        panel.setSize(20, 40);
        BufferedImage image = new BufferedImage(20, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Red to blue: the top row should lean red and the bottom row blue.
        new FrameBorderPainter.UIResourceFrameBorderPainter(new Color[] {Color.RED, Color.BLUE}).paint(g, panel);
        g.dispose();
        Color top = new Color(image.getRGB(10, 1));
        Color bottom = new Color(image.getRGB(10, 37));
        assertTrue(top.getRed() > top.getBlue());
        assertTrue(bottom.getBlue() > bottom.getRed());
        // A value of 0 is fully transparent, so nothing was painted at (19, 20) on the right edge,
        // halfway down.
        assertEquals(0, image.getRGB(19, 20));
    }

    @Test
    public void gradientTabPainterPaintsTheTabWithACurvedEdge() {
        JPanel tab = new JPanel();
        tab.setBackground(Color.GREEN);
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        GradientTabPainter.instance.paint(tab, g, 0, 0, 60, 20,
                new Object[] {new Color[] {Color.WHITE, Color.BLUE}, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE});
        g.dispose();
        // At (58, 1), near the top-right corner, the curved edge leaves the green tab background
        // showing.
        assertEquals(Color.GREEN.getRGB(), image.getRGB(58, 1));
        Color inside = new Color(image.getRGB(30, 18));
        // Near the bottom the blue end of the gradient dominates.
        assertTrue(inside.getBlue() > inside.getRed());
    }

    @Test
    public void cylinderFilterBendsTheImageAndKeepsTheFlatPart() {
        BufferedImage source = new BufferedImage(36, 4, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 36; x++) {
            for (int y = 0; y < 4; y++) {
                // Multiplication binds before the shift, so column x gets red x*7, running 0 to
                // 245; every column has its own value and can be traced after the bend.
                source.setRGB(x, y, 0xFF000000 | x * 7 << 16);
            }
        }
        CylinderFilter filter = new CylinderFilter(10, 5);
        BufferedImage bent = filter.filter(source, null);
        assertTrue(bent.getWidth() < source.getWidth());
        // Source column 16 ends up at output column 10, so the output is shifted 6 columns to the
        // left there and the flat part keeps its pixels.
        assertEquals(source.getRGB(16, 0), bent.getRGB(10, 0));
        // Column 5 changes, so the left side is resampled rather than copied.
        assertNotEquals(source.getRGB(5, 0), bent.getRGB(5, 0));
    }

    @Test
    public void cylinderFilterCopiesTheWholeFlatPartIntoANewOrTheGivenImage() {
        BufferedImage source = new BufferedImage(36, 4, BufferedImage.TYPE_INT_ARGB);
        BufferedImage taller = new BufferedImage(36, 8, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++) {
            // y/2 maps rows 0..7 onto 0..3, so source column 16 turns red in all 4 rows, while the
            // taller image's column 16 turns blue in all 8 rows.
            source.setRGB(16, y / 2, Color.RED.getRGB());
            taller.setRGB(16, y, Color.BLUE.getRGB());
        }
        CylinderFilter filter = new CylinderFilter(10, 5);
        BufferedImage first = filter.filter(source, null);
        // Row 3, the bottom row of the first result, is red, so the flat column is copied over its
        // full height.
        assertEquals(Color.RED.getRGB(), first.getRGB(10, 3));

        BufferedImage second = filter.filter(taller, null);
        // The output height follows each source, 8 for the taller image, so the first call's
        // result is not reused.
        assertEquals(8, second.getHeight());
        assertEquals(Color.BLUE.getRGB(), second.getRGB(10, 7));
        // The first result is still red after the second call, so each call returns its own image.
        assertEquals(Color.RED.getRGB(), first.getRGB(10, 3));

        BufferedImage given = filter.createCompatibleDestImage(source, null);
        // When a destination is given, filter writes into it and returns that same image.
        assertSame(given, filter.filter(source, given));
        assertEquals(Color.RED.getRGB(), given.getRGB(10, 0));
    }

    @Test(expected = RasterFormatException.class)
    public void cylinderFilterRejectsAnEmptyResult() {
        // With the argument 0 the destination would be empty, and createCompatibleDestImage throws
        // RasterFormatException.
        new CylinderFilter(0).createCompatibleDestImage(new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB), null);
    }
}
