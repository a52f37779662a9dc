/*
 * Ties one data series to the renderer that paints it, a smoothing flag, a shown flag and, for
 * time series, the time base named in the tooltip. PlotArea paints only the models whose shown
 * flag is set and turns antialiasing on from the smoothing flag; the check box of LegendItem
 * writes the shown flag.
 */
package com.nokia.widgets.chart.impl;

import com.nokia.widgets.chart.GraphRenderer;
import com.nokia.widgets.chart.data.DataSeries;

import java.text.DateFormat;
import java.util.Date;

/**
 * One graph of a chart: a data series, how it is rendered and whether it is
 * shown.
 */
public class GraphModel {

	private final DataSeries dataSeries;
	/**
	 * Fixed at construction; PlotArea reads this flag to choose antialiasing.
	 */
	private final boolean smoothed;
	private final GraphRenderer renderer;
	/**
	 * Null for graphs built with a renderer; only a set time base adds a date to the tooltip.
	 */
	private final Date timeBase;
	/**
	 * New graphs start out shown.
	 */
	private boolean visible = true;

	/**
	 * Constructs a graph.
	 * 
	 * @param dataSeries
	 *            the data
	 * @param smoothed
	 *            render smoothed shapes and lines
	 * @param renderer
	 *            the renderer, or null for the default line renderer
	 */
	public GraphModel(DataSeries dataSeries, boolean smoothed, GraphRenderer renderer) {
		this.dataSeries = dataSeries;
		this.smoothed = smoothed;
		// A null renderer is replaced by a new default GraphRenderer, so getRenderer never returns
		// null.
		this.renderer = renderer != null ? renderer : new GraphRenderer();
		this.timeBase = null;
	}

	/**
	 * Constructs a graph of a time series, rendered with the default line
	 * renderer.
	 * 
	 * @param dataSeries
	 *            the data
	 * @param smoothed
	 *            render smoothed shapes and lines
	 * @param timeBase
	 *            the time base of the series
	 */
	public GraphModel(DataSeries dataSeries, boolean smoothed, Date timeBase) {
		this.dataSeries = dataSeries;
		this.smoothed = smoothed;
		this.renderer = new GraphRenderer();
		this.timeBase = timeBase;
	}

	/**
	 * Returns the renderer.
	 * 
	 * @return the renderer
	 */
	public GraphRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Returns the data series.
	 * 
	 * @return the data series
	 */
	public DataSeries getDataSeries() {
		return dataSeries;
	}

	/**
	 * Returns the name of the graph, the name of its series.
	 * 
	 * @return the name
	 */
	public String getName() {
		return dataSeries.getName();
	}

	/**
	 * Returns the tooltip of the graph: its name, and for a time series the
	 * time base.
	 * 
	 * @return the tooltip text
	 */
	public String getTooltip() {
		if (timeBase != null) {
			// The name is followed by the time base in parentheses, in the short date-and-time
			// form of the default locale.
			return getName() + " (" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(timeBase) + ")";
		}
		return getName();
	}

	/**
	 * Returns whether the graph is rendered smoothed.
	 * 
	 * @return true if smoothed
	 */
	public boolean isSmoothed() {
		return smoothed;
	}

	/**
	 * Returns whether the graph is shown.
	 * 
	 * @return true if shown
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets whether the graph is shown.
	 * 
	 * @param visible
	 *            true if shown
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
