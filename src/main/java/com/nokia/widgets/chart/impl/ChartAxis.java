package com.nokia.widgets.chart.impl;

import com.nokia.widgets.chart.Axis;
import com.nokia.widgets.chart.ChartOwner;
import com.nokia.widgets.chart.data.DataPoint;

import java.awt.Color;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * An axis of the chart: its title, the values it spans, its ticks and the
 * range lines and bands marked on it.
 */
public class ChartAxis implements Axis {

	/** Axis of Double or Float values. */
	public static final int NUMERIC = 0;
	/** Axis of Date values. */
	public static final int DATE = 1;
	/** Axis of Long values. */
	public static final int LONG = 2;
	/** Axis of other values, one step each. */
	public static final int CATEGORY = 3;

	/**
	 * The number of parts getStep aims for, and the number of ticks on a date axis.
	 */
	private static final int TICKS = 5;
	private static final long MINUTE = 60 * 1000;
	private static final long DAY = 24 * 60 * MINUTE;

	/**
	 * Position 2 is the x axis, which isRounded leaves unrounded.
	 */
	private final int position;
	private final String title;
	private final int type;
	private final List values;
	private final List<RangeLine> rangeLines = new ArrayList<RangeLine>();
	private final List<RangeBand> rangeBands = new ArrayList<RangeBand>();
	private final List<ChartOwner> listeners = new ArrayList<ChartOwner>();

	/**
	 * Constructs an axis.
	 * 
	 * @param position
	 *            0 left, 1 right, 2 bottom
	 * @param title
	 *            the axis title
	 * @param type
	 *            NUMERIC, DATE, LONG or CATEGORY
	 * @param values
	 *            the values the axis spans
	 */
	public ChartAxis(int position, String title, int type, Collection values) {
		this.position = position;
		this.title = title;
		this.type = type;
		// The LinkedHashSet drops duplicates and leaves at most one null for remove to take out;
		// the sort by DataPoint.compare then makes index 0 the lowest value and the last index the
		// highest.
		this.values = new ArrayList(new LinkedHashSet(values));
		this.values.remove(null);
		this.values.sort(new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return DataPoint.compare(a, b);
			}
		});
	}

	@Override
	public int getPosition() {
		return position;
	}

	/**
	 * Returns the axis title.
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the values the axis spans, each once, in ascending order.
	 * 
	 * @return the values
	 */
	public List getValues() {
		return values;
	}

	/**
	 * Returns the range lines marked on the axis.
	 * 
	 * @return the range lines
	 */
	public List<RangeLine> getRangeLines() {
		return rangeLines;
	}

	/**
	 * Returns the range bands marked on the axis.
	 * 
	 * @return the range bands
	 */
	public List<RangeBand> getRangeBands() {
		return rangeBands;
	}

	/**
	 * Marks a range with a line.
	 * 
	 * @param start
	 *            the start of the range
	 * @param end
	 *            the end of the range
	 */
	public void addRangeLine(Object start, Object end) {
		rangeLines.add(new RangeLine(start, end));
		fireAxisChanged();
	}

	/**
	 * Marks a range with a coloured band.
	 * 
	 * @param from
	 *            the start of the range
	 * @param to
	 *            the end of the range
	 * @param color
	 *            the band colour, or null for the default
	 */
	public void addRangeBand(Object from, Object to, Color color) {
		rangeBands.add(new RangeBand(from, to, color));
		fireAxisChanged();
	}

	/**
	 * Adds a chart to be told of changes of the axis.
	 * 
	 * @param owner
	 *            the chart
	 */
	public void addListener(ChartOwner owner) {
		if (!listeners.contains(owner)) {
			listeners.add(owner);
		}
	}

	/**
	 * Removes a chart told of changes of the axis.
	 * 
	 * @param owner
	 *            the chart
	 */
	public void removeListener(ChartOwner owner) {
		listeners.remove(owner);
	}

	private void fireAxisChanged() {
		// Iterating over a copy lets an owner unregister while it is being told.
		for (ChartOwner owner : new ArrayList<ChartOwner>(listeners)) {
			owner.onAxisChanged(this);
		}
	}

	/**
	 * Returns the place of a value on the axis: numbers by value, dates by
	 * time, other values by their index among the axis values.
	 */
	double toDouble(Object value) {
		if (type == CATEGORY) {
			// With values a, b and c, b maps to 1; a value not among them maps to -1.
			return values.indexOf(value);
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		// A value that is neither a Date nor a Number throws ClassCastException here.
		return ((Number) value).doubleValue();
	}

	/**
	 * Returns the lower end of the axis. A y axis of numbers starts at a whole
	 * tick step.
	 */
	double getMinimum() {
		// With no values the axis spans 0 to 1. On a y axis, values from 3 to 47 give step 10, so
		// the axis runs from 0 to 50.
		double min = values.isEmpty() ? 0 : toDouble(values.get(0));
		if (isRounded()) {
			double step = getStep();
			return Math.floor(min / step) * step;
		}
		// A single value, or equal ends, is widened by 1 on each side so that the span used by the
		// pixel mapping is never zero.
		return isFlat() ? min - 1 : min;
	}

	/**
	 * Returns the upper end of the axis. A y axis of numbers ends at a whole
	 * tick step.
	 */
	double getMaximum() {
		double max = values.isEmpty() ? 1 : toDouble(values.get(values.size() - 1));
		if (isRounded()) {
			double step = getStep();
			max = Math.ceil(max / step) * step;
			// Rounding can leave both ends equal: a single value 20 gives step 5 and both ends at
			// 20, so the top becomes 25.
			return max > getMinimum() ? max : getMinimum() + step;
		}
		return isFlat() ? max + 1 : max;
	}

	/**
	 * Returns the values at which ticks are drawn, of the type of the axis.
	 */
	List getTicks() {
		List ticks = new ArrayList();
		// Category axes and axes with fewer than two values put a tick at each value.
		if (type == CATEGORY || values.size() < 2) {
			ticks.addAll(values);
			return ticks;
		}
		double min = getMinimum();
		double max = getMaximum();
		if (type == DATE) {
			for (int i = 0; i < TICKS; i++) {
				// Five evenly spaced instants from the first value to the last, both included,
				// rounded to whole milliseconds.
				ticks.add(new Date(Math.round(min + (max - min) * i / (TICKS - 1))));
			}
			return ticks;
		}
		double step = getStep();
		// The first multiple of the step at or above the minimum.
		double first = Math.ceil(min / step) * step;
		// The allowance of a thousandth of a step keeps the last tick despite rounding error: with
		// step 0.1 and a maximum of 0.3, three steps add up to 0.30000000000000004.
		for (int i = 0; first + i * step <= max + step / 1000; i++) {
			double tick = first + i * step;
			// Long axes tick at whole numbers, so their ticks stay Long values.
			ticks.add(type == LONG ? (Object) Long.valueOf(Math.round(tick)) : (Object) Double.valueOf(tick));
		}
		return ticks;
	}

	/**
	 * Formats a value of the axis for a tick label.
	 */
	String format(Object value) {
		if (type == DATE && value instanceof Date) {
			// The span comes from the first and last values, and the step is a quarter of it.
			double span = toDouble(values.get(values.size() - 1)) - toDouble(values.get(0));
			double step = span / (TICKS - 1);
			// A step under a minute uses the medium time format, a span under a day the short time
			// format, a step under a day the short date-and-time format, and anything longer the
			// short date format; a two-hour span steps 30 minutes and so shows short times.
			DateFormat format = step < MINUTE ? DateFormat.getTimeInstance(DateFormat.MEDIUM) : span < DAY ? DateFormat
					.getTimeInstance(DateFormat.SHORT) : step < DAY ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
					: DateFormat.getDateInstance(DateFormat.SHORT);
			return format.format((Date) value);
		}
		if (type != CATEGORY && value instanceof Number) {
			NumberFormat format = NumberFormat.getInstance();
			// The number of fraction digits follows the step: for step 0.05, floor(log10 0.05) is
			// -2, which gives two digits; step 10 gives none.
			format.setMaximumFractionDigits(Math.max(0, (int) -Math.floor(Math.log10(getStep()))));
			return format.format(value);
		}
		return String.valueOf(value);
	}

	private boolean isFlat() {
		return values.size() < 2 || toDouble(values.get(0)) == toDouble(values.get(values.size() - 1));
	}

	private boolean isRounded() {
		// Only y axes of numeric or Long values that have at least one value get rounded ends.
		return position != 2 && (type == NUMERIC || type == LONG) && !values.isEmpty();
	}

	/**
	 * Returns a step of 1, 2 or 5 times a power of ten that splits the values
	 * into about five parts.
	 */
	private double getStep() {
		double span = values.isEmpty() ? 1 : toDouble(values.get(values.size() - 1)) - toDouble(values.get(0));
		if (span <= 0) {
			// When the ends are equal, the span falls back to the size of the value, at least 1,
			// so the step stays positive.
			span = Math.max(Math.abs(toDouble(values.get(0))), 1);
		}
		double raw = span / TICKS;
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double fraction = raw / power;
		// The raw step is scaled to a power of ten and snapped at 1.5, 3 and 7: a span of 44 gives
		// raw 8.8 and step 10, and a span of 12 gives raw 2.4 and step 2.
		double step = (fraction < 1.5 ? 1 : fraction < 3 ? 2 : fraction < 7 ? 5 : 10) * power;
		// Long axes never step below 1, so their whole-number ticks cannot repeat.
		return type == LONG ? Math.max(1, Math.round(step)) : step;
	}

	/**
	 * A marked range of an axis.
	 */
	public static class AxisAnnotation {

		private final Object from;
		private final Object to;

		/**
		 * Constructs an annotation.
		 * 
		 * @param from
		 *            the start of the range
		 * @param to
		 *            the end of the range
		 */
		public AxisAnnotation(Object from, Object to) {
			this.from = from;
			this.to = to;
		}

		/**
		 * Returns the start of the range.
		 * 
		 * @return the start
		 */
		public Object getFrom() {
			return from;
		}

		/**
		 * Returns the end of the range.
		 * 
		 * @return the end
		 */
		public Object getTo() {
			return to;
		}
	}

	/**
	 * A range marked with a line.
	 */
	public static class RangeLine extends AxisAnnotation {

		/**
		 * Constructs a range line.
		 * 
		 * @param start
		 *            the start of the range
		 * @param end
		 *            the end of the range
		 */
		public RangeLine(Object start, Object end) {
			super(start, end);
		}
	}

	/**
	 * A range marked with a coloured band.
	 */
	public static class RangeBand extends AxisAnnotation {

		/**
		 * When this is null, PlotArea fills the band with ChartDefaults.DEFAULT_18.
		 */
		private final Color color;

		/**
		 * Constructs a band of the default colour.
		 * 
		 * @param from
		 *            the start of the range
		 * @param to
		 *            the end of the range
		 */
		public RangeBand(Object from, Object to) {
			this(from, to, null);
		}

		/**
		 * Constructs a band.
		 * 
		 * @param from
		 *            the start of the range
		 * @param to
		 *            the end of the range
		 * @param color
		 *            the band colour, or null for the default
		 */
		public RangeBand(Object from, Object to, Color color) {
			super(from, to);
			this.color = color;
		}

		/**
		 * Returns the band colour, or null for the default.
		 * 
		 * @return the colour
		 */
		public Color getColor() {
			return color;
		}
	}
}
