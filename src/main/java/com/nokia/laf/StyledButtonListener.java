/*
 * Extends the basic button listener so that a change of the size variant client property restyles
 * the button from the UI defaults under its prefix, then lays it out again and repaints it. Every
 * other property change gets only the basic handling.
 */
package com.nokia.laf;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

import com.nokia.laf.util.ButtonStyle;
import com.nokia.widgets.util.ComponentUtils;

/**
 * Button listener of the styled buttons; it applies the button style again
 * when the size variant of the button changes.
 */
public class StyledButtonListener extends BasicButtonListener
{
	/**
	 * Prefix of the UI default keys that ButtonStyle.applyStyle reads on each size variant change.
	 */
	private final String propertyPrefix;

	/**
	 * @param b the button
	 * @param propertyPrefix the prefix of the UI defaults of the button
	 */
	public StyledButtonListener(AbstractButton b, String propertyPrefix)
	{
		super(b);
		this.propertyPrefix = propertyPrefix;
	}

	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		super.propertyChange(e);
		if (ComponentUtils.SIZE_VARIANT_KEY.equals(e.getPropertyName()))
		{
			AbstractButton b = (AbstractButton) e.getSource();
			ButtonStyle.applyStyle(b, propertyPrefix);
			// revalidate is needed because the new style can change the preferred size, and
			// repaint alone would keep the old layout.
			b.revalidate();
			b.repaint();
		}
	}
}
