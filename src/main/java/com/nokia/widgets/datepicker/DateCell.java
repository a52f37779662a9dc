/*
 * Holds one cell of a calendar grid: a day number, the month it falls in relative to the displayed
 * one, and today and disabled flags that are set after creation. Choosability is split in two:
 * isSelectable tests only that the day number is in range, and callers check isDisabled as well,
 * as the table's click handler does.
 */
package com.nokia.widgets.datepicker;

/**
 * One day of the calendar table: the day of month and the month it belongs
 * to, relative to the displayed month (-1 previous, 0 displayed, 1 next).
 */
public class DateCell {

    private final int day;
    private final int monthOffset;
    private boolean today;
    private boolean disabled;

    /**
     * Creates a cell.
     *
     * @param day the day of month
     * @param monthOffset the month of the day relative to the displayed month
     */
    public DateCell(int day, int monthOffset) {
        this.day = day;
        this.monthOffset = monthOffset;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * @return true if the cell holds a day of month
     */
    public boolean isValidDay() {
        // Any value from 1 to 31 passes whatever the month's length; a value outside that range,
        // such as 0, makes the cell unselectable.
        return day >= 1 && day <= 31;
    }

    /**
     * @return true if the day belongs to the previous or the next month
     */
    public boolean isOtherMonth() {
        // Any non-zero offset counts, not only -1 and 1.
        return monthOffset != 0;
    }

    /**
     * @return true if the day can be chosen (disabled days are checked apart)
     */
    public boolean isSelectable() {
        return isValidDay();
    }

    public int getDay() {
        return day;
    }

    public int getMonthOffset() {
        return monthOffset;
    }

    /**
     * @return the day number, as the calendar shows it
     */
    public String toString() {
        // Gives only the number, without the month offset, so cells of neighbouring months read
        // the same as days of the displayed month.
        return String.valueOf(day);
    }
}
