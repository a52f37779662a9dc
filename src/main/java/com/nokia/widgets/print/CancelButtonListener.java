/*
 * Closes the print dialog without printing when its button fires, by disposing of the dialog it
 * was given.
 */
package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

	final PrintDialog printDialog;

	public void actionPerformed(ActionEvent e) {
		printDialog.dispose();
	}

	CancelButtonListener(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
