/*
 * Stores a named series as two parallel lists of x and y values, which getPoints pairs by index
 * into DataPoints, together with a smoothing flag and the index of the y axis the series is
 * plotted against. The constructor and setValues copy the lists they are given, but the getters
 * hand out the stored lists themselves. TimeDataSeries overrides setValues to turn numeric x
 * offsets into dates.
 */
package com.nokia.widgets.chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A named series of x and y values.
 */
public class DataSeries {

	private String name;
	private boolean smoothed;
	private List xValues;
	private List yValues;
	/**
	 * The constructors leave this at 0, so a new series sits on the left axis; PlotArea uses the
	 * right axis only when this is 1 and a right axis exists.
	 */
	private int axisIndex;

	/**
	 * Constructs a series.
	 * 
	 * @param name
	 *            the series name
	 * @param smoothed
	 *            render smoothed shapes and lines
	 * @param xValues
	 *            the x values
	 * @param yValues
	 *            the y values, one for each x value
	 */
	protected DataSeries(String name, boolean smoothed, List xValues, List yValues) {
		this.name = name;
		this.smoothed = smoothed;
		// Copying keeps later changes to the caller's lists out of the series; a null list throws
		// NullPointerException here.
		this.xValues = new ArrayList(xValues);
		this.yValues = new ArrayList(yValues);
	}

	/**
	 * Creates a series.
	 * 
	 * @param name
	 *            the series name
	 * @param smoothed
	 *            render smoothed shapes and lines
	 * @param xValues
	 *            the x values
	 * @param yValues
	 *            the y values, one for each x value
	 * @return the series
	 */
	public static DataSeries create(String name, boolean smoothed, List xValues, List yValues) {
		return new DataSeries(name, smoothed, xValues, yValues);
	}

	/**
	 * Returns the name of the series.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the number of points.
	 * 
	 * @return the number of points
	 */
	public int getSize() {
		// Unmatched trailing values are ignored: 5 x values and 3 y values give 3 points.
		return Math.min(xValues.size(), yValues.size());
	}

	/**
	 * Returns the points of the series.
	 * 
	 * @return a list of DataPoint objects
	 */
	public List<DataPoint> getPoints() {
		List<DataPoint> points = new ArrayList<DataPoint>();
		for (int i = 0; i < getSize(); i++) {
			// Each call returns a new list of new points, so changing that list does not change
			// the series.
			points.add(new DataPoint(xValues.get(i), yValues.get(i)));
		}
		return points;
	}

	/**
	 * Returns the x values.
	 * 
	 * @return the x values
	 */
	public List getXValues() {
		// This is the stored list itself, not a copy, so changes made through it change the
		// series.
		return xValues;
	}

	/**
	 * Returns the y values.
	 * 
	 * @return the y values
	 */
	public List getYValues() {
		return yValues;
	}

	/**
	 * Returns whether the series is rendered smoothed.
	 * 
	 * @return true if smoothed
	 */
	public boolean isSmoothed() {
		return smoothed;
	}

	/**
	 * Sets whether the series is rendered smoothed.
	 * 
	 * @param smoothed
	 *            true if smoothed
	 */
	public void setSmoothed(boolean smoothed) {
		this.smoothed = smoothed;
	}

	/**
	 * Sets the values of the series. The lists are copied.
	 * 
	 * @param xValues
	 *            the x values
	 * @param yValues
	 *            the y values, one for each x value
	 */
	public void setValues(List xValues, List yValues) {
		this.xValues = new ArrayList(xValues);
		this.yValues = new ArrayList(yValues);
	}

	/**
	 * Returns the index of the y axis the series is plotted against: 0 left,
	 * 1 right.
	 * 
	 * @return the axis index
	 */
	public int getAxisIndex() {
		return axisIndex;
	}

	/**
	 * Sets the index of the y axis the series is plotted against: 0 left, 1
	 * right.
	 * 
	 * @param axisIndex
	 *            the axis index
	 */
	public void setAxisIndex(int axisIndex) {
		this.axisIndex = axisIndex;
	}
}
