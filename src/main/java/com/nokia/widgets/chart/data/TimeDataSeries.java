/*
 * A data series whose x values are dates: setValues turns each numeric x value into the date that
 * many milliseconds after the time base and keeps other values as they are. Both constructors pass
 * values straight to the DataSeries constructor, which does not convert them.
 */
package com.nokia.widgets.chart.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A series over time. Its x values are dates, or numbers of milliseconds
 * after the time base, which are stored as the dates they stand for.
 */
public class TimeDataSeries extends DataSeries {

	private Date timeBase;

	/**
	 * Constructs an empty time series.
	 * 
	 * @param name
	 *            the series name
	 * @param timeBase
	 *            the time the x offsets count from
	 */
	public TimeDataSeries(String name, Date timeBase) {
		super(name, false, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
		this.timeBase = timeBase;
	}

	/**
	 * Constructs a time series with the name, values, smoothing and axis of
	 * another one.
	 * 
	 * @param source
	 *            the series to copy
	 * @param timeBase
	 *            the time the x offsets count from
	 */
	public TimeDataSeries(TimeDataSeries source, Date timeBase) {
		// The source's x values are already dates, so they keep their instants even when the new
		// time base differs; the axis index is copied separately because the base constructor
		// leaves it at 0.
		super(source.getName(), source.isSmoothed(), source.getXValues(), source.getYValues());
		this.timeBase = timeBase;
		setAxisIndex(source.getAxisIndex());
	}

	/**
	 * Returns the time the x offsets count from.
	 * 
	 * @return the time base
	 */
	public Date getTimeBase() {
		return timeBase;
	}

	/**
	 * Sets the values; numeric x values are taken as milliseconds after the
	 * time base.
	 */
	@Override
	public void setValues(List xValues, List yValues) {
		List times = new ArrayList();
		for (Object x : xValues) {
			// With a base at 1000 ms, an x of 500 becomes Date(1500); a null time base throws
			// NullPointerException as soon as a numeric x appears.
			times.add(x instanceof Number ? new Date(timeBase.getTime() + ((Number) x).longValue()) : x);
		}
		super.setValues(times, yValues);
	}
}
