/*
 * Holds one x and y value of a series and supplies the ordering that DataSet.getXValues and the
 * ChartAxis constructor use to sort values. DataSeries.getPoints builds these points fresh on each
 * call, and their fields never change.
 */
package com.nokia.widgets.chart.data;

import java.util.Date;

/**
 * One point of a data series.
 */
public class DataPoint {

	private final Object x;
	private final Object y;

	/**
	 * Constructs a point.
	 * 
	 * @param x
	 *            the x value
	 * @param y
	 *            the y value
	 */
	public DataPoint(Object x, Object y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns the x value.
	 * 
	 * @return the x value
	 */
	public Object getX() {
		return x;
	}

	/**
	 * Returns the y value.
	 * 
	 * @return the y value
	 */
	public Object getY() {
		return y;
	}

	/**
	 * Compares two values of a series: numbers by value, dates by time, other
	 * comparable values of one class by their order; other values are equal.
	 * 
	 * @param a
	 *            a value
	 * @param b
	 *            another value
	 * @return negative, zero or positive as a is before, at or after b
	 */
	public static int compare(Object a, Object b) {
		// Mixed number types compare by double value, so Integer 2 sorts before Double 2.5.
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		// Nulls, values of different classes such as a String and a Date, and values that are not
		// comparable all report 0, so a stable sort leaves them in their input order.
		return 0;
	}
}
