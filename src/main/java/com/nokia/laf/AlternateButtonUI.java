/*
 * Button UI delegate that makes the styled button painting always take its borderless path. One
 * shared instance serves every button.
 */
package com.nokia.laf;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The alternative button look, chosen by a client property of the button:
 * the button is always painted in the borderless design of the styled look.
 */
public class AlternateButtonUI extends StyledButtonUI
{
	/** The shared instance that is returned by {@link #createUI(JComponent)}. */
	private static final AlternateButtonUI alternateInstance = new AlternateButtonUI();

	/**
	 * {@link ComponentUI#createUI(JComponent)}
	 *
	 * @param c
	 * @return The created UI.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		// The same object is handed to every button, so this class can keep no per-button state in
		// its fields.
		return alternateInstance;
	}

	/**
	 * @return always <code>true</code>: this look has no border
	 */
	protected boolean isBorderless(AbstractButton button)
	{
		return true;
	}
}
