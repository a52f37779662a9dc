/*
 * Tells whether a component is in display-only mode by reading a client property under a fixed
 * key.
 */
package com.nokia.widgets.util;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Predicates on the widgets' modes.
 */
public final class WidgetUtils {

    private static final String DISPLAY_ONLY_KEY = "displayOnly";

    private WidgetUtils() {
    }

    /**
     * Returns true if the component only displays its state and takes no mouse, focus or key input.
     */
    public static boolean isDisplayOnly(Component c) {
        // Any component that is not a JComponent is never display-only; the client property is not
        // consulted for it.
        return c instanceof JComponent && ClientProperties.getBoolean((JComponent) c, DISPLAY_ONLY_KEY);
    }
}
