/*
 * Static helper that measures a group of components by their preferred sizes.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Size calculations over groups of components.
 */
public final class ComponentSizes {

    private ComponentSizes() {
    }

    /**
     * Returns the largest preferred width and the largest preferred height of
     * the components.
     *
     * @param components the components
     * @return the size that fits each of them
     */
    public static Dimension largestSize(Component[] components) {
        // Width and height are maximised separately, so the result may match no single component.
        // An empty array gives 0x0.
        Dimension size = new Dimension();
        for (Component c : components) {
            Dimension d = c.getPreferredSize();
            size.width = Math.max(size.width, d.width);
            size.height = Math.max(size.height, d.height);
        }
        return size;
    }
}
