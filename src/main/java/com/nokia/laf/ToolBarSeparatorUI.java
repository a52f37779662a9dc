package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class ToolBarSeparatorUI extends BasicToolBarSeparatorUI implements PropertyChangeListener {
	private static final String[] strings;

	static {
		String s = "";
		String[] st = new String[2];
		for (int i = -1, j = 0; ; ) {
			final char[] chars = s.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= j % 5 == 0 ? 0x79 : j % 5 == 1 ? 0x76 : j % 5 == 2 ? 0x4A : j % 5 == 3 ? 0x57 : 0x1D;
				j++;
			}
			st[++i] = new String(chars).intern();
			if (i == 0) {
				s = "";
				j = 0;
			} else {
				break;
			}
		}
		strings = st;
	}
	
	
	/**
	 * Returns a new instance of this UI.
	 *
	 * @param c component
	 * @return ComponentUI instance
	 */
	public static ComponentUI createUI (final JComponent c) {
		return new ToolBarSeparatorUI();
	}
	
	/**
	 * Installs listeners.
	 *
	 * @param separator the separator
	 */
	protected void installListeners (final JSeparator separator) {
		super.installListeners (separator);
		separator.addPropertyChangeListener (this);
	}
	
	/**
	 * Uninstalls listeners.
	 *
	 * @param separator the separator
	 */
	protected void uninstallListeners (final JSeparator separator) {
		super.uninstallListeners (separator);
		separator.removePropertyChangeListener (this);
	}
	
	/**
	 * Installs defaults.
	 *
	 * @param separator the separator
	 */
	protected void installDefaults (final JSeparator separator) {
		applyDefaultSize(separator);
	}
	
	/**
	 * Applies default size.
	 *
	 * @param separator ToolBar separator
	 */
	private void applyDefaultSize (final JSeparator separator) {
		final Dimension size = ((JToolBar.Separator)separator).getSeparatorSize();
		if (size == null || size instanceof UIResource) {
			final JToolBar.Separator separatorTB = (JToolBar.Separator) separator;
			final Dimension dim = (Dimension) UIManager.get (strings[0]);
			if (dim != null) {
				separatorTB.setSeparatorSize (separatorTB.getOrientation() == JSeparator.HORIZONTAL ?
						dim : new DimensionUIResource (dim.height, dim.width));
			}
		}
	}
	
	
	/**
	 * Paints separator.
	 *
	 * @param g the graphics context
	 * @param c the component
	 */
	public void paint (final Graphics g, final JComponent c) {
		super.paint (g, c);
		if (!(c instanceof JSeparator)) {
			return;
		}
		
		final JSeparator separator = (JSeparator) c;
		final Color oldColor = g.getColor();
		g.setColor (BarMetrics.dividerColor);
		
		final Insets insets = c.getInsets();
		if (separator.getOrientation() == JSeparator.VERTICAL) {
			final int x = c.getWidth() / 2;
			final int y = insets.top;
			g.drawLine (x, y, x, c.getHeight() - insets.bottom);
			g.setColor (CustomMetalLookAndFeel.getWhite());
			g.drawLine (x+1, y, x+1, c.getHeight() - insets.bottom);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				g.setColor (oldColor);
				return;
			}
		}
		
		if (separator.getOrientation() == JSeparator.HORIZONTAL) {
			final int y = c.getHeight() / 2;
			g.drawLine (insets.left, y, c.getWidth() - insets.right, y);
		}
		
		g.setColor (oldColor);
	}
	
	/**
	 * This method gets called when a bound property is changed.
	 *
	 * @param evt A PropertyChangeEvent object describing the event source
	 *  	and the property that has changed.
	 */
	public void propertyChange (final PropertyChangeEvent evt) {
		if (strings[1].equals (evt.getPropertyName())) {
			applyDefaultSize ((JSeparator) evt.getSource());
		}
	}
}
