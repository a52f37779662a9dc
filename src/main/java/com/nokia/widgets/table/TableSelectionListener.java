package com.nokia.widgets.table;

import java.util.EventListener;

/**
 * Listener told when the rows of an ObservableTableModel move, so a selection held in model rows must be shown again,
 * or when the data changed and a selection no longer holds.
 */
public interface TableSelectionListener extends EventListener
{
    /**
     * Called after the source data changed.
     * @param event
     */
    void onSelectionCleared (TableChangeEvent event);

    /**
     * Called after the rows were sorted or filtered.
     * @param event
     */
    void onSelectionChanged (TableChangeEvent event);
}
