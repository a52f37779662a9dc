/*
 * Stores the segment position as a client property and repaints; nothing checks that the string is
 * one of the four listed positions.
 */
package com.nokia.widgets.buttons;

import javax.swing.JToggleButton;

/**
 * A toggle button that forms one segment of a row of joined buttons. Its segment position
 * ("first", "middle", "last" or "only") is kept in the "JButton.segmentPosition" client
 * property, where the look and feel reads it.
 */
public class SegmentedToggleButton extends JToggleButton
{
	/**
	 * Sets the position of this segment in its row.
	 *
	 * @param position the segment position
	 */
	public void setSegmentPosition(String position) {
		putClientProperty("JButton.segmentPosition", position);
		repaint();
	}
}
