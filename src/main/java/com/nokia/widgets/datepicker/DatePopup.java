/*
 * Builds and drives the drop-down of a date combo box: a month header with back and forward arrow
 * buttons, a calendar table, optional hour, minute and AM/PM spinners, and Today and Reset
 * buttons. setCalendar copies the given calendar into the base, selected and display calendars,
 * recreates the table model and table, rebuilds the whole content panel, and then refreshes it
 * through updateDisplay. The arrow buttons move only the displayed month, while selectCell and
 * setToNow change the selected calendar and push it to the combo box. A hidable flag, set by mouse
 * and popup-menu events, decides whether hide() really closes the popup; a focused time spinner
 * also keeps it open.
 */
package com.nokia.widgets.datepicker;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.widgets.buttons.ArrowButton;
import com.nokia.widgets.buttons.DefaultActionButton;
import com.nokia.widgets.buttons.PaddingBorder;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.layout.ConstraintFlowLayout;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.layout.SpacedGridLayout2;
import com.nokia.widgets.spinner.DateSpinner;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.util.ScaleUtil;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.JTableHeader;

/**
 * A popup which shows a month calendar, and optionally time spinners, for a
 * DateComboBox.
 */
public class DatePopup extends BasicComboPopup implements PopupMenuListener {

	/** Encoded strings of the popup, decoded once at class load. */
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Pattern for the month label comes from the decoded table; static initializers run in textual
	 * order, so STRINGS must stay declared above this field.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(STRINGS[23]);

	/**
	 * Looked up from UIManager once at class load; getColor returns null when the look and feel
	 * has no entry for the key.
	 */
	public static final Color FOREGROUND = UIManager.getColor(decode(""));

	/**
	 * Used as the month label's text colour.
	 */
	public static final Color SELECTED_FOREGROUND = UIManager.getColor(decode(""));

	public static final Color DISABLED_FOREGROUND = UIManager.getColor(decode(""));

	/** Encoded strings of the navigation action, decoded once at class load. */
	private static final String[] ACTION_STRINGS = {
			decodeActionString(""), decodeActionString(""), decodeActionString("") };

	/**
	 * Clone of the calendar passed to setCalendar; used to enable the Today button and as the
	 * tooltip date in setDateFormat.
	 */
	private Calendar baseCalendar;
	private FormLabel monthLabel;

	private CalendarTableModel tableModel;
	private CalendarCellRenderer header;

	private DatePickerDefaults table;

	/**
	 * Month currently shown in the table; paging with the arrow buttons changes only this
	 * calendar.
	 */
	private Calendar displayCalendar;

	/**
	 * The chosen date, handed to the combo box. initialCalendar below is kept by reference, not
	 * cloned, and reset, applyCalendar and the spinners start from it.
	 */
	private Calendar selectedCalendar;
	private Calendar initialCalendar;

	private DefaultActionButton todayButton;
	private DefaultActionButton resetButton;

	/**
	 * When false, hide() does nothing; cleared only while the combo box sits in a JTable and the
	 * pointer is over the Today button.
	 */
	private boolean hidable = true;

	/**
	 * These stay null when time is disabled, and amPmSpinner also stays null in 24-hour format.
	 */
	private DateSpinner amPmSpinner;
	private DateSpinner hourSpinner;
	private DateSpinner minuteSpinner;


	private DateComboBox dateComboBox;

	/**
	 * XORs each character with one of five fixed values, picked by the index modulo 5, so the
	 * output has the input's length. The result is interned.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 95;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 17;
				break;
			case 3:
				mask = 22;
				break;
			default:
				mask = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Same scheme as decode but with a different five-value key; used only for ACTION_STRINGS.
	 */
	private static String decodeActionString(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 7;
				break;
			default:
				mask = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Listener of one arrow button: shifts the displayed month by months (negative pages back) and
	 * gives focus back to the button, so repeated key presses keep paging.
	 */
	private final class CellActionListener implements ActionListener {

		private final ArrowButton button;
		private final int months;

		private CellActionListener(ArrowButton button, int months) {
			super();
			this.button = button;
			this.months = months;
		}

		public void actionPerformed(ActionEvent e) {
			addMonths(months);
			button.requestFocusInWindow();
		}
	}

	/**
	 * The action's name is also its command. actionPerformed compares it with localized strings,
	 * so the name must already be the localized text; any other name makes the action do nothing.
	 */
	private final class NavigationAction extends AbstractAction {

		private String command;

		private NavigationAction(String name) {
			super(name);
			this.command = name;
		}

		public void actionPerformed(ActionEvent e) {

			// Commits the table's selected cell and closes the popup.
			if (Messages.getString(ACTION_STRINGS[2]).equals(command)) {
				commitSelection();

			} else if (Messages.getString(ACTION_STRINGS[0]).equals(command)
					|| Messages.getString(ACTION_STRINGS[1]).equals(command)) {
				// Both remaining commands jump to the current time. hidable is cleared first; when
				// time is disabled, setToNow ends in commitSelection, whose close sets it back to
				// true before hiding.
				updateHidable(false);
				setToNow();
			}
		}
	}

	/**
	 * Attached to the Today button: entering, pressing or releasing blocks hiding and leaving
	 * allows it again. The flag changes only when the combo box is inside a JTable.
	 */
	private final class PopupMouseHandler extends MouseAdapter {

		public void mouseReleased(MouseEvent e) {
			updateHidable(false);
		}

		public void mousePressed(MouseEvent e) {
			updateHidable(false);
		}

		public void mouseEntered(MouseEvent e) {
			updateHidable(false);
		}

		public void mouseExited(MouseEvent e) {
			updateHidable(true);
		}
	}

	public DatePopup(DateComboBox dateComboBox) {
		super(dateComboBox);
		putClientProperty(STRINGS[5], true);
		setBorder(new PaddingBorder(4));

		putClientProperty(STRINGS[3], true);
		putClientProperty(STRINGS[4], true);

		this.comboBox = dateComboBox;
		// Must be set before setCalendar, because building the content asks dateComboBox whether
		// time is enabled and which hour format it uses.
		this.dateComboBox = dateComboBox;
		setFocusable(true);

		// Builds the full content at once, so the popup is complete right after construction.
		setCalendar(dateComboBox.getCalendar());
		installKeyBindings();
	}

	private void installKeyBindings() {
		// Up and Escape apply while focus is inside the popup; Enter is bound with
		// WHEN_IN_FOCUSED_WINDOW, so it fires wherever focus is in the same window.
		KeyStroke hidePopupKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
		KeyStroke collapsePopupKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		KeyStroke commitCellKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

		// action map
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(hidePopupKeyStroke, STRINGS[8]);
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(collapsePopupKeyStroke, STRINGS[7]);
		getActionMap().put(STRINGS[6], new HidePopupAction());

		// reset
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(commitCellKeyStroke, STRINGS[10]);
		getActionMap().put(STRINGS[9], createResetAction());
	}

	private final class HidePopupAction extends AbstractAction {

		/**
		 * close forces hidable to true, so the popup hides unless a time spinner holds focus.
		 */
		public void actionPerformed(ActionEvent e) {
			close(true);
		}
	}

	/**
	 * Set calendar to the popup.
	 * 
	 * @param calendar
	 *            calendar to show
	 */
	public void setCalendar(Calendar calendar) {
		// Passes null as the minimum date to the table model.
		setCalendar(calendar, null);
	}

	/**
	 * A null calendar is ignored and the old state is kept. The order matters: the table must
	 * exist before buildPopup adds it, and buildPopup creates the month label and Today button
	 * that updateDisplay uses.
	 */
	public void setCalendar(final Calendar initialCalendar, final Calendar minDate) {
		if (initialCalendar != null) {
			setCalendars(initialCalendar);

			createTable(minDate);
			buildPopup();
			updateDisplay();
		}
	}

	private void createTable(final Calendar minDate) {
		// A new model, header renderer and table on every call, so earlier selections and
		// listeners on the old table are dropped.
		tableModel = new CalendarTableModel(this);
		tableModel.setMinDate(minDate);

		this.header = new CalendarCellRenderer();
		this.table = new DatePickerDefaults(this, tableModel);
	}

	private void setCalendars(final Calendar initialCalendar) {
		// Only this field shares the caller's object; the three clones below let paging and
		// selecting leave it unchanged.
		this.initialCalendar = initialCalendar;
		this.baseCalendar = (Calendar) initialCalendar.clone();
		this.selectedCalendar = (Calendar) initialCalendar.clone();
		this.displayCalendar = (Calendar) initialCalendar.clone();
	}

	protected void configurePopup() {
		// Replaces the superclass's popup setup with a BorderLayout that has 8-pixel gaps.
		setLayout(new BorderLayout(8, 8));
	}

	public void show() {
		Point location = new Point(comboBox.getWidth(), comboBox.getHeight());
		// After paging away, reopening shows the selected date's month again.
		if (selectedCalendar.get(Calendar.MONTH) != displayCalendar.get(Calendar.MONTH)) {
			displayCalendar = (Calendar) selectedCalendar.clone();
			updateDisplay();
		}
		pack();
		// Right-aligns the popup with the combo box and overlaps it slightly. For example, a combo
		// 120 by 22 and a popup 200 wide give x = 120 - 200 + 2 = -78 and y = 19, relative to the
		// combo. pack runs first so the preferred width is current.
		int x = location.x - getPreferredSize().width + 2;
		int y = location.y - 3;

		show(comboBox, x, y);
		table.requestFocusInWindow();
	}

	public void setDate(final Date date) {
		// Changes only the popup's view; the combo box is not told of the new date.
		selectedCalendar.setTime(date);
		displayCalendar = (Calendar) selectedCalendar.clone();
		updateDisplay();
	}

	public void hide() {
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager()
		    .getPermanentFocusOwner();
		if (c != null) {
			// While a time spinner is the permanent focus owner, the popup stays open even when
			// close(true) was called.
			if (isSpinnerComponent(c)) {
				return;
			}
		}

		if (isHidable()) {
			super.hide();
		}
	}

	/**
	 * Checks if given component is spinner.
	 * 
	 * @param c
	 *            component to check
	 * @return true if spinner, otherwise false
	 */
	private boolean isSpinnerComponent(final Component c) {
		if (c == amPmSpinner || c == hourSpinner || c == minuteSpinner) {
			return true;
		}
		return false;
	}

	public void close(final boolean withCommit) {
		// Re-enables hiding first, because a cleared flag would otherwise make hide() a no-op.
		setHidable(true);
		hide();
	}

	void updateDisplay() {
		// Needs buildPopup to have run, since monthLabel and todayButton are created there. pack
		// runs at the end because the label width can change with the month.
		monthLabel.setText(DATE_FORMAT.format(displayCalendar.getTime()));
		tableModel.refresh();
		table.setSelection();
		table.updateView();
		// Today is disabled when the model reports the base date as disabled.
		todayButton.setEnabled(!(tableModel.isDisabled(baseCalendar)));

		if (dateComboBox.isTimeEnabled()) {
			updateSpinners();
		}
		pack();
		repaint();
	}

	/**
	 * Updates the spinner date and time values to be the same than selected one.
	 */
	private void updateSpinners() {
		final Date date = selectedCalendar.getTime();

		// The AM/PM spinner exists only for the 12-hour clock.
		if (!dateComboBox.is24HourFormat()) {
			amPmSpinner.setValue(date);
		}
		hourSpinner.setValue(date);
		minuteSpinner.setValue(date);
	}

	private void setToNow() {
		// Replaces the object rather than updating it, so the calendar handed earlier to the combo
		// box keeps its old value.
		selectedCalendar = Calendar.getInstance();
		if (selectedCalendar.get(Calendar.MONTH) != displayCalendar.get(Calendar.MONTH)) {
			displayCalendar = (Calendar) selectedCalendar.clone();
			updateDisplay();
		}

		// The table selection is refreshed even when the month did not change, because
		// updateDisplay ran only on a month change.
		table.setSelection();
		((DateComboBox) comboBox).setSelectedCalendar(selectedCalendar);

		// With time enabled the popup stays open and shows the current time in the spinners;
		// without it, the table's selected cell is committed and the popup closes.
		if (dateComboBox.isTimeEnabled()) {
			updateSpinners();
		} else {
			commitSelection();
		}
	}

	private void commitSelection() {
		commitSelectedCell();
		close(true);
	}

	/**
	 * Selects the date of the given cell.
	 * 
	 * @param cell
	 *            cell to select
	 */
	void selectCell(final DateCell cell) {
		selectedCalendar = (Calendar) displayCalendar.clone();
		selectedCalendar.add(Calendar.MONTH, cell.getMonthOffset());
		selectedCalendar.set(Calendar.DATE, cell.getDay());

		if (dateComboBox.isTimeEnabled()) {
			final Date hours = (Date) hourSpinner.getModel().getValue();
			final Calendar hoursCalendar = Calendar.getInstance();
			hoursCalendar.setTime(hours);

			// In 24-hour mode the whole hour is taken; otherwise the 12-hour value and the AM/PM
			// field are copied separately.
			if (dateComboBox.is24HourFormat()) {
				final int hour = hoursCalendar.get(Calendar.HOUR_OF_DAY);
				selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
			} else {
				final int hour = hoursCalendar.get(Calendar.HOUR);
				selectedCalendar.set(Calendar.HOUR, hour);

				final Date ampm = (Date) amPmSpinner.getModel().getValue();
				final Calendar ampmCalendar = Calendar.getInstance();
				ampmCalendar.setTime(ampm);
				final int am_pm = ampmCalendar.get(Calendar.AM_PM);
				selectedCalendar.set(Calendar.AM_PM, am_pm);
			}

			final Date minutes = (Date) minuteSpinner.getModel().getValue();
			final Calendar minutesCalendar = Calendar.getInstance();
			minutesCalendar.setTime(minutes);
			final int minute = minutesCalendar.get(Calendar.MINUTE);
			selectedCalendar.set(Calendar.MINUTE, minute);
		}
		((DateComboBox) comboBox).setSelectedCalendar(selectedCalendar);
	}

	// Popup content //////////////////////

	private void buildPopup() {
		// Removing first keeps the listener registered once, although buildPopup runs on every
		// setCalendar.
		removePopupMenuListener(this);
		addPopupMenuListener(this);
		
		// create content
		WidgetCounter content = createContent();
		
		// add content, replacing the one of an earlier calendar
		removeAll();
		add(content);
		
		pack();
	}

	private WidgetCounter createContent() {
		// The calendar area goes to the default BorderLayout centre; the time controls and buttons
		// are stacked in their own panel below it.
		WidgetCounter content = new WidgetCounter(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));

		// add content
		buildCalendarArea(content);
		
		WidgetCounter calendarPanel = new WidgetCounter(new BorderLayout());
		
		// time controls and buttons
		addTimeControls(calendarPanel);
		createButtons(calendarPanel);
		
		// add buttons
		content.add(calendarPanel, STRINGS[11]);
		
		// Keeps Tab traversal inside the popup content.
		content.setFocusCycleRoot(true);
		content.setFocusTraversalPolicyProvider(true);
		return content;
	}

	private void buildCalendarArea(WidgetCounter content) {
		WidgetCounter headerPanel = createHeaderPanel();

		// create table panel
		WidgetCounter tablePanel = new WidgetCounter(new PaddedLayout(3, 3, 0, 0));
		// The table is not in a JScrollPane, which would normally show the column header, so the
		// header is added to the panel by hand.
		table.getTableHeader().setBorder(BorderFactory.createEmptyBorder());

		// add header
		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setFocusable(false);
		
		// add stuff
		tablePanel.add(headerPanel);
		tablePanel.add(tableHeader);
		tablePanel.add(table);
		content.add(tablePanel);
	}

	private WidgetCounter createHeaderPanel() {
		WidgetCounter headerPanel = new WidgetCounter();
		// The width is the table's current width, which is zero for a table not yet laid out; the
		// height is 25 scaled by ScaleUtil.
		headerPanel.setPreferredSize(new Dimension(table.getWidth(), ScaleUtil.scale(25)));
		headerPanel.setLayout(new BorderLayout());
		
		monthLabel = createMonthLabel();
		// The left button pages one month back, the right one month forward.
		headerPanel.add(createArrowButton(true, -1), STRINGS[0]);
		headerPanel.add(monthLabel);
		headerPanel.add(createArrowButton(false, 1), STRINGS[1]);

		return headerPanel;
	}

	private FormLabel createMonthLabel() {
		FormLabel ml = new FormLabel("", SwingConstants.CENTER);
		ml.setForeground(SELECTED_FOREGROUND);
		return ml;
	}

	private void createButtons(WidgetCounter content) {
		ConstraintFlowLayout layout = new ConstraintFlowLayout(5, 0, 6);
		layout.setUniformSize(false);
		WidgetCounter buttonPanel = new WidgetCounter(layout);

		createTodayButton();
		buttonPanel.add(todayButton);

		// Reset is offered only when time is enabled, so resetButton stays null otherwise.
		if (this.dateComboBox.isTimeEnabled()) {
			createResetButton();
			buttonPanel.add(resetButton);
		}

		content.add(buttonPanel, STRINGS[2]);
	}

	private void addTimeControls(WidgetCounter content) {
		if (this.dateComboBox.isTimeEnabled()) {
			WidgetCounter timePanel = new WidgetCounter();
			timePanel.setLayout(new SpacedGridLayout2(2, 6, 0, 0));
			timePanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

			timePanel.add(createHourSpinner());
			// Empty label used as a spacer between the hour and minute spinners.
			timePanel.add(new JLabel("")); //$NON-NLS-1$
			timePanel.add(createMinuteSpinner());

			// AM/PM spinner only for the 12-hour clock
			if (!dateComboBox.is24HourFormat()) {
				timePanel.add(createAmPmSpinner());
			}

			// A right-aligned FlowLayout keeps the time grid at its preferred size instead of
			// stretching it.
			JPanel timeWrapper = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			timeWrapper.add(timePanel);
			content.add(timeWrapper);
		}
	}

	private void createResetButton() {
	    resetButton = new DefaultActionButton(Messages.getString(STRINGS[17]));
		resetButton.setDefaultCapable(false);
		// setAction replaces the button text with the action's name, which is also the command
		// NavigationAction matches.
		resetButton.setAction(new NavigationAction(Messages.getString(STRINGS[16])));
	}

	private void createTodayButton() {
	    todayButton = new DefaultActionButton();
	    todayButton.setDefaultCapable(false);
		// The label, and so the command, depends on whether time is enabled; either one leads to
		// setToNow.
		String todayLabel = dateComboBox.isTimeEnabled() ? Messages.getString(STRINGS[14]) : Messages.getString(STRINGS[13]);
		NavigationAction todayAction = new NavigationAction(todayLabel);
		todayButton.setAction(todayAction);
		todayButton.addMouseListener(new PopupMouseHandler());
	}

	private void updateHidable(boolean hidable) {
		// Only a combo box placed directly in a JTable uses the hidable flag; elsewhere the flag
		// stays as it is.
		if (dateComboBox.getParent() instanceof JTable) {
			setHidable(hidable);
		}
	}

	protected void commitSelectedCell() {
		// Does nothing without a selected row and column; non-selectable or disabled cells are
		// ignored.
		if (table.getSelectedRow() == -1 || table.getSelectedColumn() == -1) {
			return;
		}
		final DateCell cell = getSelectedCell();

		if (cell.isSelectable() && !cell.isDisabled()) {
			// update value
			selectCell(cell);
		}
	}

	private DateCell getSelectedCell() {
		return (DateCell) tableModel.getValueAt(table.getSelectedRow(), table.getSelectedColumn());
	}

	private DateSpinner createAmPmSpinner() {
		amPmSpinner = new DateSpinner();
		Date date = initialCalendar.getTime();
		// Steps the AM/PM field; all spinners start from initialCalendar's time.
		SpinnerDateModel amPmSpinnerModel = new SpinnerDateModel(date, null, null, Calendar.AM_PM);

		amPmSpinnerModel.setValue(date);
		amPmSpinnerModel.setCalendarField(Calendar.AM_PM);
		amPmSpinner.setModel(amPmSpinnerModel);

		JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(amPmSpinner, ""); //$NON-NLS-1$
		dateEditor.getTextField().setColumns(2);
		amPmSpinner.setEditor(dateEditor);

		return amPmSpinner;
	}

	private DateSpinner createMinuteSpinner() {
		minuteSpinner = new DateSpinner();
		Date date = initialCalendar.getTime();

		SpinnerDateModel minuteModel = new SpinnerDateModel(date, null, null, Calendar.MINUTE);
		minuteModel.setCalendarField(Calendar.MINUTE);

		// The minute editor's pattern comes from the decoded table.
		String mask = STRINGS[22];
		minuteSpinner.setModel(minuteModel);
		JSpinner.DateEditor minuteEditor = new JSpinner.DateEditor(minuteSpinner, mask);
		minuteSpinner.setEditor(minuteEditor);
		return minuteSpinner;
	}

	private DateSpinner createHourSpinner() {
		hourSpinner = new DateSpinner();
		SpinnerDateModel hourModel;
		Date date = initialCalendar.getTime();

		String mask = STRINGS[18];
		
		// The 24-hour clock steps HOUR_OF_DAY with its own pattern; the 12-hour clock steps HOUR.
		if (dateComboBox.is24HourFormat()) {
			hourModel = new SpinnerDateModel(date, null, null, Calendar.HOUR_OF_DAY);
			mask = STRINGS[19];
		} else {
			hourModel = new SpinnerDateModel(date, null, null, Calendar.HOUR);
		}

		hourSpinner.setModel(hourModel);
		JSpinner.DateEditor hourDateEditor = new JSpinner.DateEditor(hourSpinner, mask);
		hourSpinner.setEditor(hourDateEditor);
		return hourSpinner;
	}

	public void setDateFormat(DateFormat format) {
		// Needs todayButton, so setCalendar must have received a non-null calendar. The tooltip
		// shows the base date, not the current day.
		todayButton.setToolTipText(format.format(baseCalendar.getTime()));
	}

	/**
	 * west picks the tooltip and the arrow direction; months is the paging step given to the
	 * listener.
	 */
	private ArrowButton createArrowButton(boolean west, int months) {
		final ArrowButton b = new ArrowButton();
		if (west) {
			b.setToolTipText(Messages.getString(STRINGS[20]));
			b.setIcon(new ArrowIcon2(7, 4, CustomMetalLookAndFeel
					.getFocusColor(), SwingConstants.WEST));
		} else {
			b.setToolTipText(Messages.getString(STRINGS[21]));
			b.setIcon(new ArrowIcon2(7, 4, CustomMetalLookAndFeel
					.getFocusColor(), SwingConstants.EAST));
		}
		b.setPreferredSize(new Dimension(24, 18));
		b.setFocusable(true);
		b.addActionListener(new CellActionListener(b, months));

		return b;
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		// A cancelled popup always allows hiding again.
		setHidable(true);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Moves focus back to the combo box, so keyboard focus is not left in a hidden popup.
		if (hasFocusWithin() || this.dateComboBox.getEditorComponent().hasFocus()) {
			comboBox.requestFocusInWindow();
		}
	}

	private boolean hasFocusWithin() {
		if (isFocusOwner()) {
			return true;
		}

		// findFocusOwner searches each child's whole subtree, so deeply nested spinners and
		// buttons count.
		Component[] pieces = getComponents();
		for (Component component : pieces) {
			if (SwingUtilities.findFocusOwner(component) != null) {
				return true;
			}
		}
		return false;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Every showing starts hidable and stores the point (-1, -1) as a client property of the
		// table.
		setHidable(true);
		table.putClientProperty(STRINGS[15], new Point(-1, -1));
	}

	public boolean isFocusTraversable() {
		return true;
	}

	private boolean isHidable() {
		return hidable;
	}

	private void setHidable(boolean hidable) {
		this.hidable = hidable;
	}

	private void addMonths(int increase) {
		// Calendar.add rolls the year and clamps the day. For example, January plus -1 gives
		// December of the year before, and the 31st of January plus 1 gives the last day of
		// February.
		displayCalendar.add(Calendar.MONTH, increase);
		updateDisplay();
	}

	public Calendar getBaseCalendar() {
		return baseCalendar;
	}

	public CalendarCellRenderer getHeader() {
		return header;
	}

	public Calendar getDisplayCalendar() {
		return displayCalendar;
	}

	public Calendar getSelectedCalendar() {
		return selectedCalendar;
	}

	/**
	 * Returns the caller's own object, not a copy.
	 */
	public Calendar getInitialCalendar() {
		return initialCalendar;
	}

	public DateComboBox getDateComboBox() {
		return dateComboBox;
	}

	/**
	 * Null when time is disabled.
	 */
	public DefaultActionButton getResetButton() {
		return resetButton;
	}

	public Action createResetAction() {
	    // This action is bound to Enter in installKeyBindings.
	    return new NavigationAction(Messages.getString(STRINGS[12]));
	}

	/**
	 * Rebuilds the popup from the initial calendar with the given minimum date
	 * and passes the selected date to the combo box.
	 * 
	 * @param calendar
	 *            minimum date
	 */
	public void applyCalendar(final Calendar calendar) {
		// Rebuilds from the initial calendar, so the selection becomes a fresh copy of it.
		// Calendar.after returns false for null, so a null minimum also resets the table
		// selection.
		setCalendar(initialCalendar, calendar);

		if (!this.selectedCalendar.after(calendar)) {
			table.resetSelection();
		}

		((DateComboBox) comboBox).setSelectedCalendar(this.selectedCalendar);
	}

	/**
	 * Resets date to the initial date of the displayed calendar set with setCalendar().
	 */
	public void reset() {
		// Drops paging, selection and any minimum date, and rebuilds the content.
		setCalendar(initialCalendar, null);
	}
}
