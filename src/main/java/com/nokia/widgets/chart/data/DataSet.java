/*
 * Holds an ordered list of data series, notifies registered listeners after each add, remove,
 * replace or clear, and merges the x and y values of all series. Each notification loop iterates
 * over a copy of the listener list, so a listener may add or remove listeners while it is being
 * told. Changes made through the list returned by getSeries reach no listener.
 */
package com.nokia.widgets.chart.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A set of data series. Listeners are told of each series added, removed or
 * changed.
 */
public class DataSet {

	private final List<DataSeries> series = new ArrayList<DataSeries>();
	private final List<DataSetListener> listeners = new ArrayList<DataSetListener>();

	/**
	 * Constructs an empty data set.
	 */
	public DataSet() {
	}

	/**
	 * Constructs a data set of the given series.
	 * 
	 * @param series
	 *            the series
	 */
	public DataSet(DataSeries[] series) {
		// addAll copies the elements, so later changes to the array do not reach the set.
		this.series.addAll(Arrays.asList(series));
	}

	/**
	 * Returns the series.
	 * 
	 * @return the series in the order they were added
	 */
	public List<DataSeries> getSeries() {
		return series;
	}

	/**
	 * Returns the number of series.
	 * 
	 * @return the number of series
	 */
	public int getSeriesCount() {
		return series.size();
	}

	/**
	 * Adds a series and tells the listeners.
	 * 
	 * @param dataSeries
	 *            the series
	 */
	public void addSeries(DataSeries dataSeries) {
		series.add(dataSeries);
		for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
			listener.onSeriesAdded(this, dataSeries);
		}
	}

	/**
	 * Removes a series and tells the listeners.
	 * 
	 * @param dataSeries
	 *            the series
	 */
	public void removeSeries(DataSeries dataSeries) {
		// Listeners hear only of a series that was actually in the set; removing an absent series
		// is silent.
		if (series.remove(dataSeries)) {
			for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
				listener.onSeriesRemoved(this, dataSeries);
			}
		}
	}

	/**
	 * Puts a changed series in the place of the series of the same name and
	 * tells the listeners.
	 * 
	 * @param dataSeries
	 *            the changed series
	 */
	public void updateSeries(DataSeries dataSeries) {
		for (int i = 0; i < series.size(); i++) {
			// Series are matched by name with equals, so the first series of that name is
			// replaced; when none matches, nothing is added and no listener is called. A series
			// with a null name already in the set throws NullPointerException here.
			if (series.get(i).getName().equals(dataSeries.getName())) {
				series.set(i, dataSeries);
				for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
					listener.onSeriesChanged(this, dataSeries);
				}
				return;
			}
		}
	}

	/**
	 * Removes all series and tells the listeners of each.
	 */
	public void clearSeries() {
		// Working from the copy lets listeners see an already empty set while they are told of
		// each removed series in its former order.
		List<DataSeries> removed = new ArrayList<DataSeries>(series);
		series.clear();
		for (DataSeries dataSeries : removed) {
			for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
				listener.onSeriesRemoved(this, dataSeries);
			}
		}
	}

	/**
	 * Returns the x values of all series, each once, in ascending order.
	 * 
	 * @return the x values
	 */
	public List getXValues() {
		// The LinkedHashSet drops duplicates by equals, so Integer 1 and Double 1.0 are both kept;
		// the stable sort by DataPoint.compare then orders them.
		LinkedHashSet values = new LinkedHashSet();
		for (DataSeries dataSeries : series) {
			values.addAll(dataSeries.getXValues());
		}
		List sorted = new ArrayList(values);
		sorted.sort(new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return DataPoint.compare(a, b);
			}
		});
		return sorted;
	}

	/**
	 * Returns the y values of all series.
	 * 
	 * @return the y values
	 */
	public List getYValues() {
		// Unlike the x values, duplicates are kept here and the values stay series by series,
		// unsorted.
		List values = new ArrayList();
		for (DataSeries dataSeries : series) {
			values.addAll(dataSeries.getYValues());
		}
		return values;
	}

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addListener(DataSetListener listener) {
		// A listener already registered is not added again, so it is told of each change once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeListener(DataSetListener listener) {
		listeners.remove(listener);
	}
}
