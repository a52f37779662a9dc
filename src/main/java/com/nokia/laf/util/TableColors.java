/*
 * Gives table headers the colour of the lines between their filter fields, taken directly from the
 * table's grid colour so the two always match.
 */
package com.nokia.laf.util;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Colours of table parts.
 */
public final class TableColors {

    private TableColors() {
    }

    /**
     * Returns the colour of the grid lines between the filter fields of a table header: the
     * table's grid colour.
     */
    public static Color getFilterGridColor(JTable table) {
        return table.getGridColor();
    }
}
