/*
 * Calls ChartPanel.undoZoom with true on every action event, so each action it receives resets the
 * chart's zoom.
 */
package com.nokia.widgets.chart.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undoes all zooms of a chart.
 */
class ResetZoomListener implements ActionListener {

	private final ChartPanel chart;

	ResetZoomListener(ChartPanel chart) {
		this.chart = chart;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		chart.undoZoom(true);
	}
}
