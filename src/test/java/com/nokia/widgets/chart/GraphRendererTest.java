/*
 * Paints three points onto a white 100x100 image in red with GraphRenderer, then samples single
 * pixels to check that consecutive points are joined by straight lines and nothing else is drawn.
 */
package com.nokia.widgets.chart;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GraphRendererTest {

	@Test
	public void paintsALineThroughThePointsInTheGraphColour() {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		Point2D[] points = { new Point2D.Double(10, 80), new Point2D.Double(50, 80), new Point2D.Double(50, 20) };
		new GraphRenderer().paint(g, points, new Rectangle(0, 0, 100, 100), Color.RED);
		g.dispose();

		// (30,80) lies on the segment from (10,80) to (50,80), and (50,50) on the segment from
		// (50,80) up to (50,20).
		assertEquals(Color.RED.getRGB(), image.getRGB(30, 80));
		assertEquals(Color.RED.getRGB(), image.getRGB(50, 50));
		// (30,50) lies on the straight line from the first point to the last, so staying white
		// shows the path is left open and not closed.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(30, 50));
	}
}
