/*
 * Fetches the selected printer's paper trays on a background task and passes them to the dialog
 * when done. If fetching or getting the result throws, the dialog receives an empty tray list.
 */
package com.nokia.widgets.print;

import com.nokia.widgets.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.standard.Media;

class TrayLoader extends BackgroundTask<List<Media>> {

	final PrintDialog printDialog;

	@Override
	protected List<Media> construct() {
		return printDialog.printer.getTrays(printDialog.selectedService());
	}

	@Override
	protected void finished() {
		try {
			printDialog.setTrays(get());
		} catch (Exception e) {
			printDialog.setTrays(new ArrayList<Media>());
		}
	}

	TrayLoader(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
