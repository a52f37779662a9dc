/*
 * Four static factories that build ChartAxis instances differing only in the value kind constant
 * they pass: NUMERIC, DATE, LONG or CATEGORY. Position, title and the values collection are passed
 * on unchanged. Nothing here checks that the values fit the kind or that the position is 0, 1 or
 * 2.
 */
package com.nokia.widgets.chart;

import com.nokia.widgets.chart.impl.ChartAxis;

import java.util.Collection;

/**
 * Creates chart axes for the value types of the data.
 */
public class AxisFactory {

	/**
	 * Creates an axis of Double or Float values.
	 * 
	 * @param position
	 *            0 left, 1 right, 2 bottom
	 * @param title
	 *            the axis title
	 * @param values
	 *            the values the axis spans
	 * @return the axis
	 */
	public static Axis createNumericAxis(int position, String title, Collection values) {
		// Nothing here checks that the elements are Double or Float values.
		return new ChartAxis(position, title, ChartAxis.NUMERIC, values);
	}

	/**
	 * Creates an axis of Date values.
	 * 
	 * @param position
	 *            0 left, 1 right, 2 bottom
	 * @param title
	 *            the axis title
	 * @param values
	 *            the values the axis spans
	 * @return the axis
	 */
	public static Axis createDateAxis(int position, String title, Collection values) {
		// Nothing here checks that the elements are Date values.
		return new ChartAxis(position, title, ChartAxis.DATE, values);
	}

	/**
	 * Creates an axis of Long values.
	 * 
	 * @param position
	 *            0 left, 1 right, 2 bottom
	 * @param title
	 *            the axis title
	 * @param values
	 *            the values the axis spans
	 * @return the axis
	 */
	public static Axis createLongAxis(int position, String title, Collection values) {
		// Nothing here checks that the elements are Long values.
		return new ChartAxis(position, title, ChartAxis.LONG, values);
	}

	/**
	 * Creates an axis of other values, each value one step on the axis.
	 * 
	 * @param position
	 *            0 left, 1 right, 2 bottom
	 * @param title
	 *            the axis title
	 * @param values
	 *            the values the axis spans
	 * @return the axis
	 */
	public static Axis createAxis(int position, String title, Collection values) {
		return new ChartAxis(position, title, ChartAxis.CATEGORY, values);
	}
}
