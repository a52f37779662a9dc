/*
 * Builds the widgets' borders with Swing's BorderFactory, taking colours from the Metal theme's
 * control shadow or from the UIManager's Separator.foreground entry.
 */
package com.nokia.widgets;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Border factories for the widgets.
 */
public final class ComponentUtil {

    private ComponentUtil() {
    }

    /**
     * Creates the default component border: a line in the theme's control shadow colour.
     */
    public static Border createBorder() {
        return BorderFactory.createLineBorder(MetalLookAndFeel.getControlShadow());
    }

    /**
     * Creates the border of a button bar: a separator line along its upper edge.
     */
    public static Border createButtonBarBorder() {
        // Widths of 1, 0, 0, 0 give a line on the top edge only; if the UIManager has no
        // Separator.foreground entry, the colour passed is null.
        return BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.foreground"));
    }

    /**
     * Creates a one pixel line border.
     */
    public static Border createLineBorder(Color color) {
        return BorderFactory.createLineBorder(color);
    }
}
