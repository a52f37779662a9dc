/*
 * Shows the days of a CalendarTableModel for a DatePopup in a JTable with single-cell selection,
 * no grid and a CalendarTableHeader. It works with the popup in both directions. A mouse release
 * on a selectable, enabled DateCell tells the popup to select it and close, and setSelection reads
 * the popup's selected and displayed calendars to highlight the matching cell. Enter is unbound
 * from the table so it does not move the selection.
 */
package com.nokia.widgets.datepicker;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The calendar table of a {@link DatePopup}: 6 weeks of {@link DateCell}s
 * under a weekday header. A click on a day chooses it and closes the popup;
 * Enter is left to the popup, which commits the selected day.
 */
@SuppressWarnings("serial")
public class DatePickerDefaults extends JTable {

    /**
     * Counter that is read as a flag by the date picker; non-zero selects the alternative flow.
     */
    public static int counter;

    private final DatePopup popup;

    /**
     * Creates the table.
     *
     * @param popup the popup showing the table
     * @param model the days of the displayed month
     */
    public DatePickerDefaults(DatePopup popup, CalendarTableModel model) {
        super(model);
        this.popup = popup;
        setTableHeader(new CalendarTableHeader(getColumnModel()));
        setDefaultRenderer(Object.class, popup.getHeader());
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        setFocusable(true);
        // JTable binds Enter in this map to move to the next row; pointing it at an action key
        // with no action means the table does nothing with it, leaving Enter to the popup's own
        // bindings.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // rowAtPoint and columnAtPoint return -1 outside the cells, for example below the
                // last row.
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0 || column < 0) {
                    return;
                }
                // Assumes the model holds only DateCell values; any other value throws
                // ClassCastException.
                DateCell cell = (DateCell) getValueAt(row, column);
                // Out-of-range days and disabled days are ignored, and the popup stays open.
                if (cell.isSelectable() && !cell.isDisabled()) {
                    // Selects before closing, so the popup already has the chosen cell when
                    // close(true) runs.
                    DatePickerDefaults.this.popup.selectCell(cell);
                    DatePickerDefaults.this.popup.close(true);
                }
            }
        });
    }

    /**
     * Selects the cell of the popup's selected date, or nothing when that day
     * is not shown.
     */
    public void setSelection() {
        Calendar selected = popup.getSelectedCalendar();
        Calendar display = popup.getDisplayCalendar();
        // Counts the months between the two calendars, with years as 12; since Calendar.MONTH is
        // 0-based, a selected January after a displayed December gives 12 + 0 - 11 = 1.
        int offset = (selected.get(Calendar.YEAR) - display.get(Calendar.YEAR)) * 12
                + selected.get(Calendar.MONTH) - display.get(Calendar.MONTH);
        // The first cell whose offset and day both match wins; an offset that no cell has matches
        // nothing, and the selection is cleared.
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                DateCell cell = (DateCell) getValueAt(row, column);
                if (cell.getMonthOffset() == offset && cell.getDay() == selected.get(Calendar.DATE)) {
                    // The false, false arguments replace the selection with this one cell rather
                    // than toggling or extending it.
                    changeSelection(row, column, false, false);
                    return;
                }
            }
        }
        clearSelection();
    }

    /**
     * Shows the refreshed days.
     */
    public void updateView() {
        getTableHeader().repaint();
        repaint();
    }

    /**
     * Removes the selection.
     */
    public void resetSelection() {
        clearSelection();
    }
}
