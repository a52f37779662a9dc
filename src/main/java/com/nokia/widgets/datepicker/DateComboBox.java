/*
 * Extends an editable JComboBox so that its selected item is the formatted text of a Calendar it
 * keeps, and installs DatePickerUI as its look. Dates flow in two ways: setSelectedCalendar stores
 * a copy and rewrites the field text, while updateFromText parses typed text with the same
 * DateFormat and, when a popup exists, moves it to the parsed date. The Calendar is copied on
 * entry and on exit, so callers never share it with the combo.
 */
package com.nokia.widgets.datepicker;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;

/**
 * An editable combo box holding a date, typed in its field or chosen from a
 * calendar popup ({@link DatePickerUI}, which this combo installs itself).
 */
@SuppressWarnings("serial")
public class DateComboBox extends JComboBox {

    /**
     * Null only while the superclass constructor runs; updateUI relies on that to wait until a
     * date is set.
     */
    private Calendar calendar;
    private final DateFormat format;
    private final boolean timeEnabled;

    /**
     * Creates a date picker showing today, without time.
     */
    public DateComboBox() {
        this(Calendar.getInstance(), false);
    }

    /**
     * Creates a date picker in the default short format of the locale.
     *
     * @param calendar the initial date
     * @param timeEnabled true to pick the time of day as well
     */
    public DateComboBox(Calendar calendar, boolean timeEnabled) {
        this(calendar, timeEnabled ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.SHORT), timeEnabled);
    }

    /**
     * Creates a date picker.
     *
     * @param calendar the initial date
     * @param format the format of the typed and shown text
     * @param timeEnabled true to pick the time of day as well
     */
    public DateComboBox(Calendar calendar, DateFormat format, boolean timeEnabled) {
        // Copies before setEditable and updateUI so that the UI installed next sees the date.
        this.calendar = (Calendar) calendar.clone();
        this.format = format;
        this.timeEnabled = timeEnabled;
        setEditable(true);
        // JComboBox's constructor already called updateUI, but calendar was still null then, so
        // the UI is installed here.
        updateUI();
        // The text comes from the argument rather than from the copy; both hold the same time.
        setSelectedItem(format.format(calendar.getTime()));
    }

    /**
     * Installs the date picker UI, once the date is known.
     */
    public void updateUI() {
        // Also called from JComboBox's constructor and on look-and-feel changes; the null check
        // skips the first call, and each later call replaces the UI with a new DatePickerUI.
        if (calendar != null) {
            setUI(new DatePickerUI(this));
        }
    }

    /**
     * @return a copy of the selected date
     */
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    /**
     * Selects a date and shows it in the field.
     *
     * @param calendar the date to select; a copy is kept
     */
    public void setSelectedCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        setSelectedItem(format.format(this.calendar.getTime()));
    }

    /**
     * Takes the date typed in the field, also into the calendar popup.
     *
     * @param text the text of the field
     */
    public void updateFromText(String text) {
        Date date;
        try {
            // Text that does not parse is ignored and the previous date is kept, with no error
            // shown.
            date = format.parse(text);
        } catch (ParseException e) {
            return;
        }
        // Changes the kept calendar in place, keeping its time zone and settings; the field text
        // is not rewritten.
        calendar.setTime(date);
        // The popup may not exist yet, in which case only the calendar changes.
        if (getUI() instanceof DatePickerUI && ((DatePickerUI) getUI()).getPopup() != null) {
            ((DatePickerUI) getUI()).getPopup().setDate(date);
        }
    }

    public DateFormat getFormat() {
        return format;
    }

    public boolean isTimeEnabled() {
        return timeEnabled;
    }

    /**
     * @return true if the format shows hours 0-23 (no AM/PM)
     */
    public boolean is24HourFormat() {
        // Formats that are not SimpleDateFormat count as 24-hour. Otherwise the pattern is
        // searched for the AM/PM letter a: a pattern such as h:mm a gives false, and HH:mm gives
        // true.
        return !(format instanceof SimpleDateFormat) || ((SimpleDateFormat) format).toPattern().indexOf('a') < 0;
    }

    /**
     * @return the text field of the combo
     */
    public Component getEditorComponent() {
        return getEditor().getEditorComponent();
    }
}
