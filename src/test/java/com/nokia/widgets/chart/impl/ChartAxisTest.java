/*
 * Builds axes through AxisFactory and directly through ChartAxis, then checks value order, range
 * ends, ticks, formatting and listener calls. For numeric data the first argument decides how the
 * range ends: the axis made with 0 rounds its ends out to tick steps, while the one made with 2
 * ends exactly on the smallest and largest value.
 */
package com.nokia.widgets.chart.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nokia.widgets.chart.Axis;
import com.nokia.widgets.chart.AxisFactory;
import com.nokia.widgets.chart.ChartOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ChartAxisTest {

	@Test
	public void numericYAxisEndsOnTickStepsAndXAxisOnItsValues() {
		List<Double> values = Arrays.asList(9.0, 3.2, 17.9, 9.0);
		ChartAxis y = (ChartAxis) AxisFactory.createNumericAxis(0, "y", values);
		// getValues sorts ascending and keeps the repeated 9.0 only once.
		assertEquals(Arrays.asList(3.2, 9.0, 17.9), y.getValues());
		assertEquals(2.0, y.getMinimum(), 1e-9);
		// Data from 3.2 to 17.9 with a tick step of 2 gives a minimum rounded down to 2 and a
		// maximum rounded up to 18, hence the nine ticks 2 to 18.
		assertEquals(18.0, y.getMaximum(), 1e-9);
		assertEquals(Arrays.asList(2.0, 4.0, 6.0, 8.0, 10.0, 12.0, 14.0, 16.0, 18.0), y.getTicks());
		// Whole values are formatted without a fractional part.
		assertEquals("18", y.format(18.0));

		ChartAxis x = (ChartAxis) AxisFactory.createNumericAxis(2, "x", values);
		assertEquals(3.2, x.getMinimum(), 1e-9);
		assertEquals(17.9, x.getMaximum(), 1e-9);
	}

	@Test
	public void ticksFollowTheValueType() {
		ChartAxis longs = (ChartAxis) AxisFactory.createLongAxis(0, "", Arrays.asList(0L, 3L));
		// Long axes step by 1, so the range 0 to 3 gives four ticks.
		assertEquals(Arrays.asList(0L, 1L, 2L, 3L), longs.getTicks());

		ChartAxis dates = (ChartAxis) AxisFactory.createDateAxis(2, "", Arrays.asList(new Date(4000), new Date(0)));
		// The unsorted dates are ordered, and the 4000 ms span is ticked once per second.
		assertEquals(Arrays.asList(new Date(0), new Date(1000), new Date(2000), new Date(3000), new Date(4000)), dates.getTicks());

		ChartAxis names = (ChartAxis) AxisFactory.createAxis(2, "", Arrays.asList("b", "a", "c"));
		assertEquals(Arrays.asList("a", "b", "c"), names.getTicks());
		assertEquals(2.0, names.toDouble("c"), 0);
	}

	@Test
	public void rangeMarksTellTheListeningChart() {
		final List<Axis> changes = new ArrayList<Axis>();
		ChartOwner owner = new ChartOwner() {
			public void onAxisChanged(Axis axis) {
				changes.add(axis);
			}
		};
		ChartAxis axis = new ChartAxis(2, "x", ChartAxis.NUMERIC, Arrays.asList(1.0, 9.0));
		axis.addListener(owner);
		axis.addRangeLine(2.0, 4.0);
		axis.addRangeBand(5.0, 6.0, null);
		axis.removeListener(owner);
		axis.addRangeLine(7.0, 8.0);

		// Only the line and the band added while the owner was registered reach it, each passing
		// the axis itself; the line added after removeListener does not.
		assertEquals(Arrays.asList(axis, axis), changes);
		assertEquals(4.0, axis.getRangeLines().get(0).getTo());
		assertEquals(5.0, axis.getRangeBands().get(0).getFrom());
		// A null band colour is stored as given and not replaced by a default.
		assertNull(axis.getRangeBands().get(0).getColor());
	}
}
