/*
 * Tests the header renderer's sort arrows, icon, text, mnemonic and enabled state, and a header
 * check box that both sums up and sets a Boolean column. booleans builds a model whose first
 * column is Boolean and editable in every row but the first. rowWidths paints an icon and measures
 * its first and last painted rows, so the direction of an arrow can be told from its shape.
 * columnValues reads column 0 back so it can be compared.
 */
package com.nokia.widgets.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Assume;
import org.junit.Test;

public class HeaderCellRendererTest {

    private static DefaultTableModel booleans(Object... values) {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "B", "N" }, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? Boolean.class : Object.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return row > 0;
            }
        };
        for (Object value : values) {
            model.addRow(new Object[] { value, "" });
        }
        return model;
    }

    // widths of the first and the last painted row of the icon
    private static int[] rowWidths(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), 24, BufferedImage.TYPE_INT_ARGB);
        JLabel component = new JLabel();
        component.setSize(20, 16);
        Graphics g = image.getGraphics();
        icon.paintIcon(component, g, 0, 0);
        g.dispose();
        int[] widths = { -1, -1 };
        for (int y = 0; y < image.getHeight(); y++) {
            int width = 0;
            for (int x = 0; x < image.getWidth(); x++) {
                // A pixel counts when its alpha, the top 8 bits of the ARGB value, is nonzero.
                width += image.getRGB(x, y) >>> 24 > 0 ? 1 : 0;
            }
            // Rows with no painted pixel are skipped, so the image may be taller than the icon.
            if (width > 0) {
                // The first painted row fills widths[0] and each later one overwrites widths[1],
                // leaving the last; an icon with one painted row keeps -1 there, and a blank icon
                // leaves both at -1.
                widths[widths[0] < 0 ? 0 : 1] = width;
            }
        }
        return widths;
    }

    @Test
    public void showsTheArrowOfEachSortKey() {
        SortableTableModel model = new SortableTableModel(new DefaultTableModel(
                new Object[][] { { 1, "b", 2, 0 }, { 2, "a", 1, 0 } }, new Object[] { "A", "B", "C", "D" }));
        JTable table = new JTable(model);
        // Column 1 is the primary key, column 0 the secondary, both ascending, and column 2 the
        // tertiary, descending; column 3 is not sorted.
        model.sort(true, 1);
        model.addSort(true, 0);
        model.addSort(false, 2);
        HeaderCellRenderer renderer = new HeaderCellRenderer();

        for (int column = 0; column < 3; column++) {
            renderer.getTableCellRendererComponent(table, "H", false, false, -1, column);
            int[] widths = rowWidths(renderer.getIcon());
            // Only the descending column's arrow is wider at its top row than at its bottom row,
            // so ascending and descending arrows point opposite ways.
            assertEquals(column == 2, widths[0] > widths[1]);
        }
        renderer.getTableCellRendererComponent(table, "H", false, false, -1, 3);
        // An unsorted column still gets an icon, but one of zero width.
        assertEquals(0, renderer.getIcon().getIconWidth());
    }

    @Test
    public void iconAndTextHeadersKeepNoIconOrTextOfTheColumnBefore() {
        SortableTableModel model = new SortableTableModel(new DefaultTableModel(new Object[] { "A", "B", "C" }, 1));
        model.sort(true, 1);
        JTable table = new JTable(model);
        Icon icon = new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
        HeaderCellRenderer renderer = new HeaderCellRenderer();

        renderer.getTableCellRendererComponent(table, "B", false, false, -1, 1);
        // An Icon header value becomes the renderer's icon, with no text and no rollover icon,
        // even right after a sorted text column was rendered.
        renderer.getTableCellRendererComponent(table, icon, false, false, -1, 0);
        assertSame(icon, renderer.getIcon());
        assertNull(renderer.getRolloverIcon());
        assertNull(renderer.getText());

        renderer.getTableCellRendererComponent(table, "B", false, false, -1, 1);
        assertEquals("B", renderer.getText());
        // Back on the sorted column the text returns, and the icon is the sort arrow again rather
        // than the previous column's icon.
        assertNotSame(icon, renderer.getIcon());
        assertTrue(renderer.getIcon().getIconWidth() > 0);

        // A null header value leaves no text from the column rendered before.
        renderer.getTableCellRendererComponent(table, null, false, false, -1, 2);
        assertNull(renderer.getText());
    }

    @Test
    public void readsMnemonicAndStateOfTheModelColumn() {
        // The & in "Pa&pa" marks the mnemonic letter, and model column 0 is made unsortable.
        SortableTableModel model = new SortableTableModel(new DefaultTableModel(new Object[] { "Pa&pa", "Other" }, 1)) {
            @Override
            public boolean isSortable(int column) {
                return column != 0;
            }
        };
        JTable table = new JTable(model);
        // After the move, view column 1 shows model column 0, so the renderer must convert the
        // view index to read the right mnemonic and sortable state.
        table.moveColumn(0, 1);
        HeaderCellRenderer renderer = new HeaderCellRenderer();
        renderer.getTableCellRendererComponent(table, "Papa", false, false, -1, 1);
        // Index 2 is the position of the marked p in the displayed text "Papa".
        assertEquals(2, renderer.getDisplayedMnemonicIndex());
        // The unsortable model column renders disabled and the sortable one enabled.
        assertFalse(renderer.isEnabled());
        renderer.getTableCellRendererComponent(table, "Other", false, false, -1, 0);
        assertTrue(renderer.isEnabled());
    }

    @Test
    public void headerCheckBoxShowsAllNoneOrMixedEditableCells() {
        DefaultTableModel model = booleans(Boolean.FALSE, Boolean.TRUE, Boolean.TRUE);
        JTable table = new JTable(model);
        TableHeaderCheckBoxRenderer renderer = new TableHeaderCheckBoxRenderer(table);

        // Row 0 is not editable, so its false is ignored: with both editable rows true the box is
        // selected and not pending.
        renderer.getTableCellRendererComponent(table, "", false, false, -1, 0);
        assertTrue(renderer.getCheckBox().isSelected());
        assertFalse(renderer.getCheckBox().isPending());

        model.setValueAt(Boolean.FALSE, 2, 0);
        renderer.getTableCellRendererComponent(table, "", false, false, -1, 0);
        // One editable row true and one false gives the pending, mixed state.
        assertTrue(renderer.getCheckBox().isPending());

        model.setValueAt(Boolean.FALSE, 1, 0);
        renderer.getTableCellRendererComponent(table, "", false, false, -1, 0);
        // With both editable rows false the box is neither selected nor pending.
        assertFalse(renderer.getCheckBox().isSelected());
        assertFalse(renderer.getCheckBox().isPending());
    }

    /** The box acts only while the mouse is over its column, so this needs a window. */
    @Test
    public void headerCheckBoxLaysOutUnderAPlainHeaderAndSetsTheEditableCells() throws Exception {
        // The test is skipped without a display, since it needs a real frame and a Robot.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        DefaultTableModel model = booleans(Boolean.FALSE, Boolean.TRUE, Boolean.FALSE);
        JTable table = new JTable(model);
        TableHeaderCheckBoxRenderer renderer = new TableHeaderCheckBoxRenderer(table);
        table.getColumnModel().getColumn(0).setHeaderRenderer(renderer);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.getContentPane().add(new JScrollPane(table));
                frame.pack();
                frame.setVisible(true);
            });
            assertTrue(table.getTableHeader().getHeight() > 0);
            Point p = table.getTableHeader().getLocationOnScreen();
            new Robot().mouseMove(p.x + 5, p.y + 5);
            // Robot moves take effect asynchronously, so this polls up to 200 times at 10 ms until
            // the header reports the pointer over it; the loop simply ends if it never does.
            for (int i = 0; i < 200 && table.getTableHeader().getMousePosition() == null; i++) {
                Thread.sleep(10);
            }
            SwingUtilities.invokeAndWait(() -> renderer.getCheckBox().doClick());
            // The first click sets every editable row to true and leaves the non-editable row 0
            // false; the second click clears them all.
            assertEquals(Arrays.asList(false, true, true), columnValues(model));
            SwingUtilities.invokeAndWait(() -> renderer.getCheckBox().doClick());
            assertEquals(Arrays.asList(false, false, false), columnValues(model));
        } finally {
            frame.dispose();
        }
    }

    private static List<Object> columnValues(DefaultTableModel model) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < model.getRowCount(); row++) {
            values.add(model.getValueAt(row, 0));
        }
        return values;
    }
}
