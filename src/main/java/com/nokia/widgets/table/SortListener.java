package com.nokia.widgets.table;

import java.util.EventListener;

/**
 * Listener told before and after the rows of a model are sorted or filtered.
 */
public interface SortListener extends EventListener
{
    /**
     * Called before the rows are rearranged; view rows still have their old meaning.
     * @param event
     */
    void sortStarting (SortEvent event);

    /**
     * Called after the rows have been rearranged.
     * @param event
     */
    void sortFinished (SortEvent event);
}
