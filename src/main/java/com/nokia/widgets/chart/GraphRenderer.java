/*
 * Draws a graph as one polyline joined through its points in order, then square markers if
 * enabled. The stroke width, marker size and marker switch all come from fixed ChartDefaults
 * values, and only the colour comes from the caller.
 */
package com.nokia.widgets.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Paints one graph of a chart as a line through its points, with a marker on
 * each point. Subclasses paint other shapes; a renderer that is also a
 * MouseMotionListener is told of the mouse moving over the plot.
 */
public class GraphRenderer {

	/** The chart the renderer paints for. */
	protected ChartOwner owner;

	/**
	 * Attaches the renderer to the chart it paints for.
	 * 
	 * @param owner
	 *            the chart
	 */
	public void attach(ChartOwner owner) {
		this.owner = owner;
	}

	/**
	 * Paints a graph.
	 * 
	 * @param g
	 *            the graphics of the plot
	 * @param points
	 *            the graph's points in plot pixels, in data order
	 * @param area
	 *            the plotted area
	 * @param color
	 *            the graph colour
	 */
	public void paint(Graphics2D g, Point2D[] points, Rectangle area, Color color) {
		g.setColor(color);
		// Round caps and joins keep the corners of the 1.5-pixel line smooth where segments meet.
		g.setStroke(new BasicStroke(ChartDefaults.DEFAULT_15.floatValue(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		GeneralPath line = new GeneralPath();
		for (int i = 0; i < points.length; i++) {
			// The first point starts the path and each later point extends it, so the line follows
			// data order; with no points the path stays empty.
			if (i == 0) {
				line.moveTo(points[i].getX(), points[i].getY());
			} else {
				line.lineTo(points[i].getX(), points[i].getY());
			}
		}
		g.draw(line);

		if (ChartDefaults.DEFAULT_35.booleanValue()) {
			int size = ChartDefaults.DEFAULT_16.intValue();
			for (int i = 0; i < points.length; i++) {
				// Each marker is centred by subtracting half its size. With size 4 at point (10.4,
				// 20.6), rounding gives (10, 21), and a 4 by 4 square is filled from (8, 19).
				g.fillRect((int) Math.round(points[i].getX()) - size / 2, (int) Math.round(points[i].getY()) - size / 2, size, size);
			}
		}
	}
}
