package com.nokia.widgets.chart;

/**
 * The owner of chart parts: axes and graph renderers report to it.
 */
public interface ChartOwner {

	/**
	 * Called when an axis of the chart has changed.
	 * 
	 * @param axis
	 *            the changed axis
	 */
	void onAxisChanged(Axis axis);
}
