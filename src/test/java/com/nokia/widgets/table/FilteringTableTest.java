/*
 * Checks a table that works over a sortable model. The tests cover view and model row mapping,
 * packing of column widths and row heights, property-change events for filter, group and display
 * settings, and which keystrokes the table consumes. The helpers measure the header and cell
 * renderer widths that packing should match, record the new value of every property change, and
 * feed one synthetic key press through the table's key bindings.
 */
package com.nokia.widgets.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class FilteringTableTest
{
    @Test public void mapsRowsThroughTheSortableModel ()
    {
        SortableTableModel model = new SortableTableModel(
            new DefaultTableModel(new Object[][] { { "b" }, { "a" }, { "c" } }, new Object[] { "N" }));
        FilteringTable table = new FilteringTable(model);
        model.sort(true, 0);
        // The sort is applied after the table is built; sorted, the rows read a, b, c, so view row
        // 0 holds "a" from model row 1 and model row 0 ("b") shows at view row 1.
        assertEquals(1, table.toModelRow(0));
        assertEquals(1, table.toViewRow(0));
        // -1, the no-row index, maps to -1, and a table built from a row and column count maps
        // rows unchanged.
        assertEquals(-1, table.toModelRow(-1));
        assertEquals(2, new FilteringTable(3, 1).toModelRow(2));
    }

    @Test public void packsColumnsAndRows ()
    {
        FilteringTable table = new FilteringTable(new Object[][] { { "x", "a cell much wider than its header" } },
            new Object[] { "A rather long header", "B" });
        int margin = table.getColumnModel().getColumnMargin();
        table.packColumns();
        int header = headerWidth(table, 0);
        int cell = cellWidth(table, 1);
        // A packed column's width is its widest header or cell renderer width plus the column
        // margin: the long header sets column 0 and the long cell sets column 1.
        assertEquals(header + margin, table.getColumnModel().getColumn(0).getPreferredWidth());
        assertEquals(cell + margin, table.getColumnModel().getColumn(1).getPreferredWidth());
        // After packing, the viewport width equals the table's preferred width, so a scroll pane
        // shows all the columns.
        assertEquals(table.getPreferredSize().width, table.getPreferredScrollableViewportSize().width);

        // fitColumnsToHeaders sizes each column from its header alone plus the given extra pixels,
        // so column 1 shrinks below its cell width.
        table.fitColumnsToHeaders(2);
        assertEquals(header + margin + 2, table.getColumnModel().getColumn(0).getPreferredWidth());
        assertTrue(table.getColumnModel().getColumn(1).getPreferredWidth() < cell);

        table.setValueAt("<html>1<br>2<br>3</html>", 0, 0);
        table.packRows();
        // A three-line HTML value makes packRows raise row 0 above 40 pixels.
        assertTrue(table.getRowHeight(0) > 40);

        table.setRowHeight(16);
        // packAll with 3 extra pixels repacks the rows, overriding the fixed 16-pixel height, and
        // sizes the columns from the cells plus margin plus 3.
        table.packAll(3);
        assertTrue(table.getRowHeight(0) > 40);
        assertEquals(cell + margin + 3, table.getColumnModel().getColumn(1).getPreferredWidth());
    }

    private static int headerWidth (FilteringTable table, int column)
    {
        return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table,
            table.getColumnModel().getColumn(column).getHeaderValue(), false, false, -1, column).getPreferredSize().width;
    }

    private static int cellWidth (FilteringTable table, int column)
    {
        return table.getCellRenderer(0, column).getTableCellRendererComponent(table, table.getValueAt(0, column),
            false, false, 0, column).getPreferredSize().width;
    }

    private static List<Object> newValues (JComponent c)
    {
        final List<Object> values = new ArrayList<Object>();
        // The new value of every property change is recorded whatever the property, so the tests
        // read events by position.
        c.addPropertyChangeListener((PropertyChangeEvent e) -> values.add(e.getNewValue()));
        return values;
    }

    @Test public void filterSettingsFireTheirStateOnlyWhenChanged ()
    {
        FilteringTable table = new FilteringTable(2, 3);
        List<Object> values = newValues(table);
        ListCellRenderer renderer = new DefaultListCellRenderer();

        table.setFilteringEnabled(1, false);
        // The last event's new value is the shared FilterState; repeating a setting fires nothing,
        // and each of the two other settings fires that same object again.
        FilterState state = (FilterState) values.get(values.size() - 1);
        int count = values.size();
        table.setFilteringEnabled(1, false);
        assertEquals(count, values.size());
        table.setFilterComboBoxVisible(2, false);
        table.setSimpleFilterRenderer(0, renderer);
        assertEquals(count + 2, values.size());
        assertSame(state, values.get(values.size() - 1));

        assertFalse(state.isEditorVisible(1));
        assertTrue(state.isEditorVisible(2));
        assertFalse(state.isButtonVisible(2));
        assertSame(renderer, state.getRenderer(0));
        // A column with no renderer set reports null.
        assertNull(state.getRenderer(1));
        table.setFilteringEnabled(1, true);
        // The state object is live: re-enabling filtering on column 1 shows through the same
        // instance.
        assertTrue(state.isEditorVisible(1));
    }

    @SuppressWarnings("rawtypes")
    @Test public void columnGroupsAndOtherSettingsFirePropertyChanges ()
    {
        FilteringTable table = new FilteringTable(2, 3);
        List<Object> values = newValues(table);
        table.putColumnGroup(1, "Group");
        table.putColumnGroup(2, "Group");
        // The first event carries the group map, and later calls change it in place, so removing
        // column 1 leaves only the entry for column 2.
        Map groups = (Map) values.get(0);
        assertEquals(2, groups.size());
        table.removeColumnGroup(1);
        assertEquals("Group", groups.get(2));
        assertNull(groups.get(1));
        table.clearHeaderText();
        // Clearing the header text fires null as its new value.
        assertNull(values.get(values.size() - 1));

        values.clear();
        table.setEmptyText("Nothing here");
        table.setReadOnly(true);
        assertEquals("Nothing here", values.get(0));
        assertEquals(Boolean.TRUE, values.get(1));
    }

    @Test public void altCtrlAndF1KeysAreSwallowedAndEscapeOnlyWhileEditing ()
    {
        FilteringTable table = new FilteringTable(2, 2);
        // processKeyBinding returns false when the table does not act on the key: Ctrl+C, F1, and
        // Escape while no cell is being edited.
        assertFalse(press(table, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
        assertFalse(press(table, KeyEvent.VK_F1, 0));
        assertFalse(press(table, KeyEvent.VK_ESCAPE, 0));
        assertTrue(press(table, KeyEvent.VK_DOWN, 0));
        assertTrue(table.editCellAt(0, 0));
        // Once a cell is being edited, Escape is handled and cancels the editing.
        assertTrue(press(table, KeyEvent.VK_ESCAPE, 0));
        assertFalse(table.isEditing());
    }

    private static boolean press (FilteringTable table, int key, int modifiers)
    {
        // Each press starts with cell 0,0 selected, so Down has a row below it to move to in this
        // two-row table.
        table.changeSelection(0, 0, false, false);
        // Escape also carries its key char, as a real Escape press would; the other keys carry
        // CHAR_UNDEFINED.
        char ch = key == KeyEvent.VK_ESCAPE ? KeyEvent.VK_ESCAPE : KeyEvent.CHAR_UNDEFINED;
        KeyEvent e = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, modifiers, key, ch);
        return table.processKeyBinding(KeyStroke.getKeyStrokeForEvent(e), e, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true);
    }
}
