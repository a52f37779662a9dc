/*
 * Reserves a fixed width and height in layouts without drawing anything, so labels and buttons
 * keep their spacing as if an icon were there; IconFactory hands it out as a 16-by-16 placeholder.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that takes up space and paints nothing.
 */
public class EmptyIcon implements Icon {

    private final int width;
    private final int height;

    /**
     * @param width the icon width
     * @param height the icon height
     */
    public EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }
}
