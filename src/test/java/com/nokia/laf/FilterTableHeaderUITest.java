/*
 * Drives FilterTableHeaderUI by calling the header's mouse listeners directly, without an event
 * queue or a window. It checks sorting by header clicks, double-click column sizing at a header
 * edge, and the extra group row that column groups add. createTable puts each table in a scroll
 * pane and sizes the header so that hit tests see real geometry. click and column read the results
 * back as plain strings.
 */
package com.nokia.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import com.nokia.widgets.table.FilteringTable;
import com.nokia.widgets.table.SortableTableModel;

public class FilterTableHeaderUITest {

    private static JTable createTable(Object[][] rows, Object... names) {
        JTable table = new JTable();
        // The UI is set before the model, so the header is already in place when the columns are
        // created.
        table.getTableHeader().setUI(new FilterTableHeaderUI());
        table.setModel(new DefaultTableModel(rows, names));
        // Wraps the table in a viewport. addNotify then lets JTable configure the enclosing scroll
        // pane, which installs the header as its column header.
        new JScrollPane(table);
        table.addNotify();
        // Gives the header a real size, so header rectangles and clicks by position resolve to
        // columns.
        table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());
        return table;
    }

    private static void click(JTableHeader header, int x, int modifiers, int count) {
        for (MouseListener l : header.getMouseListeners()) {
            // Sends a primary-button click at height 5 to every listener in turn, synchronously,
            // with the given modifiers and click count.
            l.mouseClicked(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, 5, count, false,
                    MouseEvent.BUTTON1));
        }
    }

    private static String column(JTable table, int column) {
        StringBuilder text = new StringBuilder();
        // Concatenates the view values from top to bottom; after sorting on S, column 1 reads
        // "abcd".
        for (int row = 0; row < table.getRowCount(); row++) {
            text.append(table.getValueAt(row, column));
        }
        return text.toString();
    }

    @Test
    public void headerClicksSortAndKeepTheSelection() {
        JTable table = createTable(new Object[][] { { "3", "c", "1" }, { "1", "a", "2" }, { "2", "b", "1" },
                { "1", "d", "1" } }, "N", "S", "X");
        // Sorting is done by wrapping the original model, not by a RowSorter.
        SortableTableModel model = new SortableTableModel(table.getModel());
        table.setModel(model);
        // Selects the "a" row, which the later checks follow through each re-sort.
        table.changeSelection(1, 1, false, false);
        JTableHeader header = table.getTableHeader();

        // 10 pixels into column S, away from the edges where a click would resize instead. Rows
        // sort ascending to a, b, c, d.
        click(header, header.getHeaderRect(1).x + 10, 0, 1);
        assertEquals("abcd", column(table, 1));
        assertEquals("a", table.getValueAt(table.getSelectedRow(), 1));

        click(header, header.getHeaderRect(0).x + 10, 0, 1);
        // N becomes the primary sort and a Ctrl-click adds X as the secondary. The N=1 rows are d
        // (X=1) and a (X=2), followed by b (N=2) and c (N=3), which gives "dabc".
        click(header, header.getHeaderRect(2).x + 10, InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals(2, model.getSecondarySortColumn());
        assertEquals("dabc", column(table, 1));
        assertEquals("a", table.getValueAt(table.getSelectedRow(), 1));
    }

    @Test
    public void doubleClickOnAColumnEdgeSizesTheColumnToItsContent() {
        JTable table = createTable(new Object[][] { { "x", "a cell much wider than its column" } }, "A", "B");
        // With automatic resizing off, changing one column's width leaves the others alone.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JTableHeader header = table.getTableHeader();
        // The renderer's preferred width for the long cell is the minimum the sized column must
        // reach.
        int content = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).getPreferredSize().width;

        Rectangle edge = header.getHeaderRect(1);
        // A double-click one pixel inside the right edge of column B.
        click(header, edge.x + edge.width - 1, 0, 2);
        assertTrue(table.getColumnModel().getColumn(1).getWidth() >= content);
        edge = header.getHeaderRect(0);
        click(header, edge.x + edge.width - 1, 0, 2);
        // Column A holds only "x" and "A", so sizing it to its content takes it below JTable's
        // default column width of 75.
        assertTrue(table.getColumnModel().getColumn(0).getWidth() < 75);
    }

    @Test
    public void columnGroupsAddAGroupRowAboveTheHeaders() {
        FilteringTable table = new FilteringTable(new Object[][] { { "1", "2" } }, new Object[] { "A", "B" });
        table.getTableHeader().setUI(new FilterTableHeaderUI());
        int height = table.getTableHeader().getPreferredSize().height;
        table.putColumnGroup(0, "Group");
        // Adding a group must make the header more than 10 pixels taller.
        assertTrue(table.getTableHeader().getPreferredSize().height > height + 10);
    }
}
