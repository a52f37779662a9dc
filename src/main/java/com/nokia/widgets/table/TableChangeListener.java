package com.nokia.widgets.table;

import java.util.EventListener;

/**
 * Listener told before and after an ObservableTableModel changes, sorts or filters its rows.
 */
public interface TableChangeListener extends EventListener
{
    /**
     * Called before the change; view rows still have their old meaning.
     * @param event
     */
    void beforeTableChange (TableChangeEvent event);

    /**
     * Called after the change.
     * @param event
     */
    void afterTableChange (TableChangeEvent event);
}
