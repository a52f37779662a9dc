/*
 * Calls ChartPanel.undoZoom with false on every action event, the counterpart of
 * ResetZoomListener, which passes true.
 */
package com.nokia.widgets.chart.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undoes the last zoom of a chart.
 */
class ZoomInListener implements ActionListener {

	private final ChartPanel chart;

	ZoomInListener(ChartPanel chart) {
		this.chart = chart;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		chart.undoZoom(false);
	}
}
