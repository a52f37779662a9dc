/*
 * An event passed to SortListeners carrying its source model and a type code, SORT for a
 * reordering or FILTER for a re-filtering.
 */
package com.nokia.widgets.table;

import java.util.EventObject;

/**
 * Tells SortListeners that the rows of a model are being sorted or filtered.
 */
public class SortEvent extends EventObject
{
    /** The rows are sorted. */
    public static final int SORT = 0;

    /** The rows are filtered. */
    public static final int FILTER = 1;

    private final int type;

    /**
     * Constructor
     * @param source the model
     * @param type SORT or FILTER
     */
    public SortEvent (Object source, int type)
    {
        super(source);
        // The type is not checked against SORT and FILTER.
        this.type = type;
    }

    /**
     * @return SORT or FILTER
     */
    public int getType ()
    {
        return type;
    }
}
