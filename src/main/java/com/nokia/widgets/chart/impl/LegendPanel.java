/*
 * A plain Swing panel that lays out a chart's legend items with the layout it is given.
 */
package com.nokia.widgets.chart.impl;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel holding the legend items of a chart.
 */
class LegendPanel extends JPanel {

	/**
	 * Constructs a legend panel.
	 * 
	 * @param chart
	 *            the chart of the legend
	 * @param layout
	 *            the layout of the items
	 */
	LegendPanel(ChartPanel chart, LayoutManager layout) {
		super(layout);
	}
}
