package com.nokia.widgets.chart;

/**
 * An axis of a chart.
 */
public interface Axis {

	/**
	 * Returns the position of the axis: 0 left, 1 right, 2 bottom.
	 * 
	 * @return the axis position
	 */
	int getPosition();
}
