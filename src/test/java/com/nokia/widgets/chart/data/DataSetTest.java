/*
 * Exercises DataSet as a holder of DataSeries that notifies its listeners and merges the x and y
 * values of its series, plus the TimeDataSeries variant that turns numeric x values into dates.
 * Each recorded event carries a count read inside the callback, so the expected list also fixes
 * that listeners run after the set has changed.
 */
package com.nokia.widgets.chart.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DataSetTest {

	@Test
	public void listenersAreToldOfEachChange() {
		final List<String> events = new ArrayList<String>();
		DataSet set = new DataSet();
		set.addListener(new DataSetListener() {
			public void onSeriesAdded(DataSet dataSet, DataSeries series) {
				// Reading getSeriesCount here makes "added a 1" prove the series is already in the
				// set when listeners are called.
				events.add("added " + series.getName() + " " + dataSet.getSeriesCount());
			}

			public void onSeriesRemoved(DataSet dataSet, DataSeries series) {
				events.add("removed " + series.getName() + " " + dataSet.getSeriesCount());
			}

			public void onSeriesChanged(DataSet dataSet, DataSeries series) {
				events.add("changed " + series.getName() + " " + series.getSize());
			}
		});
		DataSeries a = DataSeries.create("a", true, Arrays.asList(1.0, 2.0), Arrays.asList(5.0, 6.0));
		set.addSeries(a);
		set.addSeries(DataSeries.create("b", true, Arrays.asList(1.0), Arrays.asList(7.0)));
		DataSeries changed = DataSeries.create("a", true, Arrays.asList(1.0, 2.0, 3.0), Arrays.asList(5.0, 6.0, 8.0));
		// The new series shares the name "a", so updateSeries replaces the old one at index 0
		// instead of appending, and reports a changed event with the new size of 3.
		set.updateSeries(changed);
		assertEquals(changed, set.getSeries().get(0));
		set.removeSeries(changed);
		// By now only "b" is left, so clearSeries reports one removed event, with a count of 0
		// afterward.
		set.clearSeries();
		assertEquals(Arrays.asList("added a 1", "added b 2", "changed a 3", "removed a 1", "removed b 0"), events);
	}

	@Test
	public void xValuesAreSortedOnceAcrossSeriesOfMixedNumbers() {
		DataSet set = new DataSet(new DataSeries[] { DataSeries.create("a", false, Arrays.asList(1.0, 2.0, 3.0), Arrays.asList(1, 2, 3)),
				DataSeries.create("b", false, Arrays.asList(2.0, 0.5f), Arrays.asList(4, 5)) });
		// 2.0 occurs in both series but appears once, and the Float 0.5f sorts before the Doubles,
		// so x values of different Number types are compared by value and duplicates merged; the
		// five y values appear in series order.
		assertEquals(Arrays.asList(0.5f, 1.0, 2.0, 3.0), set.getXValues());
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), set.getYValues());
	}

	@Test
	public void timeSeriesCountsOffsetsFromItsBase() {
		TimeDataSeries series = new TimeDataSeries("t", new Date(1000));
		// Long and Integer x values are millisecond offsets from the base of 1000, so 0 gives 1000
		// and 500 gives 1500, while a Date is kept as it is.
		series.setValues(Arrays.asList(0L, 500, new Date(5000)), Arrays.asList(1.0, 2.0, 3.0));
		List<Date> expected = Arrays.asList(new Date(1000), new Date(1500), new Date(5000));
		assertEquals(expected, series.getXValues());
		assertEquals(new Date(1500), series.getPoints().get(1).getX());

		series.setAxisIndex(1);
		// The copy gets a different base of 0 yet yields the same dates, so the copy constructor
		// keeps absolute x values as well as the source's axis index.
		TimeDataSeries copy = new TimeDataSeries(series, new Date(0));
		assertEquals(expected, copy.getXValues());
		assertEquals(1, copy.getAxisIndex());
	}
}
