package com.nokia.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.nokia.widgets.table.ColumnInfoPanel;

public class StripedTableUITest {

    @Test
    public void numberEditorRefusesTextThatDoesNotParse() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { 5 } }, new Object[] { "N" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                return Integer.class;
            }
        });
        StripedTableUI.NumericCellEditor editor = new StripedTableUI.NumericCellEditor();
        JTextField field = (JTextField) editor.getTableCellEditorComponent(table, 5, false, 0, 0);
        assertEquals(JTextField.RIGHT, field.getHorizontalAlignment());

        field.setText("12x");
        assertFalse(editor.stopCellEditing());
        field.setText("12");
        assertTrue(editor.stopCellEditing());
        assertEquals(12, editor.getCellEditorValue());

        editor.getTableCellEditorComponent(table, 5, false, 0, 0);
        field.setText("");
        assertTrue(editor.stopCellEditing());
        assertNull(editor.getCellEditorValue());
    }

    @Test
    public void decodersPassEmptyLiteralsThrough() throws Exception {
        Class.forName(StripedTableUI.class.getName());
        Class.forName(ColumnInfoPanel.class.getName());
    }
}
