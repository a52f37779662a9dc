/*
 * Implements a Swing chart component that places a title, a plot area, three axis labels and a
 * legend on a GridBagLayout, and draws graphs from graph models built from a data set's series.
 * All settings live in one property map seeded with defaults. Most changes (properties, title,
 * axes, turning automatic repaint back on) end in updateLayout, which throws away every child and
 * runs buildLayout again, so the plot, labels and legend panel are recreated rather than updated.
 * The panel listens to its axes, its data set and its own property changes, and turns those events
 * into model, legend and axis rebuilds. Mouse handling adds a right-click menu for CSV export,
 * clipboard copy and image export, and drag-to-zoom on the plot. Each zoom pushes the previous
 * data set and x axis annotations onto a stack that undoZoom pops.
 */
package com.nokia.widgets.chart.impl;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.chart.Axis;
import com.nokia.widgets.chart.AxisFactory;
import com.nokia.widgets.chart.Chart;
import com.nokia.widgets.chart.ChartDefaults;
import com.nokia.widgets.chart.ChartOwner;
import com.nokia.widgets.chart.GraphRenderer;
import com.nokia.widgets.chart.data.DataPoint;
import com.nokia.widgets.chart.data.DataSeries;
import com.nokia.widgets.chart.data.DataSet;
import com.nokia.widgets.chart.data.DataSetListener;
import com.nokia.widgets.chart.data.TimeDataSeries;
import com.nokia.widgets.chart.impl.ChartAxis.AxisAnnotation;
import com.nokia.widgets.chart.impl.ChartAxis.RangeBand;
import com.nokia.widgets.chart.impl.ChartAxis.RangeLine;
import com.nokia.widgets.labels.TextLabel;
import com.nokia.widgets.util.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Swing chart panel with a plot area, axis labels, a legend, zooming and
 * export of the chart data.
 */
@SuppressWarnings("unchecked")
public class ChartPanel extends JPanel implements Chart, ChartOwner, PropertyChangeListener, DataSetListener, ClipboardOwner, MouseListener,
		MouseMotionListener {

	/**
	 * Graphs in legend and paint order. Each change to this list is followed by rebuildLegend and
	 * a plot repaint, and removeGraphModel and onSeriesChanged match models to series by name.
	 */
	private List<GraphModel> graphModels;
	/**
	 * LegendItem components made by the last layoutLegend call. They are kept here so
	 * propertyChange can update their swatches without walking the legend panel.
	 */
	private List legendItems;
	/**
	 * Single store for all chart settings, keyed by STRINGS entries. Values are cast to Boolean,
	 * Color, Font, Insets, Integer or String, and Booleans are unboxed directly. A key that maps
	 * to null or to the wrong type therefore throws when buildLayout, rebuildLegend or a mouse
	 * handler reads it.
	 */
	private Map properties;
	private JLabel xLabel;
	private AxisLabel yLeftLabel;
	private AxisLabel yRightLabel;
	private JPanel legendWrapper;
	private Border emptyBorder;
	private JPanel buttonPanel;
	/**
	 * Bottom axis (position 2). setAxis replaces it. Zooming reads its first and last value as the
	 * full range, and reads and adds its range lines and bands.
	 */
	private ChartAxis xAxisModel;

	private ChartAxis yLeftAxisModel;
	private ChartAxis yRightAxisModel;
	private GraphRenderer customRenderer;
	/**
	 * Data set whose series back the graph models. setGraphModelList replaces it with a fresh
	 * DataSet, and setDataSet then puts the caller's set back. Zoom, export and clipboard copy all
	 * read from it.
	 */
	private DataSet dataSet;
	/**
	 * Renderer given to every GraphModel built from a plain series, and reused for series that are
	 * added or changed later. It is null after setGraphModels or clear.
	 */
	private GraphRenderer seriesRenderer;

	/**
	 * Renderers attached by setGraphModelList. It is a set, so a renderer shared by many models is
	 * stored, and receives mouse events, once.
	 */
	private Set<GraphRenderer> renderers;
	/**
	 * Title as passed in, either a String or a Component. addTitle swaps a String for the JLabel
	 * it creates.
	 */
	private Object title;
	private JPanel legendPanel;
	private PlotArea plot;
	/**
	 * When false, updateLayout does nothing, so settings, title and axis changes pile up until
	 * setAutomaticRepaintEnabled turns it back on. Zoom also passes it as the addDataSetListener
	 * argument.
	 */
	private boolean automaticRepaint;

	/**
	 * Smoothing used for models built later from data set events and from zoom.
	 */
	private boolean smoothed;
	private ColorSwatch swatch;

	private JPopupMenu popupMenu;
	/**
	 * Set by the first mouseDragged of a gesture and cleared by zoomToSelection. While it is true,
	 * further drag events do not move dragStart.
	 */
	private boolean dragging;
	/**
	 * Plot-relative point where the current drag began. findZoomRange compares x pixel positions
	 * with its x.
	 */
	private Point dragStart;
	/**
	 * One UndoState per zoom, oldest at the bottom. While it is non-empty, buildLayout shows the
	 * undo buttons and changes the legend anchor for one legend position.
	 */
	private Stack<UndoState> zoomStack;
	
	// when non-zero, loops run their first pass without checking their condition
	static public int flag = 0;
	
	/**
	 * Constructs a new chart.
	 * 
	 * @param title
	 *            the title of the chart, either String or some Component.
	 * @param xAxisModel
	 *            the x axis model.
	 * @param yLeftAxisModel
	 *            the left y axis model.
	 * @param yRightAxisModel
	 *            the right y axis model.
	 * @param properties
	 *            configuration properties for the chart.
	 */
	public ChartPanel(Object title, ChartAxis xAxisModel, ChartAxis yLeftAxisModel, ChartAxis yRightAxisModel, Map properties) {
		// GridBagLayout holds every child; the second argument makes the panel double buffered.
		super(new GridBagLayout(), true);
		this.graphModels = new ArrayList<GraphModel>();
		this.emptyBorder = BorderFactory.createEmptyBorder();
		this.title = title;
		this.xAxisModel = xAxisModel;
		this.yLeftAxisModel = yLeftAxisModel;
		this.yRightAxisModel = yRightAxisModel;
		this.renderers = new HashSet<GraphRenderer>();
		this.properties = new HashMap();
		this.automaticRepaint = true;
		this.smoothed = true;
		this.legendItems = new ArrayList();

		this.zoomStack = new Stack();
		// Defaults go in first, so the caller's map, merged by setChartProperties, overrides them
		// key by key, and buildLayout finds a value for each property it casts.
		putDefaults();

		// The caller's map is merged into a new HashMap, not kept, so later changes to it do not
		// reach the chart.
		if (properties != null) {
			setChartProperties(properties);
		}

		// Layout reads the properties set above and creates the plot, the labels and the legend
		// panel. Later methods use those without null checks, so nothing that touches them may run
		// before this call.
		buildLayout();

		// Axis listeners are registered only here. clear removes them, and no method shown adds
		// them again.
		if (this.xAxisModel != null) {
			this.xAxisModel.addListener(this);
		}
		if (this.yLeftAxisModel != null) {
			this.yLeftAxisModel.addListener(this);
		}

		if (this.yRightAxisModel != null) {
			this.yRightAxisModel.addListener(this);
		}

		// Clicks for the popup menu arrive through this listener; motion events come from the
		// plot, which buildLayout hooks up.
		addMouseListener(this);
		// The panel hears its own property changes; propertyChange filters them by name.
		addPropertyChangeListener(this);

	}

	/**
	 * Constructs a new chart.
	 * 
	 * @param title
	 *            the title of the chart, either String or some Component.
	 * @param xAxisModel
	 *            the x axis model.
	 * @param yLeftAxisModel
	 *            the left y axis model.
	 * @param yRightAxisModel
	 *            the right y axis model.
	 */
	public ChartPanel(Object title, ChartAxis xAxisModel, ChartAxis yLeftAxisModel, ChartAxis yRightAxisModel) {
		this(title, xAxisModel, yLeftAxisModel, yRightAxisModel, null);
	}

	/**
	 * Detaches everything through clear, then lets the plot redraw its graphs.
	 */
	public void refreshPlot() {
		clear();
		plot.refreshGraphs();
	}
	
	/**
	 * Recreates the left and bottom axes to match the value types of the first
	 * data point. Position 0 is the left axis, position 2 the bottom axis.
	 * 
	 * @param dataSet
	 *            the data set whose values the axes use
	 */
	public void updateAxisTitles(DataSet dataSet) {
		
		boolean ret;
		
		// ret is true when flag is zero. Each block below then stops at the first type that
		// matches, so only one axis per position is created.
		if(this.flag == 0) { ret = true; } else { ret = false; }
			
		// if dataset has no series or series are empty return
		if (dataSet.getSeries().size() <= 0 || dataSet.getSeries().get(0).getSize() <= 0) {
			// An empty data set or an empty first series changes nothing, so the current axes
			// stay.
			return;
		}

		// Only the first point of the first series decides the axis types; later points and series
		// are not inspected.
		DataPoint point = dataSet.getSeries().get(0).getPoints().get(0);
		if (point == null)
			return;
		
		// The left axis (position 0) keeps the text of the current left label as its title. Double
		// and Float share a numeric axis, Date gets a date axis, Long its own axis, and any other
		// type a generic one. Example: a first point with Y 3.5 gives createNumericAxis(0, ...)
		// and leaves the block.
		leftAxis: {
			if (point.getY() instanceof Double || point.getY() instanceof Float) {
				setAxis(AxisFactory.createNumericAxis(0, yLeftLabel.getText(), dataSet.getYValues()));
				if(ret) break leftAxis;
			}
			
			if (point.getY() instanceof Date) {
				setAxis(AxisFactory.createDateAxis(0, yLeftLabel.getText(), dataSet.getYValues()));
				if(ret) break leftAxis;
			}
			
			if(point.getY() instanceof Long) {
				setAxis(AxisFactory.createLongAxis(0, yLeftLabel.getText(), dataSet.getYValues()));
				if(!ret) setAxis(AxisFactory.createAxis(0, yLeftLabel.getText(), dataSet.getYValues()));
				
			} else 
			setAxis(AxisFactory.createAxis(0, yLeftLabel.getText(), dataSet.getYValues()));
		}

		// Same choice for the bottom axis (position 2), using the X value and the x label text.
		// Each setAxis call runs updateLayout, so with automatic repaint on, one call of this
		// method rebuilds the layout once per axis, and buildLayout makes new labels from the new
		// axis titles.
		if (point.getX() instanceof Double || point.getX() instanceof Float) {
			setAxis(AxisFactory.createNumericAxis(2, xLabel.getText(), dataSet.getXValues()));
			if(ret) return;
		}
		
		if (point.getX() instanceof Date) {
			setAxis(AxisFactory.createDateAxis(2, xLabel.getText(), dataSet.getXValues()));
			if(ret) return;
		}

		if(point.getX() instanceof Long) {
			setAxis(AxisFactory.createLongAxis(2, xLabel.getText(), dataSet.getXValues()));
			if(ret) return;
		}
		
			// Reached with flag zero only when the X value is none of Double, Float, Date or Long.
			setAxis(AxisFactory.createAxis(2, xLabel.getText(), dataSet.getXValues()));
	}
	
	/**
	 * Sets the graph data in the chart in the form of GraphModel's.
	 * 
	 * @param graphModels
	 *            a list of GraphModel objects
	 */
	public void setGraphModels(List<GraphModel> graphModels) {

		// The old data set stops notifying this panel. setGraphModelList then installs a fresh
		// DataSet made from the models' series, and nothing listens to it.
		if (dataSet != null) {
			dataSet.removeListener(this);
			dataSet = null;
			seriesRenderer = null;
		}
		setGraphModelList(graphModels);

	}

	/**
	 * Sets the graph data in the chart using a data set. Each series in the
	 * dataset will be considered to be one graph, and the same graph settings
	 * are used for all the graphs.
	 * 
	 * @param dataSet
	 *            a DataSet object
	 * @param smoothed
	 *            render smoothed shapes and lines
	 * @param seriesRenderer
	 *            the graph renderer for each series
	 * @param addDataSetListener
	 *            register this widget as listener for change events
	 */
	public void setDataSet(DataSet dataSet, boolean smoothed, GraphRenderer seriesRenderer, boolean addDataSetListener) {
		// Detach first, so events from the set being replaced no longer reach the onSeries
		// methods.
		if (this.dataSet != null) {
			this.dataSet.removeListener(this);
		}
		
		// dataSet must not be null. One model is made per series, in series order, all with the
		// same smoothing and renderer. An empty set yields no models and a hidden legend.
		Iterator it = dataSet.getSeries().iterator();
		List models = new ArrayList();
		boolean skipCheck = this.flag != 0;

		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			DataSeries series = (DataSeries) it.next();
			models.add(new GraphModel(series, smoothed, seriesRenderer));
		}
		// setGraphModelList assigns its own new DataSet to this.dataSet. The assignment after it
		// puts the caller's set back, so this order must stay.
		setGraphModelList(models);

		this.dataSet = dataSet;
		this.seriesRenderer = seriesRenderer;
		this.smoothed = smoothed;

		// Only the given set is listened to. With false, later changes to its series do not reach
		// the chart.
		if (addDataSetListener) {
			this.dataSet.addListener(this);
		}
	}

	/**
	 * Sets the graph data in the chart using a data set. Each time series in
	 * the dataset will be considered to be one graph, and the same graph
	 * settings are used for all the graphs.
	 * 
	 * @param dataSet
	 *            a DataSet object
	 * @param smoothed
	 *            render smoothed shapes and lines
	 * @param addDataSetListener
	 *            register this widget as listener for change events
	 * 
	 */
	public void setDataSet(DataSet dataSet, boolean smoothed, boolean addDataSetListener) {
		if (this.dataSet != null) {
			this.dataSet.removeListener(this);
		}
		
		// Same steps as the overload that takes a renderer, but each model takes its renderer from
		// the series' time base.
		Iterator it = dataSet.getSeries().iterator();
		List models = new ArrayList();

		boolean skipCheck = this.flag != 0;
		
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			Object element = it.next();

			// Series that are not TimeDataSeries are skipped. They get no graph and no legend
			// entry, but stay in the data set assigned below.
			if (element instanceof TimeDataSeries) {
				TimeDataSeries series = (TimeDataSeries) element;
				models.add(new GraphModel(series, smoothed, series.getTimeBase()));
			}
		}
		setGraphModelList(models);

		// Same restore order as in the other overload. seriesRenderer keeps whatever value it had.
		this.dataSet = dataSet;
		this.smoothed = smoothed;

		if (addDataSetListener) {
			this.dataSet.addListener(this);
		}

	}

	/**
	 * Adds a graph model to the chart.
	 * 
	 * @param requestedGraph
	 *            a graph model
	 */
	public void addGraphModel(GraphModel requestedGraph) {
		// The renderer is attached before the repaint. It is not put into renderers, so forwarded
		// mouse motion reaches it only when it is seriesRenderer.
		requestedGraph.getRenderer().attach(this);
		graphModels.add(requestedGraph);
		rebuildLegend();
		plot.repaint();

		// The series joins the current data set only if that set does not already contain it, so a
		// model built from one of its own series is not added twice.
		if (this.dataSet != null) {
			if (!this.dataSet.getSeries().contains(requestedGraph.getDataSeries())) {
				this.dataSet.addSeries(requestedGraph.getDataSeries());
			}
		}
	}

	/**
	 * Removes a graph model from the chart.
	 * 
	 * @param name
	 *            the name of the graph model to remove.
	 */
	public void removeGraphModel(String name) {
		boolean skipCheck = this.flag != 0;
		Iterator it = graphModels.iterator();
		// Only the first model with the given name is removed; a name that matches none leaves the
		// list unchanged. A model whose name is null makes equals throw.
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			GraphModel model = (GraphModel) it.next();
			if (model.getName().equals(name)) {
				graphModels.remove(model);
				// Leaving right after remove avoids the next it.next(), which would throw
				// ConcurrentModificationException on an ArrayList changed outside its iterator.
				if (this.flag == 0) {
					break;
				}
			}

		}
		rebuildLegend();
		plot.repaint();
	}

	/**
	 * Sets the model of the X axis.
	 * 
	 * @param xAxisModel
	 *            X axis model
	 */
	public void setXAxisModel(ChartAxis xAxisModel) {
		// Updates the field, the x label text and the plot in place, without updateLayout, and
		// adds no listener to the new axis. A null model empties the label.
		this.xAxisModel = xAxisModel;
		if (this.xAxisModel != null) {
			xLabel.setText(xAxisModel.getTitle());
			if (this.flag != 0) { xLabel.setText(""); }
		} else {
			xLabel.setText("");
		}
		plot.setXAxisModel(xAxisModel);
	}

	/**
	 * Sets the model of the left Y axis.
	 * 
	 * @param yLeftAxisModel
	 *            Y axis model
	 */
	public void setYLeftAxisModel(ChartAxis yLeftAxisModel) {
		// Same steps as setXAxisModel, for the left axis and its label.
		this.yLeftAxisModel = yLeftAxisModel;
		if (this.yLeftAxisModel != null) {
			yLeftLabel.setText(this.yLeftAxisModel.getTitle());
			if (this.flag != 0) { yLeftLabel.setText(""); }
		} else {
			yLeftLabel.setText("");
		}
		plot.setYLeftAxisModel(yLeftAxisModel);
	}

	/**
	 * Sets the model of the right Y axis.
	 * 
	 * @param yRightAxisModel
	 *            Y axis model
	 */
	public void setYRightAxisModel(ChartAxis yRightAxisModel) {
		// Same steps as setXAxisModel, for the right axis and its label.
		this.yRightAxisModel = yRightAxisModel;
		if (this.yRightAxisModel != null) {
			yRightLabel.setText(this.yRightAxisModel.getTitle());
			if (this.flag != 0) { yRightLabel.setText(""); }
		} else {
			yRightLabel.setText("");
		}
		plot.setYRightAxisModel(yRightAxisModel);
	}

	/**
	 * Sets the custom renderer.
	 * 
	 * @param renderer
	 *            the painter used to paint the plot
	 */
	public void setCustomRenderer(GraphRenderer renderer) {
		this.customRenderer = renderer;
	}

	/**
	 * Returns the custom renderer, or null if not set.
	 * 
	 * @return a GraphRenderer object or null.
	 */
	public GraphRenderer getCustomRenderer() {

		return customRenderer;
	}

	/**
	 * Returns the graph models.
	 * 
	 * @return list of GraphModel objects
	 */
	public List<GraphModel> getGraphModels() {

		return graphModels;
	}

	/**
	 * Sets the properties of this chart.
	 * 
	 * @param properties
	 *            chart properties
	 */
	public void setChartProperties(Map properties) {
		// Merges into the existing map, so keys absent from the argument keep their values.
		// Nothing is rebuilt, so the changes show only after the next updateLayout.
		this.properties.putAll(properties);
	}

	/**
	 * Returns the property value given the key, or null if not found.
	 * 
	 * @param key
	 *            the key
	 * @return property value, or null if not found
	 */
	public Object getChartProperty(Object key) {
		return properties.get(key);
	}

	/**
	 * Sets whether graph drawing is enabled.
	 * 
	 * @param enabled
	 *            graphs are painted if true
	 */
	public void setGraphPaintingEnabled(boolean enabled) {
		// Painting is switched on the plot; a repaint is needed only when painting is turned back
		// on.
		plot.setGraphPaintingEnabled(enabled);
		if (enabled) {
			plot.repaint();
		}
	}

	/**
	 * Returns the accessible context of the plot area.
	 * 
	 * @return an AccessibleContext
	 */
	public AccessibleContext getPlotAccessibleContext() {
		return (plot == null) ? null : plot.getAccessibleContext();
	}

	/**
	 * Sets whether editing of the legend items is allowed.
	 * 
	 * @param enabled
	 *            true if allowed
	 */
	public void setEditingEnabled(boolean enabled) {
		boolean skipCheck = this.flag != 0;
		int i = 0;

		// Children that are not LegendItem are left alone. getComponents returns a fresh array on
		// each pass.
		while (skipCheck || i < legendPanel.getComponents().length) {
			skipCheck = false;
			Component c = legendPanel.getComponents()[i];
			if (c instanceof LegendItem) {
				((LegendItem) c).setEditingEnabled(enabled);
			}
			i++;
		}
	}

	/**
	 * Repaints the plot area of the chart similar to JComponent.repaint().
	 */
	public void repaintPlot() {
		plot.repaint();
	}

	/**
	 * Rebuilds the layout of the chart when automatic repaint is enabled.
	 */
	public void updateLayout() {
		// The rebuild is all or nothing: every child, including the plot and the labels, is
		// discarded and recreated by buildLayout, so references to the old plot or labels held
		// elsewhere go stale. rebuildLegend follows because the new legend panel starts empty.
		if (automaticRepaint) {
			this.removeAll();
			buildLayout();
			rebuildLegend();
			plot.repaint();
			this.repaint();
		}
	}

	protected void rebuildLegend() {
		// The legend is hidden when there are no graphs or the property at STRINGS[80] is false.
		// That property must hold a Boolean, since null would throw on unboxing.
		if (graphModels.isEmpty() || !(Boolean) properties.get(STRINGS[80])) {
			legendWrapper.setBorder(null);
			legendPanel.setVisible(false);
			legendWrapper.setVisible(false);
			if (this.flag == 0) {
				return;
			}
		}
		boolean skipCheck = this.flag != 0;
		int i = 0;
		// Every child of legendPanel must be a LegendItem. Each one is refreshed before all of
		// them are removed.
		while (skipCheck || i < legendPanel.getComponentCount()) {
			skipCheck = false;
			((LegendItem) legendPanel.getComponent(i)).refresh();
			i++;
		}
		legendPanel.removeAll();

		// layoutLegend fills the now empty panel from graphModels.
		layoutLegend();

		// Same unboxing rule for STRINGS[81]. The wrapper gets emptyBorder only when it is true;
		// otherwise it keeps its current border.
		if ((Boolean) properties.get(STRINGS[81])) {
			legendWrapper.setBorder(emptyBorder);
		}
		legendPanel.setVisible(true);
		legendWrapper.setVisible(true);
		// revalidate makes the wrapper lay out again after its content changed.
		legendWrapper.revalidate();
		legendWrapper.repaint();
	}

	protected void setGraphModelList(List<GraphModel> models) {
		// Replaces the graphs and renderers. The given list is copied, so later changes to it do
		// not reach the chart.
		graphModels.clear();
		renderers.clear();
		graphModels.addAll(models);

		// A fresh DataSet with no listener, holding each model's series in model order, replaces
		// the current one.
		dataSet = new DataSet();
		boolean skipCheck = this.flag != 0;
		int i = 0;
		while (skipCheck || i < graphModels.size()) {
			skipCheck = false;
			// Each renderer is attached to this chart and stored once in renderers.
			graphModels.get(i).getRenderer().attach(this);
			renderers.add(graphModels.get(i).getRenderer());
			dataSet.addSeries(graphModels.get(i).getDataSeries());
			i++;
		}
		rebuildLegend();
		plot.repaint();
	}

	private void putDefaults() {
		// Each default is stored under a STRINGS entry and can be replaced through the
		// constructor's map or setProperty. Flags that are later unboxed need an entry, either
		// here or from the caller, since a missing one throws.
		properties.put(STRINGS[12], ChartDefaults.DEFAULT_1);
		properties.put(STRINGS[53], ChartDefaults.DEFAULT_2);
		properties.put(STRINGS[50], ChartDefaults.DEFAULT_3);
		properties.put(STRINGS[51], ChartDefaults.DEFAULT_4);
		properties.put(STRINGS[18], ChartDefaults.DEFAULT_5);
		properties.put(STRINGS[38], ChartDefaults.DEFAULT_6);
		properties.put(STRINGS[34], ChartDefaults.DEFAULT_7);
		properties.put(STRINGS[9], ChartDefaults.DEFAULT_8);
		properties.put(STRINGS[43], ChartDefaults.DEFAULT_9);
		properties.put(STRINGS[39], Boolean.TRUE);
		properties.put(STRINGS[42], ChartDefaults.DEFAULT_10);
		properties.put(STRINGS[35], ChartDefaults.DEFAULT_11);
		properties.put(STRINGS[32], ChartDefaults.DEFAULT_12);
		properties.put(STRINGS[8], ChartDefaults.DEFAULT_13);
		properties.put(STRINGS[26], ChartDefaults.DEFAULT_14);
		properties.put(STRINGS[47], false);
		properties.put(STRINGS[11], false);
		properties.put(STRINGS[41], ChartDefaults.DEFAULT_15);
		properties.put(STRINGS[24], ChartDefaults.DEFAULT_16);
		properties.put(STRINGS[28], ChartDefaults.DEFAULT_17);
		properties.put(STRINGS[36], ChartDefaults.DEFAULT_18);
		properties.put(STRINGS[19], ChartDefaults.DEFAULT_19);
		properties.put(STRINGS[33], ChartDefaults.DEFAULT_20);
		properties.put(STRINGS[27], ChartDefaults.DEFAULT_21);
		properties.put(STRINGS[13], ChartDefaults.DEFAULT_22);
		properties.put(STRINGS[30], ChartDefaults.DEFAULT_23);
		properties.put(STRINGS[45], ChartDefaults.DEFAULT_24);
		properties.put(STRINGS[49], 1);
		properties.put(STRINGS[21], ChartDefaults.DEFAULT_25);
		properties.put(STRINGS[40], ChartDefaults.DEFAULT_26);
		properties.put(STRINGS[20], ChartDefaults.DEFAULT_27);
		properties.put(STRINGS[5], ChartDefaults.DEFAULT_28);
		properties.put(STRINGS[25], ChartDefaults.DEFAULT_29);
		properties.put(STRINGS[6], ChartDefaults.DEFAULT_30);
		properties.put(STRINGS[29], ChartDefaults.DEFAULT_31);
		properties.put(STRINGS[10], ChartDefaults.DEFAULT_32);
		properties.put(STRINGS[31], STRINGS[17]);
		properties.put(STRINGS[46], ChartDefaults.DEFAULT_33);
		properties.put(STRINGS[15], ChartDefaults.DEFAULT_34);
		properties.put(STRINGS[16], STRINGS[3]);
		properties.put(STRINGS[37], true);
		properties.put(STRINGS[14], true);
		properties.put(STRINGS[48], ChartDefaults.DEFAULT_35);
		properties.put(STRINGS[52], ChartDefaults.DEFAULT_36);
		properties.put(STRINGS[7], new Insets(12, 12, 12, 12));
		properties.put(STRINGS[22], Color.WHITE);
		properties.put(STRINGS[54], STRINGS[23]);
		properties.put(STRINGS[4], true);
		properties.put(STRINGS[44], false);
	}

	private void buildLayout() {

		// Background and outer insets come from the properties. A missing insets value fails as
		// soon as one of its fields is read below.
		Color background = (Color) getChartProperty(STRINGS[73]);
		Insets insets = (Insets) getChartProperty(STRINGS[75]);

		// Subtitle row: a color swatch followed by a text label. It is added further down only
		// when two properties are true and the x axis has range lines.
		JPanel subtitle = new JPanel();
		subtitle.setOpaque(false);
		subtitle.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 10, 0, 10);
		c.anchor = GridBagConstraints.WEST;

		// swatch is a field because the range-line branch below changes its color.
		swatch = new ColorSwatch(25, 25, (Color) getChartProperty(STRINGS[78]));
		TextLabel subtitleLabel = new TextLabel((String) getChartProperty(STRINGS[68]));
		swatch.setMinimumSize(new Dimension(20, 20));
		subtitle.setBackground(Color.WHITE);
		subtitle.add(swatch, c);
		c.gridx++;
		c.weightx = .9;
		c.fill = GridBagConstraints.HORIZONTAL;
		subtitle.add(subtitleLabel, c);
		legendWrapper = new JPanel(new GridBagLayout());
		legendWrapper.setBackground(background);

		// The legend panel starts empty here; rebuildLegend fills it later.
		legendPanel = new LegendPanel(this, new GridBagLayout());
		legendPanel.setBackground(background);

		// getProperty reads the same map as getChartProperty. Boolean.TRUE.equals treats a missing
		// value as false, which gives the smaller 2-pixel border.
		if (Boolean.TRUE.equals(getProperty(STRINGS[77]))) {
			legendPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 4, 12));
			if (this.flag != 0) {
				legendPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			}
		} else {
			legendPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		legendWrapper.add(legendPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
				2, 2, 2, 2), 0, 0));

		int colOffset = 0;
		int rowOffset = 0;

		// The legend location string picks one of four grid cells; any other value puts the legend
		// below the x label, in row 4. colOffset and rowOffset shift the rest of the grid to make
		// room. Example: the STRINGS[70] position puts the legend in column 0 and sets colOffset
		// to 1, so the left label moves to column 1, the plot to column 2 and the right label to
		// column 3.
		String legendLocation = (String) getChartProperty(STRINGS[72]);
		legendPlacement: {
			// compareTo throws if the location property is null.
			if (STRINGS[67].compareTo(legendLocation) == 0) {
				add(legendWrapper, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
						insets.right), 0, 0));
				if (this.flag == 0) {
					break legendPlacement;
				}
			}

			if (STRINGS[70].compareTo(legendLocation) == 0) {
				add(legendWrapper, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, insets.left, 0, 0), 0, 0));
				colOffset = 1;
				if (this.flag == 0) {
					break legendPlacement;
				}
			}

			// Above the plot: the legend takes row 1, and rowOffset 1 moves the plot to row 3 and
			// the x label to row 4.
			if (STRINGS[74].compareTo(legendLocation) == 0) {
				add(legendWrapper, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				rowOffset = 1;
				if (this.flag == 0) {
					break legendPlacement;
				}
			}

			// The undo button panel goes to this same cell (column 1, row 2). The legend is
			// anchored east with no zoom history and south once zooms exist.
			if (STRINGS[76].compareTo(legendLocation) == 0) {
				int anchor = zoomStack.isEmpty() ? GridBagConstraints.EAST : GridBagConstraints.SOUTH;
				add(legendWrapper, new GridBagConstraints(1, 2, 1, 1, 0, 0, anchor, GridBagConstraints.NONE, new Insets(0, 0, 0, insets.right), 0, 0));
				rowOffset = 1;
				if (this.flag == 0) {
					break legendPlacement;
				}
			}

			// Default position: below the x label, with the bottom inset under it.
			add(legendWrapper, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0,
					insets.bottom, 0), 0, 0));
		}

		setBackground(background);

		// The title sits in row 0, from column colOffset to the end of the row.
		addTitle(insets, colOffset, rowOffset);

		// Both properties must be Booleans; the Boolean.valueOf wrappers are unboxed again by the
		// && operator. When both are true, xAxisModel must not be null, because its range lines
		// are read.
		if (Boolean.valueOf(((Boolean) getChartProperty(STRINGS[71])).booleanValue()) && Boolean.valueOf(((Boolean) this
				.getChartProperty(STRINGS[66])).booleanValue())) {
			if ((xAxisModel.getRangeLines() != null) && (xAxisModel.getRangeLines().size() > 0)) {
				Color paintColor = (Color) this.getChartProperty(STRINGS[69]);
				swatch.setPaintColor(paintColor);

				// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the subtitle spans the rest
				// of its row.
				this.add(subtitle, new GridBagConstraints(0 + colOffset, 1 + rowOffset, 0, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
		}

		// Undo buttons appear only with zoom history and when the property at STRINGS[79] is true.
		// The final updateLayout in undoZoom removes them once the stack is empty.
		if (((Boolean) (this.getChartProperty(STRINGS[79]))) && !zoomStack.isEmpty()) {
			buttonPanel = this.createButtonPanel();
			this.add(buttonPanel, new GridBagConstraints(1 + colOffset, 1 + rowOffset, 1, 1, 0.0D, 0.0D, GridBagConstraints.LINE_END,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		}

		// A new PlotArea is made on every rebuild with the current axis models. The panel listens
		// to its mouse motion for dragging and hover.
		plot = new PlotArea(this, xAxisModel, yLeftAxisModel, yRightAxisModel);
		this.add(plot, new GridBagConstraints(1 + colOffset, 2 + rowOffset, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.plot.addMouseMotionListener(this);

		// Labels go left of, right of and below the plot. updateFonts then styles them, which
		// needs all three to exist.
		addYLeftLabel(insets, colOffset, rowOffset);

		addYRightLabel(insets, colOffset, rowOffset);

		addXAxisLabel(insets, colOffset, rowOffset);

		updateFonts();
	}

	protected void addTitle(Insets insets, int colOffset, int rowOffset) {

		// Inside buildLayout the wrapper has just been created and is still visible, so the gap
		// under the title is 0 there. The 12-pixel gap applies only when the wrapper is hidden at
		// call time.
		int gap = legendWrapper.isVisible() ? 0 : 12;

		if ((title instanceof String)) {
			// The String is replaced by this JLabel, so later rebuilds take the Component branch
			// and reuse the same label. The foreground set here is overwritten by updateFonts at
			// the end of buildLayout.
			title = new JLabel((String) title);
			((JLabel) title).setForeground(new Color(0, 0, 102));
			add((JLabel) title, new GridBagConstraints(0 + colOffset, 0, 0, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(insets.top, insets.left, gap, 0), 0, 0));
			if (this.flag == 0) {
				return;
			}
		}

		// A Component title is added as it is. A null title, or any other type, adds no title.
		if ((title instanceof Component)) {
			add((Component) title, new GridBagConstraints(0 + colOffset, 0, 0, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(insets.top, insets.left, gap, 0), 0, 0));
		}

	}

	protected void addXAxisLabel(Insets insets, int colOffset, int rowOffset) {

		// The label is blank when the property at STRINGS[90] is true (it is unboxed, so it must
		// be set) or when there is no x axis. The label is still added, so the grid keeps its row.
		if ((this.xAxisModel != null) && (!(Boolean) getChartProperty(STRINGS[90]))) {
			this.xLabel = new JLabel(this.xAxisModel.getTitle());

			if (this.flag != 0) { this.xLabel = new JLabel(""); }
			
		} else {
			this.xLabel = new JLabel("");
		}

		// Row 3 plus rowOffset, directly under the plot, with the bottom inset below it.
		this.add(this.xLabel, new GridBagConstraints(1 + colOffset, 3 + rowOffset, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,
				insets.bottom, 0), 0, 0));

	}

	protected void addYRightLabel(Insets insets, int colOffset, int rowOffset) {

		// Unlike the other two labels, no property blanks the right label; it is empty only when
		// there is no right axis.
		if (this.yRightAxisModel != null) {

			this.yRightLabel = new AxisLabel(this.yRightAxisModel.getTitle(), false, this);

			if (this.flag != 0) { this.yRightLabel = new AxisLabel("", false, this); }
			
			
		} else {
			this.yRightLabel = new AxisLabel("", false, this);
		}
		// weighty 1 lets the label's row stretch together with the plot.
		this.add(this.yRightLabel, new GridBagConstraints(2 + colOffset, 2 + rowOffset, 1, 1, 0.0D, 1.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, insets.right), 0, 0));
	}

	protected void addYLeftLabel(Insets insets, int colOffset, int rowOffset) {

		// The left label is blank when the property at STRINGS[89] is true or there is no left
		// axis, as with the x label.
		if ((this.yLeftAxisModel != null) && (!(Boolean) getChartProperty(STRINGS[89]))) {
			this.yLeftLabel = new AxisLabel(this.yLeftAxisModel.getTitle(), false, this);
			if (this.flag != 0) { this.yLeftLabel = new AxisLabel("", false, this); }
		} else {
			this.yLeftLabel = new AxisLabel("", false, this);
		}
		this.add(this.yLeftLabel, new GridBagConstraints(0 + colOffset, 2 + rowOffset, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
				0, insets.left, 0, 0), 0, 0));
	}

	private void updateFonts() {
		// The title font is the configured font enlarged by the look and feel's size delta; for
		// example, a 12 pt font with a delta of 2 becomes 14 pt. Fonts are derived from the stored
		// property on each call, so the delta is applied once, not stacked across rebuilds.
		if ((this.title instanceof Component)) {
			Font font = (Font) this.getChartProperty(STRINGS[57]);
			font = font.deriveFont((float) (font.getSize() + CustomMetalLookAndFeel.getFontSizeDelta()));
			((Component) this.title).setForeground((Color) this.getChartProperty(STRINGS[55]));
			((Component) this.title).setFont(font);
		}

		// All three axis labels share one font and one color.
		Font titleFont = (Font) this.getChartProperty(STRINGS[58]);
		titleFont = titleFont.deriveFont((float) (titleFont.getSize() + CustomMetalLookAndFeel.getFontSizeDelta()));
		Color titleColor = (Color) this.getChartProperty(STRINGS[56]);
		this.xLabel.setForeground(titleColor);
		this.yLeftLabel.setForeground(titleColor);
		this.yRightLabel.setForeground(titleColor);
		this.xLabel.setFont(titleFont);
		this.yLeftLabel.setFont(titleFont);
		this.yRightLabel.setFont(titleFont);
	}

	private void layoutLegend() {
		// Items fill the columns top to bottom, and a right inset of 8 separates the columns.
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
				0, 8), 0, 0);

		int columns = ChartDefaults.DEFAULT_37;

		// a configured column count wins; otherwise large legends get up to four columns
		columnCount: {
			// Presence is tested under STRINGS[63], but the count is read from STRINGS[61], which
			// must then hold an Integer.
			if (this.properties.get(STRINGS[63]) != null) {
				columns = ((Integer) this.properties.get(STRINGS[61])).intValue();
				if (this.flag == 0) {
					break columnCount;
				}
			}

			// Without a configured count, more than 8 graphs give size/4+1 columns when that is at
			// most 4; otherwise the default stays. Example: 10 graphs give 10/4+1 = 3 columns,
			// while 16 give 5, which is over 4, so the default is kept.
			if (graphModels.size() > 8) {
				int columnsByModels = graphModels.size() / 4 + 1;
				columns = columnsByModels > 4 ? columns : columnsByModels;
			}
		}

		List models = new ArrayList(this.graphModels);
		int rows = models.size();
		// Rows is the rounded-up quotient: 10 graphs in 3 columns leave a remainder of 1, so 4
		// rows. A column count of 0 would throw here.
		rows = rows % columns == 0 ? rows / columns : rows / columns + 1;

		// Unless the property at STRINGS[62] is true, the legend lists graphs in reverse model
		// order. Only the copy is reversed; graphModels itself stays as it is.
		if (!(Boolean) this.properties.get(STRINGS[62])) {

			Collections.reverse(models);
		}
		// legendItems is rebuilt to match what the panel shows.
		legendItems.clear();

		boolean skipCheck = this.flag != 0;
		int i = 0;
		while (skipCheck || i < models.size()) {
			skipCheck = false;
			GraphModel model = (GraphModel) models.get(i);

			LegendItem item = new LegendItem(this, model);
			item.setToolTipText(model.getTooltip());
			legendItems.add(item);

			this.legendPanel.add(item, c);

			// Move down one row. When gridy reaches rows, the next item starts a new column at row
			// 0. With 10 items and 4 rows, items 0 to 3 fill column 0, items 4 to 7 column 1, and
			// items 8 and 9 column 2.
			c.gridy += 1;
			// The inset for the next item is chosen from the column of the item just placed,
			// before any wrap to a new column.
			c.insets = c.gridx == columns - 1 && this.flag == 0 ? new Insets(0, 0, 0, 0) : new Insets(0, 0, 0, 8);
			if (c.gridy == rows) {
				c.gridy = 0;
				c.gridx += 1;
			}

			i++;
		}
	}

	@Override
	public void setProperty(String key, Object value) {
		Object oldValue = properties.get(key);
		// Only a changed value is stored and rebuilt; an equal value is ignored. Storing null for
		// a key that is later cast or unboxed makes the rebuild throw.
		if ((oldValue == null) || (!oldValue.equals(value))) {
			properties.put(key, value);
			updateLayout();
		}
	}

	@Override
	public JPanel asPanel() {
		return this;
	}

	@Override
	public Map getProperties() {
		// Returns the live map. Writes made through it bypass setProperty, so nothing is rebuilt
		// until the next updateLayout.
		return properties;
	}

	/**
	 * Sets whether the chart repaints automatically on such events as axis
	 * resizing and adding graphs, etc.
	 * 
	 * @param enabled
	 *            auto repaint enabled if true
	 */
	@Override
	public void setAutomaticRepaintEnabled(boolean enabled) {
		boolean old = automaticRepaint;
		automaticRepaint = enabled;
		// Only the switch from false to true rebuilds, catching up with the changes made while
		// repaint was off.
		if ((enabled) && (!old)) {
			updateLayout();
		}
	}

	/**
	 * Returns the axis on the chart.
	 * 
	 * @param position
	 *            axis position: 2 bottom, 0 left, 1 right
	 * 
	 * @return chart axis
	 */
	@Override
	public Axis getAxis(int position) {
		// Return the corresponding axis from the chart implementation
		if (position == 2) {
			// Positions 2, 0 and 1 map to the bottom, left and right axes; any other value gives
			// null.
			return xAxisModel;
		} else if (position == 0) {
			return yLeftAxisModel;
		} else if (position == 1) {
			return yRightAxisModel;
		}
		return null;
	}

	/**
	 * Sets the axis on the chart.
	 * 
	 * @param axis
	 *            the axis to set.
	 */
	@Override
	public void setAxis(Axis axis) {
		boolean cond = this.flag == 0 ? true : false;
		
		// The position comes from the axis itself, and the axis must be a ChartAxis or the cast
		// throws. The axis is not registered as a listener here.
		int pos = axis.getPosition();
		if (pos == 2) {
			xAxisModel = (ChartAxis) axis;
			if (cond) {
				updateLayout();
				return;
			}
		}
		
		if (pos == 0) {
			yLeftAxisModel = (ChartAxis) axis;
			if (cond) {
				updateLayout();
				return;
			}
		}		
		
		if (pos == 1) {
			yRightAxisModel = (ChartAxis) axis;
		}
		// The right axis and unknown positions reach this rebuild; an unknown position changes no
		// model but still rebuilds.
		updateLayout();
	}

	@Override
	public Object getProperty(String key) {
		return getProperties().get(key);
	}

	@Override
	public void saveImage(final String path) {
		boolean cond = this.flag == 0 ? true : false;

		// Painting must happen on the event dispatch thread, so other threads hand the work to
		// ImageWriteTask through invokeAndWait and block until it finishes. With flag zero, an
		// exception from that call ends the method without writing anything.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new ImageWriteTask(this, path));
				return;
			} catch (Exception e) {
				if(cond){ return; }
			}
		}

		// On the event thread the image is rendered and written directly, in the format named by
		// STRINGS[91]. Write errors are dropped silently.
		try {
			ImageIO.write((BufferedImage) renderImage(), STRINGS[91], new File(path));
		} catch (IOException e) {
		}

	}

	@Override
	public Image renderImage() {

		// A panel that was never shown has width 0, so it takes its preferred size and is resized
		// to it. A zero height with a nonzero width is not caught here.
		Dimension size = getSize();
		if (size.width == 0) {
			size = getPreferredSize();
			setSize(size);
		}
		// Swing lays out only a shown chart: lay out every level here
		layoutTree(this);

		// Forcing the panel opaque makes paint fill the background into the image. The previous
		// setting is restored after painting.
		boolean oldOpaque = isOpaque();
		setOpaque(true);
		BufferedImage image = ImageUtil.createImage(size.width, size.height);

		java.awt.Graphics2D graphics = image.createGraphics();

		// The clip covers the whole image, so every child is painted.
		graphics.setClip(new Rectangle(0, 0, size.width, size.height));

		paint(graphics);
		// The graphics context is released before the image is returned.
		graphics.dispose();
		setOpaque(oldOpaque);

		return image;
	}

	private static void layoutTree(java.awt.Container container) {
		// Depth first: a container lays out before its children, so each child already has its
		// size when its own doLayout runs.
		container.doLayout();
		for (Component child : container.getComponents()) {
			if (child instanceof java.awt.Container) {
				layoutTree((java.awt.Container) child);
			}
		}
	}

	@Override
	public Color getBackground() {
		// Falls back to a named color from GraphicsUtil while no background is set.
		return super.getBackground() != null ? super.getBackground() : GraphicsUtil.getColor(STRINGS[1]);
	}

	/**
	 * Removes all graphs from the chart and detaches it from its axes and data
	 * set.
	 */
	@Override
	public void clear() {
		// The graph list is emptied first, then each legend item is refreshed and removed. The
		// legend wrappers stay visible until the next rebuildLegend.
		graphModels.clear();
		boolean skipCheck = this.flag != 0;
		int i = 0;
		while (skipCheck || i < legendPanel.getComponentCount()) {
			skipCheck = false;
			((LegendItem) legendPanel.getComponent(i)).refresh();
			i++;
		}
		legendPanel.removeAll();

		// These axis listeners are registered only in the constructor, so after clear, axis
		// changes no longer trigger updateLayout.
		if (xAxisModel != null) {
			xAxisModel.removeListener(this);
		}
		if (yLeftAxisModel != null) {
			yLeftAxisModel.removeListener(this);
		}
		if (yRightAxisModel != null) {
			yRightAxisModel.removeListener(this);
		}
		// seriesRenderer and renderers are reset only when a data set is present; plot.clearPlot
		// runs in every case.
		if (dataSet != null) {
			dataSet.removeListener(this);
			dataSet = null;
			seriesRenderer = null;
			renderers.clear();
		}

		plot.clearPlot();
	}

	/**
	 * Sets the title of the chart.
	 * 
	 * @param title
	 *            title text or component
	 */
	@Override
	public void setTitle(Object title) {
		// addTitle turns a String into a label during the rebuild.
		this.title = title;
		updateLayout();
	}

	/**
	 * Refreshes the legend swatches, the fonts and the plot layout when the
	 * matching property changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only one property name has an effect: it updates the legend swatches, reapplies the
		// fonts, then re-lays out and repaints the plot. All other property changes are ignored
		// here.
		if ((STRINGS[0]).equals(evt.getPropertyName())) {
			boolean skipCheck = this.flag != 0;
			int i = 0;
			while (skipCheck || i < legendItems.size()) {
				skipCheck = false;
				((LegendItem) legendItems.get(i)).updateSwatch();
				i++;
			}
			updateFonts();
			plot.refreshLayout();
			plot.repaint();
		}
	}

	/**
	 * Rebuilds the layout when an axis changes.
	 * 
	 * @param axis
	 *            the changed axis
	 */
	@Override
	public void onAxisChanged(Axis axis) {

		// Every axis event rebuilds the whole chart, provided automatic repaint is on.
		updateLayout();
	}

	/**
	 * Notification listener
	 */
	@Override
	public void onSeriesAdded(DataSet dataSet, DataSeries series) {
		// The new graph uses the current smoothing and seriesRenderer, even for a time series. The
		// axes are then recreated from the set's first point.
		addGraphModel(new GraphModel(series, smoothed, seriesRenderer));
		updateAxisTitles(dataSet);
	}

	/**
	 * Notification listener
	 */
	@Override
	public void onSeriesRemoved(DataSet dataSet, DataSeries series) {
		// Removal is by name, so the first graph carrying the series' name is the one removed.
		removeGraphModel(series.getName());
		updateAxisTitles(dataSet);
	}

	/**
	 * Updates the graph series data and axes (axis labels) in the chart.
	 * 
	 * @param dataSet
	 *            notification listener sender
	 * @param series
	 *            series data change ( graph)
	 */
	@Override
	public void onSeriesChanged(DataSet dataSet, DataSeries series) {

		boolean skipCheck = this.flag != 0;
		GraphModel model = null;
		int i = 0;
		// The model with the series' name is replaced at the same index, so its legend slot keeps
		// its position. A time series takes its renderer from its time base; any other series uses
		// seriesRenderer. Only the first match is replaced. An unknown name changes no model, but
		// the legend and axes are still rebuilt.
		while (skipCheck || i < graphModels.size()) {
			skipCheck = false;
			if (graphModels.get(i).getName().equals(series.getName())) {
				graphModels.remove(i);
				if (series instanceof TimeDataSeries) {
					TimeDataSeries timeSeries = (TimeDataSeries) series;
					model = new GraphModel(series, smoothed, timeSeries.getTimeBase());
				} else {
					model = new GraphModel(series, smoothed, seriesRenderer);
				}
				graphModels.add(i, model);
				break;
			}
			i++;
		}
		if (model != null) {
			// The new renderer is attached as in addGraphModel and is likewise not added to
			// renderers.
			model.getRenderer().attach(this);
		}
		rebuildLegend();
		updateAxisTitles(dataSet);
		plot.repaint();
	}

	// ClipboardOwner implementation

	/**
	 * Empty method: nothing to do here.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	/**
	 * Copies the list of values from dataSet to the clipboard
	 */
	@Override
	public void copyToClipboard() {
		// The line break is read from the system property named by STRINGS[59].
		String NL = System.getProperty(STRINGS[59]);

		// strings in form from the chart input, x, y0, y1,..,yn
		List chartData = dataSet.getSeries();
		StringBuffer clipboardText = new StringBuffer();

		// Header row: the left axis title and a tab, then the series names separated by tabs.
		// yLeftAxisModel must not be null.
		String scale1Title = yLeftAxisModel.getTitle();

		clipboardText.append(scale1Title + '\t');

		boolean skipCheck = this.flag != 0;
		int l = 0;
		while (skipCheck || l < chartData.size()) {
			skipCheck = false;
			// add series labels
			clipboardText.append(((DataSeries) chartData.get(l)).getName());

			if (l < (chartData.size() - 1)) {
				clipboardText.append('\t');
			}

			l++;
		}
		clipboardText.append(NL);

		// append rows
		skipCheck = this.flag != 0;
		int i = 0;
		// One row per point index of the first series; a data set with no series throws here. Each
		// row is the first series' X at that index, followed by each series' Y at the same index,
		// so every series needs at least as many points as the first. Example with two series: j=0
		// writes x and a tab, j=1 writes y0 and a tab, j=2 writes y1 and the line break.
		while (skipCheck || i < ((DataSeries) chartData.get(0)).getSize()) {
			skipCheck = false;

			/* append column values */
			boolean skipColumnCheck = this.flag != 0;
			int j = 0;
			while (skipColumnCheck || j < chartData.size() + 1) {
				skipColumnCheck = false;
				if (j == 0) {
					clipboardText.append(dataSet.getSeries().get(0).getPoints().get(i).getX().toString());
				}
				if (j != 0 || this.flag != 0) {
					clipboardText.append(dataSet.getSeries().get(j - 1).getPoints().get(i).getY().toString());
				}

				if (j == chartData.size()) {
					clipboardText.append(NL);
				}
				if (j != chartData.size() || this.flag != 0) {
					clipboardText.append('\t');
				}

				j++;
			}
			i++;
		}

		// A failure to reach the system clipboard, such as in a headless environment, is printed
		// and otherwise ignored.
		StringSelection clipboardSelection = new StringSelection(clipboardText.toString());
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipboardSelection, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a save dialog and writes the data as a comma-separated (values)
	 * file to the chosen location.
	 * 
	 * @param path
	 *            the directory the file dialog starts in, or null
	 */
	@Override
	public void exportCsv(String path) {

		String NL = System.getProperty(STRINGS[88]);
		JFileChooser fc;
		File csvFile;
		boolean cond2 = this.flag == 0 ? true : false;

		// A null path opens the chooser in its default directory.
		if (path == null) {
			fc = new JFileChooser();
			if(!cond2) fc = new JFileChooser(path);
		} else {
			fc = new JFileChooser(path);
		}

		// The chosen name gets the extension from STRINGS[87] only when this filter is active and
		// the name has no dot. So "data" gains the extension, while "data.txt" is kept as it is.
		CsvFileFilter filter = new CsvFileFilter(this);
		fc.setFileFilter(filter);
		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			csvFile = fc.getSelectedFile();
			if ((fc.getFileFilter() == filter) && (fc.getSelectedFile().getName().lastIndexOf('.') == -1)) {
				csvFile = new File(fc.getSelectedFile().getPath() + STRINGS[87]);
			}

			int i;
			// Collect all x values (horizontal axis values) into the list.
			Vector xValues = new Vector();

			// Collects each distinct X across all series, in first-seen order, using equals. An X
			// that repeats an earlier one adds nothing.
			boolean skipCheck = this.flag != 0;
			i = 0;

			while (skipCheck || i < dataSet.getSeriesCount()) {
				skipCheck = false;

				// Loop through axis values
				List axisValues = dataSet.getSeries().get(i).getXValues();
				boolean skipValueCheck = this.flag != 0;
				int r = 0;
				while (skipValueCheck || r < axisValues.size()) {
					skipValueCheck = false;
					if (!xValues.contains(axisValues.get(r))) {
						xValues.add(axisValues.get(r));

					}
					r++;
				}
				i++;
			}

			// This object array holds all the y values (vertical axis values)
			// in a column number for every measurement series and row per point
			// in a measurement -series. The values are added there by the x
			// values.
			// x,measureA,measureB
			// -10,-100,40
			// 0,0,60
			// 10,50,45
			// 20,40,30
			// etc...
			Object[][] yValues = new Object[dataSet.getSeriesCount()][xValues.size()];

			// Fill the yValue with values by looping the rows (xValue rows)
			// and then the columns (measurement series)
			i = 0;
			// For each X row and each series, the Y of every point with that X is stored. A later
			// duplicate X in one series overwrites the earlier value, and a series without that X
			// leaves null, which becomes an empty cell. equals is strict about type, so Integer 10
			// and Double 10.0 form separate rows.
			int k = 0;

			skipCheck = this.flag != 0;
			while (skipCheck || i < xValues.size()) {
				skipCheck = false;
				boolean skipSeriesCheck = this.flag != 0;
				k = 0;
				while (skipSeriesCheck || k < dataSet.getSeriesCount()) {
					skipSeriesCheck = false;
					int m = 0;
					List points = dataSet.getSeries().get(k).getPoints();
					boolean skipPointCheck = this.flag != 0;
					while (skipPointCheck || m < points.size()) {
						skipPointCheck = false;
						if (((DataPoint) points.get(m)).getX().equals(xValues.get(i))) {
							yValues[k][i] = ((DataPoint) points.get(m)).getY();
						}
						m++;
					}
					k++;
				}
				i++;
			}

			try {
				// FileWriter overwrites an existing file and uses the platform default encoding.
				FileWriter writer = new FileWriter(csvFile);

				List chartData = dataSet.getSeries();

				// The header matches the clipboard one with commas: the left axis title, then the
				// series names.
				String scale1Title = yLeftAxisModel.getTitle();

				writer.write(scale1Title + ',');

				// For the beginning of the file write the names of the series
				// separated by a comma and followed by a line separator.
				skipCheck = this.flag != 0;
				int l = 0;
				while (skipCheck || l < chartData.size()) {
					skipCheck = false;

					writer.write(((DataSeries) chartData.get(l)).getName());

					if (l < (chartData.size() - 1)) {
						writer.write(',');
					}

					l++;
				}
				writer.write(NL);

				// Write rows. r == xValue.
				skipCheck = this.flag != 0;
				int r = 0;
				// Example: series A with X 0 and 10 and series B with X 10 and 20 give the rows
				// "0,a0,", then "10,a10,b10", then "20,,b20".
				while (skipCheck || r < xValues.size()) {
					skipCheck = false;
					// Write columns. c == measurement serie.
					boolean skipColumnCheck = this.flag != 0;
					int c = 0;
					while (skipColumnCheck || c < dataSet.getSeriesCount() + 1) {
						skipColumnCheck = false;
						// Column 0: x value.
						if (c == 0) {

							writer.write(xValues.get(r).toString());
						} else {
							if (yValues[c - 1][r] != null) {
								writer.write(yValues[c - 1][r].toString());
								if (this.flag != 0) {
									writer.write(xValues.get(r).toString());
								}
							}
						}
						if (c == dataSet.getSeriesCount()) {
							writer.write(NL);
						}
						if (c != dataSet.getSeriesCount() || this.flag != 0) {
							writer.write(',');
						}
						c++;
					}
					r++;
				}
				writer.close();
			} catch (IOException err) {
				// An I/O error is printed and the export ends.
				err.printStackTrace();
			}
		}
	}

	/**
	 * Shows file dialog to give the location to save the file and writes data
	 * as a comma-separated (values)-formatted file
	 */
	@Override
	public void exportCsvWithDialog() {
		exportCsv(null);
	}

	/**
	 * Shows the popup menu with the export and copy actions on a right click.
	 * 
	 * @param event
	 *            mouse event
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// The menu works only when the property at STRINGS[85] exists and the one at STRINGS[83]
		// is true.
		if (this.getProperty(STRINGS[85]) != null && (Boolean) this.getProperty(STRINGS[83])) {
			if (event.getButton() == MouseEvent.BUTTON3) {
				// Built on the first right click and reused afterwards. Each item hides the menu
				// before running its action.
				if (popupMenu == null) {
					popupMenu = new JPopupMenu();
					JMenuItem export = new JMenuItem(STRINGS[84]);
					JMenuItem copy = new JMenuItem(STRINGS[86]);

					export.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {

							popupMenu.setVisible(false);
							exportCsvWithDialog();
						}
					});

					copy.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							popupMenu.setVisible(false);
							copyToClipboard();
						}

					});

					popupMenu.add(export);
					popupMenu.add(copy);

					JMenuItem imageExport = new JMenuItem(STRINGS[82]);
					imageExport.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {

							popupMenu.setVisible(false);
							// The image chooser has no parent and no filter. The chosen path goes
							// to saveImage unchanged, so no extension is added.
							JFileChooser fc = new JFileChooser();

							int returnVal = fc.showSaveDialog(null);

							if (returnVal == JFileChooser.APPROVE_OPTION) {
								File file = fc.getSelectedFile();
								String path = file.getPath();
								saveImage(path);
							}
						}
					});

					popupMenu.add(imageExport);
				}
				// The component's screen origin plus the event offset gives the click point in
				// screen coordinates, where the menu opens.
				Point point = event.getComponent().getLocationOnScreen();
				point.x += event.getX();
				point.y += event.getY();

				popupMenu.setLocation(point);
				popupMenu.setVisible(true);

				if (this.flag == 0) {
					return;
				}
			}
			// Any other button hides a menu that is still open.
			if (popupMenu != null) {
				popupMenu.setVisible(false);
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {

	}

	/**
	 * Notifies the renderers about the event and repaints the plot.
	 */
	@Override
	public void mouseExited(MouseEvent event) {
		// The exit is forwarded as mouseMoved to seriesRenderer and to each stored renderer that
		// handles motion, then the plot repaints.
		if (seriesRenderer instanceof MouseMotionListener) {
			((MouseMotionListener) seriesRenderer).mouseMoved(event);
		}
		Iterator it = renderers.iterator();
		boolean skipCheck = this.flag != 0;
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			GraphRenderer curr = (GraphRenderer) it.next();
			if (curr instanceof MouseMotionListener) {
				((MouseMotionListener) curr).mouseMoved(event);
			}
		}

		plot.repaint();
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// Zoom runs only when the property at STRINGS[2] is true and a recorded drag ends with a
		// left-button release on the plot. The property is unboxed, so it must be set.
		if ((Boolean) this.getProperty(STRINGS[2])) {
			if (event.getComponent() == this.plot && event.getButton() == MouseEvent.BUTTON1 && dragging == true) {
				this.zoomToSelection(event);
			}
		}
	}

	/**
	 * Finds the x values between the drag start and the release point. The
	 * given range ends are used where no x value matches; an empty range is
	 * returned when the end is not after the start.
	 */
	private Range findZoomRange(Object rangeStart, Object rangeEnd, MouseEvent event) {
		Object xTo = null;
		Object xFrom = null;

		Object previous = null;
		// X values are assumed to rise with their pixel position. xTo is the first X at or right
		// of the release point; xFrom is the X just before the first one at or right of the drag
		// start. Example: X 0, 10, 20, 30 at pixels 0, 100, 200, 300 and a drag from 150 to 250
		// give xFrom 10 and xTo 30.
		Iterator it = dataSet.getXValues().iterator();
		while (it.hasNext()) {
			Object x = it.next();
			double pixels = plot.getPixelX(x);
			if ((pixels >= event.getX()) && (xTo == null)) {
				xTo = x;
			}

			if ((pixels >= dragStart.x) && (xFrom == null)) {
				xFrom = previous;
			}
			previous = x;
		}

		// xTo stays null when the release is right of every X, and xFrom stays null when the drag
		// started right of every X; the axis ends fill in for them. A start left of the first X
		// yields the first X, because xFrom stays null on that pass and is set on the next.
		if (xTo == null) {
			xTo = rangeEnd;
		}
		if (xFrom == null) {
			xFrom = rangeStart;
		}

		// A range whose end is not after its start becomes an empty Range that isValid rejects.
		// Example: a right-to-left drag from 250 to 150 gives 20 to 20.
		if (xFrom instanceof Comparable && xTo instanceof Comparable) {
			int cmp = ((Comparable) xTo).compareTo(xFrom);
			if (cmp <= 0) {

				return new Range(null, null);
			}
		}
		return new Range(xFrom, xTo);
	}

	private void zoomToSelection(MouseEvent event) {
		// Cleared first, so the next drag starts a fresh gesture even when no zoom follows.
		dragging = false;
		// The axis's first and last values stand for the unzoomed range, so the axis must have at
		// least one value.
		Object rangeStart = this.xAxisModel.getValues().get(0);
		Object rangeEnd = this.xAxisModel.getValues().get(this.xAxisModel.getValues().size() - 1);

		Range range = findZoomRange(rangeStart, rangeEnd, event);
		if (!range.isValid()) {
			return;
		}

		// zoom to maximum level
		if (range.first() == rangeStart && range.second() == rangeEnd) {
			// This is an identity check: a range made of exactly the two axis end objects means
			// there is nothing to zoom.
			return;
		}

		// Create new datasets for zooming and restore.
		List<DataSeries> oldDataSeries = dataSet.getSeries();
		List<DataSeries> zoomDataSeries = new ArrayList();
		List<DataSeries> restoreDataSeries = new ArrayList();

		Iterator<DataSeries> it = oldDataSeries.iterator();
		boolean skipCheck = this.flag != 0;
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			DataSeries old = it.next();
			// Each series is cut at the indexes of the range ends in its own X list. Both ends
			// must occur in every series, since indexOf returns -1 otherwise and subList throws.
			// Example: X 0, 10, 20, 30 and range 10..30 give from 1 and to 4, keeping 10, 20 and
			// 30.
			int from = old.getXValues().indexOf(range.first());
			int to = old.getXValues().indexOf(range.second()) + 1;

			DataSeries zoom;
			DataSeries restore;
			// Time series are copied with their time base and smoothing before the sublists are
			// applied; other series are recreated by name.
			if (old instanceof TimeDataSeries) {
				TimeDataSeries oldTs = (TimeDataSeries) old;
				zoom = new TimeDataSeries(oldTs, oldTs.getTimeBase());
				zoom.setSmoothed(oldTs.isSmoothed());
				zoom.setValues(oldTs.getXValues().subList(from, to), oldTs.getYValues().subList(from, to));

				restore = new TimeDataSeries(oldTs, oldTs.getTimeBase());
				restore.setSmoothed(oldTs.isSmoothed());
				restore.setValues(oldTs.getXValues(), oldTs.getYValues());
			} else {
				zoom = DataSeries.create(old.getName(), old.isSmoothed(), old.getXValues().subList(from, to), old.getYValues()
						.subList(from, to));
				restore = DataSeries.create(old.getName(), old.isSmoothed(), old.getXValues(), old.getYValues());
			}
			// Zoomed series keep the axis index they were drawn against.
			zoom.setAxisIndex(old.getAxisIndex());
			zoomDataSeries.add(zoom);
			restoreDataSeries.add(restore);
		}

		// Lines and bands are clipped to the new range before the axis is replaced.
		List<AxisAnnotation> annotationLines = filterAnnotations(range.first(), range.second(), xAxisModel.getRangeLines());
		List<AxisAnnotation> annotationBands = filterAnnotations(range.first(), range.second(), xAxisModel.getRangeBands());

		// The state pushed holds the current data set object and the line and band lists as the
		// axis returns them.
		UndoState oldState = new UndoState(dataSet, xAxisModel.getRangeLines(), xAxisModel.getRangeBands());
		zoomStack.push(oldState);
		// applyDataSeries runs updateAxisTitles, which assigns xAxisModel through setAxis.
		// Applying the annotations afterwards puts them on the axis that is current then.
		applyDataSeries(zoomDataSeries);
		applyAnnotations(annotationLines, annotationBands);
		// This rebuild shows the undo buttons, since the stack is no longer empty.
		this.updateLayout();
	}

	private void applyDataSeries(List<DataSeries> zoomDataSeries) {
		DataSeries[] array = new DataSeries[zoomDataSeries.size()];
		DataSet toZoom = new DataSet(zoomDataSeries.toArray(array));

		// The first series decides the overload: time series take renderers from their time base,
		// otherwise seriesRenderer is reused. The new set is listened to only while automatic
		// repaint is on.
		if (zoomDataSeries.get(0) instanceof TimeDataSeries) {
			setDataSet(toZoom, smoothed, automaticRepaint);
			updateAxisTitles(toZoom);
			if(this.flag == 0) return;
		}

		setDataSet(toZoom, smoothed, seriesRenderer, automaticRepaint);
		updateAxisTitles(toZoom);
	}

	private void applyAnnotations(List<AxisAnnotation> annotationLines, List<AxisAnnotation> annotationBands) {
		// Bands are added before lines, and entries of the other subclass are skipped.
		if (!annotationBands.isEmpty()) {
			Iterator bands = annotationBands.iterator();
			boolean skipCheck = this.flag != 0;
			while (skipCheck || bands.hasNext()) {
				skipCheck = false;
				AxisAnnotation ac = (AxisAnnotation) bands.next();
				if (ac instanceof RangeBand) {
					RangeBand ra = (RangeBand) ac;
					xAxisModel.addRangeBand(ra.getFrom(), ra.getTo(), ra.getColor());
				}
			}
		}

		if (!annotationLines.isEmpty()) {
			Iterator lines = annotationLines.iterator();
			boolean skipCheck = this.flag != 0;
			while (skipCheck || lines.hasNext()) {
				skipCheck = false;
				AxisAnnotation ac = (AxisAnnotation) lines.next();
				if (ac instanceof RangeLine) {
					RangeLine ra = (RangeLine) ac;
					xAxisModel.addRangeLine(ra.getFrom(), ra.getTo());
				}
			}
		}

	}

	void undoZoom(boolean viewOriginal) {
		boolean cond = this.flag == 0 ? true : false;

		// With no zoom history, nothing happens.
		if (!zoomStack.isEmpty()) {
			UndoState oldState = null;
			if (viewOriginal) {
				// viewOriginal restores the oldest state, the one saved before the first zoom, and
				// drops the whole history. Otherwise the latest state is popped, going back one
				// level.
				oldState = zoomStack.firstElement();
				zoomStack.clear();
				if(!cond) oldState = zoomStack.pop();
			} else {
				oldState = zoomStack.pop();
			}
			DataSet restore = oldState.getDataSet();

			// The zoomed set being left is emptied. The saved set is a different object, so its
			// series are kept.
			dataSet.clearSeries();
			// The saved set's first series picks the overload, as in applyDataSeries, so the set
			// needs at least one series.
			if (restore.getSeries().get(0) instanceof TimeDataSeries) {
				setDataSet(restore, smoothed, automaticRepaint);
				if(!cond) setDataSet(restore, smoothed, seriesRenderer, automaticRepaint);
			} else {
				setDataSet(restore, smoothed, seriesRenderer, automaticRepaint);
			}
			// Axes are recreated for the restored data, then the saved bands and lines are added
			// to the current x axis.
			updateAxisTitles(restore);

			if (oldState.getBands() != null) {
				Iterator bands = oldState.getBands().iterator();
				boolean skipCheck = this.flag != 0;

				while (skipCheck || bands.hasNext()) {
					skipCheck = false;
					RangeBand ra = (RangeBand) bands.next();
					xAxisModel.addRangeBand(ra.getFrom(), ra.getTo(), ra.getColor());
				}
			}
			if (oldState.getLines() != null) {
				Iterator lines = oldState.getLines().iterator();
				boolean skipCheck = this.flag != 0;

				while (skipCheck || lines.hasNext()) {
					skipCheck = false;
					RangeLine ra = (RangeLine) lines.next();
					xAxisModel.addRangeLine(ra.getFrom(), ra.getTo());
				}
			}

			// The stack may now be empty, in which case the rebuild drops the undo buttons.
			updateLayout();
		}

	}

	private List<AxisAnnotation> filterAnnotations(Object rangeStart, Object rangeEnd, List<? extends AxisAnnotation> list) {
		List<AxisAnnotation> filtered = new ArrayList();
		
		// A null list gives an empty result.
		if (list == null) {
			return filtered;
		}

		Iterator annotations = list.iterator();
		boolean skipCheck = this.flag != 0;
		while (skipCheck || annotations.hasNext()) {
			skipCheck = false;
			AxisAnnotation a = (AxisAnnotation) annotations.next();
			Object xFrom = a.getFrom();
			Object xTo = a.getTo();

			// Skip the annotations outside given range
			int cmp = ((Comparable) xTo).compareTo(rangeStart);
			// Annotations that end before the range or start after it are dropped. Their endpoints
			// must be Comparable with the range ends.
			if (cmp < 0) {
				continue;
			}

			cmp = ((Comparable) xFrom).compareTo(rangeEnd);
			if ((cmp > 0) && (this.flag == 0)) {
				continue;
			}

			// None edge of range may be outside the selected range.
			xFrom = ((Comparable) xFrom).compareTo(rangeStart) < 0 ? rangeStart : xFrom;
			// The end is clamped in the same way as the start above. Example: with range 10..30,
			// band 5..20 becomes 10..20, band 25..40 becomes 25..30, and band 30..40 clamps to
			// 30..30 and is dropped as empty.
			xTo = ((Comparable) xTo).compareTo(rangeEnd) > 0 ? rangeEnd : xTo;

			if (xFrom.equals(xTo)) {
				continue;
			}

			// The type of the list's first element decides whether each entry becomes a RangeLine
			// or a RangeBand. Bands made here get no color argument.
			if (list.get(0) instanceof RangeLine) {
				filtered.add(new RangeLine(xFrom, xTo));
				if (this.flag == 0) {
					continue;
				}
			}
			filtered.add(new RangeBand(xFrom, xTo));
		}
		return filtered;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		// The property at STRINGS[60] must be a Boolean. Only the first drag event of a gesture is
		// stored.
		if ((Boolean) this.getChartProperty(STRINGS[60]) && !dragging) {
			this.dragStart = event.getPoint();
			dragging = true;
		}
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		// Hover events reach the renderers in the same way as in mouseExited, then the plot
		// repaints.
		if (seriesRenderer instanceof MouseMotionListener) {
			((MouseMotionListener) seriesRenderer).mouseMoved(event);
		}
		Iterator it = renderers.iterator();
		boolean skipCheck = this.flag != 0;
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			GraphRenderer curr = (GraphRenderer) it.next();
			if (curr instanceof MouseMotionListener) {
				((MouseMotionListener) curr).mouseMoved(event);
			}
		}
		plot.repaint();
	}

	/**
	 * A JLabel that paints a filled square in its color inside a light gray frame. Its size comes
	 * from the numbers given at creation, not from the label's current bounds.
	 */
	static class ColorSwatch extends JLabel {

		private Color color;
		private int width;
		private int height;

		ColorSwatch(int width, int height, Color color) {
			this.width = width;
			this.height = height;
			this.color = color;
			setPreferredSize(new Dimension(width, height));
		}

		/**
		 * No repaint is requested. buildLayout calls this before the swatch's row is added to the
		 * panel.
		 */
		public void setPaintColor(Color color) {
			this.color = color;
		}

		@Override
		public void paint(Graphics g) {
			g.setColor(color);
			// A 2-pixel margin lies inside the frame: a 25 by 25 swatch fills 21 by 21 starting at
			// (2,2) and frames 0 to 24.
			g.fillRect(2, 2, width - 4, height - 4);
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(0, 0, width - 1, height - 1);
			// The label's own painting runs last, on top of the square.
			super.paint(g);
		}
	}

	/**
	 * Holds what undoZoom needs to go back one step: the data set shown before the zoom and the x
	 * axis lines and bands at that time.
	 */
	private class UndoState {
		private DataSet dataSet;
		private List<RangeLine> lines;
		private List<RangeBand> bands;

		public UndoState(DataSet dataSet, List<RangeLine> lines, List<RangeBand> bands) {
			this.dataSet = dataSet;
			this.lines = lines;
			this.bands = bands;
		}

		public DataSet getDataSet() {
			return dataSet;
		}

		public List<RangeLine> getLines() {
			return lines;
		}

		public List<RangeBand> getBands() {
			return bands;
		}
	}

	/**
	 * Pair of zoom ends. isValid is false when either end is null, which is how findZoomRange
	 * reports an empty selection.
	 */
	private static class Range {
		Object first;
		Object second;

		public Range(Object first, Object second) {
			this.first = first;
			this.second = second;
		}

		public Object first() {
			return first;
		}

		public Object second() {
			return second;
		}

		public boolean isValid() {
			if (first == null || second == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		// Two buttons in a row, labelled from STRINGS[65] and STRINGS[64], each wired to a
		// listener that receives this panel.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		JButton undo = new JButton(STRINGS[65]);
		undo.addActionListener(new ZoomInListener(this));
		buttonPanel.add(undo);
		JButton undoAll = new JButton(STRINGS[64]);
		undoAll.addActionListener(new ResetZoomListener(this));
		buttonPanel.add(undoAll);
		return buttonPanel;
	}
	
	/**
	 * Read by index throughout the class, including from the constructor through putDefaults. The
	 * static initializer fills it when the class is initialized, before any instance exists.
	 */
	private static final String[] STRINGS;

	// Every entry is XOR-decoded with a repeating five-value key; an empty
	// entry stays empty.
	static {
		String[] table = new String[92];
		for (int index = 0; index < table.length; index++) {
			char[] chars = "".toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 1;
						break;
					case 1:
						key = 19;
						break;
					case 2:
						key = 28;
						break;
					case 3:
						key = 103;
						break;
					default:
						key = 54;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			// Interning makes equal entries the same String object.
			table[index] = new String(chars).intern();
		}
		STRINGS = table;
	}

}
