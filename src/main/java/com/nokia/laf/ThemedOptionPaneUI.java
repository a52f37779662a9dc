/*
 * Restyles the Swing option pane by rebuilding its message and button areas. installDefaults
 * caches two background colours that createMessageArea and createButtonArea apply later, so
 * defaults must be installed before either area is built. getButtons turns a null options list
 * into localized OptionButton specs chosen by option type. addButtonComponents turns each option
 * into a component, wires it to the pane and places it through addButtonToContainer. Every
 * defaults key and layout constraint comes from the strings table that the static initializer
 * fills.
 */
package com.nokia.laf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import com.nokia.widgets.layout.ConstraintFlowLayout;

public class ThemedOptionPaneUI extends BasicOptionPaneUI {
	/**
	 * Cached background color of the buttonArea from the defaults table
	 */
	private Color buttonAreaBackground;

	/**
	 * Cached value from the defaults table for the messageArea's background
	 */
	private Color messageBackground;

	protected static final Dimension zeroSize = new Dimension(0, 0);

	/**
	 * Each call returns a new instance, so the cached colours belong to one pane and are not
	 * shared between panes.
	 */
	public static ComponentUI createUI(final JComponent c) {
		return new ThemedOptionPaneUI();
	}

	@Override
	public void installDefaults() {
		super.installDefaults();
		// If a key is missing, the colour is null, and setBackground(null) later lets the area
		// take its parent's background.
		messageBackground = UIManager.getColor(strings[33]);
		buttonAreaBackground = UIManager.getColor(strings[34]);
	}

	@Override
	public void uninstallDefaults() {
		super.uninstallDefaults();
		// Clearing both fields makes a later installDefaults read fresh values rather than keep
		// stale ones.
		messageBackground = buttonAreaBackground = null;
	}

	@Override
	protected Container createMessageArea() {
		final JPanel top = new JPanel();
		top.setBorder(UIManager.getBorder(strings[28]));
		top.setLayout(new BorderLayout());

		final JPanel bottom = new JPanel();
		final JPanel fixed = new JPanel();
		fixed.setLayout(new BorderLayout());
		fixed.add(bottom, strings[30]);
		bottom.setLayout(new GridBagLayout());

		final GridBagConstraints gc = new GridBagConstraints();

		gc.gridy = 0;
		gc.gridx = 0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;

		gc.anchor = GridBagConstraints.LINE_START;
		gc.insets = new Insets(0, 4, 0, 0);

		Object msg = getMessage();
		// a message array whose first element is a String is shown without
		// that first element
		if (msg instanceof Object[]) {
			final Object[] msgs = (Object[]) msg;
			// A one-element array is kept whole, so the message is never emptied; {"Title", panel}
			// becomes {panel}, while {"Title"} stays as it is.
			if (msgs.length > 1 && msgs[0] instanceof String) {
				final Object[] rest = new Object[msgs.length - 1];
				// The copy starts at index 1, so for a three-element array rest holds the original
				// elements 1 and 2.
				System.arraycopy(msgs, 1, rest, 0, rest.length);
				msg = rest;
			}
		}
		// The GridBag constraints start at row 0, column 0, spanning the remaining width, so each
		// message part stacks left-aligned with a 4-pixel left inset.
		addMessageComponents(bottom, gc, msg, getMaxCharactersPerLineCount(),
				false);

		top.add(fixed, strings[29]);
		top.setBackground(messageBackground);
		// This replaces the border set from the defaults table at the start, so the final insets
		// are always 18 top, 14 left, 24 bottom and 20 right.
		top.setBorder(BorderFactory.createEmptyBorder(18, 14, 24, 20));
		return top;
	}

	@Override
	protected Container createButtonArea() {
		final Object[] buttonSource = getButtons();
		final JPanel p = new JPanel();
		p.setBorder(UIManager.getBorder(strings[31]));

		// With no options, the panel gets a zero preferred size so the button area takes no space,
		// and no layout or background is set.
		if (buttonSource == null || buttonSource.length == 0) {
			p.setPreferredSize(new Dimension(0, 0));
			return p;
		}

		final ConstraintFlowLayout layout = new ConstraintFlowLayout(
				new Dimension(24, 24), null, true);
		layout.setVerticalAlignment(SwingConstants.CENTER);
		p.setLayout(layout);

		addButtonComponents(p, buttonSource, getInitialValueIndex());
		p.setBackground(buttonAreaBackground);

		return p;
	}

	/**
	 * Adds the buttons to the container. Custom components are added as they
	 * are; any other option is turned into a JButton wired to the option pane.
	 * The button at the initial index becomes the root pane's default button.
	 */
	@Override
	protected void addButtonComponents(final Container container,
			final Object[] buttons, final int initialIndex) {
		for (int counter = 0, maxCounter = buttons.length; counter
				< maxCounter; counter++) {
			Object button = buttons[counter];
			JComponent buttonComponent;

			if (button instanceof JComponent) {
				buttonComponent = (JComponent) button;
				// Tells the base class that the pane holds caller-supplied components rather than
				// buttons it created.
				hasCustomComponents = true;
			} else if (button instanceof OptionButton) {
				buttonComponent = ((OptionButton) button).createButton();
			} else if (button instanceof Icon) {
				buttonComponent = new JButton((Icon) button);
			} else if (button instanceof Action) {
				final Action a = (Action) button;
				final JButton aButton = new JButton(a);
				aButton.putClientProperty(strings[36], a.getValue(
						strings[37]));
				buttonComponent = aButton;
			} else {
				buttonComponent = new JButton(button.toString());
			}

			// The cast holds because every non-JComponent branch above produces a JButton,
			// including OptionButton.createButton.
			if (!(button instanceof JComponent)) {
				final JButton aButton = (JButton) buttonComponent;
				aButton.setName(aButton.getText());
				aButton.setMultiClickThreshhold(UIManager.getInt(strings[35]));
				// The listener is created for this button's index, so pressing it reports the
				// option at that position; a null listener leaves the button unwired.
				final ActionListener actionListener = createButtonActionListener(
						counter);

				if (actionListener != null) {
					aButton.addActionListener(actionListener);
				}
			}

			addButtonToContainer(container, buttonComponent);

			// getInitialValueIndex gives -1 when no option matches the initial value, and then no
			// button is focused or made default.
			if (counter == initialIndex) {
				initialFocusComponent = buttonComponent;

				// The default button can only be set once the button is inside a root pane, so
				// this waits for the ancestor event instead of setting it now.
				if (initialFocusComponent
						instanceof JButton) {
					((JButton) initialFocusComponent).addAncestorListener(
							new AncestorListener() {
								@Override
								public void ancestorAdded(final AncestorEvent event) {
									final JButton defaultButton = (JButton) event.getComponent();
									final JRootPane root = SwingUtilities.getRootPane(
											defaultButton);

									// Without a root pane, for example while the button is outside
									// a window, nothing is set.
									if (root != null) {
										root.setDefaultButton(defaultButton);
									}
								}

								@Override
								public void ancestorRemoved(final AncestorEvent event) {
									// empty
								}

								@Override
								public void ancestorMoved(final AncestorEvent event) {
									// empty
								}
							});
				}
			}
		}
	}

	protected void addButtonToContainer(final Container container, final JComponent button) {
		// Either client property set to Boolean.TRUE places the button under one layout
		// constraint; anything else, including null, uses the other.
		if (Boolean.TRUE.equals(button.getClientProperty(strings[3])) || Boolean.TRUE.equals(
				button.getClientProperty(strings[0]))) {
			container.add(button, strings[2]);
		} else {
			container.add(button, strings[1]);
		}
	}

	@Override
	protected void addIcon(final Container top) {
		/* Apply the icon, if there is one */
		final Icon sideIcon = getIcon();

		if (sideIcon != null) {
			final JLabel iconLabel = new JLabel(sideIcon);
			// The 14-pixel right inset separates the icon from the message, and top alignment
			// keeps it level with the first message line.
			iconLabel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 14));
			iconLabel.setVerticalAlignment(SwingConstants.TOP);
			top.add(iconLabel, strings[32]);
		}
	}

	@Override
	protected Object[] getButtons() {
		if (optionPane != null) {
			Object[] suppliedOptions = optionPane.getOptions();

			// Only a null options array triggers the built-in buttons; a caller's array, even an
			// empty one, is returned unchanged.
			if (suppliedOptions == null) {
				final int type = optionPane.getOptionType();
				final Locale locale = optionPane.getLocale();
				final OptionButton[] buttonNames;

				if (type == JOptionPane.YES_NO_OPTION) {
					buttonNames = new OptionButton[2];
					buttonNames[0] = new OptionButton(UIManager.getString(strings[27], locale), readIntProperty(strings[5],
							locale), UIManager.getIcon(strings[10]));
					buttonNames[1] = new OptionButton(UIManager.getString(strings[21], locale), readIntProperty(strings[20],
							locale), UIManager.getIcon(strings[6]));
				} else if (type == JOptionPane.YES_NO_CANCEL_OPTION) {
					buttonNames = new OptionButton[3];
					buttonNames[0] = new OptionButton(UIManager.getString(strings[16], locale), readIntProperty(strings[22],
							locale), UIManager.getIcon(strings[12]));
					buttonNames[1] = new OptionButton(UIManager.getString(strings[25], locale), readIntProperty(strings[17],
							locale), UIManager.getIcon(strings[23]));
					buttonNames[2] = new OptionButton(UIManager.getString(strings[11], locale), readIntProperty(strings[4],
							locale), UIManager.getIcon(strings[15]));
				} else if (type == JOptionPane.OK_CANCEL_OPTION) {
					buttonNames = new OptionButton[2];
					buttonNames[0] = new OptionButton(UIManager.getString(strings[7], locale), readIntProperty(strings[24],
							locale), UIManager.getIcon(strings[13]));
					buttonNames[1] = new OptionButton(UIManager.getString(strings[14], locale), readIntProperty(strings[9],
							locale), UIManager.getIcon(strings[26]));
				} else { // 1 button option assumed
					buttonNames = new OptionButton[1];
					buttonNames[0] = new OptionButton(UIManager.getString(strings[19], locale), readIntProperty(strings[8],
							locale), UIManager.getIcon(strings[18]));
				}
				suppliedOptions = buttonNames;
			}
			return suppliedOptions;
		}
		return null;
	}

	/**
	 * Helper method that reads integer value from UI defaults table.
	 * If the property is not defined or not a number, 0 is returned instead (indicating no mnemonic)
	 */
	private int readIntProperty(final String key, final Locale locale) {
		// A missing key gives 0; "78" parses to 78; a non-numeric string such as "x" also gives 0.
		final String value = (String) UIManager.get(key, locale);
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value);
		} catch (final NumberFormatException ex) {
			return 0;
		}
	}

	// helper class that collects together a specification of option button
	private static class OptionButton {
		/**
		 * text, mnemonic and icon stay unset on the button until createButton runs, so each call
		 * builds a new JButton.
		 */
		private String text;
		private int mnemonic;
		private Icon icon;

		OptionButton(final String text, final int mnemonic, final Icon icon) {
			this.text = text;
			this.mnemonic = mnemonic;
			this.icon = icon;
		}

		JButton createButton() {
			final JButton button = new JButton(text);
			if (icon != null) {
				button.setIcon(icon);
			}
			// A mnemonic of 0 means none, so setMnemonic is skipped instead of being called with
			// zero.
			if (mnemonic != 0) {
				button.setMnemonic(mnemonic);
			}
			return button;
		}
	}

	private static final String[] strings;
	static {
		// Each method reads this table by fixed index, so the order of entries must stay as it is;
		// inserting or removing one shifts every key after it.
		final String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		final String[] ss = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			// Every entry is decoded once, at class load, before any instance can read the table.
			ss[i] = decode(encoded[i]);
		}
		strings = ss;
	}

	// XORs each character with a repeating five-value key
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key depends only on the character's position modulo 5; for example, index 7
			// gives 7 % 5 = 2 and uses 97. Applying the same XOR again restores the input.
			switch (i % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance, and an empty input returns an
		// empty string.
		return new String(chars).intern();
	}
}
