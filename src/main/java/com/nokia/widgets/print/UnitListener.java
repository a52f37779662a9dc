/*
 * Has the print dialog rescale its margins each time the unit selection changes.
 */
package com.nokia.widgets.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UnitListener implements ItemListener {

	final PrintDialog printDialog;

	public void itemStateChanged(ItemEvent e) {
		printDialog.rescaleMargins();
	}

	UnitListener(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
