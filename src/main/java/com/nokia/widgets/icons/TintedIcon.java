/*
 * Combines two icons: the base is painted inside its insets, and the overlay is placed within the
 * whole padded area by the horizontal and vertical positions. Sizes are worked out again on every
 * call from the base icon and the insets, so setter changes show at the next layout and paint.
 * Both icons must be non-null, since the size and paint methods call them without a check.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A base icon with a second icon laid over it. The icon is as large as the base
 * icon plus its insets; the overlay sits at the chosen horizontal and vertical
 * position of that area (centred until set).
 */
public class TintedIcon implements Icon {

    private final Icon base;
    private final Icon overlay;
    private int horizontalPosition = SwingConstants.CENTER;
    private int verticalPosition = SwingConstants.CENTER;
    /**
     * Must never be null, because both size methods read it.
     */
    private Insets insets = new Insets(0, 0, 0, 0);

    /**
     * @param base the icon underneath
     * @param overlay the icon painted over it
     */
    public TintedIcon(Icon base, Icon overlay) {
        this.base = base;
        this.overlay = overlay;
    }

    /**
     * Sets where the overlay sits: SwingConstants.LEFT, CENTER or RIGHT.
     */
    public void setHorizontalPosition(int position) {
        this.horizontalPosition = position;
    }

    /**
     * Sets where the overlay sits: SwingConstants.TOP, CENTER or BOTTOM.
     */
    public void setVerticalPosition(int position) {
        this.verticalPosition = position;
    }

    /**
     * Sets the space around the base icon.
     */
    public void setInsets(Insets insets) {
        // The given Insets object is stored as it is, so later changes to it by the caller also
        // change this icon's size.
        this.insets = insets;
    }

    public int getIconWidth() {
        return base.getIconWidth() + insets.left + insets.right;
    }

    public int getIconHeight() {
        return base.getIconHeight() + insets.top + insets.bottom;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The base is painted first so the overlay ends up on top of it.
        base.paintIcon(c, g, x + insets.left, y + insets.top);
        // Free space is measured against the padded size, so the overlay may cover the insets. A
        // 16x16 base with left inset 4 is 20 wide; an 8-wide overlay then gets dx = 12 at RIGHT
        // and dx = 6 at CENTER.
        int freeX = getIconWidth() - overlay.getIconWidth();
        int freeY = getIconHeight() - overlay.getIconHeight();
        int dx = horizontalPosition == SwingConstants.LEFT ? 0
                : horizontalPosition == SwingConstants.RIGHT ? freeX : freeX / 2;
        int dy = verticalPosition == SwingConstants.TOP ? 0
                : verticalPosition == SwingConstants.BOTTOM ? freeY : freeY / 2;
        overlay.paintIcon(c, g, x + dx, y + dy);
    }
}
