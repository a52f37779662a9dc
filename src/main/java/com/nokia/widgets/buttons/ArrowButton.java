/*
 * A button base for arrow buttons that adds a tool-button flag and a size variant client property,
 * both meant to be read when the button is painted or sized. Changing either one triggers a
 * repaint or a revalidate, so the new setting takes effect.
 */
package com.nokia.widgets.buttons;

import com.nokia.widgets.util.ComponentUtils;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Base class of the buttons that show an arrow, such as the drop-down button
 * and the arrows of the date popup. A tool button is painted flat.
 */
public class ArrowButton extends JButton
{
	/** Control flag; kept at its default. */
	public static boolean toggleState;

	private boolean toolButton;

	public ArrowButton() {
		super();
	}

	public ArrowButton(String text) {
		super(text);
	}

	public ArrowButton(String text, Icon icon) {
		super(text, icon);
	}

	public ArrowButton(Icon icon) {
		super(icon);
	}

	/**
	 * Makes this a flat tool button, or a normal button.
	 *
	 * @param b true for a tool button
	 */
	public void setToolButton(boolean b) {
		toolButton = b;
		// Repaint alone is enough, since the flat style changes only the appearance.
		repaint();
	}

	/**
	 * @return true if this is a flat tool button
	 */
	public boolean isFlat() {
		return toolButton;
	}

	/**
	 * Sets the size variant of the button.
	 *
	 * @param variant the size variant
	 */
	public void setSizeVariant(String variant) {
		putClientProperty(ComponentUtils.SIZE_VARIANT_KEY, variant);
		// Revalidate rather than just repaint, because a size variant can change the preferred
		// size.
		revalidate();
	}
}
