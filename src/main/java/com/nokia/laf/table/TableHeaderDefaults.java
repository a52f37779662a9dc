/*
 * One label instance renders every header cell. The constructor fixes the centering and the border
 * once, and each render call copies the header's colors and font before setting the text.
 */
package com.nokia.laf.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import com.nokia.laf.borders.TableHeaderBorder;

/**
 * Renderer of table header cells: the header's colors and font, centered text and the header
 * cell border.
 */
public class TableHeaderDefaults extends DefaultTableCellRenderer implements UIResource {

    public TableHeaderDefaults() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(new TableHeaderBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // With a null table, or a table without a header, the renderer keeps whatever colors and
        // font it had from the previous cell, because the same instance serves every cell.
        JTableHeader header = table == null ? null : table.getTableHeader();
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        // A null value shows as empty text rather than "null".
        setText(value == null ? "" : value.toString());
        return this;
    }
}
