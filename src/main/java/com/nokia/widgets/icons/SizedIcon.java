/*
 * Reports a fixed size whatever its inner icon measures, and paints the inner icon offset into
 * that area by the free space. It draws straight onto the given graphics without changing it.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Gives an icon a fixed size: the inner icon is centred vertically and aligned
 * horizontally in that size. A missing inner icon leaves the space empty.
 */
public class SizedIcon implements Icon {

    private final int width;
    private final int height;
    private final Icon icon;
    private final int alignment;

    /**
     * @param width the icon width
     * @param height the icon height
     * @param icon the inner icon, may be null
     * @param alignment SwingConstants.CENTER, LEFT or RIGHT
     */
    public SizedIcon(int width, int height, Icon icon, int alignment) {
        this.width = width;
        this.height = height;
        this.icon = icon;
        this.alignment = alignment;
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon == null) {
            return;
        }
        // Free space is negative when the inner icon is larger, and the icon then overhangs. For
        // example, width 16 with a 20-wide icon, centred, gives dx = -2.
        int free = width - icon.getIconWidth();
        // Any value other than LEFT or RIGHT, LEADING included, centres. A 16-wide area with a
        // 10-wide icon gives dx 0, 6 or 3.
        int dx = alignment == SwingConstants.LEFT ? 0 : alignment == SwingConstants.RIGHT ? free : free / 2;
        icon.paintIcon(c, g, x + dx, y + (height - icon.getIconHeight()) / 2);
    }
}
