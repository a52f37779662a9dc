/*
 * Searches every visible cell of a JTable for the field's text and keeps each hit as a match of
 * underlying model row, model column and character offset. updateMatches is the single entry
 * point. It wraps the work in search start and stop notifications, puts the text on the table as a
 * client property, collects the matches in view order and can scroll to the first one. Rows pass
 * through two mappings, the JTable's own sorter and a SortableTableModel's. Collecting and
 * scrolling use them in opposite directions.
 */
package com.nokia.widgets.table;

import com.nokia.widgets.text.SearchTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Search field of a JTable: collects the cells whose text contains the typed text, ignoring case, in view order, up to
 * the maximum search count. The search text is put on the table for highlighting.
 */
public class TableSearchField extends SearchTextField
{
    private final JTable table;
    /**
     * Refilled by every updateMatches call; getMatches returns this same list, so callers see it
     * change.
     */
    private final List<SearchMatch> matches = new ArrayList<SearchMatch>();
    private CellStringConverter converter;

    // Client property key of the search text, hidden like the keys of the other table classes
    private static final String[] strings = { "" };

    /**
     * Constructor
     * @param table the table searched
     */
    public TableSearchField (JTable table)
    {
        super(table);
        this.table = table;
    }

    @Override protected ActionListener createActionListener ()
    {
        return new ActionListener()
        {
            @Override public void actionPerformed (ActionEvent e)
            {
                updateMatches(true);
            }
        };
    }

    /**
     * Searches the table again and tells the search listeners.
     * @param scrollToFirst true to scroll the table to the first match
     */
    public void updateMatches (boolean scrollToFirst)
    {
        notifySearchStart();
        matches.clear();
        String text = getText();
        // An empty text removes the client property, so no search text is left on the table after
        // the field is cleared.
        table.putClientProperty(strings[0], text.length() == 0 ? null : text);
        if (text.length() > 0)
        {
            collectMatches(text);
            if (scrollToFirst && !matches.isEmpty())
            {
                SearchMatch first = matches.get(0);
                int row = first.getRow();
                if (table.getModel() instanceof SortableTableModel)
                {
                    // Stored rows are underlying model rows, so they are mapped back through the
                    // SortableTableModel first and then through the JTable's sorter, the reverse
                    // of collectMatches.
                    row = ((SortableTableModel) table.getModel()).convertRowIndexToView(row);
                }
                row = table.convertRowIndexToView(row);
                table.scrollRectToVisible(table.getCellRect(row, table.convertColumnIndexToView(first.getColumn()), false));
            }
        }
        notifySearchStop();
    }

    private void collectMatches (String text)
    {
        // Upper-casing both the pattern and each cell makes the search ignore case.
        String pattern = text.toUpperCase();
        int max = getMaxSearchCount();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            int modelRow = table.convertRowIndexToModel(row);
            if (table.getModel() instanceof SortableTableModel)
            {
                // The JTable's model row is itself a view row of a SortableTableModel, so it is
                // mapped once more to reach the underlying row.
                modelRow = ((SortableTableModel) table.getModel()).convertRowIndexToModel(modelRow);
            }
            for (int column = 0; column < table.getColumnCount(); column++)
            {
                Object value = table.getValueAt(row, column);
                String cell = converter != null ? converter.getCellString(table, value, row, column)
                        : (value == null ? "" : value.toString());
                int offset = cell.toUpperCase().indexOf(pattern);
                while (offset >= 0)
                {
                    // A negative maximum means no limit; once the limit is reached the whole
                    // search stops, not just this cell.
                    if (max >= 0 && matches.size() >= max) return;
                    matches.add(new SearchMatch(modelRow, table.convertColumnIndexToModel(column), offset, text));
                    // Searching again from offset + 1 also finds overlapping hits: "aa" in "aaa"
                    // gives offsets 0 and 1.
                    offset = cell.toUpperCase().indexOf(pattern, offset + 1);
                }
            }
        }
    }

    /**
     * @return matches of the last search, in view order
     */
    public List<SearchMatch> getMatches ()
    {
        return matches;
    }

    /**
     * Sets how cells are turned into text.
     * @param converter converter, or null to use the cell values' text
     */
    public void setStringConverter (CellStringConverter converter)
    {
        this.converter = converter;
    }

    /**
     * @return the converter, or null
     */
    public CellStringConverter getStringConverter ()
    {
        return converter;
    }
}
