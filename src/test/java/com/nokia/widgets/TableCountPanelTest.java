/*
 * Tests TableCountPanel. The panel shows the model's total row count and, only while a filter is
 * active, the filtered count as well. The filter is changed through the SortableTableModel's
 * filter list, and the count labels are read by child index. The layout test checks that each
 * caption sits on the same row as its count, to its left, with the filtered row above the total
 * row.
 */
package com.nokia.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.nokia.widgets.table.RowFilterList;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.table.TableFilter;

public class TableCountPanelTest
{
    @Test public void showsTheTotalAndWhileFilteringTheFilteredCount ()
    {
        SortableTableModel model = new SortableTableModel(
            new DefaultTableModel(new Object[][] { { "a" }, { "b" }, { "ab" } }, new Object[] { "N" }));
        TableCountPanel panel = new TableCountPanel(new JTable(model));
        JLabel filteredCount = (JLabel) panel.getComponent(2);
        JLabel totalCount = (JLabel) panel.getComponent(4);
        assertEquals("3", totalCount.getText());
        assertFalse(filteredCount.isVisible());

        // Filter text "b" on column 0 keeps "b" and "ab", so 2 of the 3 rows remain.
        TableFilter filter = new TableFilter("b", 0);
        RowFilterList list = new RowFilterList();
        list.add(filter);
        model.setFilterList(list);
        assertTrue(filteredCount.isVisible());
        // The filtered caption becomes visible together with its count.
        assertTrue(panel.filteredLabel.isVisible());
        assertEquals("2", filteredCount.getText());
        assertEquals("3", totalCount.getText());
        // two rows: icon, filtered caption and count; total caption and count
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        assertEquals(panel.filteredLabel.getY(), filteredCount.getY());
        assertTrue(panel.filteredLabel.getX() < filteredCount.getX());
        assertEquals(panel.getComponent(3).getY(), totalCount.getY());
        assertTrue(panel.getComponent(3).getX() < totalCount.getX());
        assertTrue(filteredCount.getY() < totalCount.getY());

        // Clearing the filter text and applying the filters again shows all rows, so the filtered
        // count reads 3 and is hidden again.
        filter.setFilterText(null);
        model.applyFilters();
        assertFalse(filteredCount.isVisible());
        assertEquals("3", filteredCount.getText());
    }

    @Test public void countsThePlainModelsRows ()
    {
        // With a plain 4 by 2 table the total is 4, read from the row count.
        TableCountPanel panel = new TableCountPanel(new JTable(4, 2));
        assertEquals("4", ((JLabel) panel.getComponent(4)).getText());
        // Child 0 stays hidden for a plain model.
        assertFalse(panel.getComponent(0).isVisible());
    }
}
