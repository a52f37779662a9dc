/*
 * Draws its text a quarter turn round so it runs along a y axis: the preferred size swaps the
 * width and height of the unturned label, and paintComponent rotates a copy of the graphics to
 * match.
 */
package com.nokia.widgets.chart.impl;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * The title of a y axis, written upwards, or downwards when turned clockwise.
 */
class AxisLabel extends JLabel {

	private final boolean clockwise;

	/**
	 * Constructs an axis label.
	 * 
	 * @param text
	 *            the title
	 * @param clockwise
	 *            written downwards if true, upwards if false
	 * @param chart
	 *            the chart of the axis
	 */
	AxisLabel(String text, boolean clockwise, ChartPanel chart) {
		super(text);
		this.clockwise = clockwise;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// A label that would be 80 wide and 16 high asks for 16 wide and 80 high.
		return new Dimension(size.height, size.width);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (clockwise) {
			// Clockwise moves the origin to the top right and turns by +90 degrees, so the text
			// reads downwards; otherwise the origin moves to the bottom left and the text reads
			// upwards.
			g2.translate(getWidth(), 0);
			g2.rotate(Math.PI / 2);
		} else {
			g2.translate(0, getHeight());
			g2.rotate(-Math.PI / 2);
		}
		g2.setFont(getFont());
		g2.setColor(getForeground());
		FontMetrics fm = g2.getFontMetrics();
		String text = getText() == null ? "" : getText();
		// In the turned space the component height is the length available to the text and the
		// width its thickness, so x centres on getHeight and y on getWidth, with the ascent added
		// to reach the baseline.
		g2.drawString(text, (getHeight() - fm.stringWidth(text)) / 2, (getWidth() - fm.getHeight()) / 2 + fm.getAscent());
		g2.dispose();
	}
}
