package com.nokia.widgets.table;

/**
 * A model that tells SortListeners about its sorts and filters.
 */
public interface SortNotifier
{
    /**
     * @param listener
     */
    void addSortListener (SortListener listener);

    /**
     * @param listener
     */
    void removeSortListener (SortListener listener);
}
