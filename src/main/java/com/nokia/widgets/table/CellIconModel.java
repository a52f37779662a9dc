package com.nokia.widgets.table;

/**
 * A table model that shows an "editable" or a "read-only" icon at the trailing edge of a cell.
 * Rows and columns are model indexes.
 */
public interface CellIconModel {

    /**
     * @return true if the cell shows the editable icon
     */
    boolean showsEditableIcon(int row, int column);

    /**
     * @return true if the cell shows the read-only icon
     */
    boolean showsReadOnlyIcon(int row, int column);
}
