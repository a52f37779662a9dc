/*
 * Renders the entries of a combo box tied to one table column. The first entry, shown in the list
 * or in the box itself, gets a localized label and, when not selected, a separator line under it.
 * Blank entries get another localized label. Any other value is looked up in the table's
 * SortableTableModel: Boolean columns reuse the table's own cell renderer, and other columns show
 * the model's text for the matching row.
 */
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import com.nokia.laf.combobox.ComboBoxRenderer;
import com.nokia.widgets.util.Messages;

/**
 * Renderer to be used in combo box inside a table.
 */
public class ComboBoxTableCellRenderer extends ComboBoxRenderer {
    private JTable table;
    /**
     * Model column index; it is converted to a view index before asking the table for classes and
     * renderers.
     */
    private int column;
    /**
     * Set for each entry and read by paintComponent; reset first because one renderer instance
     * paints every entry.
     */
    private boolean showSeparator = false;
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ComboBoxTableCellRenderer(JComboBox comboBox, JTable table, int column) {
        super(comboBox);
        this.table = table;
        this.column = column;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        showSeparator = false;
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);

        // An index below zero is the combo's display area, so the value is compared by identity
        // with item 0.
        if (index == 0 || (index < 0 && value == comboBox.getItemAt(0))) {
            setText(Messages.getString(STRINGS[1]));
            showSeparator = !isSelected;
            return this;
        }

        // The superclass left the text empty, so a localized placeholder is shown instead.
        if ("".equals(getText())) {
            setText(Messages.getString(STRINGS[2]));
            return this; 
        }

        int viewColumn = table.convertColumnIndexToView(column);
        Class columnClass = table.getColumnClass(viewColumn);
        // Requires the table model to be a SortableTableModel, otherwise the cast throws.
        SortableTableModel m = (SortableTableModel) table.getModel();
        // A negative modelIndex is treated below as no matching row.
        int modelIndex = m.indexOfValue(value, column);
        if (columnClass == Boolean.class) {
            TableCellRenderer renderer = table.getCellRenderer(index, viewColumn);
            Component cmp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, modelIndex, viewColumn);
            // Copies this renderer's background so the borrowed table component matches the list's
            // selection highlight.
            cmp.setBackground(getBackground());
            return cmp;
        }

        if (modelIndex >= 0) {
            // A negative view index skips the lookup, leaving the text the superclass set.
            int viewIndex = m.convertRowIndexToView(modelIndex);
            if (viewIndex >= 0) {
                setText(m.getCellText(viewIndex, column));
            }
        }

        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (showSeparator) {
            g.setColor(UIManager.getColor(STRINGS[0]));
            // Draws one pixel from each edge along the bottom row; for width 100 and height 20,
            // the line runs from (3,19) to (96,19).
            g.drawLine(3, getHeight() - 1, getWidth() - 4, getHeight() - 1);
        }
    }
}
