/*
 * A plain button whose label is a single question mark.
 */
package com.nokia.widgets.buttons;

import javax.swing.JButton;

/**
 * The help button of a dialog; the button bar layout always puts it first.
 */
public class HelpButton extends JButton
{
	public HelpButton() {
		super("?");
	}
}
