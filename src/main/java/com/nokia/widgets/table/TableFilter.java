/*
 * Row filter on one fixed column. The filter text is upper-cased once when it is set. accept
 * upper-cases each row's display value and checks that it contains that text, so matching ignores
 * case. While the filter is inactive, every row passes.
 */
package com.nokia.widgets.table;

/**
 * Filters the rows of one column by text: a row passes when the column's display value contains the filter text,
 * ignoring case. The filter is off while its text is null or empty.
 */
public class TableFilter implements FilterState2
{
    private String filterText;
    private final int column;

    /**
     * Constructor
     * @param filterText text to look for, or null
     * @param column model column
     */
    public TableFilter (String filterText, int column)
    {
        this.column = column;
        setFilterText(filterText);
    }

    /**
     * Sets the text to look for.
     * @param text text, or null to switch the filter off
     */
    public void setFilterText (String text)
    {
        // Stored upper-cased so accept need not convert it for every row; "abc" is kept as "ABC".
        filterText = text == null ? null : text.toUpperCase();
    }

    @Override public boolean isActive ()
    {
        return filterText != null && filterText.length() > 0;
    }

    @Override public boolean accept (int modelRow, SortableTableModel model)
    {
        if (!isActive()) return true;
        // String.valueOf turns a null display value into "null", so the filter text "nul" matches
        // such rows.
        return String.valueOf(model.getDisplayValue(modelRow, column)).toUpperCase().contains(filterText);
    }
}
