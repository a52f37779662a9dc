/*
 * Builds the calendar table's header with a centred, transparent HeaderCellRenderer in
 * DatePopup.FOREGROUND and 1 px side padding. Column dragging and resizing are disabled so the
 * weekday columns keep the order CalendarTableModel gave them.
 */
package com.nokia.widgets.datepicker;

import com.nokia.widgets.table.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class CalendarTableHeader extends JTableHeader {

    public CalendarTableHeader( TableColumnModel model) {
        super(model);
        HeaderCellRenderer renderer = new HeaderCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setHorizontalAlignment(SwingConstants.CENTER);
                setForeground(DatePopup.FOREGROUND);
                setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
                return this;
            }
        };
        // An unfilled content area lets the header background show behind each label.
        renderer.setContentAreaFilled(false);
        setDefaultRenderer(renderer);
        setReorderingAllowed(false);
        setResizingAllowed(false);
    }
}
