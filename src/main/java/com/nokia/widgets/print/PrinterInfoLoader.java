/*
 * Reads the selected printer's name, status, location and comment as a background task, then hands
 * the four-item list to PrintDialog.setPrinterInfo; if get() fails, the dialog's fallback texts
 * are shown instead.
 */
package com.nokia.widgets.print;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

class PrinterInfoLoader extends BackgroundTask<List<String>> {

	final PrintDialog printDialog;

	@Override
	protected List<String> construct() {
		boolean inv = PrintDialog.inverted;
		List<String> info = new ArrayList<String>();
		// selectedService is called again for each item, so each lookup uses the combo index at
		// the moment of that call.
		info.add(printDialog.printer.getPrinterName(printDialog.selectedService()));
		info.add(printDialog.printer.getPrinterStatus(printDialog.selectedService()));
		info.add(printDialog.printer.getPrinterLocation(printDialog.selectedService()));
		info.add(printDialog.printer.getPrinterComment(printDialog.selectedService()));
		if (inv)
			WidgetCounter.count++;
		return info;
	}

	@Override
	protected void finished() {
		try {
			// Any exception thrown by get() falls back to clearPrinterInfo, so the labels never
			// keep stale text.
			printDialog.setPrinterInfo(get());
		} catch (Exception e) {
			printDialog.clearPrinterInfo();
		}
	}

	PrinterInfoLoader(final PrintDialog printDialog) {
		this.printDialog = printDialog;
	}
}
