package com.nokia.widgets.chart;

import java.awt.Image;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A chart: properties, axes, image and data export.
 */
public interface Chart {

	/**
	 * Sets a chart property.
	 * 
	 * @param key
	 *            the property key
	 * @param value
	 *            the property value
	 */
	void setProperty(String key, Object value);

	/**
	 * Returns a chart property, or null if not set.
	 * 
	 * @param key
	 *            the property key
	 * @return the property value
	 */
	Object getProperty(String key);

	/**
	 * Returns all chart properties.
	 * 
	 * @return the properties
	 */
	Map getProperties();

	/**
	 * Returns the chart as a panel.
	 * 
	 * @return the chart panel
	 */
	JPanel asPanel();

	/**
	 * Sets whether the chart repaints automatically.
	 * 
	 * @param enabled
	 *            auto repaint enabled if true
	 */
	void setAutomaticRepaintEnabled(boolean enabled);

	/**
	 * Returns the axis at a position: 0 left, 1 right, 2 bottom.
	 * 
	 * @param position
	 *            the axis position
	 * @return the axis, or null
	 */
	Axis getAxis(int position);

	/**
	 * Sets the axis at the position of the axis.
	 * 
	 * @param axis
	 *            the axis
	 */
	void setAxis(Axis axis);

	/**
	 * Saves the chart as an image file.
	 * 
	 * @param path
	 *            the file path
	 */
	void saveImage(String path);

	/**
	 * Renders the chart into an image.
	 * 
	 * @return the image
	 */
	Image renderImage();

	/**
	 * Removes all graphs from the chart.
	 */
	void clear();

	/**
	 * Sets the title of the chart.
	 * 
	 * @param title
	 *            title text or component
	 */
	void setTitle(Object title);

	/**
	 * Copies the chart data to the clipboard.
	 */
	void copyToClipboard();

	/**
	 * Exports the chart data as comma-separated values.
	 * 
	 * @param path
	 *            the directory the file dialog starts in, or null
	 */
	void exportCsv(String path);

	/**
	 * Exports the chart data as comma-separated values to a file chosen in a
	 * dialog.
	 */
	void exportCsvWithDialog();
}
