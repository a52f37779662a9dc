/*
 * Presents a source TableModel through two index arrays: viewToModel lists the source rows shown,
 * in order, and modelToView maps each source row back, with -1 when filtered out. updateMapping
 * rebuilds both from the filter list and sort keys. sort, addSort, applyFilters and setFilterList
 * reach it through rearrange, which brackets the rebuild with SortListener calls. tableChanged
 * reaches it when the source changes. Cell access on view rows is forwarded to the source row
 * found in viewToModel.
 */
package com.nokia.widgets.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model over a source model that shows the source rows sorted on up to three columns and filtered through a
 * RowFilterList. Column arguments are source (model) columns. A column name may mark its mnemonic with '&amp;'
 * before a letter or digit ("&amp;Name"); the marker is not shown.
 */
public class SortableTableModel extends AbstractTableModel implements TableModelListener, SortNotifier
{
    private static final int MAX_KEYS = 3;

    private final TableModel sourceModel;
    /**
     * Both arrays start empty and are replaced, never resized; their lengths are the visible row
     * count and the source row count.
     */
    private int[] viewToModel = {};
    private int[] modelToView = {};
    /**
     * Parallel lists: sortAscending.get(i) is the order of key sortColumns.get(i), and index 0 is
     * the primary key.
     */
    private final List<Integer> sortColumns = new ArrayList<Integer>();
    private final List<Boolean> sortAscending = new ArrayList<Boolean>();
    /**
     * Null means no filtering, so every source row is shown.
     */
    private RowFilterList filterList;
    private final List<SortListener> sortListeners = new ArrayList<SortListener>();

    /**
     * Constructor
     * @param sourceModel the model whose rows are shown
     */
    public SortableTableModel (TableModel sourceModel)
    {
        this.sourceModel = sourceModel;
        // Starts with an identity mapping so the arrays are valid before any sort or filter runs.
        resetMapping();
        sourceModel.addTableModelListener(this);
    }

    /**
     * @return the model whose rows are shown
     */
    public TableModel getSourceModel ()
    {
        return sourceModel;
    }

    /**
     * Sets every source row visible in source order.
     */
    protected void resetMapping ()
    {
        int count = sourceModel.getRowCount();
        viewToModel = new int[count];
        modelToView = new int[count];
        for (int i = 0; i < count; i++)
        {
            viewToModel[i] = i;
            modelToView[i] = i;
        }
    }

    /**
     * Creates the comparator that orders the source rows.
     * @param model the source model
     * @return comparator of Integer source rows
     */
    protected RowComparator createComparator (TableModel model)
    {
        return new RowComparator(model);
    }

    /**
     * Converts a view row into a source row.
     * @param viewRow
     * @return source row
     */
    public int convertRowIndexToModel (int viewRow)
    {
        // No bounds check: a view row outside 0 to getRowCount() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return viewToModel[viewRow];
    }

    /**
     * Converts a source row into a view row.
     * @param modelRow
     * @return view row, or -1 if the row is filtered out or does not exist
     */
    public int convertRowIndexToView (int modelRow)
    {
        // Unlike the view-to-model direction, out-of-range rows give -1 instead of throwing; after
        // a rebuild, filtered-out rows also hold -1.
        if (modelRow < 0 || modelRow >= modelToView.length) return -1;
        return modelToView[modelRow];
    }

    /**
     * Sorts on one column alone. A column that already is the primary key reverses its order.
     * @param ascending order of a newly chosen column
     * @param column
     */
    public void sort (boolean ascending, int column)
    {
        // Example: with primary key column 2 ascending, sort(true, 2) sorts column 2 descending,
        // while any other column takes the given order. With no keys the primary is -1, so a real
        // column gets the given order.
        boolean order = getPrimarySortColumn() == column ? !sortAscending.get(0) : ascending;
        sortColumns.clear();
        sortAscending.clear();
        sortColumns.add(column);
        sortAscending.add(order);
        sort(order);
    }

    /**
     * Adds a column as the next sort key; with three keys the last one is replaced. A column that already is a key
     * reverses its order.
     * @param ascending order of a newly added column
     * @param column
     */
    public void addSort (boolean ascending, int column)
    {
        int index = sortColumns.indexOf(column);
        if (index >= 0)
        {
            // An existing key keeps its place and only flips its order.
            sortAscending.set(index, !sortAscending.get(index));
        }
        else
        {
            if (sortColumns.size() == MAX_KEYS)
            {
                // Example: keys [0, 1, 2] and addSort on column 5 give [0, 1, 5].
                sortColumns.remove(MAX_KEYS - 1);
                sortAscending.remove(MAX_KEYS - 1);
            }
            sortColumns.add(column);
            sortAscending.add(ascending);
        }
        // Passing the current primary order leaves it unchanged while still running the sort.
        sort(sortAscending.get(0));
    }

    /**
     * Sorts the rows on the current sort keys, the primary key in the given order.
     * @param ascending
     */
    public void sort (boolean ascending)
    {
        if (!sortAscending.isEmpty()) sortAscending.set(0, ascending);
        rearrange(SortEvent.SORT);
    }

    /**
     * Applies the row filters again, keeping the sort order.
     */
    public void applyFilters ()
    {
        rearrange(SortEvent.FILTER);
    }

    private void rearrange (int type)
    {
        SortEvent event = new SortEvent(this, type);
        // Listeners are told before the arrays change, so in sortStarting view rows still map the
        // old way; copying the list lets listeners unregister during the call.
        for (SortListener l : new ArrayList<SortListener>(sortListeners)) l.sortStarting(event);
        updateMapping();
        // The whole table is reported changed because any number of rows may have moved.
        fireTableDataChanged();
        for (SortListener l : new ArrayList<SortListener>(sortListeners)) l.sortFinished(event);
    }

    /**
     * Builds the view rows from the source rows that pass the filters, in sort order.
     */
    private void updateMapping ()
    {
        int count = sourceModel.getRowCount();
        List<Integer> rows = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++)
        {
            // Filters receive source row indexes and this model, not view rows.
            if (filterList == null || filterList.accept(i, this)) rows.add(i);
        }
        if (!sortColumns.isEmpty())
        {
            // A fresh comparator is made on every rebuild through the overridable
            // createComparator, and the keys are copied into its arrays.
            RowComparator comparator = createComparator(sourceModel);
            comparator.columns = new int[sortColumns.size()];
            comparator.ascending = new boolean[sortColumns.size()];
            for (int i = 0; i < sortColumns.size(); i++)
            {
                comparator.columns[i] = sortColumns.get(i);
                comparator.ascending[i] = sortAscending.get(i);
            }
            // Collections.sort is stable and the comparator breaks ties by row index anyway, so
            // equal rows keep source order.
            Collections.sort(rows, comparator);
        }
        viewToModel = new int[rows.size()];
        modelToView = new int[count];
        // Source rows not shown stay -1, so convertRowIndexToView reports them as hidden.
        Arrays.fill(modelToView, -1);
        for (int i = 0; i < viewToModel.length; i++)
        {
            viewToModel[i] = rows.get(i);
            // Example: source rows 0 to 3, with row 1 filtered out and sorted order 3, 0, 2, give
            // viewToModel {3, 0, 2} and modelToView {1, -1, 2, 0}.
            modelToView[viewToModel[i]] = i;
        }
    }

    /**
     * @param column
     * @return 1 if the column is a sort key in ascending order, -1 in descending order, 0 if it is no key
     */
    public int getSortOrder (int column)
    {
        int index = sortColumns.indexOf(column);
        if (index < 0) return 0;
        return sortAscending.get(index) ? 1 : -1;
    }

    /**
     * @return primary sort column, or -1
     */
    public int getPrimarySortColumn ()
    {
        return getSortColumn(0);
    }

    /**
     * @return secondary sort column, or -1
     */
    public int getSecondarySortColumn ()
    {
        return getSortColumn(1);
    }

    /**
     * @return tertiary sort column, or -1
     */
    public int getTertiarySortColumn ()
    {
        return getSortColumn(2);
    }

    private int getSortColumn (int index)
    {
        return index < sortColumns.size() ? sortColumns.get(index) : -1;
    }

    /**
     * Tells whether header clicks may sort on the column. Every column can be sorted; subclasses may refuse some.
     * @param column
     * @return true
     */
    public boolean isSortable (int column)
    {
        return true;
    }

    /**
     * Tells whether the column's header is shown enabled, which it is when the column can be sorted.
     * @param column
     * @return true if enabled
     */
    public boolean isColumnEnabled (int column)
    {
        return isSortable(column);
    }

    /**
     * Sets the row filters and applies them.
     * @param list filters, or null to show every row
     */
    public void setFilterList (RowFilterList list)
    {
        filterList = list;
        // Applying at once means the view reflects the new filters before this returns; passing
        // null shows every source row again.
        applyFilters();
    }

    /**
     * @return the row filters, or null if none are set
     */
    public FilterState2 getFilterState ()
    {
        return filterList;
    }

    /**
     * Returns the distinct display values of a column over the visible rows, in ascending order.
     * @param column
     * @return values
     */
    public List<Object> getColumnValues (int column)
    {
        List<Object> values = new ArrayList<Object>();
        // Walks visible rows only, in view order, so values of filtered-out rows are not offered.
        for (int row : viewToModel)
        {
            Object value = getDisplayValue(row, column);
            // Duplicates are dropped by equals; empty cells arrive here as "" from
            // getDisplayValue.
            if (!values.contains(value)) values.add(value);
        }
        // Uses the same rule as row sorting, so numbers order by value and text ignores case.
        Collections.sort(values, (a, b) -> RowComparator.compareValues(a, b));
        return values;
    }

    /**
     * Finds the first visible row holding a value.
     * @param value
     * @param column
     * @return view row, or -1
     */
    public int indexOf (Object value, int column)
    {
        for (int i = 0; i < viewToModel.length; i++)
        {
            // Compares display values, so an empty cell matches ""; value must be non-null because
            // equals is called on it.
            if (value.equals(getDisplayValue(viewToModel[i], column))) return i;
        }
        return -1;
    }

    /**
     * Finds the first source row holding a value.
     * @param value
     * @param column
     * @return source row, or -1
     */
    public int indexOfValue (Object value, int column)
    {
        // Scans source rows in source order, including filtered ones, so the result is a source
        // index and not a view row.
        for (int i = 0; i < sourceModel.getRowCount(); i++)
        {
            if (value.equals(getDisplayValue(i, column))) return i;
        }
        return -1;
    }

    /**
     * Returns the value of a source cell as it is offered for filtering; an empty cell gives "".
     * @param modelRow
     * @param column
     * @return value
     */
    public Object getDisplayValue (int modelRow, int column)
    {
        Object value = sourceModel.getValueAt(modelRow, column);
        return value == null ? "" : value;
    }

    /**
     * @param viewRow
     * @param column
     * @return text of the cell
     */
    public String getCellText (int viewRow, int column)
    {
        return getDisplayValue(convertRowIndexToModel(viewRow), column).toString();
    }

    /**
     * @param column
     * @return key code of the column's mnemonic, or 0
     */
    public int getMnemonic (int column)
    {
        String name = sourceModel.getColumnName(column);
        int index = name == null ? -1 : name.indexOf('&');
        // Gives 0 when there is no '&', when '&' is last, or when the next character is neither
        // letter nor digit; only the first '&' is looked at.
        if (index < 0 || index == name.length() - 1 || !Character.isLetterOrDigit(name.charAt(index + 1))) return 0;
        // ASCII uppercase letters and digits equal their KeyEvent VK_ codes, so "&name" yields
        // 'N', that is VK_N.
        return Character.toUpperCase(name.charAt(index + 1));
    }

    /**
     * @param column
     * @return index of the mnemonic in the shown column name, or -1
     */
    public int getDisplayedMnemonicIndex (int column)
    {
        // Removing the '&' moves the next character into its index: "Fi&le" has '&' at 2 and shows
        // "File", whose index 2 is 'l'.
        return getMnemonic(column) == 0 ? -1 : sourceModel.getColumnName(column).indexOf('&');
    }

    @Override public String getColumnName (int column)
    {
        String name = sourceModel.getColumnName(column);
        // The marker is stripped only when getMnemonic found a valid one, so "A & B" keeps its
        // '&'.
        return getMnemonic(column) == 0 ? name : name.replaceFirst("&", "");
    }

    @Override public Class<?> getColumnClass (int column)
    {
        return sourceModel.getColumnClass(column);
    }

    @Override public int getColumnCount ()
    {
        return sourceModel.getColumnCount();
    }

    @Override public int getRowCount ()
    {
        return viewToModel.length;
    }

    @Override public Object getValueAt (int row, int column)
    {
        return sourceModel.getValueAt(viewToModel[row], column);
    }

    @Override public boolean isCellEditable (int row, int column)
    {
        return sourceModel.isCellEditable(viewToModel[row], column);
    }

    @Override public void setValueAt (Object value, int row, int column)
    {
        sourceModel.setValueAt(value, viewToModel[row], column);
    }

    /**
     * Follows a change of the source model: the rows are mapped, filtered and sorted again.
     * @param e
     */
    @Override public void tableChanged (TableModelEvent e)
    {
        // The mapping is rebuilt from scratch because the source may have gained or lost rows;
        // filters and sort keys are applied again, and no SortListener is told.
        resetMapping();
        updateMapping();
        // A first row of HEADER_ROW marks a structure change, which is passed on as such; anything
        // else becomes a full data change.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            fireTableStructureChanged();
        }
        else
        {
            fireTableDataChanged();
        }
    }

    @Override public void addSortListener (SortListener listener)
    {
        sortListeners.add(listener);
    }

    @Override public void removeSortListener (SortListener listener)
    {
        sortListeners.remove(listener);
    }
}
