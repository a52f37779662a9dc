package com.nokia.widgets.table;

/**
 * A row filter of a SortableTableModel.
 */
public interface FilterState2
{
    /**
     * Tells whether a row stays visible.
     * @param modelRow row of the source model
     * @param model the model being filtered
     * @return true if the row passes this filter
     */
    boolean accept (int modelRow, SortableTableModel model);

    /**
     * Tells whether this filter currently hides anything.
     * @return true if the filter is on
     */
    boolean isActive ();
}
