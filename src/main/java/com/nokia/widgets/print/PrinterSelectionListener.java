/*
 * Reloads everything the print dialog shows about a printer, through refreshAll, whenever a
 * printer is picked.
 */
package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrinterSelectionListener implements ActionListener {

	final PrintDialog printDialog;

	public void actionPerformed(ActionEvent e) {
		printDialog.refreshAll();
	}

	PrinterSelectionListener(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
