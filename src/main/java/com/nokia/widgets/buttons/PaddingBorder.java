/*
 * An empty border with equal insets on all sides, 2 pixels unless a value is given. It also
 * reports whether the default locale reads right to left.
 */
package com.nokia.widgets.buttons;

import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.border.EmptyBorder;

/**
 * Empty border that pads a popup on all sides.
 */
public class PaddingBorder extends EmptyBorder
{
	private static final int DEFAULT_PADDING = 2;

	public PaddingBorder() {
		this(DEFAULT_PADDING);
	}

	/**
	 * @param padding the padding on each side
	 */
	public PaddingBorder(int padding) {
		super(padding, padding, padding, padding);
	}

	/**
	 * @return true if the popup is aligned with the right edge of its invoker,
	 *         as in right-to-left locales
	 */
	public boolean isRightAligned() {
		// Reads the JVM default locale, not the orientation of any component.
		return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
	}
}
