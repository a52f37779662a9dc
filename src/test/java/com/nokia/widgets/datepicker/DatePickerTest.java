/*
 * Tests the date picker's calendar table model and its text editor without ever showing the popup.
 * date builds a calendar for a locale holding only year, month and day; combo gives a DateComboBox
 * with no UI that always reports its popup as hidden; popupShowing gives a DatePopup whose
 * initial, display and base calendars are all the same month, and the model is built from that
 * popup. cell turns one grid entry into day, slash, month offset from the shown month and an x
 * when disabled.
 */
package com.nokia.widgets.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JTextField;

import org.junit.Test;

import com.nokia.widgets.text.TextInput;
import com.nokia.widgets.text.ValidationException;

/**
 * The parts of the date picker that work without its popup: the popup itself
 * cannot be built while its layout constraints (DatePopup STRINGS) are hidden.
 */
public class DatePickerTest {

    private static Calendar date(Locale locale, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(locale);
        // clear drops the current time of day and all other fields, so only year, month and day
        // are set and two calls for the same date compare equal.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /** A date picker without its UI (so without popup), typed in as dd.MM.yyyy. */
    private static DateComboBox combo(Calendar calendar) {
        return new DateComboBox(calendar, new SimpleDateFormat("dd.MM.yyyy"), false) {
            // An empty updateUI installs no look-and-feel UI, so no popup is ever built for this
            // combo.
            public void updateUI() {
            }

            public boolean isPopupVisible() {
                return false;
            }
        };
    }

    /** An empty popup that shows the given month to the calendar model. */
    private static DatePopup popupShowing(final Calendar month) {
        DateComboBox combo = new DateComboBox(month, new SimpleDateFormat("dd.MM.yyyy"), false) {
            public void updateUI() {
            }

            public Calendar getCalendar() {
                // The combo here holds no calendar of its own, so the month the model shows comes
                // from the popup overrides below.
                return null;
            }
        };
        return new DatePopup(combo) {
            public Calendar getInitialCalendar() {
                return month;
            }

            public Calendar getDisplayCalendar() {
                return month;
            }

            public Calendar getBaseCalendar() {
                return month;
            }
        };
    }

    private static String cell(CalendarTableModel model, int row, int column) {
        DateCell cell = (DateCell) model.getValueAt(row, column);
        // A day of the previous month has offset -1 and one of the next month 1, as the expected
        // strings below show.
        return cell.getDay() + "/" + cell.getMonthOffset() + (cell.isDisabled() ? "x" : "");
    }

    @Test
    public void modelShowsSixWeeksFromTheLocalesFirstWeekday() {
        CalendarTableModel german = new CalendarTableModel(popupShowing(date(Locale.GERMANY, 2021, Calendar.APRIL, 15)));
        german.refresh();
        // Six rows of seven days always cover a month: with Monday weeks, April 2021 fills five
        // rows from 29 March, and the sixth runs through May up to the 9th.
        assertEquals(6, german.getRowCount());
        assertEquals(7, german.getColumnCount());
        // April 2021 starts on a Thursday: Monday weeks begin on 29 March
        assertEquals("29/-1", cell(german, 0, 0));
        assertEquals("1/0", cell(german, 0, 3));
        assertEquals("30/0", cell(german, 4, 4));
        assertEquals("9/1", cell(german, 5, 6));

        // The US week starts on Sunday, so the grid begins on 28 March and Thursday 1 April falls
        // in column 4.
        CalendarTableModel american = new CalendarTableModel(popupShowing(date(Locale.US, 2021, Calendar.APRIL, 15)));
        american.refresh();
        assertEquals("28/-1", cell(american, 0, 0));
        assertEquals("1/0", cell(american, 0, 4));
    }

    @Test
    public void daysUpToTheMinimumDateAreDisabled() {
        CalendarTableModel model = new CalendarTableModel(popupShowing(date(Locale.GERMANY, 2021, Calendar.APRIL, 15)));
        model.setMinDate(date(Locale.GERMANY, 2021, Calendar.APRIL, 10));
        model.refresh();
        // The minimum is inclusive: Saturday 10 April, row 1 column 5, is disabled, as is every
        // day before it including those of March, and 11 April is the first enabled day.
        assertEquals("29/-1x", cell(model, 0, 0));
        assertEquals("10/0x", cell(model, 1, 5));
        assertEquals("11/0", cell(model, 1, 6));
        assertTrue(model.isDisabled(date(Locale.GERMANY, 2021, Calendar.APRIL, 10)));

        model.clearMinDate();
        model.refresh();
        // After clearing and a refresh even the March days before the former minimum are enabled.
        assertFalse(((DateCell) model.getValueAt(0, 0)).isDisabled());
    }

    @Test
    public void editorTakesTypedDatesInTheCombosFormatAndRejectsOthers() throws Exception {
        DateComboBox combo = combo(date(Locale.GERMANY, 2021, Calendar.APRIL, 15));
        DatePickerEditor editor = new DatePickerEditor();
        editor.setDatePicker(combo);
        // The editor component is a JTextField that also implements TextInput, the type validate
        // takes.
        JTextField field = (JTextField) editor.getEditorComponent();

        field.setText("24.12.2022");
        // validate parses the text with the combo's dd.MM.yyyy format and on success stores the
        // date in the combo, so 24.12.2022 becomes year 2022, December, day 24.
        editor.validate((TextInput) field);
        Calendar typed = combo.getCalendar();
        assertEquals(2022, typed.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, typed.get(Calendar.MONTH));
        assertEquals(24, typed.get(Calendar.DATE));

        field.setText("Christmas");
        try {
            editor.validate((TextInput) field);
            fail("text that does not parse must be rejected");
        } catch (ValidationException expected) {
            // the message names the pattern through a hidden bundle key
        }
        // The failed parse left the combo's calendar at the last good date.
        assertEquals(24, combo.getCalendar().get(Calendar.DATE));
    }
}
