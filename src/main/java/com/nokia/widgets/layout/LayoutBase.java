/*
 * Supplies the LayoutManager2 methods that the layouts here share, and leaves preferredLayoutSize
 * and layoutContainer to subclasses. It also offers place, which puts one child into an area with
 * an alignment. It keeps no state per component, so adding or removing children needs no
 * bookkeeping here.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

import javax.swing.SwingConstants;

/**
 * Base of the library's layouts: the minimum size is the preferred size, the
 * maximum size is unbounded, and constraints are ignored unless a subclass
 * reads them.
 */
public abstract class LayoutBase implements LayoutManager2 {

    /** Horizontal alignment that stretches children to the width they are given. */
    protected static final int FILL = -1;

    public void addLayoutComponent(String name, Component comp) {
        // The string form of add is routed to the constraints form, so a subclass that reads
        // constraints needs to override only that one method.
        addLayoutComponent(comp, name);
    }

    public void addLayoutComponent(Component comp, Object constraints) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension minimumLayoutSize(Container parent) {
        // With minimum equal to preferred, a parent that respects minimum sizes will not shrink
        // the container below its preferred size.
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target) {
        // Unbounded, so parents such as box layouts may stretch the container as far as they like.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    /**
     * Places a component in the given area: stretched to its width for FILL,
     * else at its preferred width aligned SwingConstants.LEFT, CENTER or RIGHT.
     */
    protected static void place(Component c, int x, int y, int width, int height, int alignment) {
        int w = width;
        if (alignment != FILL) {
            // The preferred width is capped at the area, so a child never gets wider than its
            // cell. With width 100 and preferred 40, w is 40, placed at x+30 when centred and x+60
            // at RIGHT. LEFT, LEADING or any other value keeps x.
            w = Math.min(width, c.getPreferredSize().width);
            if (alignment == SwingConstants.CENTER) {
                x += (width - w) / 2;
            } else if (alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING) {
                x += width - w;
            }
        }
        // The height is always the full given height; only the width and x follow the alignment.
        c.setBounds(x, y, w, height);
    }
}
