/*
 * Supplies the 7x6 day grid for the date popup. The constructor names the seven columns once,
 * starting from the initial calendar's first day of week. refresh rebuilds the 42 DateCell values
 * from the popup's display calendar, marking today and every day on or before the minimum date.
 * refresh must run before getValueAt, since cells is null until then. It must run again after
 * setMinDate or clearMinDate for the disabled flags to change.
 */
package com.nokia.widgets.datepicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

public final class CalendarTableModel extends AbstractTableModel {

    private final DatePopup popup;
    private final String[] columnNames;
    private Object[][] cells;
    private Calendar minDate;
    public static final int COLUMN_COUNT = 7;
    public static final int ROW_COUNT = 6;
    private static final String STRINGS;

    public CalendarTableModel( DatePopup parentPopup) {
        columnNames = new String[COLUMN_COUNT];
        int i = DatePickerDefaults.counter;
        popup = parentPopup;
        SimpleDateFormat format = new SimpleDateFormat(STRINGS);
        // Cloned so stepping through the week leaves the popup's own calendar untouched.
        Calendar cal = (Calendar) popup.getInitialCalendar().clone();
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        int column = 0;
        int checkBound;
        if (i != 0) {
            checkBound = 0;
        } else {
            checkBound = 1;
        }
        while (true) {
            if (checkBound != 0) {
                if (column >= COLUMN_COUNT) {
                    return;
                }
                checkBound = 0;
                continue;
            }
            String day = format.format(cal.getTime());
            // Names are cut to at most three characters and uppercased: a six-character result
            // keeps its first three, and a two-character one stays whole.
            int count = day.length() >= 3 ? 3 : day.length();
            columnNames[column] = day.substring(0, count).toUpperCase();
            cal.add(Calendar.DATE, 1);
            column++;
            checkBound = 1;
        }
    }

    /**
     * Returns this so a caller can refresh and pass the model on in one expression.
     */
    public CalendarTableModel refresh() {
        int i = DatePickerDefaults.counter;
        Calendar cal = (Calendar) popup.getDisplayCalendar().clone();
        cal.set(Calendar.DATE, 1);
        // The get forces Calendar to recompute after setting the 1st, so the next set moves to the
        // start of the week containing the 1st.
        cal.get(Calendar.DATE);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cells = new Object[ROW_COUNT][COLUMN_COUNT];
        // Starts at -1 and rises at every 1st met in the grid. Leading days of the previous month
        // get -1, the shown month 0, and trailing days of the next month 1. If the 1st falls on
        // the week's first day, the grid starts at 0.
        int monthOffset = -1;
        int row = 0;
        int checkRow;
        if (i != 0) {
            checkRow = 0;
        } else {
            checkRow = 1;
        }
        while (true) {
            if (checkRow != 0) {
                if (row >= ROW_COUNT) {
                    return this;
                }
                checkRow = 0;
                continue;
            }
            int column = 0;
            int checkColumn;
            if (i != 0) {
                checkColumn = 0;
            } else {
                checkColumn = 1;
            }
            while (true) {
                if (checkColumn != 0) {
                    if (column >= COLUMN_COUNT) {
                        row++;
                        checkRow = 1;
                        break;
                    }
                    checkColumn = 0;
                    continue;
                }
                int day = cal.get(Calendar.DATE);
                if (day == 1) {
                    monthOffset++;
                }
                DateCell cell = new DateCell(day, monthOffset);
                cell.setToday(isSameDay(cal, popup.getBaseCalendar()));
                cell.setDisabled(isDisabled(cal));
                cells[row][column] = cell;
                cal.add(Calendar.DATE, 1);
                column++;
                checkColumn = 1;
            }
        }
    }

    public boolean isDisabled(final Calendar cal) {
        // The minimum date itself is disabled too. before compares full instants, while isSameDay
        // catches the same date at a later time of day.
        return minDate != null && (cal.before(minDate) || isSameDay(cal, minDate));
    }

    private boolean isSameDay(final Calendar cal1, final Calendar cal2) {
        // Compares only the day, month and year fields, so the time of day is ignored.
        return cal2.get(Calendar.DATE) == cal1.get(Calendar.DATE) && cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
                && cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR);
    }

    @Override
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    @Override
    public int getRowCount() {
        return ROW_COUNT;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return cells[row][column];
    }

    @Override
    public String getColumnName( int column) {
        return columnNames[column];
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void clearMinDate() {
        minDate = null;
    }

    // Decodes the XOR-encoded date pattern.
    static {
        // Same loop shape as the other static blocks, but for one string, which becomes the
        // SimpleDateFormat pattern for the column names.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] current = buffer;
                int at = pos;
                while (true) {
                    char ch = current[at];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 25;
                            break;
                        case 1:
                            key = 37;
                            break;
                        case 2:
                            key = 69;
                            break;
                        case 3:
                            key = 14;
                            break;
                        default:
                            key = 124;
                            break;
                    }
                    current[at] = (char) (ch ^ key);
                    pos++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    current = buffer;
                    at = limit;
                }
                state = 1;
                continue;
            }
            if ((limit = limit) <= pos) {
                String decoded = new String(buffer).intern();
                int end = limit;
                STRINGS = decoded;
                break;
            }
            state = 0;
        }
    }
}
