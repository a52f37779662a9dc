package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonStyle;
import com.nokia.laf.util.ComponentTracker;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.PlatformUtil;
import com.nokia.widgets.util.WidgetUtils;

/**
 * Provides the look and feel for JButton components.
 */
public class StyledButtonUI extends MetalButtonUI
{
	/** Default String painter key for the normal state. */
	protected String normalPaintKey = strings[4];

	/** Default String painter key for the selected/pressed state. */
	protected String selectedPaintKey = strings[6];

	/** Default String painter key for the borderless state. */
	protected String rolloverPaintKey = strings[8];

	/** Default String painter key for the armed state. */
	protected String armedPaintKey = strings[5];
	
	protected String toolbarPaintKey = strings[9];

	/** Default String painter key for the inactive state. */
	protected String disabledPaintKey = strings[7];

	protected String defaultButtonMarker = strings[2];

	protected String defaultButtonHolder = strings[3];

	/**
	 * Listeners shared by all the Button UI instances.
	 */
	protected DefaultButtonListener defaultButtonListener;
	protected MarginListener marginListener;

	/** Default String painter key for default buttons. */
	protected String mixedPaintKey = strings[1];

	/** The shared instance that is returned by {@link #createUI(JComponent)}. */
	private static final StyledButtonUI sharedInstance;

	/**
	 * Creates a new instance of StyledButtonUI.
	 */
	public StyledButtonUI()
	{
		super();
	}

	/**
	 * {@link ComponentUI#createUI(JComponent)}
	 *
	 * @param c
	 * @return The created UI.
	 */
	public static ComponentUI createUI(JComponent c)
	{
	  if (Boolean.TRUE.equals(c.getClientProperty(strings[25])))
	  {
	    return AlternateButtonUI.createUI(c); 
	  }
	  else
	  {
		  return sharedInstance;
	  }
	}

	/**
	 * Overridden to set default properties.
	 *
	 * @param b
	 *            The button that is looking for the L&F defaults.
	 */
	public void installDefaults(AbstractButton b)
	{
		super.installDefaults(b);

		LookAndFeel.installProperty(b, strings[16], 7);
		b.setRolloverEnabled(true);

		b.setOpaque(false);

		if (Boolean.TRUE.equals(b.getClientProperty(strings[18])))
		{
			LookAndFeel.installBorder(b, getPropertyPrefix() + strings[19]);
			LookAndFeel.installColors(b, strings[15], getPropertyPrefix() + strings[17]);
			b.setFocusable(false);
		}

		ButtonStyle.applyStyle(b, getPropertyPrefix());
	}

	/**
	 * Overridden to add listener for default button and margin settings.
	 *
	 * @param b
	 *            The button that should get the listeners.
	 *
	 */
	protected void installListeners(AbstractButton b)
	{
		BasicButtonListener buttonListener = createButtonListener(b);
		if (buttonListener != null)
		{
			if (!WidgetUtils.isDisplayOnly(b) || !shouldInstallMouseListeners(b))
			{
				b.addMouseListener(buttonListener);
				b.addMouseMotionListener(buttonListener);
				b.addFocusListener(buttonListener);
			}
			b.addPropertyChangeListener(buttonListener);
			b.addChangeListener(buttonListener);
		}

		if (defaultButtonListener == null)
		{
			defaultButtonListener = createDefaultButtonListener();
		}

		b.addPropertyChangeListener(strings[20], defaultButtonListener);

		if (marginListener == null)
		{
			marginListener = createMarginListener();
		}

		b.addPropertyChangeListener(strings[21], marginListener);

		ComponentTracker.getInstance().track(b);
	}

	protected void installKeyboardActions(AbstractButton b)
	{
		if (!WidgetUtils.isDisplayOnly(b))
		{
			super.installKeyboardActions(b);
		}
	}

	/**
	 * Overridden to remove the listeners for default button and margin settings.
	 *
	 * @param b
	 *            The button that should get the listeners removed.
	 */
	protected void uninstallListeners(AbstractButton b)
	{
		super.uninstallListeners(b);
		// the base class finds its listener through the mouse motion listeners, which display-only buttons lack
		for (ChangeListener l : b.getChangeListeners())
		{
			if (l instanceof BasicButtonListener)
			{
				b.removeChangeListener(l);
				b.removePropertyChangeListener((PropertyChangeListener) l);
			}
		}
		b.removePropertyChangeListener(strings[20], defaultButtonListener);
		b.removePropertyChangeListener(strings[21], marginListener);

		ComponentTracker.getInstance().untrack(b);
	}

	/**
	 * Creates a new instance of DefaultButtonListener.
	 *
	 * @return New default button listener.
	 */
	protected DefaultButtonListener createDefaultButtonListener()
	{
		return new DefaultButtonListener();
	}

	/**
	 * Creates a new instance of MarginListener.
	 *
	 * @return New margin listener.
	 */
	protected MarginListener createMarginListener()
	{
		return new MarginListener();
	}
	
	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect)
	{
	  AbstractButton b = (AbstractButton) c;
		Icon icon = b.getIcon();
    if (shouldPaintIcon(b, icon) &&
        PlatformUtil.isIconHighlightingEnabled())
    {
      icon = ImageUtil.getHighlightedIcon(c, icon);
      icon.paintIcon(b, g, iconRect.x, iconRect.y);
    }
    else
    {
      super.paintIcon(g, b, iconRect);
    }
	}
	
	/**
	 * Returns <code>true</code> if the highlighted version of the icon should be painted.
	 * This is the case if an icon is set, the button is neither in the selected nor in the
	 * borderless state and it is in the armed state.
	 *      
	 * @param b The button that is painted.
	 * @param i The icon that would be painted.
   */
  protected boolean shouldPaintIcon(AbstractButton b, Icon i)
  {
    if (i == null ||
        isSelectedState(b) ||
        isBorderless(b) ||
        !isArmedState(b))
    {
      return false;
    }
    return true;
  }

	/**
	 * Overridden to compute the preferred size from the button style.
	 *
	 * {@inheritDoc}
	 */
	public Dimension getPreferredSize(JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		return ButtonStyle.getButtonSize(b, b.getIconTextGap());
	}

	/**
	 * Overridden to enlarge the maximum size if the button is flagged by a client property
	 * or contained in a tool bar and has a default border installed.
	 *
	 * {@inheritDoc}
	 */
	public Dimension getMaximumSize(JComponent c)
	{
		Dimension d = super.getMaximumSize(c);
		AbstractButton b = (AbstractButton) c;
		if (ClientProperties.getBoolean(c, strings[0]) ||
		    c.getParent() instanceof JToolBar)
		{
			Border border = b.getBorder();
			if (border instanceof UIResource)
			{
				Insets ins = b.getInsets();
				int minHeight = 16 + ins.top + ins.bottom;
				if (d.height < minHeight)
				{
					d.height = minHeight;
				}
			}
		}
		return d;
	}

  /**
   * {@inheritDoc}
   */
  protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect)
  {
  //do nothing
  }

  /**
   * {@inheritDoc}
   */
  protected void paintButtonPressed(Graphics g, AbstractButton b)
  {
    if (b.isContentAreaFilled())
    {
      BackgroundPainter.paintBackground(b, g, selectedPaintKey, getPaintShape(b));
      if (CustomMetalLookAndFeel.defaultsDepth != 0)
      { 
        super.paintButtonPressed(g, b);
      }
    }
    else
    {
      super.paintButtonPressed(g, b);
    }
    setTextShiftOffset();
  }

  /**
   * {@inheritDoc}
   */
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
	{
		AbstractButton b = (AbstractButton) c;

		FontMetrics fm = g.getFontMetrics();
		int mnemonicIndex = b.getDisplayedMnemonicIndex();

    Color textColor = b.getForeground();
    Color shadowColor = BarMetrics.shadowColor();
    int textShift = 1;

    if (!ButtonStyle.isInactive(b))
    {
      if ((ButtonStyle.isDefault(b) ||
      		ButtonStyle.hasFocusIndicator(b)) &&
          !ButtonStyle.isArmedAndPressed(b) && !isBorderless(b))
      {
        textColor = b.getForeground() instanceof UIResource ? CustomMetalLookAndFeel.getWhite() : b.getForeground();
        shadowColor = UIManager.getColor(strings[24]);
        textShift = -1;
      }

      GraphicsUtil.drawText(g, text, mnemonicIndex, textRect.x + getTextShiftOffset(),
                 textRect.y + fm.getAscent() + getTextShiftOffset(), textColor, shadowColor, textShift);
    }
    else
    {
      textColor = getDisabledTextColor();
      GraphicsUtil.drawText(g, text, -1, textRect.x + getTextShiftOffset(),
                 textRect.y + fm.getAscent()+ getTextShiftOffset(), textColor, null, textShift);
    }
  }

	/**
	 * Checks if mouse listeners should be left out for passive buttons.
	 *
	 * @param b
	 *            The button to install the listeners on.
	 *
	 * @return <code>true</code> if a passive button gets no mouse listeners,
	 *         which is the default behaviour, <code>false</code> if mouse listeners
	 *         should be added in any case.
	 */
	protected boolean shouldInstallMouseListeners(AbstractButton b)
	{
		return true;
	}

	/**
	 * Creates a new instance of <code>StyledButtonListener</code>.
	 *
	 * @param b
	 *            The button to create the listener for.
	 * @return New button listener.
	 */
	protected BasicButtonListener createButtonListener(AbstractButton b)
	{
		return new StyledButtonListener(b, getPropertyPrefix());
	}

	/**
	 * Overridden to change the way of painting the background when in
	 * tool bar and ROLLOVER mode.
	 *
	 * @param g
	 *            Graphics object to paint the button background with.
	 * @param c
	 *            Button to paint the background for.
	 */
	public void update(Graphics g, JComponent c)
	{
	  boolean defaultState = CustomMetalLookAndFeel.defaultsDepth == 0;
		if (c.isOpaque())
		{
			if (c.getBackground() instanceof UIResource)
			{
				BackgroundPainter.paintBackground(c, g);
				if (!defaultState)
				{
					g.setColor(c.getBackground());
	        g.fillRect(0, 0, c.getWidth(), c.getHeight());
				}
			}
			else
			{
				g.setColor(c.getBackground());
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
			}
		}
		CustomMetalLookAndFeel.applyRenderingHints(g);
		AbstractButton b = (AbstractButton) c;
		Color color = b.getBackground();

    boolean isToolBar = Boolean.TRUE.equals(b.getClientProperty(strings[22])) ||
        b.getParent() instanceof JToolBar;
		if (isToolBar && isBorderless(b))
		{
			if (b.isContentAreaFilled())
			{
				BackgroundPainter.paintBackground(c, g, rolloverPaintKey, ButtonStyle.getOutlineShape(c));
			}
			paint(g, c);
		}
		else
		{
      Shape paintShape = getPaintShape(c);
			if (!isToolBar && ButtonStyle.isInactive(b) && GraphicsUtil.supportsInactivePainting(b))
			{
        BackgroundPainter.paintBackground(c, g, strings[23], paintShape);
				paint(g, c);
				return;
			}
			else if (isBorderless(b) && b.isContentAreaFilled())
			{
				Color buttonColor = g.getColor();

				if (color instanceof UIResource)
				{
					BackgroundPainter.paintBackground(c, g, rolloverPaintKey, paintShape);
					if (!defaultState)
					{
						g.setColor(CustomMetalLookAndFeel.getWhite());
						g.fillRect(0, 0, c.getWidth(), c.getHeight());
					}
				}
				else
				{
					g.setColor(CustomMetalLookAndFeel.getWhite());
					g.fillRect(0, 0, c.getWidth(), c.getHeight());
				}

				paint(g, c);
				g.setColor(buttonColor);

				if (defaultState)
				{
					return;
				}
			}

			if (color instanceof UIResource)
			{
			  Color buttonColor = g.getColor();
			  String paintKey = getPaintKey(b, isToolBar);

				if ((!isToolBar || !paintKey.equals(normalPaintKey)) && b.isContentAreaFilled())
				{
					BackgroundPainter.paintBackground(c, g, paintKey, paintShape);
				}

				paint(g, c);
				g.setColor(buttonColor);

				if (defaultState)
				{
					return;
				}
			}
			super.update(g, b);
		}
	}

	/**
	 * @return <code>true</code> if the Border less version of the design should be applied,
	 *         <code>false</code> otherwise.
	 */
	protected boolean isBorderless(AbstractButton button)
	{
		return ButtonStyle.isRollover2(button);
	}
	
	private String getPaintKey(AbstractButton b, boolean isTool)
	{
		if (ButtonStyle.isInactive(b) && !isTool)
		{
			return disabledPaintKey;
		}
		else if (isSelectedState(b))
		{
			return selectedPaintKey;
		}
		else if (isArmedState(b))
		{
			return armedPaintKey;
		}
		else if (ButtonStyle.isDefault(b))
		{
			return mixedPaintKey;
		}
		else
		{
			return normalPaintKey;
		}
	}
	
	protected boolean isSelectedState(AbstractButton b)
	{
		return ButtonStyle.isArmedAndPressed(b);
	}
	
	protected boolean isArmedState(AbstractButton b)
	{
		return ButtonStyle.hasFocusIndicator(b);
	}
	
	protected Shape getPaintShape(JComponent c)
	{
	  if (ClientProperties.getBoolean(c, strings[12]))
    {
      return GraphicsUtil.createRoundedShape(c, 2, 1, c.getWidth() - 3, c.getHeight() - 3, 14, 5);
    }
    else if (ClientProperties.getBoolean(c, strings[11]))
    {
      return GraphicsUtil.createRoundedShape(c, 2, 1, c.getWidth() - 3, c.getHeight() - 3, 14, 1);
    }
    else if (ClientProperties.getBoolean(c, strings[10]))
    {
      return GraphicsUtil.createRoundedShape(c, 0, 0, c.getWidth() - 1, c.getHeight() - 1, c.getHeight() - 4, 7);
    }
    else
    {
      return ButtonStyle.getOutlineShape(c);
    }
	}

	/**
	 * Decodes an entry of a string table by XOR with a key that repeats every five characters.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/** Property and painter keys; they have to be set up before the shared instance is created. */
	private static final String[] strings;
	
	static
	{
		String[] encoded = {
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			strings[index] = decode(encoded[index], 37, 7, 72, 125, 5);
		}
		sharedInstance = new StyledButtonUI();
	}

	protected static class DefaultButtonListener implements PropertyChangeListener, HierarchyListener
	{
		/**
		 * {@inheritDoc}
		 */
		public void propertyChange(PropertyChangeEvent e)
		{
			boolean defaultState = CustomMetalLookAndFeel.defaultsDepth == 0;
			JComponent c = (JComponent) e.getSource();
			if (strings[5].equals(e.getPropertyName()))
			{
				boolean newDefault = Boolean.TRUE.equals(e.getNewValue());
				JRootPane rootPane = SwingUtilities.getRootPane(c);
				if (newDefault)
				{
					if (rootPane != null)
					{
						JComponent oldDefaultButton = (JComponent) rootPane.getClientProperty(strings[4]);

						if (oldDefaultButton != null && oldDefaultButton != c)
						{
							oldDefaultButton.putClientProperty(strings[2], null);
						}

						if (rootPane.getDefaultButton() != null &&
						    rootPane.getDefaultButton() != c && rootPane.getDefaultButton().isFocusOwner())
						{
							rootPane.putClientProperty(strings[4], c);
							if (!defaultState)
							{
							  rootPane.setDefaultButton((JButton) c);
							}
						}
						else
						{
							rootPane.setDefaultButton((JButton) c);
						}
					}
					if (ComponentUtils.hasListener(c, HierarchyListener.class, this))
					{
						return;
					}
					c.addHierarchyListener(this);
					if (defaultState)
					{
						return;
					}
				}

				if (rootPane != null)
				{
					if (rootPane.getDefaultButton() != c)
					{
						return;
					}
					rootPane.setDefaultButton(null);
					if (defaultState)
					{
						return;
					}
				}
				if (!ComponentUtils.hasListener(c, HierarchyListener.class, this))
				{
					c.addHierarchyListener(this);
				}
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void hierarchyChanged(HierarchyEvent e)
		{
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
			{
				JButton b = (JButton) e.getComponent();
				JRootPane rootPane = SwingUtilities.getRootPane(b);

				if (rootPane != null)
				{
					if (ClientProperties.getBoolean(b, strings[0]))
					{
						JButton oldDefaultButton = rootPane.getDefaultButton();

						if (oldDefaultButton != null && oldDefaultButton != b)
						{
							oldDefaultButton.putClientProperty(strings[1], null);
						}
						rootPane.setDefaultButton(b);
						if (CustomMetalLookAndFeel.defaultsDepth == 0)
						{
							return;
						}
					}

					if (rootPane.getDefaultButton() == b)
					{
						rootPane.setDefaultButton(null);
					}
				}
			}
		}

		private static final String[] strings;

		static
		{
			String[] encoded = { "", "", "", "", "", "" };
			strings = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++)
			{
				strings[index] = decode(encoded[index], 121, 87, 15, 23, 76);
			}
		}
	}

	protected static class MarginListener implements PropertyChangeListener
	{
		/**
		 * {@inheritDoc}
		 */
		public void propertyChange(PropertyChangeEvent e)
		{
			AbstractButton b = (AbstractButton) e.getSource();
			if (strings[1].equals(e.getPropertyName()) && ClientProperties.getBoolean(b, strings[0]))
			{
				Insets margin = b.getMargin();
				b.setMargin(new Insets(0, margin.left, 1, margin.right));
				b.revalidate();
				b.repaint();
			}
		}

		private static final String[] strings;

		static
		{
			String[] encoded = { "", "" };
			strings = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++)
			{
				strings[index] = decode(encoded[index], 61, 62, 125, 47, 92);
			}
		}
	}

}
