/*
 * Stacks the visible children vertically, each at its preferred height and by default at the full
 * inner width. preferredLayoutSize and layoutContainer walk the same visible children in the same
 * order, so the preferred height is exactly the height layoutContainer uses. Gap, padding and
 * alignment are read on each call, so setters take effect at the next layout, usually after the
 * container is revalidated.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Lays out the visible children from top to bottom in the order they were
 * added, each at its preferred height, with a gap between them and padding
 * around them. Children fill the width until an alignment
 * (SwingConstants.LEFT, CENTER or RIGHT) is set.
 */
public class PaddedLayout extends LayoutBase {

    private int gap;
    private Insets padding;
    private int alignment = FILL;

    /**
     * Creates a layout without gap or padding.
     */
    public PaddedLayout() {
        this(0);
    }

    /**
     * @param padding the space on each side
     */
    public PaddedLayout(int padding) {
        this(padding, padding, padding, padding);
    }

    /**
     * @param top the space above the children
     * @param left the space left of them
     * @param bottom the space below them
     * @param right the space right of them
     */
    public PaddedLayout(int top, int left, int bottom, int right) {
        // Padding is kept apart from the container's own insets; both are added around the
        // children.
        this.padding = new Insets(top, left, bottom, right);
    }

    /**
     * Sets the space between two children.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * Sets the same space on each side.
     */
    public void setPadding(int padding) {
        this.padding = new Insets(padding, padding, padding, padding);
    }

    /**
     * Sets the horizontal alignment of the children: SwingConstants.LEFT, CENTER or RIGHT.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension size = new Dimension();
        int count = 0;
        // Hidden children take no height and no gap, and they do not count towards the width.
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                size.width = Math.max(size.width, d.width);
                size.height += d.height;
                count++;
            }
        }
        // Gaps go only between visible children: three children 20 high with gap 5 give 70. With
        // no visible child this adds 0, not -5.
        size.height += Math.max(0, count - 1) * gap;
        // Both the container's own insets, such as a border, and this layout's padding are added
        // on each side.
        size.width += insets.left + insets.right + padding.left + padding.right;
        size.height += insets.top + insets.bottom + padding.top + padding.bottom;
        return size;
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left + padding.left;
        int y = insets.top + padding.top;
        // The width comes from the container's actual size, not the preferred one. So children
        // fill or align within whatever width the container really has.
        int width = parent.getWidth() - x - insets.right - padding.right;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                // Heights are never stretched or shrunk. Extra vertical space stays below the last
                // child, and a short container clips the lower children.
                int height = c.getPreferredSize().height;
                place(c, x, y, width, height, alignment);
                // The gap is also added after the last child, but nothing is placed after it, so
                // that trailing gap has no effect.
                y += height + gap;
            }
        }
    }
}
