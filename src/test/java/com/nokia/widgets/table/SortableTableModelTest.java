/*
 * Tests a table model that wraps a source model and shows its rows sorted on up to three keys and
 * filtered. The tests also cover row index conversion, column value lookups, mnemonic handling in
 * column names, tracking of source edits, and the event sequence of the observable subclass. Most
 * tests use a five-row source of name, size and tag, read back through a JTable so values come in
 * view order. viewToModel lists the source row shown at each view row.
 */
package com.nokia.widgets.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class SortableTableModelTest
{
    private static DefaultTableModel source ()
    {
        // Names a and b and sizes 1 and 2 repeat so that later keys decide ties; one tag is null,
        // and the name header carries an & mnemonic marker.
        return new DefaultTableModel(new Object[][] {
            { "b", 2, "x" }, { "a", 2, "y" }, { "c", 1, "x" }, { "a", 1, null }, { "b", 1, "y" } },
            new Object[] { "&Name", "Size", "Tag" });
    }

    private static String[] column (JTable table, int col)
    {
        String[] values = new String[table.getRowCount()];
        for (int i = 0; i < values.length; i++) values[i] = String.valueOf(table.getValueAt(i, col));
        return values;
    }

    @Test public void sortsOnOneTwoAndThreeKeysAndMapsRows ()
    {
        SortableTableModel model = new SortableTableModel(source());
        JTable table = new JTable(model);

        model.sort(true, 0);
        assertArrayEquals(new String[] { "a", "a", "b", "b", "c" }, column(table, 0));
        // Adding size as a second key orders the rows within each name by size: a1, a2, b1, b2,
        // c1.
        model.addSort(true, 1);
        assertArrayEquals(new String[] { "1", "2", "1", "2", "1" }, column(table, 1));
        // sort starts over with size as the primary key, then tag ascending and name descending
        // break ties: size 1 gives a (null tag), c (x), b (y), and size 2 gives b (x), a (y).
        model.sort(true, 1);
        model.addSort(true, 2);
        model.addSort(false, 0);
        assertArrayEquals(new String[] { "a", "c", "b", "b", "a" }, column(table, 0));
        assertEquals(1, model.getPrimarySortColumn());
        assertEquals(2, model.getSecondarySortColumn());
        assertEquals(0, model.getTertiarySortColumn());
        // -1 marks a descending key, and 0, further down, a column that is not a key.
        assertEquals(-1, model.getSortOrder(0));

        // the same header click again reverses the primary key
        model.sort(true, 0);
        // The second call turns name descending, and sort drops the earlier keys, so size reports
        // 0.
        model.sort(true, 0);
        assertArrayEquals(new String[] { "c", "b", "b", "a", "a" }, column(table, 0));
        assertEquals(-1, model.getSortOrder(0));
        assertEquals(0, model.getSortOrder(1));

        // Converting each view row to the model and back gives the same row, and the source value
        // there matches the value in the view.
        for (int view = 0; view < model.getRowCount(); view++)
        {
            int row = model.convertRowIndexToModel(view);
            assertEquals(model.getSourceModel().getValueAt(row, 0), table.getValueAt(view, 0));
            assertEquals(view, model.convertRowIndexToView(row));
        }
    }

    @Test public void tiesKeepSourceOrderAndAFourthKeyReplacesTheThird ()
    {
        SortableTableModel model = new SortableTableModel(source());
        // addSort on an unsorted model makes size the primary key; the size-1 rows 2, 3, 4 and the
        // size-2 rows 0, 1 keep their source order within each tie.
        model.addSort(true, 1);
        assertArrayEquals(new int[] { 2, 3, 4, 0, 1 }, viewToModel(model));
        model.addSort(true, 0);
        // Adding the same column again reverses it rather than adding a second key.
        model.addSort(true, 0);
        assertEquals(-1, model.getSortOrder(0));

        SortableTableModel wide = new SortableTableModel(new DefaultTableModel(2, 4));
        wide.addSort(true, 0);
        wide.addSort(true, 1);
        wide.addSort(true, 2);
        // A fourth key drops the third (column 2 now reports 0) and takes the tertiary place, so
        // at most three keys are kept.
        wide.addSort(false, 3);
        assertEquals(3, wide.getTertiarySortColumn());
        assertEquals(0, wide.getSortOrder(2));
        assertEquals(-1, wide.getSortOrder(3));
    }

    @Test public void sortsNullsFirstNumbersByValueAndTextIgnoringCase ()
    {
        SortableTableModel model = new SortableTableModel(new DefaultTableModel(
            new Object[][] { { "b" }, { 10 }, { null }, { "A" }, { 9.5 }, { Boolean.TRUE }, { Boolean.FALSE } },
            new Object[] { "V" }));
        // Ascending order puts null first, then numbers by numeric value (9.5 before 10), then
        // text ignoring case (A before b), then Booleans, false before true.
        model.sort(true, 0);
        assertArrayEquals(new String[] { "null", "9.5", "10", "A", "b", "false", "true" }, column(new JTable(model), 0));
    }

    private static int[] viewToModel (SortableTableModel model)
    {
        int[] rows = new int[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = model.convertRowIndexToModel(i);
        return rows;
    }

    @Test public void filtersHideRowsAndClearingShowsThemAgain ()
    {
        SortableTableModel model = new SortableTableModel(source());
        JTable table = new JTable(model);
        assertNull(model.getFilterState());

        // A null filter text matches everything, and "X" matches tag x regardless of case, keeping
        // source rows 0 and 2.
        TableFilter nameFilter = new TableFilter(null, 0);
        TableFilter tagFilter = new TableFilter("X", 2);
        RowFilterList list = new RowFilterList();
        list.add(nameFilter);
        list.add(tagFilter);
        model.setFilterList(list);
        assertTrue(model.getFilterState().isActive());
        assertEquals(2, table.getRowCount());
        assertEquals(5, model.getSourceModel().getRowCount());
        // A hidden source row converts to view index -1, while the source still holds all five
        // rows.
        assertEquals(-1, model.convertRowIndexToView(1));

        nameFilter.setFilterText("c");
        // A change of filter text takes effect only on applyFilters; name c together with tag x
        // leaves one row.
        model.applyFilters();
        assertArrayEquals(new String[] { "c" }, column(table, 0));

        nameFilter.setFilterText(null);
        tagFilter.setFilterText("");
        model.applyFilters();
        // Null and empty filter texts leave the filter inactive and show every row.
        assertFalse(model.getFilterState().isActive());
        assertEquals(5, table.getRowCount());

        tagFilter.setFilterText("y");
        // Removing the filter list shows every row even though a tag text is still set.
        model.setFilterList(null);
        assertEquals(5, table.getRowCount());
    }

    @Test public void columnValuesLookupsAndMnemonics ()
    {
        SortableTableModel model = new SortableTableModel(source());
        model.sort(false, 0);
        // Column values come back distinct and ascending, with the null tag shown as an empty
        // string and the sizes kept as numbers.
        assertEquals(Arrays.<Object>asList("", "x", "y"), model.getColumnValues(2));
        assertEquals(Arrays.<Object>asList(1, 2), model.getColumnValues(1));
        // The source holds "a" at rows 1 and 3, and the two lookups report 3 and 1 under
        // descending name order.
        assertEquals(3, model.indexOf("a", 0));
        assertEquals(1, model.indexOfValue("a", 0));
        assertEquals("", model.getDisplayValue(3, 2));
        // getCellText reads view rows: view row 0 is "c", while source row 0 is "b".
        assertEquals("c", model.getCellText(0, 0));

        // The & marker is stripped from the name and its next letter becomes the mnemonic at index
        // 0; a name without a marker has mnemonic 0 and index -1.
        assertEquals("Name", model.getColumnName(0));
        assertEquals('N', model.getMnemonic(0));
        assertEquals(0, model.getDisplayedMnemonicIndex(0));
        assertEquals(0, model.getMnemonic(1));
        assertEquals(-1, model.getDisplayedMnemonicIndex(1));
        assertEquals("Size", model.getColumnName(1));
    }

    @Test public void followsSourceChanges ()
    {
        DefaultTableModel source = source();
        SortableTableModel model = new SortableTableModel(source);
        model.sort(true, 0);
        source.addRow(new Object[] { "0", 9, "z" });
        // A row added to the source appears at once in sorted place, with "0" ahead of "a".
        assertEquals("0", model.getValueAt(0, 0));
        model.setValueAt("d", 0, 0);
        // Setting view row 0 writes through to the source, and the row sorts again to the end as
        // "d".
        assertEquals("d", model.getValueAt(5, 0));
        source.removeRow(0);
        // Removing a source row brings the view back to five rows.
        assertEquals(5, model.getRowCount());
    }

    @Test public void observableModelReportsChangesSortsAndSelection ()
    {
        DefaultTableModel source = source();
        ObservableTableModel model = new ObservableTableModel(source);
        final List<String> events = new ArrayList<String>();
        model.addTableChangeListener(new TableChangeListener()
        {
            @Override public void beforeTableChange (TableChangeEvent event)
            {
                events.add("before");
            }

            @Override public void afterTableChange (TableChangeEvent event)
            {
                events.add("after");
            }
        });
        model.addSelectionListener(new TableSelectionListener()
        {
            @Override public void onSelectionCleared (TableChangeEvent event)
            {
                events.add("cleared");
            }

            @Override public void onSelectionChanged (TableChangeEvent event)
            {
                events.add("changed");
            }
        });
        model.addSortListener(new SortListener()
        {
            @Override public void sortStarting (SortEvent event)
            {
                events.add(event.getType() == SortEvent.FILTER ? "filtering" : "sorting");
            }

            @Override public void sortFinished (SortEvent event)
            {
                events.add("sorted");
            }
        });

        model.sort(true, 0);
        // A sort is wrapped in before and after table-change events, with sorting and sorted
        // between them, and the selection is then reported changed.
        assertEquals(Arrays.asList("before", "sorting", "sorted", "after", "changed"), events);
        events.clear();
        model.setFilterList(new RowFilterList());
        // Setting a filter list reports a FILTER-type start but the same sorted finish.
        assertEquals(Arrays.asList("before", "filtering", "sorted", "after", "changed"), events);
        events.clear();
        source.setValueAt("z", 0, 0);
        // A direct source edit fires before and after with no sort events, and it clears the
        // selection.
        assertEquals(Arrays.asList("before", "after", "cleared"), events);
        events.clear();
        model.beginUpdate();
        model.sort(false);
        model.endUpdate();
        // Inside beginUpdate and endUpdate, the selection change is reported before the after
        // event, which waits for endUpdate.
        assertEquals(Arrays.asList("before", "sorting", "sorted", "changed", "after"), events);
    }
}
