/*
 * Lets a Swing file chooser show only folders and files ending in .csv, in any letter case, under
 * the description CSV (*.csv).
 */
package com.nokia.widgets.chart.impl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the comma-separated values files a chart exports.
 */
class CsvFileFilter extends FileFilter {

	/**
	 * Constructs the filter.
	 * 
	 * @param chart
	 *            the exporting chart
	 */
	CsvFileFilter(ChartPanel chart) {
	}

	@Override
	public boolean accept(File file) {
		// Folders pass so that the user can still move through them.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
	}

	@Override
	public String getDescription() {
		return "CSV (*.csv)";
	}
}
