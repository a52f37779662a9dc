package com.nokia.widgets.chart.data;

/**
 * Listener for the series of a data set being added, removed or changed.
 */
public interface DataSetListener {

	/**
	 * Called after a series was added.
	 * 
	 * @param dataSet
	 *            the data set
	 * @param series
	 *            the added series
	 */
	void onSeriesAdded(DataSet dataSet, DataSeries series);

	/**
	 * Called after a series was removed.
	 * 
	 * @param dataSet
	 *            the data set
	 * @param series
	 *            the removed series
	 */
	void onSeriesRemoved(DataSet dataSet, DataSeries series);

	/**
	 * Called after a series was changed.
	 * 
	 * @param dataSet
	 *            the data set
	 * @param series
	 *            the changed series
	 */
	void onSeriesChanged(DataSet dataSet, DataSeries series);
}
