/*
 * Fetches the selected printer's paper sizes off the event thread, then hands them to the dialog.
 * If fetching or getting the result throws, the dialog gets an empty list instead.
 */
package com.nokia.widgets.print;

import com.nokia.widgets.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.standard.Media;

class PaperSizeLoader extends BackgroundTask<List<Media>> {

	final PrintDialog printDialog;

	@Override
	protected List<Media> construct() {
		return printDialog.printer.getPaperSizes(printDialog.selectedService());
	}

	@Override
	protected void finished() {
		try {
			printDialog.setPaperSizes(get());
		} catch (Exception e) {
			printDialog.setPaperSizes(new ArrayList<Media>());
		}
	}

	PaperSizeLoader(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
