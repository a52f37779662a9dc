/*
 * Builds a two-tab Swing print dialog and turns the user's choices into settings on a
 * PrinterManager, which performs the print. Construction creates the PrinterManager, lays out both
 * tabs and the button bar, sets default selections and only then attaches listeners. refreshAll
 * starts background loaders that fill in the printer details, paper sizes and trays for whichever
 * printer the combo box has selected. print copies every control's value into the manager, then
 * handles print-to-file and page ranges, and closes the dialog only after a successful print.
 * Every user-visible text and mnemonic key comes from the static strings table, looked up through
 * Messages.
 */
package com.nokia.widgets.print;

import com.nokia.widgets.ButtonBarPanel;
import com.nokia.widgets.ChoiceBox;
import com.nokia.widgets.PrintTabbedPane;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.buttons.DefaultActionButton;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.layout.SpacedGridLayout2;
import com.nokia.widgets.spinner.DateSpinner;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * A printing dialog with a tab for the printer, page range and copies and a tab for the paper settings
 * (paper size, tray, orientation and margins).
 */
public class PrintDialog extends JDialog {

	/**
	 * Starting copy count; the copies spinner allows 1 to 100.
	 */
	private final static int DEFAULT_COPIES = 1;

	private final static double DEFAULT_PERCENT = 25d;

	/**
	 * Starting value of each margin spinner, read in the unit that is selected, which starts as
	 * metric.
	 */
	private final static double DEFAULT_SIZE = 25;

	private PrintTabbedPane tabs;

	/**
	 * Package-private so the background loaders in this package can query the same manager the
	 * dialog prints with.
	 */
	PrinterManager printer;

	private FormLabel printerNameValue;

	private FormLabel printerStatusValue;

	private FormLabel printerLocationValue;

	private FormLabel printerCommentValue;

	private ChoiceBox printerCombo;

	private ChoiceBox paperSizeCombo;

	private ChoiceBox trayCombo;

	private JCheckBox printToFileCheck;

	/**
	 * Package-private, like customRangeRadio, pageRangeField and copiesSpinner, so other classes
	 * in this package can reach these controls directly.
	 */
	JCheckBox collateCheck;

	private JRadioButton allPagesRadio;

	private JRadioButton currentPageRadio;

	JRadioButton customRangeRadio;

	private JRadioButton portraitRadio;

	private JRadioButton landscapeRadio;

	private JRadioButton metricRadio;

	private JRadioButton imperialRadio;

	PTextField pageRangeField;

	private DefaultActionButton okButton;

	private JButton cancelButton;

	private HelpButton helpButton;

	DateSpinner copiesSpinner;

	private DateSpinner topMarginSpinner;

	private DateSpinner leftMarginSpinner;

	private DateSpinner rightMarginSpinner;

	private DateSpinner bottomMarginSpinner;

	/**
	 * Stays 0 unless the four-argument constructor sets it; print adds a current-page range only
	 * when it is non-zero.
	 */
	private int currentPage;

	public static boolean inverted = false;

	/**
	 * Creates a new PrintDialog.
	 */
	public PrintDialog(Frame owner, Printable printable) {
		super(owner);
		// The manager must exist before buildUi, because populatePrinterList and the loaders
		// started from setDefaults both read it.
		printer = new PrinterManager(printable);
		buildUi();
	}

	/**
	 * Creates a new PrintDialog with the given modality.
	 */
	public PrintDialog(Frame owner, boolean modal, Printable printable) {
		super(owner, modal);
		printer = new PrinterManager(printable);
		buildUi();
	}

	/**
	 * Creates a print dialog that knows the current page.
	 * 
	 * @param currentPage
	 *            the page printed when the current page range is chosen
	 */
	public PrintDialog(Frame owner, boolean modal, Printable printable, int currentPage) {
		super(owner, modal);
		boolean inv = PrintDialog.inverted;
		printer = new PrinterManager(printable);
		this.currentPage = currentPage;
		buildUi();
		if (WidgetCounter.count != 0)
			PrintDialog.inverted = !inv;
	}

	/**
	 * Builds the UI.
	 */
	private void buildUi() {
		// Text is looked up by index in the strings table and then resolved through Messages.
		setTitle(Messages.getString(strings[26]));
		JPanel content = (JPanel) getContentPane();
		// The constraint strings from the table are passed to the content pane's layout to place
		// the tabs and the button bar.
		content.add(createTabs(), strings[25]);
		content.add(createButtonPanel(), strings[27]);
		// Defaults are applied before addListeners, so the initial selections and spinner values
		// are not delivered to the printer, page-range, unit or copies listeners.
		setDefaults();
		addListeners();
		// pack runs after all content exists; the dialog then keeps that packed size because
		// resizing is turned off.
		pack();
		setResizable(false);
	}

	private JTabbedPane createTabs() {
		tabs = new PrintTabbedPane();
		tabs.add(Messages.getString(strings[39]), createGeneralPanel());
		tabs.add(Messages.getString(strings[38]), createPaperPanel());
		tabs.setBorder(BorderFactory.createEmptyBorder(8, 3, 3, 3));
		return tabs;
	}

	/**
	 * Panel used to configure printer, page range, and number of copies
	 */
	private JPanel createGeneralPanel() {
		JPanel content = new JPanel();
		PaddedLayout contentLayout = new PaddedLayout(0);
		contentLayout.setGap(7);
		content.setLayout(contentLayout);
		// Set the printer information
		JPanel fieldPanel = new JPanel();
		// Rows are added in groups of three cells: a label, a value or control, and a
		// one-pixel-wide rigid area as a spacer.
		fieldPanel.setLayout(new SpacedGridLayout2(3, 12, 2, 0, 0));
		Dimension ruler = new Dimension(1, 0);
		FormLabel printerNameLabel = FormLabel.createLabel(Messages.getString(strings[47]));
		fieldPanel.add(printerNameLabel);
		printerCombo = new ChoiceBox();
		// A prototype value fixes the combo's width from a table entry, not from the longest
		// printer name.
		printerCombo.setPrototypeDisplayValue(strings[54]);
		printerNameLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[44]));
		printerNameLabel.setLabelFor(printerCombo);
		fieldPanel.add(printerCombo);
		fieldPanel.add(Box.createRigidArea(ruler));
		// Filling the combo here makes Swing select its first item, so selectedService already has
		// an index when setDefaults calls refreshAll.
		populatePrinterList();
		fieldPanel.add(FormLabel.createLabel(Messages.getString(strings[45])));
		// Placeholder text stays until PrinterInfoLoader replaces it or clearPrinterInfo resets
		// it.
		printerNameValue = FormLabel.createLabel(Messages.getString(strings[62]));
		fieldPanel.add(printerNameValue);
		fieldPanel.add(Box.createRigidArea(ruler));
		fieldPanel.add(FormLabel.createLabel(Messages.getString(strings[46])));
		printerStatusValue = FormLabel.createLabel(Messages.getString(strings[49]));
		fieldPanel.add(printerStatusValue);
		fieldPanel.add(Box.createRigidArea(ruler));
		fieldPanel.add(FormLabel.createLabel(Messages.getString(strings[63])));
		printerLocationValue = FormLabel.createLabel(Messages.getString(strings[64]));
		fieldPanel.add(printerLocationValue);
		fieldPanel.add(Box.createRigidArea(ruler));
		fieldPanel.add(FormLabel.createLabel(Messages.getString(strings[57])));
		printerCommentValue = FormLabel.createLabel(Messages.getString(strings[61]));
		fieldPanel.add(printerCommentValue);
		printToFileCheck = new JCheckBox();
		printToFileCheck.setText(Messages.getString(strings[68]));
		printToFileCheck.setMnemonic(Messages.getMnemonic(strings[58]));
		// The print-to-file check box fills the third cell of the comment row.
		fieldPanel.add(printToFileCheck);
		// Set page range
		JPanel pageRangePanel = new JPanel();
		SpacedGridLayout2 rangeLayout = new SpacedGridLayout2(2);
		rangeLayout.setVerticalGap(0);
		rangeLayout.setHorizontalGap(0);
		rangeLayout.setPadding(10);
		pageRangePanel.setLayout(rangeLayout);
		allPagesRadio = new JRadioButton();
		allPagesRadio.setText(Messages.getString(strings[69]));
		allPagesRadio.setMnemonic(Messages.getMnemonic(strings[55]));
		pageRangePanel.add(allPagesRadio);
		pageRangePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		currentPageRadio = new JRadioButton();
		currentPageRadio.setText(Messages.getString(strings[50]));
		currentPageRadio.setMnemonic(Messages.getMnemonic(strings[48]));
		pageRangePanel.add(currentPageRadio);
		pageRangePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		customRangeRadio = new JRadioButton();
		customRangeRadio.setText(Messages.getString(strings[60]));
		customRangeRadio.setMnemonic(Messages.getMnemonic(strings[65]));
		pageRangePanel.add(customRangeRadio);
		pageRangeField = new PTextField();
		pageRangeField.setColumns(10);
		pageRangePanel.add(pageRangeField);
		// The group keeps the all, current and custom range radios mutually exclusive.
		ButtonGroup pageRangeGroup = new ButtonGroup();
		pageRangeGroup.add(allPagesRadio);
		pageRangeGroup.add(currentPageRadio);
		pageRangeGroup.add(customRangeRadio);
		// Set number of copies
		JPanel copiesPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		copiesPanel.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		c.insets.set(1, 12, 1, 3);
		c.fill = GridBagConstraints.BOTH;
		FormLabel copiesLabel = FormLabel.createLabel(Messages.getString(strings[56]));
		c.gridwidth = 2;
		layout.setConstraints(copiesLabel, c);
		copiesPanel.add(copiesLabel);
		// Integer model (1 to 100, step 1), so the cast to Integer in print holds.
		copiesSpinner = new DateSpinner(new SpinnerNumberModel(DEFAULT_COPIES, 1, 100, 1));
		copiesLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[53]));
		copiesLabel.setLabelFor(copiesSpinner);
		c.insets.set(1, 9, 1, 3);
		c.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(copiesSpinner, c);
		copiesPanel.add(copiesSpinner);
		collateCheck = new JCheckBox();
		collateCheck.setText(Messages.getString(strings[51]));
		collateCheck.setMnemonic(Messages.getMnemonic(strings[66]));
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.set(1, 92, 1, 3);
		layout.setConstraints(collateCheck, c);
		copiesPanel.add(collateCheck);
		// This panel only ever holds a single label.
		JPanel blackWhitePanel = new JPanel();
		PaddedLayout blackWhiteLayout = new PaddedLayout(0);
		blackWhiteLayout.setGap(0);
		blackWhiteLayout.setPadding(0);
		blackWhitePanel.setLayout(blackWhiteLayout);
		blackWhitePanel.add(FormLabel.createLabel(Messages.getString(strings[67])));
		// Compose the panel
		content.add(fieldPanel);
		content.add(FormLabel.createHeaderTitle(Messages.getString(strings[59])));
		content.add(pageRangePanel);
		content.add(blackWhitePanel);
		content.add(FormLabel.createHeaderTitle(Messages.getString(strings[52])));
		content.add(copiesPanel);
		return content;
	}

	/**
	 * Used to create the paper settings panel
	 */
	private JPanel createPaperPanel() {
		// Create the content panels
		JPanel content = new JPanel(new PaddedLayout());
		PaddedLayout contentLayout = new PaddedLayout(0);
		contentLayout.setGap(7);
		content.setLayout(contentLayout);
		JPanel fieldPanel = new JPanel();
		// A left-aligned grid; each row begins with a one-pixel rigid area before its label and
		// combo.
		SpacedGridLayout2 fieldLayout = new SpacedGridLayout2(3, 12, 6, 3, 3);
		fieldLayout.setAlignment(SwingConstants.LEFT);
		fieldPanel.setLayout(fieldLayout);
		fieldPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		// Add paper size combo
		FormLabel paperSizeLabel = FormLabel.createLabel(Messages.getString(strings[6]));
		fieldPanel.add(paperSizeLabel);
		paperSizeCombo = new ChoiceBox();
		paperSizeCombo.setPrototypeDisplayValue(strings[24]);
		paperSizeLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[13]));
		paperSizeLabel.setLabelFor(paperSizeCombo);
		fieldPanel.add(paperSizeCombo);
		fieldPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		// Add tray combo
		FormLabel trayComboLabel = FormLabel.createLabel(Messages.getString(strings[1]));
		fieldPanel.add(trayComboLabel);
		trayCombo = new ChoiceBox();
		// The prototype value sizes the tray combo from a table entry, the same way the printer
		// combo is sized.
		trayCombo.setPrototypeDisplayValue(strings[17]);
		trayComboLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[10]));
		trayComboLabel.setLabelFor(trayCombo);
		fieldPanel.add(trayCombo);
		// Add orientation radios
		JPanel orientationPanel = new JPanel();
		// Pairs each orientation icon with its radio button.
		SpacedGridLayout2 orientationLayout = new SpacedGridLayout2(2);
		orientationLayout.setVerticalGap(0);
		orientationLayout.setHorizontalGap(2);
		orientationPanel.setLayout(orientationLayout);
		orientationPanel.add(new JLabel(IconFactory.getPortraitIcon()));
		portraitRadio = new JRadioButton();
		portraitRadio.setText(Messages.getString(strings[19]));
		portraitRadio.setMnemonic(Messages.getMnemonic(strings[11]));
		orientationPanel.add(portraitRadio);
		orientationPanel.add(new JLabel(IconFactory.getLandscapeIcon()));
		landscapeRadio = new JRadioButton();
		landscapeRadio.setText(Messages.getString(strings[15]));
		landscapeRadio.setMnemonic(Messages.getMnemonic(strings[5]));
		orientationPanel.add(landscapeRadio);
		ButtonGroup orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadio);
		orientationGroup.add(landscapeRadio);
		// Add margin spinners
		JPanel marginPanel = new JPanel(new SpacedGridLayout2(8, 12, 6, 3, 3));
		marginPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		// A double starting value makes this model hold Double values, which print and
		// rescaleMargins cast to; the range is 0 to 5000 in steps of 0.1.
		leftMarginSpinner = new DateSpinner(new SpinnerNumberModel(DEFAULT_SIZE, 0, 5000, .1));
		FormLabel leftMarginLabel = FormLabel.createLabel(Messages.getString(strings[7]));
		leftMarginLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[3]));
		leftMarginLabel.setLabelFor(leftMarginSpinner);
		marginPanel.add(leftMarginLabel);
		marginPanel.add(leftMarginSpinner);
		marginPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		rightMarginSpinner = new DateSpinner(new SpinnerNumberModel(DEFAULT_SIZE, 0, 5000, .1));
		FormLabel rightMarginLabel = FormLabel.createLabel(Messages.getString(strings[2]));
		rightMarginLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[0]));
		rightMarginLabel.setLabelFor(rightMarginSpinner);
		marginPanel.add(rightMarginLabel);
		marginPanel.add(rightMarginSpinner);
		marginPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		metricRadio = new JRadioButton();
		metricRadio.setText(Messages.getString(strings[22]));
		metricRadio.setMnemonic(Messages.getMnemonic(strings[9]));
		marginPanel.add(metricRadio);
		marginPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		topMarginSpinner = new DateSpinner(new SpinnerNumberModel(DEFAULT_SIZE, 0, 5000, .1));
		FormLabel topMarginLabel = FormLabel.createLabel(Messages.getString(strings[18]));
		topMarginLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[23]));
		topMarginLabel.setLabelFor(topMarginSpinner);
		marginPanel.add(topMarginLabel);
		marginPanel.add(topMarginSpinner);
		marginPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		bottomMarginSpinner = new DateSpinner(new SpinnerNumberModel(DEFAULT_SIZE, 0, 5000, .1));
		FormLabel bottomMarginLabel = FormLabel.createLabel(Messages.getString(strings[4]));
		bottomMarginLabel.setDisplayedMnemonic(Messages.getMnemonic(strings[21]));
		bottomMarginLabel.setLabelFor(bottomMarginSpinner);
		marginPanel.add(bottomMarginLabel);
		marginPanel.add(bottomMarginSpinner);
		marginPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		imperialRadio = new JRadioButton();
		imperialRadio.setText(Messages.getString(strings[20]));
		imperialRadio.setMnemonic(Messages.getMnemonic(strings[16]));
		marginPanel.add(imperialRadio);
		// Metric and imperial are exclusive; rescaleMargins reads only metricRadio to tell which
		// is active.
		ButtonGroup marginGroup = new ButtonGroup();
		marginGroup.add(metricRadio);
		marginGroup.add(imperialRadio);
		// Compose UI elements
		content.add(FormLabel.createHeaderTitle(Messages.getString(strings[12])));
		content.add(fieldPanel);
		content.add(FormLabel.createHeaderTitle(Messages.getString(strings[14])));
		content.add(orientationPanel);
		content.add(FormLabel.createHeaderTitle(Messages.getString(strings[8])));
		content.add(marginPanel);
		return content;
	}

	private JPanel createButtonPanel() {
		okButton = new DefaultActionButton(Messages.getString(strings[37]));
		okButton.setDefaultButton(true);
		// Each button listener gets the dialog itself, so it can call back into methods such as
		// print.
		okButton.addActionListener(new OkButtonListener(this));
		cancelButton = new JButton(Messages.getString(strings[36]));
		cancelButton.addActionListener(new CancelButtonListener(this));
		helpButton = new HelpButton();
		ButtonBarPanel panel = new ButtonBarPanel();
		panel.add(okButton);
		panel.add(cancelButton);
		panel.add(helpButton);
		return panel;
	}

	private void addListeners() {
		printerCombo.addActionListener(new PrinterSelectionListener(this));
		customRangeRadio.addItemListener(new PageRangeListener(this));
		metricRadio.addItemListener(new UnitListener(this));
		copiesSpinner.addChangeListener(new CopiesListener(this));
	}

	private void setDefaults() {
		// Metric starts selected, which matches DEFAULT_SIZE being read as a metric value.
		metricRadio.setSelected(true);
		allPagesRadio.setSelected(true);
		portraitRadio.setSelected(true);
		topMarginSpinner.setValue(DEFAULT_SIZE);
		leftMarginSpinner.setValue(DEFAULT_SIZE);
		rightMarginSpinner.setValue(DEFAULT_SIZE);
		bottomMarginSpinner.setValue(DEFAULT_SIZE);
		copiesSpinner.setValue(DEFAULT_COPIES);
		// The range field starts disabled, and isValidPageRange rejects any text while the field
		// is disabled.
		pageRangeField.setEnabled(false);
		collateCheck.setSelected(true);
		// Collate starts checked but disabled while the copy count is the default of one.
		collateCheck.setEnabled(false);
		refreshAll();
	}

	final void refreshAll() {
		// The three loaders are started independently, with no ordering between them; each one
		// reads the current printer selection by itself.
		new PrinterInfoLoader(this).start();
		new PaperSizeLoader(this).start();
		new TrayLoader(this).start();
	}

	/**
	 * Set the list of paper sizes the printer supports
	 */
	final void setPaperSizes(List<Media> list) {
		// Old entries are removed first, so a refresh for another printer replaces the list
		// instead of adding to it.
		paperSizeCombo.removeAllItems();
		for (Iterator<Media> i = list.iterator(); i.hasNext();) {
			Media paperSize = i.next();
			paperSizeCombo.addItem(paperSize);
		}
		// An empty list leaves no selection and a disabled combo, so print then passes null to
		// setPaperSize.
		paperSizeCombo.setEnabled(!list.isEmpty());
	}

	/**
	 * Set the list of trays the printer supports
	 */
	final void setTrays(List<Media> list) {
		// Same replace-then-enable pattern as setPaperSizes, but for the tray combo.
		trayCombo.removeAllItems();
		for (Iterator<Media> i = list.iterator(); i.hasNext();) {
			Media tray = i.next();
			trayCombo.addItem(tray);
		}
		trayCombo.setEnabled(!list.isEmpty());
	}

	/**
	 * Method used to populate printers combo box with system printers
	 */
	private void populatePrinterList() {
		// selectedService passes the combo index to getService, so names are added in the exact
		// order they are returned to keep the two indexes aligned.
		String names[] = printer.getPrinterNames();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			printerCombo.addItem(name);
		}
	}

	/**
	 * Shows the printer's name, status, location and comment.
	 */
	final void setPrinterInfo(List<String> infoElements) {
		// Requires at least four entries, in this order: name, status, location, comment; a
		// shorter list throws IndexOutOfBoundsException.
		printerNameValue.setText(infoElements.get(0));
		printerStatusValue.setText(infoElements.get(1));
		printerLocationValue.setText(infoElements.get(2));
		printerCommentValue.setText(infoElements.get(3));
	}

	final void clearPrinterInfo() {
		// Fallback texts from the table, in the same four-slot order that setPrinterInfo expects.
		setPrinterInfo(Arrays.asList(new String[] { Messages.getString(strings[42]),
				Messages.getString(strings[40]), Messages.getString(strings[43]), Messages.getString(strings[41]) }));
	}

	final PrintService selectedService() {
		// The index is -1 when the combo has no selection; what getService does with that is up to
		// PrinterManager.
		return printer.getService(printerCombo.getSelectedIndex());
	}

	/**
	 * Handle printing
	 */
	final void print() {
		// Copies
		printer.setCopies(
				((Integer) copiesSpinner.getValue()).intValue());
		// Orientation and units
		printer.setLandscape(landscapeRadio.isSelected());
		// The unit flag goes to the manager together with the margin values, which are passed in
		// whichever unit is selected.
		printer.setMetric(metricRadio.isSelected());
		// Paper size
		printer.setPaperSize((MediaSizeName) paperSizeCombo.getSelectedItem());
		// Tray
		printer.setTray((Media) trayCombo.getSelectedItem());
		// Margins
		printer.setMargins(((Double) topMarginSpinner.getValue()).doubleValue(),
				((Double) bottomMarginSpinner.getValue()).doubleValue(),
				((Double) leftMarginSpinner.getValue()).doubleValue(),
				((Double) rightMarginSpinner.getValue()).doubleValue());
		// Collate
		printer.setCollate(collateCheck.isSelected());
		// PRINT TO FILE
		if (printToFileCheck.isSelected()) {
			// The settings above are already pushed before the file prompt, so cancelling still
			// leaves them on the manager.
			JFileChooser chooser = new JFileChooser();
			// Cancelling returns without printing or disposing, which leaves the dialog open.
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File out = chooser.getSelectedFile();
			// A path that already ends with either accepted suffix is used as it is; any other
			// path gets the suffix strings[31] appended.
			if (out.getAbsolutePath().endsWith(strings[28])
					|| out.getAbsolutePath().endsWith(strings[32])) {
				printer.setOutputFile(out.toURI());
			} else {
				out = new File(out.getAbsolutePath() + strings[31]);
				printer.setOutputFile(out.toURI());
			}
		} else {
			// Clearing the output file means a file chosen on an earlier attempt is not reused for
			// printer output.
			printer.setOutputFile(null);
		}
		// PAGE RANGE PRINT ATTRIBUTE
		if (customRangeRadio.isSelected()) {
			// For example, the text 1-3,5 passes the validation and is parsed into a PageRanges
			// attribute.
			if (isValidPageRange()) {
				printer.setPageRanges(parsePageRanges());
			} else {
				// On invalid text an error box is shown and the method returns, so the dialog
				// stays open for correction.
				JOptionPane.showMessageDialog(null, new String[] { Messages.getString(strings[34]),
						Messages.getString(strings[29]) }, Messages.getString(strings[30]),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else if (currentPageRadio.isSelected() && currentPage != 0) {
			// Passing the single page number makes a one-page range; when all pages is selected,
			// this method sets no range at all.
			printer.setPageRanges(new PageRanges(currentPage));
		}
		// CONFIRM PRINTING
		try {
			// The service is looked up again here, so the printer selected at this moment is the
			// one used.
			printer.print(selectedService());
		} catch (PrintException e) {
			JOptionPane.showMessageDialog(null, new String[] {
					Messages.getString(strings[33]),
					e.getMessage() }, Messages.getString(strings[35]),
					JOptionPane.ERROR_MESSAGE);
			// A PrintException shows its message and returns, keeping the dialog open for another
			// attempt.
			return;
		}
		// The dialog is disposed only after print returns without an exception.
		dispose();
	}

	/**
	 * Rescales the margins by a factor of 25 when the unit selection changes.
	 */
	final void rescaleMargins() {
		// The values are read as Double, which the margin models' double starting values ensure.
		double tm = ((Double) topMarginSpinner.getValue()).doubleValue();
		double bm = ((Double) bottomMarginSpinner.getValue()).doubleValue();
		double lm = ((Double) leftMarginSpinner.getValue()).doubleValue();
		double rm = ((Double) rightMarginSpinner.getValue()).doubleValue();
		// When imperial was just chosen, each margin is divided by 25 (a 25 becomes 1); when
		// metric was just chosen, each is multiplied by 25 (a 1 becomes 25).
		if (!metricRadio.isSelected()) {
			topMarginSpinner.setValue(tm / 25);
			bottomMarginSpinner.setValue(bm / 25);
			leftMarginSpinner.setValue(lm / 25);
			rightMarginSpinner.setValue(rm / 25);
			return;
		}
		topMarginSpinner.setValue(tm * 25);
		bottomMarginSpinner.setValue(bm * 25);
		leftMarginSpinner.setValue(lm * 25);
		rightMarginSpinner.setValue(rm * 25);
	}

	private PageRanges parsePageRanges() {
		// The untrimmed text is parsed; PageRanges throws IllegalArgumentException on text it
		// rejects.
		return new PageRanges(pageRangeField.getText());
	}

	private boolean isValidPageRange() {
		// The length test uses the untrimmed text, so "   " gets past it, trims to an empty
		// string, and is then rejected because parsing the untrimmed text fails.
		if (!pageRangeField.isEnabled() || pageRangeField.getText().length() == 0) {
			return false;
		}
		String text = pageRangeField.getText().trim();
		for (int i = 0; i < text.length(); i++) {
			char atChar = text.charAt(i);
			// Only digits, '-' and ',' are allowed after trimming, so an inner space as in "1 3"
			// is rejected here.
			if (!Character.isDigit(atChar) && (atChar != '-') && (atChar != ','))
				return false;
		}
		try {
			// Parsing is tried only to catch its exception; the parsed value is thrown away, and
			// print parses the text again.
			parsePageRanges();
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

	/**
	 * Holds every text, mnemonic key, constraint and suffix that the dialog looks up by index.
	 */
	private static final String strings[];
	static {
		String encoded[] = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String decoded[] = new String[encoded.length];
		// Each entry is transformed character by character into the entry with the same index in
		// decoded.
		for (int entry = 0; entry < encoded.length; entry++) {
			char chars[] = encoded[entry].toCharArray();
			int index = 0;
			// XOR each character with a rotating five-value key
			while (index < chars.length) {
				int value = chars[index];
				// The XOR value depends only on the character's position modulo 5, so positions 0
				// and 5 use the same value.
				switch (index % 5) {
				case 0:
					value ^= 0xf;
					break;
				case 1:
					value ^= 0x16;
					break;
				case 2:
					value ^= 0x7b;
					break;
				case 3:
					value ^= 0x62;
					break;
				default:
					value ^= 0x12;
					break;
				}
				chars[index] = (char) value;
				index++;
			}
			// Entries are interned, so equal results share a single String instance.
			decoded[entry] = new String(chars).intern();
		}
		strings = decoded;
	}
}
