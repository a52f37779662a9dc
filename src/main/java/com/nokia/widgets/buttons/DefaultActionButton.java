/*
 * Remembers a request to be the root pane's default button. The request is applied at once if the
 * button is already in a root pane, or later from addNotify when the button is added to one.
 */
package com.nokia.widgets.buttons;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * A dialog button, such as OK, that can be made the default button of the
 * root pane it is added to.
 */
public class DefaultActionButton extends JButton
{
	private boolean defaultButton;

	public DefaultActionButton() {
		super();
	}

	public DefaultActionButton(String text) {
		super(text);
	}

	/**
	 * Makes this button the default button of its root pane, now or when it
	 * is added to one.
	 *
	 * @param b true to make it the default button
	 */
	public void setDefaultButton(boolean b) {
		defaultButton = b;
		// getRootPane is null until the button is inside a root pane; the stored flag then lets
		// addNotify finish the job.
		JRootPane rootPane = getRootPane();
		if (rootPane != null) {
			if (b) {
				rootPane.setDefaultButton(this);
			} else if (rootPane.getDefaultButton() == this) {
				rootPane.setDefaultButton(null);
			}
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (defaultButton) {
			setDefaultButton(true);
		}
	}
}
