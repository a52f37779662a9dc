/*
 * Carries a chart and a file path to a later call of saveImage, so the save can be queued as a
 * Runnable.
 */
package com.nokia.widgets.chart.impl;

/**
 * Saves the image of a chart; run on the event dispatch thread.
 */
class ImageWriteTask implements Runnable {

	private final ChartPanel chart;
	private final String path;

	ImageWriteTask(ChartPanel chart, String path) {
		this.chart = chart;
		this.path = path;
	}

	@Override
	public void run() {
		chart.saveImage(path);
	}
}
