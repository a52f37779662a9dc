package com.nokia.widgets.table;

import javax.swing.JTable;

/**
 * Turns a table cell into the text a table search looks through.
 */
public interface CellStringConverter
{
    /**
     * @param table
     * @param value cell value
     * @param viewRow
     * @param viewColumn
     * @return the text of the cell
     */
    String getCellString (JTable table, Object value, int viewRow, int viewColumn);
}
