/*
 * Checks two table renderers against a two-row table sorted on its text column: a radio renderer
 * for Boolean cells and a combo-box list renderer used for column filters. createTable makes only
 * source row 0 editable, so after sorting view row 1 is editable and view row 0 is not.
 */
package com.nokia.widgets.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class CellRenderersTest {

    private static JTable createTable() {
        SortableTableModel model = new SortableTableModel(new DefaultTableModel(
                new Object[][] { { "b", Boolean.TRUE }, { "a", Boolean.FALSE } }, new Object[] { "S", "B" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 1 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return row == 0;
            }
        });
        // Sorting ascending on column 0 puts "a" (source row 1, FALSE) first and "b" (source row
        // 0, TRUE) second.
        model.sort(true, 0);
        return new JTable(model);
    }

    @Test
    public void radioCellsShowTheBooleanAndAreEnabledWhenEditable() {
        JTable table = createTable();
        RadioCellRenderer renderer = new RadioCellRenderer();
        // View row 1 is source row 0, the only editable row, so the radio is enabled; at view row
        // 0 it is disabled.
        renderer.getTableCellRendererComponent(table, Boolean.TRUE, false, false, 1, 1);
        assertTrue(renderer.isSelected());
        assertTrue(renderer.isEnabled());
        assertEquals(SwingConstants.CENTER, renderer.getHorizontalAlignment());
        renderer.getTableCellRendererComponent(table, Boolean.FALSE, false, false, 0, 1);
        assertFalse(renderer.isSelected());
        assertFalse(renderer.isEnabled());
    }

    @Test
    public void filterComboItemsShowTheCellTextOrTheTableRenderer() {
        JTable table = createTable();
        JList<Object> list = new JList<Object>();
        ComboBoxTableCellRenderer renderer = new ComboBoxTableCellRenderer(new JComboBox<Object>(), table, 0);
        // For the text column the list item is a label that shows the value itself.
        Component item = renderer.getListCellRendererComponent(list, "a", 1, false, false);
        assertEquals("a", ((JLabel) item).getText());
        // the closed combo box shows the chosen value
        item = renderer.getListCellRendererComponent(list, "a", -1, false, false);
        assertEquals("a", ((JLabel) item).getText());

        renderer = new ComboBoxTableCellRenderer(new JComboBox<Object>(), table, 1);
        // For the Boolean column the item returned is the table's default Boolean renderer object
        // itself, so the filter choices look like the cells.
        item = renderer.getListCellRendererComponent(list, Boolean.TRUE, 1, false, false);
        assertSame(table.getDefaultRenderer(Boolean.class), item);
    }
}
