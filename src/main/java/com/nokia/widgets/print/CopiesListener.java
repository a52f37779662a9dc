/*
 * Keeps the collate checkbox usable only when more than one copy is asked for, and checks again
 * whenever the copies spinner changes.
 */
package com.nokia.widgets.print;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CopiesListener implements ChangeListener {

	final PrintDialog printDialog;

	public void stateChanged(ChangeEvent e) {
		printDialog.collateCheck.setEnabled(((Integer) printDialog.copiesSpinner.getValue()).intValue() > 1);
	}

	CopiesListener(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
