/*
 * Event passed to table change listeners; it carries only its source, the model whose rows change.
 */
package com.nokia.widgets.table;

import java.util.EventObject;

/**
 * Event of an ObservableTableModel, sent before and after its rows change.
 */
public class TableChangeEvent extends EventObject
{
    /**
     * Constructor
     * @param source the model
     */
    public TableChangeEvent (Object source)
    {
        super(source);
    }
}
