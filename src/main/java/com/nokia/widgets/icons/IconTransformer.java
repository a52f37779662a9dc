/*
 * Wraps an icon so that it reports and paints at a square size. A null icon gives an empty square
 * of that size. Any other icon gives an anonymous Icon that scales the original's painting to fit.
 * The scale factors are worked out again at every paint from the wrapped icon's size at that
 * moment.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Derives icons of another size from existing ones.
 */
public final class IconTransformer {

    private IconTransformer() {
    }

    /**
     * Returns the icon scaled to a square of the given size. A missing icon
     * gives an empty square.
     *
     * @param icon the icon, may be null
     * @param size the width and height of the result
     * @return the scaled icon
     */
    public static Icon transform(final Icon icon, final int size) {
        if (icon == null) {
            return new EmptyIcon(size, size);
        }
        return new Icon() {
            public int getIconWidth() {
                return size;
            }

            public int getIconHeight() {
                return size;
            }

            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Painting goes to a copy of the graphics, so the hint, translate and scale never
                // reach the caller's graphics; the copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.translate(x, y);
                // Width and height scale separately, so a 16x8 icon at size 32 is stretched by 2
                // and by 4. Math.max(1, ...) keeps a zero-sized icon from giving an infinite
                // scale.
                g2.scale(size / (double) Math.max(1, icon.getIconWidth()),
                        size / (double) Math.max(1, icon.getIconHeight()));
                icon.paintIcon(c, g2, 0, 0);
                g2.dispose();
            }
        };
    }
}
