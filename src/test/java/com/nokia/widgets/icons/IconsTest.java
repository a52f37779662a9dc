/*
 * Paints icons into transparent ARGB images and counts pixels with non-zero alpha to check where
 * they draw. paint sizes the image to the icon's reported width and height and paints at the
 * origin, and ink counts the painted pixels in a rectangle, so the tests compare amounts of ink
 * between regions and not exact shapes.
 */
package com.nokia.widgets.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.Test;

public class IconsTest {

    private static BufferedImage paint(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(new JLabel(), g, 0, 0);
        g.dispose();
        return image;
    }

    /** Counts the painted pixels in the area. */
    private static int ink(BufferedImage image, int x, int y, int w, int h) {
        int count = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                // The top byte of an ARGB pixel is its alpha; any non-zero value counts, so faint
                // edge pixels count as ink too.
                if ((image.getRGB(i, j) >>> 24) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void arrowPointsInItsDirection() {
        ArrowIcon2 arrow = new ArrowIcon2(16, 6, Color.BLACK, SwingConstants.NORTH);
        BufferedImage north = paint(arrow);
        // An arrow pointing north is broad at the bottom and narrow at the tip, so its lower half
        // carries more ink.
        assertTrue(ink(north, 0, 0, 16, 8) < ink(north, 0, 8, 16, 8));

        // The constructor without a direction gives the opposite result, an arrow pointing south.
        BufferedImage south = paint(new ArrowIcon2(16, 6, Color.BLACK));
        assertTrue(ink(south, 0, 0, 16, 8) > ink(south, 0, 8, 16, 8));

        // setDirection changes the existing icon in place, so the same object is repainted for
        // each direction.
        arrow.setDirection(SwingConstants.EAST);
        BufferedImage east = paint(arrow);
        assertTrue(ink(east, 0, 0, 8, 16) > ink(east, 8, 0, 8, 16));

        arrow.setDirection(SwingConstants.NORTH_EAST);
        BufferedImage northEast = paint(arrow);
        // Pointing north-east, the arrow has less ink in its top-right quadrant than in its
        // bottom-left one.
        assertTrue(ink(northEast, 8, 0, 8, 8) < ink(northEast, 0, 8, 8, 8));
    }

    @Test
    public void tintedIconLaysTheOverlayAtItsPosition() {
        BufferedImage red = new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 14, 14);
        g.dispose();
        TintedIcon icon = new TintedIcon(new ImageIcon(red), new ArrowIcon2(6, 3, Color.BLUE, SwingConstants.EAST));
        icon.setHorizontalPosition(SwingConstants.RIGHT);
        icon.setVerticalPosition(SwingConstants.BOTTOM);
        icon.setInsets(new Insets(1, 2, 1, 4));
        // The width of 20 is the base 14 plus left and right insets of 2 and 4; the height of 16
        // is 14 plus top and bottom insets of 1 each.
        assertEquals(20, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());

        BufferedImage image = paint(icon);
        // Right and bottom placement puts the 6x6 overlay in the icon's bottom-right corner, x 14
        // to 19 and y 10 to 15, measured on the whole icon including the insets.
        Rectangle overlay = new Rectangle(14, 10, 6, 6);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 20; x++) {
                // A pixel counts as blue when its lowest byte, the blue channel, exceeds half; the
                // red base has blue 0, so any blue outside the overlay box fails and names its
                // coordinates.
                boolean blue = (image.getRGB(x, y) & 0xFF) > 0x80;
                assertTrue(x + "," + y, !blue || overlay.contains(x, y));
            }
        }
        assertTrue(ink(image, 14, 10, 6, 6) > 0);
        // The 2-pixel left inset stays empty, which shows the base image starts at x 2.
        assertEquals(0, ink(image, 0, 0, 2, 16));
    }

    @Test
    public void sizedIconCentresItsIcon() {
        Icon square = new EmptyIcon(10, 10) {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.fillRect(x, y, 10, 10);
            }
        };
        SizedIcon icon = new SizedIcon(18, 18, square, SwingConstants.CENTER);
        BufferedImage image = paint(icon);
        // Centring 10 in 18 leaves (18 - 10) / 2 = 4 on each side, so all 100 pixels of the square
        // lie at 4 to 13, and the whole-icon count of 100 shows nothing else is painted.
        assertEquals(100, ink(image, 4, 4, 10, 10));
        assertEquals(100, ink(image, 0, 0, 18, 18));
    }
}
