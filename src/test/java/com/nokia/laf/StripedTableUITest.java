/*
 * Tests the table UI's cell editors, its edit-marker painting and its class loading. The numeric
 * editor is driven through getTableCellEditorComponent, then text is typed into the JTextField it
 * returns, then stopCellEditing is called. stopCellEditing returns false for text that does not
 * parse; otherwise the editor yields an Integer, or null for empty text. The value editor must
 * fire editingStopped exactly once for a cleared cell. The marker test assigns the table inside an
 * anonymous subclass's initializer and paints one cell into an image. The last test only makes
 * both classes run their static initialisers.
 */
package com.nokia.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.nokia.widgets.table.CellStateTableModel;
import com.nokia.widgets.table.ColumnInfoPanel;

public class StripedTableUITest {

    @Test
    public void numberEditorRefusesTextThatDoesNotParse() {
        // Overriding getColumnClass to return Integer makes the single cell, which holds 5, a
        // numeric column.
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { 5 } }, new Object[] { "N" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                return Integer.class;
            }
        });
        StripedTableUI.NumericCellEditor editor = new StripedTableUI.NumericCellEditor();
        JTextField field = (JTextField) editor.getTableCellEditorComponent(table, 5, false, 0, 0);
        // The editor right-aligns numbers.
        assertEquals(JTextField.RIGHT, field.getHorizontalAlignment());

        field.setText("12x");
        // "12x" does not parse, so editing stays active and stopCellEditing returns false.
        assertFalse(editor.stopCellEditing());
        field.setText("12");
        assertTrue(editor.stopCellEditing());
        // The expected value is the int 12, boxed to an Integer, so the editor must return an
        // Integer and not a String or a Long.
        assertEquals(12, editor.getCellEditorValue());

        // Editing restarts on the same cell, and the test keeps typing into the field it got
        // before, so the editor must hand back the same JTextField.
        editor.getTableCellEditorComponent(table, 5, false, 0, 0);
        field.setText("");
        assertTrue(editor.stopCellEditing());
        // Empty text is accepted and becomes null, not 0.
        assertNull(editor.getCellEditorValue());

        // a cleared text cell stops once, with the empty text
        StripedTableUI.ValueCellEditor text = new StripedTableUI.ValueCellEditor();
        // A one-element array gives the anonymous listener a counter it can increment.
        int[] stops = { 0 };
        text.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                stops[0]++;
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        JTable texts = new JTable(new DefaultTableModel(new Object[][] { { "a" } }, new Object[] { "T" }));
        ((JTextField) text.getTableCellEditorComponent(texts, "a", false, 0, 0)).setText("");
        assertTrue(text.stopCellEditing());
        // Exactly one stop event: stopping the cleared cell must not notify the listener twice.
        assertEquals(1, stops[0]);
        // Unlike the numeric editor, the value editor keeps empty text as "" rather than turning
        // it into null.
        assertEquals("", text.getCellEditorValue());
    }

    @Test
    public void editMarkerIsPaintedInsideItsCell() {
        // Local model in which every cell has a visible edit marker, uses the default style and is
        // not locked, so paintEditHandle always has a marker to draw.
        class MarkedModel extends DefaultTableModel implements CellStateTableModel {
            MarkedModel() {
                super(new Object[][] { { "a" } }, new Object[] { "A" });
            }
            public boolean hasEditMarker(int row, int column) { return true; }
            public boolean isEditMarkerVisible(int row, int column) { return true; }
            public boolean usesDefaultStyle(int row, int column) { return true; }
            public boolean isCellLocked(int row, int column) { return false; }
            public boolean isCellUnlockable(int row, int column) { return false; }
            public boolean isCellUnlocked(int row, int column) { return false; }
        }
        JTable marked = new JTable(new MarkedModel());
        // setUI stops at an empty hidden key stroke, so the UI gets the table directly
        StripedTableUI ui = new StripedTableUI() {
            {
                table = marked;
                // updateModels runs after table is assigned, so the UI picks up the marked model.
                updateModels();
            }
        };
        // the image is the cell: what is painted right of the cell is lost
        BufferedImage cell = new BufferedImage(60, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = cell.createGraphics();
        // Paints row 0, column 0 into a 60 by 20 cell at the origin, with a plain label as the
        // rendered component.
        ui.paintEditHandle(g, new Rectangle(0, 0, 60, 20), 0, 0, new JLabel("a"), false);
        g.dispose();
        // paintedPixels is a helper shared from LafDelegatesTest; a count above zero means part of
        // the marker landed inside the 60 by 20 image.
        assertTrue(LafDelegatesTest.paintedPixels(cell) > 0);
    }

    @Test
    public void decodersPassEmptyLiteralsThrough() throws Exception {
        // Class.forName initialises each class and runs its static initialisers; the test passes
        // as long as neither call throws.
        Class.forName(StripedTableUI.class.getName());
        Class.forName(ColumnInfoPanel.class.getName());
    }
}
