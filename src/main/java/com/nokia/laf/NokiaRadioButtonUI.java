package com.nokia.laf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalRadioButtonUI;
import javax.swing.text.View;

import com.nokia.laf.painters.PainterBackground;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonStyle;
import com.nokia.laf.util.ComponentTracker;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.text.status.ComponentStatusBinder;
import com.nokia.widgets.util.WidgetUtils;

/**
 * UI delegate for radio buttons.
 */
public class NokiaRadioButtonUI extends MetalRadioButtonUI {
	
	/**
	 * Creates the singleton UI delegate for the radio button.
	 * 
	 * @return the singleton UI delegate
	 */
	public static ComponentUI createUI(final JComponent component) {
		return NokiaRadioButtonUI.INSTANCE;
	}
	
	/**
	 * Singleton UI delegate for the radio button.
	 */
	private static final NokiaRadioButtonUI INSTANCE = new NokiaRadioButtonUI();
	
	
	/**
	 * Installs default settings for the given radio button.
	 * @param button
	 */
	@Override
	public void installDefaults(final AbstractButton button)
	{
		super.installDefaults(button);
		button.setRolloverEnabled(true);
		button.setIconTextGap(UIManager.getInt(this.getPropertyPrefix()
				+ strings[0]));
		ButtonStyle.applyStyle(button, this.getPropertyPrefix());
		button.putClientProperty(strings[1], 
					ComponentStatusBinder.ofButton(button));
	}

	/**
	 * Removes some UI specific settings done in #installDefaults.
	 * @param button
	 */
	@Override
	protected void uninstallDefaults(final AbstractButton button)
	{
		super.uninstallDefaults(button);
		final ComponentStatusBinder statusSupport 
			= (ComponentStatusBinder) button
				.getClientProperty(strings[1]);
		
		if (statusSupport != null)
		{
			statusSupport.release(button);
		}
		button.putClientProperty(strings[1], null);
	}

	/**
	 * Returns the preferred size of the radiobutton.
	 * If the radiobutton has no children and no text, the size is that
	 * of the image, or the default image used by UI.
	 * 
	 * @param component the radiobutton component
	 * @return the preferred size of the button
	 */
	@Override
	public Dimension getPreferredSize(final JComponent component)
	{
		final AbstractButton button = (AbstractButton) component;
		final String text = button.getText();
		
		if (component.getComponentCount() <= 0
				&& (text == null || text.length() <= 0))
		{		
			Icon icon = button.getIcon();
			
			if (icon == null)
			{
				icon = UIManager.getIcon(this.getPropertyPrefix()
						+ (WidgetUtils.isDisplayOnly(button)
								? strings[8] : strings[9]));
			}
			if (icon == null)
			{
				return super.getPreferredSize(component);
			}
			final int iconWidth = icon.getIconWidth();
			final int iconHeight = icon.getIconHeight();
			final Insets insets = button.getInsets();
			final int width = iconWidth
					+ (insets.left + insets.right);
			final int height = iconHeight 
				+ (insets.top + insets.bottom);
			return new Dimension(width, height);
		}
		return super.getPreferredSize(component);
	}

	/**
	 * Repaints the Button.
	 * 
	 * @param graphics the context to use for painting
	 * @param component the button to be repainted
	 */
	@Override
	public void update(final Graphics graphics, final JComponent component)
	{
		final boolean atDefaultDepth = CustomMetalLookAndFeel.defaultsDepth == 0;
		if (component.isOpaque())
		{
			if (component.getParent() instanceof CellRendererPane)
			{
				super.update(graphics, component);
				return;
			}
			
			if (component.getBackground() instanceof UIResource)
			{
				BackgroundPainter.paintBackground(component, graphics);
				if (atDefaultDepth)
				{
					paint(graphics, component);
					return;
				}
			}
			if (component.getBackground() instanceof PainterBackground)
			{
				final PainterBackground background 
					= (PainterBackground) component
						.getBackground();
				background.erase(graphics, component);
				background
					.paint(graphics, component,
						component.getWidth(), component.getHeight());
				if (!atDefaultDepth)
				{
					graphics.setColor(component.getBackground());
					graphics.fillRect(0, 0, component.getWidth(), component
							.getHeight());
				}
			} else
			{
				graphics.setColor(component.getBackground());
				graphics
						.fillRect(0, 0, component.getWidth(), component
								.getHeight());
			}
		}
		this.paint(graphics, component);
	}
	
	/**
	 * Creates listeners for the radiobutton.
	 * 
	 * @param button the radiobutton component
	 */
	@Override
	protected void installListeners(final AbstractButton button)
	{
		final BasicButtonListener listener 
			= this.createButtonListener(button);
		
		if (listener != null)
		{
			if (!WidgetUtils.isDisplayOnly(button))
			{
				button.addMouseListener(listener);
				button.addMouseMotionListener(listener);
				button.addFocusListener(listener);
			}
			button.addPropertyChangeListener(listener);
			button.addChangeListener(listener);
		}
		ComponentTracker.getInstance().track(button);
	}
	
	/**
	 * Removes listeners for the radiobutton.
	 * 
	 * @param button the radiobutton component
	 */
	@Override
	protected void uninstallListeners(final AbstractButton button)
	{
		super.uninstallListeners(button);
		// The superclass finds its listener by the mouse-motion listeners, which a display-only
		// button does not get
		for (final PropertyChangeListener listener : button.getPropertyChangeListeners())
		{
			if (listener instanceof BasicButtonListener)
			{
				button.removePropertyChangeListener(listener);
				button.removeChangeListener((BasicButtonListener) listener);
			}
		}
		ComponentTracker.getInstance().untrack(button);
	}
	
	/**
	 * Paints the radiobutton component.
	 * 
	 * @param graphics the context to use for painting
	 * @param component the radiobutton to be painted
	 */
	@Override
	public synchronized void paint(final Graphics graphics,
			final JComponent component)
	{
		CustomMetalLookAndFeel.applyRenderingHints(graphics);
	
		final AbstractButton button = (AbstractButton) component;
		button.setFocusPainted(false);
		
		final Dimension size = component.getSize();
        graphics.setFont(component.getFont());
        final FontMetrics fontMetrics = graphics.getFontMetrics();
        final Rectangle viewRect = new Rectangle(size);
        final Rectangle iconRect = new Rectangle();
        final Rectangle textRect = new Rectangle();
        final Insets insets = component.getInsets();
        viewRect.x += insets.left;
        viewRect.y += insets.top;
        viewRect.width -= insets.right + viewRect.x;
        viewRect.height -= insets.bottom + viewRect.y;

        final Icon icon = button.getIcon();
        
        final Icon defaultIcon;
        if (WidgetUtils.isDisplayOnly(button)
        		&& CustomMetalLookAndFeel.defaultsDepth == 0)
        {
        	defaultIcon = UIManager.getIcon(this.getPropertyPrefix()
        			+ strings[4]);
        } else
        {
        	defaultIcon = UIManager.getIcon(this.getPropertyPrefix()
        			+ strings[3]);
        }
		// Layout the text and icon
        final String clippedText = SwingUtilities
				.layoutCompoundLabel(
						component,
						fontMetrics,
						button.getText(),
						icon != null ? icon : defaultIcon,
						button.getVerticalAlignment(),
						button.getHorizontalAlignment(),
						button.getVerticalTextPosition(),
						button.getHorizontalTextPosition(),
						viewRect,
						iconRect,
						textRect,
						button
								.getIconTextGap());

        // Paint the Icon
        this.paintIcon(graphics, button, iconRect);
        // Draw the Text
        this.paintText(graphics, button, clippedText, textRect, fontMetrics,
        		iconRect);
	}
	
	/**
	 * Paints the icon depending on the state of the radiobutton.
	 * 
	 * @param graphics the context to use for painting
	 * @param button the radiobutton
	 * @param iconRect the icon bounding rectangle
	 */
	protected void paintIcon(final Graphics graphics,
			final AbstractButton button, final Rectangle iconRect)
	{
		final boolean atDefaultDepth 
			= CustomMetalLookAndFeel.defaultsDepth == 0;
		final ButtonModel model = button.getModel();
		Icon icon = button.getIcon();
		
		if (icon != null)
		{
			selection:
			{
				if (!model.isEnabled())
				{
					if (model.isSelected())
					{
						icon = button.getDisabledSelectedIcon();
						if (atDefaultDepth)
						{
							break selection;
						}
					}
					icon = button.getDisabledIcon();
					if (atDefaultDepth)
					{
						break selection;
					}
				}
				if (model.isPressed() && model.isArmed())
				{
					icon = button.getPressedIcon();
					if (icon != null)
					{
						break selection;
					}
					// Use selected icon
					icon = button.getSelectedIcon();
					if (atDefaultDepth)
					{
						break selection;
					}
				}
				if (model.isSelected())
				{
					if (button.isRolloverEnabled() && model.isRollover())
					{
						icon = button.getRolloverSelectedIcon();
						if (icon != null)
						{
							break selection;
						}
						// Use selected icon
						icon = button.getSelectedIcon();
						if (atDefaultDepth)
						{
							break selection;
						}
					}
					icon = button.getSelectedIcon();
					if (atDefaultDepth)
					{
						break selection;
					}
				}
				if (button.isRolloverEnabled() && model.isRollover())
				{			
					icon = button.getRolloverIcon();
				}
			}
			
			if (icon == null)
			{
				icon = button.getIcon();
			}
			icon.paintIcon(button, graphics, iconRect.x, iconRect.y);
			 
			if (atDefaultDepth)
			{
				return;
			}
			
		}
		if (WidgetUtils.isDisplayOnly(button))
		{
			final Icon alternateIcon = UIManager.getIcon(this
						.getPropertyPrefix() + strings[2]);		
			alternateIcon.paintIcon(button, graphics, iconRect.x, iconRect.y);
			if (atDefaultDepth)
			{
				return;
			}
		}
		
		final Icon defaultIcon = this.getDefaultIcon();
		defaultIcon.paintIcon(button, graphics, iconRect.x, iconRect.y);
	}

	/**
	 * Paints the text and focus ring if needed.
	 * 
	 * @param graphics the context to use for painting
	 * @param button the radiobutton
	 * @param text the button's text
	 * @param textRectangle the text bounding rectangle
	 * @param metrics the font metrics
	 * @param iconViewRectangle the icon bounding rectangle
	 */
	protected void paintText(final Graphics graphics,
			final AbstractButton button, final String text,
			final Rectangle textRectangle, final FontMetrics metrics,
			final Rectangle iconViewRectangle)
	{
		final boolean atDefaultDepth = CustomMetalLookAndFeel.defaultsDepth == 0;
		
		if (text == null)
		{
			return;
		}
		// a view stored on the button paints the text itself
		final View view = (View) button
				.getClientProperty(strings[5]);
		if (view != null)
		{
			view.paint(graphics, textRectangle);
			if (atDefaultDepth)
			{
				return;
			}
		}
		//aquire the mnemonic
		final int mnemonicIndex = button.isEnabled() ? button
				.getDisplayedMnemonicIndex() : -1;

		//paint the text
		if (button.getModel().isEnabled())
		{
			graphics.setColor(button.getForeground());
			BasicGraphicsUtils.drawStringUnderlineCharAt(graphics,
					text, mnemonicIndex, textRectangle.x, textRectangle.y
							+ metrics.getAscent());
			
			if (!atDefaultDepth)
			{
				graphics.setColor(this.getDisabledTextColor());
				BasicGraphicsUtils.drawStringUnderlineCharAt(graphics,
						text, mnemonicIndex, textRectangle.x, textRectangle.y
								+ metrics.getAscent());
			}
			 
		} else
		{
			graphics.setColor(this.getDisabledTextColor());
			BasicGraphicsUtils.drawStringUnderlineCharAt(graphics,
					text, mnemonicIndex, textRectangle.x, textRectangle.y
							+ metrics.getAscent());
		}
		//paint focus
		if (button.hasFocus() && button.isFocusPainted())
		{
			this.paintFocusRing(graphics, button, textRectangle,
					iconViewRectangle);
		}
	}

	private void paintFocusRing(final Graphics graphics,
			final AbstractButton button, final Rectangle textRectangle,
			final Rectangle iconViewRectangle)
	{
		if (textRectangle.width > 0 && textRectangle.height > 0)
		{
			final Rectangle frame = new Rectangle(textRectangle.x - 3,textRectangle.y, textRectangle.width + 5, textRectangle.height + 1);
			final Rectangle bounds = button.getBounds();
			bounds.y = 0;
			bounds.x = 0;
			final Rectangle clipped 
				= frame.intersection(bounds);
			GraphicsUtil
				.drawFocusRectangle(graphics, clipped.x,
						clipped.y,
						clipped.width,
						clipped.height);
			if (CustomMetalLookAndFeel.defaultsDepth == 0)
			{
				return;
			}
		}
		GraphicsUtil
			.drawFocusRectangle(graphics, iconViewRectangle.x - 1,
					iconViewRectangle.y - 1,
					iconViewRectangle.width + 2,
					iconViewRectangle.height + 2);
	}
	
	/**
	 * Keys decoded at class initialization and used by the member functions.
	 */
	private static final String strings[];
	static {
		final String encoded[] = { "", "", "", "", "", "", "", "", "", "" };
		final String strngs[] = new String[10];
		for (int index = 0; index < encoded.length; index++) {
			strngs[index] = decode(encoded[index]);
		}
		
		strings = strngs;
	}
	
	private static String decode(final String s) {
		final char chararr[] = s.toCharArray();
		for (int charindex = 0; charindex < chararr.length; charindex++) {
			final int key;
			switch (charindex % 5) {
				case 0 :
					key = 27;
					break;
				case 1 :
					key = 65;
					break;
				case 2 :
					key = 38;
					break;
				case 3 :
					key = 48;
					break;
				default :
					key = 121;
					break;
			}
			chararr[charindex] = (char) (chararr[charindex] ^ key);
		}
		return (new String(chararr)).intern();
	}
}
