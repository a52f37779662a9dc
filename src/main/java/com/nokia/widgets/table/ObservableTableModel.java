/*
 * Wraps SortableTableModel's sort, filter and source-change paths in a beginUpdate/endUpdate
 * bracket, so TableChangeListeners hear beforeTableChange and afterTableChange around each
 * rearrangement. A depth counter lets callers nest brackets, and only the outermost pair notifies.
 * Selection listeners are told after every operation, even inside an outer bracket.
 */
package com.nokia.widgets.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A SortableTableModel that tells TableChangeListeners before and after its rows change, are sorted or filtered, and
 * TableSelectionListeners after the rows moved or the data changed. Changes between beginUpdate and endUpdate are
 * reported as one.
 */
public class ObservableTableModel extends SortableTableModel
{
    private final List<TableChangeListener> changeListeners = new ArrayList<TableChangeListener>();
    private final List<TableSelectionListener> selectionListeners = new ArrayList<TableSelectionListener>();
    /**
     * Count of open beginUpdate calls; each must be matched by one endUpdate for afterTableChange
     * to fire.
     */
    private int updateDepth = 0;

    /**
     * Constructor
     * @param model the model whose rows are shown
     */
    public ObservableTableModel (TableModel model)
    {
        super(model);
    }

    /**
     * Starts a change; the outermost call tells the TableChangeListeners.
     */
    public void beginUpdate ()
    {
        // Example: begin, begin, end, end fires before on the first call and after on the last
        // call only.
        if (updateDepth++ == 0)
        {
            TableChangeEvent event = new TableChangeEvent(this);
            for (TableChangeListener l : new ArrayList<TableChangeListener>(changeListeners)) l.beforeTableChange(event);
        }
    }

    /**
     * Ends a change; the outermost call tells the TableChangeListeners.
     */
    public void endUpdate ()
    {
        if (--updateDepth == 0)
        {
            TableChangeEvent event = new TableChangeEvent(this);
            for (TableChangeListener l : new ArrayList<TableChangeListener>(changeListeners)) l.afterTableChange(event);
        }
    }

    /**
     * sort(boolean, int) and addSort in the superclass end in sort(boolean), so they also pass
     * through this bracket.
     */
    @Override public void sort (boolean ascending)
    {
        beginUpdate();
        super.sort(ascending);
        endUpdate();
        // Sorting moves rows without dropping data, so listeners get onSelectionChanged, after
        // endUpdate so the new order is in place.
        fireSelectionEvent(true);
    }

    @Override public void applyFilters ()
    {
        beginUpdate();
        super.applyFilters();
        endUpdate();
        fireSelectionEvent(true);
    }

    /**
     * The superclass constructor registered this object with the source model, so source changes
     * arrive here through dynamic dispatch.
     */
    @Override public void tableChanged (TableModelEvent e)
    {
        beginUpdate();
        super.tableChanged(e);
        endUpdate();
        // Changed data clears the selection rather than moving it.
        fireSelectionEvent(false);
    }

    private void fireSelectionEvent (boolean changed)
    {
        TableChangeEvent event = new TableChangeEvent(this);
        for (TableSelectionListener l : new ArrayList<TableSelectionListener>(selectionListeners))
        {
            if (changed) l.onSelectionChanged(event);
            else l.onSelectionCleared(event);
        }
    }

    /**
     * @param listener
     */
    public void addTableChangeListener (TableChangeListener listener)
    {
        changeListeners.add(listener);
    }

    /**
     * @param listener
     */
    public void removeTableChangeListener (TableChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    /**
     * @param listener
     */
    public void addSelectionListener (TableSelectionListener listener)
    {
        selectionListeners.add(listener);
    }

    /**
     * @param listener
     */
    public void removeSelectionListener (TableSelectionListener listener)
    {
        selectionListeners.remove(listener);
    }
}
