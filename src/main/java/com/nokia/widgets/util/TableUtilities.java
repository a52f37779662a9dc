/*
 * Answers two questions about a table that are used when its header is painted. One is whether the
 * table sits inside a scroll pane. The other is whether a given column holds selected cells.
 */
package com.nokia.widgets.util;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;

/**
 * Facts about tables for their header painting.
 */
public final class TableUtilities {

    private TableUtilities() {
    }

    /**
     * Returns true if the table is not the view of a scroll pane.
     */
    public static boolean isStandalone(JTable table) {
        // The second getParent is evaluated only after the first parent has proved to be a
        // JViewport. A table without a parent therefore counts as standalone.
        return !(table.getParent() instanceof JViewport && table.getParent().getParent() instanceof JScrollPane);
    }

    /**
     * Returns Boolean.TRUE if a cell of the (view) column is selected, else Boolean.FALSE.
     */
    public static Object getColumnState(JTableHeader header, int column) {
        JTable table = header.getTable();
        // A header with no table, or a table with no selected row, gives FALSE even if the column
        // selection model marks the column. The column argument is a view index.
        return Boolean.valueOf(table != null && table.getSelectedRowCount() > 0 && table.isColumnSelected(column));
    }
}
