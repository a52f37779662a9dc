/*
 * Paints a filled triangle that is laid out pointing north, then rotated about the icon's centre
 * in 45-degree steps to the requested SwingConstants direction. The icon is square and sized to
 * the larger of the given size and twice the arrow height, so the base always fits. Colour, arrow
 * height and direction are read at each paint, so the setters take effect on the next repaint, and
 * a new arrow height also changes the reported size.
 */
package com.nokia.widgets.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A filled triangular arrow, painted in code, that points in one of the eight
 * compass directions of {@link SwingConstants} (NORTH to NORTH_WEST).
 */
public class ArrowIcon2 implements Icon {

    private final int size;
    private int arrowSize;
    private final Color color;
    private int direction;

    /**
     * Creates a small arrow pointing down, painted in the foreground colour of
     * the component.
     */
    public ArrowIcon2() {
        this(8, 4, null);
    }

    /**
     * Creates an arrow pointing down.
     *
     * @param size the width and height of the icon
     * @param arrowSize the height of the arrow; its base is twice as wide
     * @param color the arrow colour
     */
    public ArrowIcon2(int size, int arrowSize, Color color) {
        this(size, arrowSize, color, SwingConstants.SOUTH);
    }

    /**
     * Creates an arrow.
     *
     * @param size the width and height of the icon
     * @param arrowSize the height of the arrow; its base is twice as wide
     * @param color the arrow colour
     * @param direction the direction the arrow points to, SwingConstants.NORTH to NORTH_WEST
     */
    public ArrowIcon2(int size, int arrowSize, Color color, int direction) {
        this.size = size;
        this.arrowSize = arrowSize;
        this.color = color;
        this.direction = direction;
    }

    /**
     * Sets the height of the arrow.
     */
    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }

    /**
     * Sets the direction the arrow points to, SwingConstants.NORTH to NORTH_WEST.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getIconWidth() {
        // The base spans twice the arrow height, so this keeps the icon wide enough: size 8 with
        // arrow 4 gives 8, and arrow 6 gives 12.
        return Math.max(size, 2 * arrowSize);
    }

    public int getIconHeight() {
        return getIconWidth();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Works on a copy so that antialiasing, translation and rotation do not carry over into
        // the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A null colour falls back to the component's foreground, which then needs a non-null
        // component.
        g2.setColor(color != null ? color : c.getForeground());
        double half = getIconWidth() / 2.0;
        g2.translate(x + half, y + half);
        // the directions are 45 degrees apart, clockwise from NORTH
        g2.rotate(Math.toRadians(45 * (direction - SwingConstants.NORTH)));
        Path2D.Double arrow = new Path2D.Double();
        // The apex sits half the height above the centre and the base half below, reaching
        // arrowSize to each side; arrowSize 4 gives apex (0, -2) and base corners (4, 2) and (-4,
        // 2).
        arrow.moveTo(0, -arrowSize / 2.0);
        arrow.lineTo(arrowSize, arrowSize / 2.0);
        arrow.lineTo(-arrowSize, arrowSize / 2.0);
        arrow.closePath();
        g2.fill(arrow);
        g2.dispose();
    }
}
