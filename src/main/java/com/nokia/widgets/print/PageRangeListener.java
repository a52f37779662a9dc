/*
 * Enables the page range text field exactly while the custom range radio button is selected, and
 * checks again on every item change.
 */
package com.nokia.widgets.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PageRangeListener implements ItemListener {

	final PrintDialog printDialog;

	public void itemStateChanged(ItemEvent e) {
		printDialog.pageRangeField.setEnabled(printDialog.customRangeRadio.isSelected());
	}

	PageRangeListener(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
