/*
 * Starts printing when its button fires, by handing control to the print dialog's print method.
 */
package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

	final PrintDialog printDialog;

	public void actionPerformed(ActionEvent e) {
		printDialog.print();
	}

	OkButtonListener(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
