/*
 * Paints a chart's plot. It works out the plotted rectangle from the room the tick labels need,
 * maps values to pixels on a linear scale for each axis, and paints the background, the x range
 * bands, the ticks, grid and labels, the axis lines, the shown graphs and finally the x range
 * lines, in that order. Every call to axisFor rebuilds an axis from the chart's graph models when
 * the given one is missing or empty, so derived axes follow changes in the data. The axis setters
 * repaint, and refreshGraphs and clearPlot only repaint.
 */
package com.nokia.widgets.chart.impl;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.widgets.chart.ChartDefaults;
import com.nokia.widgets.chart.data.DataPoint;
import com.nokia.widgets.chart.data.DataSeries;
import com.nokia.widgets.chart.impl.ChartAxis.RangeBand;
import com.nokia.widgets.chart.impl.ChartAxis.RangeLine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 * The plot of a chart: the axes with their ticks and grid, the range bands and
 * lines of the x axis, and each graph painted by its renderer. An axis that is
 * missing or has no values spans the values of the graphs.
 */
class PlotArea extends JComponent {

	private final ChartPanel chart;
	private ChartAxis xAxisModel;
	private ChartAxis yLeftAxisModel;
	/**
	 * Null means no right axis: no right ticks or line are drawn, and series with axis index 1 go
	 * on the left axis.
	 */
	private ChartAxis yRightAxisModel;
	/**
	 * When this is false, the axes, bands and range lines still paint but the graphs do not.
	 */
	private boolean graphPaintingEnabled = true;

	PlotArea(ChartPanel chart, ChartAxis xAxisModel, ChartAxis yLeftAxisModel, ChartAxis yRightAxisModel) {
		this.chart = chart;
		this.xAxisModel = xAxisModel;
		this.yLeftAxisModel = yLeftAxisModel;
		this.yRightAxisModel = yRightAxisModel;
		setPreferredSize(new Dimension(ChartDefaults.DEFAULT_33.intValue(), ChartDefaults.DEFAULT_34.intValue()));
		refreshLayout();
		// the plot takes the mouse motion events, so presses, releases and
		// clicks over it go to the plot: hand them on to the chart
		addMouseListener(chart);
	}

	/**
	 * Repaints the graphs.
	 */
	void refreshGraphs() {
		repaint();
	}

	/**
	 * Takes the current font size of the look and feel and lays out the plot
	 * again.
	 */
	void refreshLayout() {
		Font font = ChartDefaults.DEFAULT_5;
		setFont(font.deriveFont((float) (font.getSize() + CustomMetalLookAndFeel.getFontSizeDelta())));
		revalidate();
		repaint();
	}

	/**
	 * Repaints the plot after the graphs were removed.
	 */
	void clearPlot() {
		repaint();
	}

	void setXAxisModel(ChartAxis xAxisModel) {
		this.xAxisModel = xAxisModel;
		repaint();
	}

	void setYLeftAxisModel(ChartAxis yLeftAxisModel) {
		this.yLeftAxisModel = yLeftAxisModel;
		repaint();
	}

	void setYRightAxisModel(ChartAxis yRightAxisModel) {
		this.yRightAxisModel = yRightAxisModel;
		repaint();
	}

	void setGraphPaintingEnabled(boolean enabled) {
		this.graphPaintingEnabled = enabled;
	}

	/**
	 * Returns the x pixel of an x value in this component.
	 */
	double getPixelX(Object x) {
		// Uses the current bounds and axis, so the result matches the last paint only while
		// neither has changed.
		return toPixelX(axisFor(xAxisModel, 2), x, getPlotBounds());
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJComponent() {
				@Override
				public AccessibleRole getAccessibleRole() {
					return AccessibleRole.CANVAS;
				}
			};
		}
		return accessibleContext;
	}

	/**
	 * Returns the colour of the graph at an index.
	 */
	static Color graphColor(int index) {
		Color[] colors = ChartDefaults.DEFAULT_14;
		// Indexes wrap around the colour array, and a negative index such as -1 from indexOf is
		// clamped to 0.
		return colors[Math.max(index, 0) % colors.length];
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A copy, disposed at the end, so the changes to font, colour and stroke do not leak into
		// other painting.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setFont(getFont());
		FontMetrics fm = g2.getFontMetrics();
		Rectangle area = getPlotBounds();
		ChartAxis x = axisFor(xAxisModel, 2);
		ChartAxis left = axisFor(yLeftAxisModel, 0);
		// The x and left axes always exist, derived when need be; the right axis exists only when
		// a right model was given.
		ChartAxis right = yRightAxisModel == null ? null : axisFor(yRightAxisModel, 1);
		int tick = ChartDefaults.DEFAULT_11.intValue();
		boolean labels = ChartDefaults.DEFAULT_36.booleanValue();

		g2.setColor(ChartDefaults.DEFAULT_9);
		g2.fillRect(area.x, area.y, area.width, area.height);

		for (RangeBand band : x.getRangeBands()) {
			// Bands are cut to the plotted width before they are filled.
			int from = (int) Math.round(Math.max(toPixelX(x, band.getFrom(), area), area.x));
			int to = (int) Math.round(Math.min(toPixelX(x, band.getTo(), area), area.x + area.width));
			g2.setColor(band.getColor() != null ? band.getColor() : ChartDefaults.DEFAULT_18);
			g2.fillRect(from, area.y, to - from, area.height);
		}

		for (Object value : x.getTicks()) {
			int px = (int) Math.round(toPixelX(x, value, area));
			// Grid lines are drawn only while ChartDefaults.DEFAULT_10 is true, and labels only
			// while ChartDefaults.DEFAULT_36 is true.
			if (ChartDefaults.DEFAULT_10.booleanValue()) {
				g2.setColor(ChartDefaults.DEFAULT_8);
				g2.drawLine(px, area.y, px, area.y + area.height);
			}
			g2.setColor(ChartDefaults.DEFAULT_7);
			g2.drawLine(px, area.y + area.height, px, area.y + area.height + tick);
			if (labels) {
				String text = x.format(value);
				g2.setColor(ChartDefaults.DEFAULT_6);
				// Each label is centred under its tick, below the tick mark and a 2-pixel gap.
				g2.drawString(text, px - fm.stringWidth(text) / 2, area.y + area.height + tick + 2 + fm.getAscent());
			}
		}
		for (Object value : left.getTicks()) {
			int py = (int) Math.round(toPixelY(left, value, area));
			if (ChartDefaults.DEFAULT_10.booleanValue()) {
				g2.setColor(ChartDefaults.DEFAULT_8);
				g2.drawLine(area.x, py, area.x + area.width, py);
			}
			g2.setColor(ChartDefaults.DEFAULT_7);
			g2.drawLine(area.x - tick, py, area.x, py);
			if (labels) {
				String text = left.format(value);
				g2.setColor(ChartDefaults.DEFAULT_6);
				// Left labels end 2 pixels left of the tick mark, and adding half the ascent
				// brings them roughly level with the tick.
				g2.drawString(text, area.x - tick - 2 - fm.stringWidth(text), py + fm.getAscent() / 2);
			}
		}
		if (right != null) {
			// The right axis gets ticks and labels but no grid, so the grid follows the left axis
			// only.
			for (Object value : right.getTicks()) {
				int py = (int) Math.round(toPixelY(right, value, area));
				g2.setColor(ChartDefaults.DEFAULT_7);
				g2.drawLine(area.x + area.width, py, area.x + area.width + tick, py);
				if (labels) {
					g2.setColor(ChartDefaults.DEFAULT_6);
					g2.drawString(right.format(value), area.x + area.width + tick + 2, py + fm.getAscent() / 2);
				}
			}
		}

		// The axis lines are drawn after the grid so that they lie over it.
		g2.setColor(ChartDefaults.DEFAULT_7);
		g2.drawLine(area.x, area.y + area.height, area.x + area.width, area.y + area.height);
		g2.drawLine(area.x, area.y, area.x, area.y + area.height);
		if (right != null) {
			g2.drawLine(area.x + area.width, area.y, area.x + area.width, area.y + area.height);
		}

		if (graphPaintingEnabled) {
			List<GraphModel> models = chart.getGraphModels();
			// The index i, which also counts hidden graphs, picks the colour, so it matches the
			// legend swatch that uses the same list.
			for (int i = 0; i < models.size(); i++) {
				GraphModel model = models.get(i);
				if (!model.isVisible()) {
					continue;
				}
				// A series on axis 1 uses the right axis only if there is one.
				ChartAxis y = model.getDataSeries().getAxisIndex() == 1 && right != null ? right : left;
				List<Point2D> points = new ArrayList<Point2D>();
				for (DataPoint point : model.getDataSeries().getPoints()) {
					// Points with a null x or y are left out of the array handed to the renderer.
					if (point.getX() != null && point.getY() != null) {
						points.add(new Point2D.Double(toPixelX(x, point.getX(), area), toPixelY(y, point.getY(), area)));
					}
				}
				Graphics2D graph = (Graphics2D) g2.create();
				// The clip is the plot grown by the tick length on each side, so markers at the
				// edge still show while values far outside the axis range are cut off.
				graph.clip(new Rectangle(area.x - tick, area.y - tick, area.width + 2 * tick + 1, area.height + 2 * tick + 1));
				graph.setRenderingHint(RenderingHints.KEY_ANTIALIASING, model.isSmoothed() ? RenderingHints.VALUE_ANTIALIAS_ON
						: RenderingHints.VALUE_ANTIALIAS_OFF);
				model.getRenderer().paint(graph, points.toArray(new Point2D[points.size()]), area, graphColor(i));
				graph.dispose();
			}
		}

		g2.setColor(ChartDefaults.DEFAULT_17);
		g2.setStroke(new BasicStroke(2f));
		for (RangeLine line : x.getRangeLines()) {
			int from = (int) Math.round(Math.max(toPixelX(x, line.getFrom(), area), area.x));
			int to = (int) Math.round(Math.min(toPixelX(x, line.getTo(), area), area.x + area.width));
			g2.drawLine(from, area.y + 3, to, area.y + 3);
			g2.drawLine(from, area.y, from, area.y + 6);
			g2.drawLine(to, area.y, to, area.y + 6);
		}
		g2.dispose();
	}

	/**
	 * Returns the plotted area: the component less the space of the tick
	 * labels.
	 */
	private Rectangle getPlotBounds() {
		Insets pad = ChartDefaults.DEFAULT_32;
		FontMetrics fm = getFontMetrics(getFont());
		int tick = ChartDefaults.DEFAULT_11.intValue() + 2;
		// Room for the widest left label plus the tick length and a 2-pixel gap; the right side
		// gets the same only when there is a right axis.
		int left = pad.left + labelWidth(axisFor(yLeftAxisModel, 0), fm) + tick;
		int right = pad.right + (yRightAxisModel == null ? 0 : labelWidth(axisFor(yRightAxisModel, 1), fm) + tick);
		int bottom = pad.bottom + fm.getHeight() + tick;
		// Width and height are at least 1. A component 400 wide with a left margin of 60 and a
		// right margin of 10 gives width 330.
		return new Rectangle(left, pad.top, Math.max(getWidth() - left - right, 1), Math.max(getHeight() - pad.top - bottom, 1));
	}

	private int labelWidth(ChartAxis axis, FontMetrics fm) {
		int width = 0;
		if (ChartDefaults.DEFAULT_36.booleanValue()) {
			// Measures every tick label, which for a derived axis builds that axis again.
			for (Object value : axis.getTicks()) {
				width = Math.max(width, fm.stringWidth(axis.format(value)));
			}
		}
		return width;
	}

	private static double toPixelX(ChartAxis axis, Object value, Rectangle area) {
		double min = axis.getMinimum();
		// A linear map: with min 0, max 50, x 40 and width 200, the value 10 lands at 40 + 0.2 ×
		// 200 = 80. A single value is widened by getMinimum and getMaximum, so the divisor is not
		// zero.
		return area.x + (axis.toDouble(value) - min) / (axis.getMaximum() - min) * area.width;
	}

	private static double toPixelY(ChartAxis axis, Object value, Rectangle area) {
		double min = axis.getMinimum();
		// Screen y grows downwards, so the value's share is measured up from the bottom edge and
		// higher values sit higher.
		return area.y + area.height - (axis.toDouble(value) - min) / (axis.getMaximum() - min) * area.height;
	}

	/**
	 * Returns the axis, or when it is missing or has no values an axis of the
	 * values of the graphs at its position, typed by the first value.
	 */
	private ChartAxis axisFor(ChartAxis axis, int position) {
		if (axis != null && !axis.getValues().isEmpty()) {
			return axis;
		}
		List values = new ArrayList();
		for (GraphModel model : chart.getGraphModels()) {
			DataSeries series = model.getDataSeries();
			if (position == 2) {
				values.addAll(series.getXValues());
			} else if ((series.getAxisIndex() == 1 && yRightAxisModel != null) == (position == 1)) {
				values.addAll(series.getYValues());
			}
		}
		// Nulls are removed before the type is read from the first value.
		values.removeAll(Collections.singleton(null));
		Object first = values.isEmpty() ? null : values.get(0);
		// A Date gives DATE, a Long gives LONG, any other number or no value at all gives NUMERIC,
		// and anything else gives CATEGORY.
		int type = first instanceof Date ? ChartAxis.DATE : first instanceof Long ? ChartAxis.LONG
				: first instanceof Number || first == null ? ChartAxis.NUMERIC : ChartAxis.CATEGORY;
		ChartAxis derived = new ChartAxis(position, axis == null ? "" : axis.getTitle(), type, values);
		if (axis != null) {
			// The range marks carry over, so they still show on the derived axis.
			derived.getRangeLines().addAll(axis.getRangeLines());
			derived.getRangeBands().addAll(axis.getRangeBands());
		}
		return derived;
	}
}
