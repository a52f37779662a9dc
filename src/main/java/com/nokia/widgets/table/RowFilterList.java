/*
 * Combines row filters with AND for accept and OR for isActive, stopping at the first decisive
 * filter. An empty list accepts every row and reports itself inactive.
 */
package com.nokia.widgets.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of row filters acting as one: a row passes when every filter accepts it.
 */
public class RowFilterList implements FilterState2
{
    private final List<FilterState2> filters = new ArrayList<FilterState2>();

    /**
     * Adds a filter to the list.
     * @param filter
     */
    public void add (FilterState2 filter)
    {
        filters.add(filter);
    }

    /**
     * Removes all filters.
     */
    public void dispose ()
    {
        filters.clear();
    }

    @Override public boolean accept (int modelRow, SortableTableModel model)
    {
        for (FilterState2 filter : filters)
        {
            // Later filters are skipped once one rejects the row.
            if (!filter.accept(modelRow, model)) return false;
        }
        return true;
    }

    @Override public boolean isActive ()
    {
        for (FilterState2 filter : filters)
        {
            if (filter.isActive()) return true;
        }
        return false;
    }
}
