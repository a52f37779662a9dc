/*
 * Hands out two fixed, shared background colours for search hits: a paler one for every occurrence
 * and a stronger one for the match the search stands on.
 */
package com.nokia.widgets.util;

import java.awt.Color;

/**
 * Background colours of highlighted search matches.
 */
public final class HighlightColors {

    private static final Color MATCH = new Color(255, 255, 150);
    private static final Color CURRENT_MATCH = new Color(255, 200, 60);

    private HighlightColors() {
    }

    /**
     * Returns the colour of every occurrence of the searched text.
     */
    public static Color getMatchColor() {
        return MATCH;
    }

    /**
     * Returns the colour of the match the search stands on.
     */
    public static Color getCurrentMatchColor() {
        return CURRENT_MATCH;
    }
}
