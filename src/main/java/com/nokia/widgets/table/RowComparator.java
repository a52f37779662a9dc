/*
 * Orders Integer source-row indices key by key. Each key column's values are compared with
 * compareValues, and the first difference decides, flipped for descending keys. Full ties fall
 * back to the row indices.
 */
package com.nokia.widgets.table;

import java.util.Comparator;

import javax.swing.table.TableModel;

/**
 * Compares two rows of a table model, given as Integer row indices, by the sort keys of a SortableTableModel.
 * Rows equal on every key keep their model order.
 */
public class RowComparator implements Comparator<Object>
{
    private final TableModel model;
    /**
     * Filled in by SortableTableModel before sorting; columns[i] and ascending[i] describe key i,
     * so both arrays must have the same length.
     */
    int[] columns = {};
    boolean[] ascending = {};

    /**
     * Constructor
     * @param model the model whose rows are compared
     */
    public RowComparator (TableModel model)
    {
        this.model = model;
    }

    @Override public int compare (Object first, Object second)
    {
        int firstRow = (Integer) first;
        int secondRow = (Integer) second;
        for (int i = 0; i < columns.length; i++)
        {
            int result = compareValues(model.getValueAt(firstRow, columns[i]), model.getValueAt(secondRow, columns[i]));
            if (result != 0) return ascending[i] ? result : -result;
        }
        // For rows 3 and 7 this gives -4, keeping row 3 first.
        return firstRow - secondRow;
    }

    /**
     * Compares two cell values: nulls first, numbers by value, comparable values of one class other than text by
     * their order, the rest by their text ignoring case.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compareValues (Object a, Object b)
    {
        // Example: a null and "x" gives -1, so empty cells sort first in ascending order.
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number)
        {
            // An Integer 2 and a Double 2.5 are compared as doubles, giving -1.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Strings are left out so they reach the case-insensitive comparison below; 10 and "9"
        // differ in class and compare as text, putting "10" first.
        if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
        {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
