/*
 * Gives a JSlider a themed Metal appearance. The track is drawn from image icons and colours
 * looked up in UIManager, the thumb from icons, and the ticks and labels in the theme's colours.
 * installUI loads the shared static colours once, then the inherited install calls the listener
 * and keyboard hooks here. Those hooks wire in a ComponentWatcher, ComponentTracker and the mouse
 * handler, and drop most input handling for sliders that ComponentUtils reports as suppressed.
 * Many drawing choices branch on CustomMetalLookAndFeel.themeFlag, which when non-zero swaps icons
 * and lays the track and fill out in vertical-style bounds. The inner SliderMouseHandler stores
 * press and release state as client properties on the slider.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalSliderUI;

import com.nokia.laf.painters.PainterBackground;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ComponentTracker;
import com.nokia.widgets.util.ComponentUtils;

public class NokiaSliderUI extends MetalSliderUI 
{
	/**
	 * These colours are static, so every slider UI shares one set, filled by the first installUI
	 * call that finds filledTrackColor unset.
	 */
	protected static Color filledTrackColor; // color of the filled part of the track
	protected static Color disabledTickColor; // color for the ticks of a disabled slider
	protected static Color tickColor; // color for the ticks
	/**
	 * The three public colours are loaded alongside the others in installUI and are readable from
	 * other classes.
	 */
	public static Color highlightColor;
	public static Color shadowColor;
	public static Color borderColor;
	public static int tickOffset; // offset of the ticks

    /*== resources =========================================================*/
    private static final String[] resourceKeys =
    {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Each slider gets its own instance because inherited fields such as slider, trackRect and
     * thumbRect hold per-component state.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new NokiaSliderUI();
    }

    /**
     * Protected, so instances come from createUI or from subclasses.
     */
    protected NokiaSliderUI()
    {
    }

    /**
     * Decodes an obfuscated lookup key.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key that cycles every five positions, so index 7 uses 7 %
        // 5 = 2 and therefore key 87. The result is interned, so equal keys share one String
        // instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            switch (index % 5)
            {
            case 0: key = 106;
                break;
            case 1: key = 93;
                break;
            case 2: key = 87;
                break;
            case 3: key = 66;
                break;
            default: key = 114;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /*== attributes ========================================================*/
    protected MouseInputListener mouseHandler = new SliderMouseHandler();

    //ComponentWatcher instance
    ComponentWatcher installer = new ComponentWatcher();

    /**
     * {@inheritDoc}
     *
     * This method has been overridden in order to ascertain whether the <code>Component</code> is suppressed.
     *
     * @param c The <code>Component</code> in question
     */
    @Override
    protected void installKeyboardActions(JSlider c)
    {
        // a suppressed slider gets no keyboard actions
        if (ComponentUtils.isSuppressed(c))
        {
            return;
        }

        // Only unsuppressed sliders reach the inherited bindings, so the default arrow and page
        // keys change the value only on those.
        super.installKeyboardActions(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(JComponent c)
    {
		// The null check makes these lookups run once for all sliders. If the first colour lookup
		// yields null, the block runs again on the next install, and tickOffset is reset to 2 each
		// time.
		if (filledTrackColor == null)
		{
			filledTrackColor = UIManager.getColor(resourceKeys[17]);
			disabledTickColor= UIManager.getColor(resourceKeys[20]);
			tickColor= UIManager.getColor(resourceKeys[21]);
			highlightColor= UIManager.getColor(resourceKeys[16]);
			shadowColor= UIManager.getColor(resourceKeys[19]);
			borderColor= UIManager.getColor(resourceKeys[18]);
			tickOffset = 2;
		}
        // The inherited installUI calls installListeners and installKeyboardActions, so the
        // suppression checks in the overrides below take effect during this call.
        super.installUI(c);
    }

    /**
     * This method has been overridden in order to ascertain whether the <code>Component</code> is suppressed.
     *
     * @param c The <code>Component</code> in question
     * @see javax.swing.plaf.basic.BasicSliderUI#installListeners(javax.swing.JSlider)
     */
    @Override
    protected void installListeners(JSlider c)
    {
        // The inherited listeners are installed first so that trackListener exists and can be
        // removed for suppressed sliders.
        super.installListeners(c);
        boolean isSuppressed = ComponentUtils.isSuppressed(c);
        if (isSuppressed)
        {
            // Without trackListener, clicks and drags on a suppressed slider no longer move the
            // thumb or change the value.
            c.removeMouseListener(trackListener);
            c.removeMouseMotionListener(trackListener);
            // A suppressed slider gets the watcher and mouse handler only when the theme flag is
            // set, while an unsuppressed slider always gets them.
            if (CustomMetalLookAndFeel.themeFlag != 0)
            {
                installer.install(c);
				c.addMouseListener(mouseHandler);
            }
        }
        else
        {
            installer.install(c);
			c.addMouseListener(mouseHandler);
        }

		// Every slider is tracked whatever its state; uninstallListeners untracks it.
		ComponentTracker.getInstance().track(c);

        // With traversal keys disabled, Tab and Shift+Tab reach a suppressed slider as ordinary
        // key events instead of moving focus.
        c.setFocusTraversalKeysEnabled(!isSuppressed);
    }

    @Override
    public int getTickLength()
    {
        // Horizontal sliders report tickLength + 2 and vertical ones tickLength + 7; with
        // tickLength 6 that gives 8 and 13.
        return (JSlider.HORIZONTAL == slider.getOrientation()) ? tickLength + 4 - 2 : tickLength + 4 + 3;
    }

    @Override
    protected void uninstallListeners(JSlider c)
    {
        super.uninstallListeners(c);
        // Cleanup runs unconditionally. Removing a mouse listener that was never added, as for a
        // suppressed slider without the theme, has no effect in AWT.
        installer.uninstall(c);
		c.removeMouseListener(mouseHandler);
		ComponentTracker.getInstance().untrack(c);
    }

    /**
     * Makes the track one pixel narrower than the one of the super class.
     * 
     * {@inheritDoc}
     */
    @Override
    protected int getTrackWidth()
    {
    	// Every size calculation here, including getThumbOverhang and paintTrack, goes through
    	// this narrower width.
    	return super.getTrackWidth() - 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dimension getThumbSize()
    {
        // A fresh 16 by 16 Dimension is built on each call whatever the orientation, so callers
        // may change it.
        Dimension size = new Dimension();
        size.width = 16;
        size.height = 16;
        return size;
    }

    /**
     * @return the distance by which the thumb overhangs the track on each side
     */
    @Override
    protected int getThumbOverhang()
    {

        int overHangSize = 0;

        if (JSlider.HORIZONTAL == slider.getOrientation())
        {
            // The cast applies to the difference before the integer division, so odd differences
            // round down: a track width of 7 gives (16 - 7) / 2 = 4.
            overHangSize = (int) (this.getThumbSize().getHeight() - this.getTrackWidth()) / 2;
        }
        else
        {
            overHangSize = (int) (this.getThumbSize().getWidth() - this.getTrackWidth()) / 2;
        }

        return overHangSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Graphics g, JComponent c)
    {
        // Only opaque sliders get a background. A PainterBackground is erased and repainted over
        // the full bounds, and with the theme flag BackgroundPainter also paints on top of it.
        if(c.isOpaque())
        {
            if (c.getBackground() instanceof PainterBackground)
            {
                PainterBackground painterBackground = ((PainterBackground) c.getBackground());    
                //Erase the background with the painter background.
                painterBackground.erase(g, c);

                //Paint the painter background over the whole component.
                painterBackground.paint(g, c, c.getWidth(), c.getHeight());
            
				if (CustomMetalLookAndFeel.themeFlag != 0)
				{
            		BackgroundPainter.paintBackground(c, g);
				}
            }
            else
            {
            	BackgroundPainter.paintBackground(c, g);
            }
        }
        // paint still runs for transparent sliders, so they show track, ticks, labels and thumb
        // over whatever lies behind them.
        paint(g, c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintHorizontalLabel(Graphics g, int y, Component label)
    {
        // A null label entry is skipped instead of being passed to the super class.
        if(null != label)
        {
            // Only a foreground installed by the look and feel, marked UIResource, is replaced
            // with the theme's control-info colour. A colour the application set itself is kept,
            // and the replacement stays on the label component.
            if (label.getForeground() instanceof UIResource)
            {
                label.setForeground(CustomMetalLookAndFeel.getCurrentTheme().getControlInfo());
            }

            super.paintHorizontalLabel(g, y, label);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintVerticalLabel(Graphics g, int x, Component label)
    {
        if(null != label)
        {
            if (label.getForeground() instanceof UIResource)
            {
                label.setForeground(CustomMetalLookAndFeel.getCurrentTheme().getControlInfo());
            }

            super.paintVerticalLabel(g, x, label);
        }

    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintTrack(Graphics g) 
    {
		boolean enableTheme = CustomMetalLookAndFeel.themeFlag != 0;

		boolean leftToRight = (ComponentUtils.isLeftToRight(slider));

		// Translating to the track origin makes every coordinate below relative to trackRect; the
		// translate at the end restores the caller's origin.
		g.translate(trackRect.x, trackRect.y);

		int trackLeft = 0;
		int trackBottom = 0;
		int trackTop = 0;
		int trackRight = 0;
		int filledTrackTop = 0;
		int filledTrackLeft = 0;
		int filledTrackRight = 0;
		int filledTrackBottom = 0;
		

		if(JSlider.HORIZONTAL == slider.getOrientation())
        {
			// The horizontal track sits at the bottom of trackRect, above the thumb overhang. With
			// height 20, overhang 4 and track width 7, bottom is 15 and top is 15 - 6 = 9.
			trackBottom =  (trackRect.height - 1 ) - getThumbOverhang();
			trackTop = trackBottom - (getTrackWidth() - 1);
			trackRight = trackRect.width - 1;
        }
		// with the theme flag set, the vertical bounds are applied in every orientation
		if(JSlider.HORIZONTAL != slider.getOrientation() || enableTheme)
		{
            // Unthemed left-to-right tracks hug the right edge: width 20, overhang 4 and track
            // width 7 give left 9 and right 15. Themed or right-to-left tracks hug the left edge,
            // with left 4 and right 10.
            if (leftToRight)
            {
    			trackLeft = trackRect.width - getThumbOverhang() - getTrackWidth();
    			trackRight = trackRect.width - getThumbOverhang() - 1;
                if (enableTheme)
                {
                    trackLeft = getThumbOverhang();
                    trackRight = getThumbOverhang() + getTrackWidth() - 1;
                }
            }
            else
            {
                trackLeft = getThumbOverhang();
                trackRight = getThumbOverhang() + getTrackWidth() - 1;
            }
			// Here the track spans the full height. On a themed horizontal slider, trackTop keeps
			// its horizontal value while left, right and bottom are replaced.
			trackBottom = trackRect.height - 1;
		}

        if(JSlider.HORIZONTAL == slider.getOrientation())
        {
            ImageIcon topLeft = null;
            ImageIcon topMiddle = null;
            ImageIcon topRight = null;
            
            // Enabled, unsuppressed, unthemed sliders use the first icon set; disabled or
            // suppressed sliders use the second, and so do themed ones.
            if(slider.isEnabled() && !ComponentUtils.isSuppressed(slider))
            {
                topLeft = (ImageIcon) UIManager.get(resourceKeys[2]);
                topMiddle = (ImageIcon) UIManager.get(resourceKeys[8]);
                topRight = (ImageIcon) UIManager.get(resourceKeys[9]);
                if (enableTheme)
                {
                    topLeft = (ImageIcon) UIManager.get(resourceKeys[3]);
                    topMiddle = (ImageIcon) UIManager.get(resourceKeys[12]);
                    topRight = (ImageIcon) UIManager.get(resourceKeys[4]);
                }
            }
            else
            {
                topLeft = (ImageIcon) UIManager.get(resourceKeys[3]);
                topMiddle = (ImageIcon) UIManager.get(resourceKeys[12]);
                topRight = (ImageIcon) UIManager.get(resourceKeys[4]);
            }

            // Only the first piece is stretched, to (trackRight - trackLeft) - 1 wide. The other
            // two keep their icon size, and all three start two pixels above trackTop.
            g.drawImage(topLeft.getImage(), trackLeft, trackTop-2,(trackRight -trackLeft)-1,  topLeft.getIconHeight(), null);
            g.drawImage(topMiddle.getImage(), trackLeft, trackTop - 2, topMiddle.getIconWidth(), topMiddle.getIconHeight(), null);
            g.drawImage(topRight.getImage(), trackRight - 1, trackTop - 2, topRight.getIconWidth(), topRight.getIconHeight(), null);
        }
        
		if(JSlider.HORIZONTAL != slider.getOrientation() || enableTheme)
        {
            ImageIcon leftbottom = null;
            ImageIcon left = null;
            ImageIcon bottom = null;
            
            if(slider.isEnabled() && !ComponentUtils.isSuppressed(slider))
            {
                leftbottom = (ImageIcon) UIManager.get(resourceKeys[15]);
                left = (ImageIcon) UIManager.get(resourceKeys[5]);
                bottom = (ImageIcon) UIManager.get(resourceKeys[6]);
                if (enableTheme)
                {
                    leftbottom = (ImageIcon) UIManager.get(resourceKeys[13]);
                    left = (ImageIcon) UIManager.get(resourceKeys[7]);
                    bottom = (ImageIcon) UIManager.get(resourceKeys[14]);
                }
            }
            else
            {
                leftbottom = (ImageIcon) UIManager.get(resourceKeys[13]);
                left = (ImageIcon) UIManager.get(resourceKeys[7]);
                bottom = (ImageIcon) UIManager.get(resourceKeys[14]);
            }

            // The first piece is stretched to height (trackBottom - trackTop) - 1. The other two
            // keep their icon size: one starts a pixel above trackTop, the last five pixels above
            // trackBottom.
            g.drawImage(leftbottom.getImage(), trackLeft, trackTop, leftbottom.getIconWidth(), (trackBottom -trackTop)-1, null);
            g.drawImage(left.getImage(), trackLeft, trackTop - 1, left.getIconWidth(), left.getIconHeight(), null);
            g.drawImage(bottom.getImage(), trackLeft, trackBottom - 5, bottom.getIconWidth(), bottom.getIconHeight(), null);
        }
        
		if(filledSlider)
        {
			int thumbPos = 0;

			// thumbPos is the thumb centre relative to the track: thumbRect.x 50, width 16 and
			// trackRect.x 10 give 50 + 8 - 10 = 48.
			if(JSlider.HORIZONTAL == slider.getOrientation())
            {
				// remember the paint starts from the top left corner
				thumbPos = (thumbRect.x + (thumbRect.width / 2)) - trackRect.x;
				
				filledTrackTop = !slider.isEnabled() ? trackTop : trackTop - 1;
				filledTrackBottom = !slider.isEnabled() ? trackBottom - 1 : trackBottom - 1;

				// Unthemed, the fill runs from the left end to the thumb, or from the thumb to the
				// right end when inverted; the theme flag selects the thumb-to-right span.
				if(!drawInverted())
				{
					filledTrackLeft = !slider.isEnabled() ? trackLeft : (trackLeft + 1);
					filledTrackRight = thumbPos;
					if (enableTheme)
					{
						filledTrackLeft = thumbPos;
						filledTrackRight = !slider.isEnabled() ? trackRight - 1 : trackRight - 2;
					}
				}
				else
				{
					filledTrackLeft = thumbPos;
					filledTrackRight = !slider.isEnabled() ? trackRight - 1 : trackRight - 2;
				}
			}
			// With the theme flag, this block runs after the horizontal one and replaces all four
			// fill bounds with values measured along y from thumbRect.y.
			if(JSlider.HORIZONTAL != slider.getOrientation() || enableTheme)
            {
				thumbPos = (thumbRect.y + (thumbRect.height / 2)) - trackRect.y;
				
				filledTrackLeft = !slider.isEnabled() ? trackLeft : trackLeft;
				filledTrackRight = !slider.isEnabled() ? trackRight - 1 : trackRight + 1;

				// When not inverted, the fill runs from the thumb down to the bottom; when themed
				// or inverted, it runs from the top down to the thumb.
				if(!drawInverted())
				{
					filledTrackTop = thumbPos;
					filledTrackBottom = !slider.isEnabled() ? trackBottom - 1 : trackBottom;
					if (enableTheme)
					{
						filledTrackTop = !slider.isEnabled() ? trackTop : (trackTop + 1);
						filledTrackBottom = thumbPos;
					}
				}
				else
				{
					filledTrackTop = !slider.isEnabled() ? trackTop : (trackTop + 1);
					filledTrackBottom = thumbPos;
				}
			}

            // Fill bounds are computed for disabled sliders too, but only enabled sliders get the
            // fill painted.
            if (slider.isEnabled())
            {
    			// draw track pattern
    			g.setColor(filledTrackColor);
    			if(JSlider.HORIZONTAL == slider.getOrientation())
                {
    	        	g.fillRect(filledTrackLeft, filledTrackTop, (filledTrackRight - filledTrackLeft), ((filledTrackBottom - filledTrackTop) + 1));
    	        	// An oval whose diameter is the track height, 15 - 9 = 6 in the earlier
    	        	// example, is painted at the left end of the track.
    	        	g.fillOval(trackLeft, trackTop, trackBottom - trackTop, trackBottom - trackTop);
                    g.setColor(UIManager.getColor(resourceKeys[11]));

                    if (enableTheme)
                    {
               	        // Themed horizontal sliders get a second fill layer, inset by one pixel,
               	        // in the colour from the key set just before.
               	        g.fillRect(filledTrackLeft +1, filledTrackTop +1, (filledTrackRight - filledTrackLeft), ((filledTrackBottom - filledTrackTop)-3));
                        g.fillOval(trackLeft + 2, trackBottom - 7, trackRight - trackLeft, trackRight - trackLeft);
                        g.setColor(UIManager.getColor(resourceKeys[10]));
                    }
                }
                else
                {
    	        	// Vertical fills are inset by one pixel, with an oval as wide as the track
    	        	// starting seven pixels above trackBottom.
    	        	g.fillRect(filledTrackLeft+1, filledTrackTop +1, (filledTrackRight - filledTrackLeft), ((filledTrackBottom - filledTrackTop) - 3));
    	        	g.fillOval(trackLeft + 2, trackBottom - 7, trackRight - trackLeft, trackRight- trackLeft);
                    g.setColor(UIManager.getColor(resourceKeys[10]));
                }
            }
        }

        g.translate(-trackRect.x, -trackRect.y);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setThumbLocation(int x, int y) {
		// The inherited call repaints only the region the thumb moved across; vertical sliders
		// then repaint the whole component.
		super.setThumbLocation(x, y);
		// a vertical slider is repainted completely
		if (JSlider.VERTICAL == slider.getOrientation()) {
			slider.repaint();
		}
	}

    @Override
    protected void paintMinorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x)
    {
        // With tickOffset 2 and tickLength 6, a minor tick runs from y 2 to 2 + 3 - 1 = 4, and a
        // major tick to 2 + 6 - 1 = 7.
        g.setColor( slider.isEnabled() ? tickColor : disabledTickColor );
        g.drawLine( x, tickOffset, x, tickOffset + tickLength / 2 - 1 );
    }

	@Override
		protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
			g.setColor( slider.isEnabled() ? tickColor : disabledTickColor  );
			g.drawLine( x, tickOffset, x, tickOffset + tickLength - 1 );
		}

    @Override
    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y)
    {
		g.setColor( slider.isEnabled() ? tickColor : disabledTickColor  );
		// Left-to-right sliders draw an offset tick and stop there unless the theme flag is set.
		// Themed left-to-right sliders add a second line from x 0, and right-to-left sliders draw
		// only the line from 0.
		if (ComponentUtils.isLeftToRight(slider))
        {
			g.drawLine( tickOffset, y, tickOffset + tickLength / 2 - 1, y );
			if (CustomMetalLookAndFeel.themeFlag == 0){
				return;
			}
		}
		g.drawLine( 0, y, tickLength / 2, y );
	}

    @Override
    protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y)
    {
		g.setColor( slider.isEnabled() ? tickColor : disabledTickColor  );
		// Major ticks follow the same branching as minor ones, at full tickLength instead of half.
		if (ComponentUtils.isLeftToRight(slider))
        {
			g.drawLine( tickOffset, y, tickOffset + tickLength - 1, y );
			if (CustomMetalLookAndFeel.themeFlag == 0)
            {
				return;
			}
		}
		g.drawLine( 0, y, tickLength, y );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintThumb(Graphics g) {
		// Horizontal sliders paint the first thumb icon, and with the theme flag the second icon
		// on top of it at the same spot; vertical sliders paint only the second icon.
		if(JSlider.HORIZONTAL == slider.getOrientation()){
			UIManager.getIcon(resourceKeys[0]).paintIcon(slider, g, thumbRect.x, thumbRect.y);
			if (CustomMetalLookAndFeel.themeFlag == 0){
				return;
			}
		}
		UIManager.getIcon(resourceKeys[1]).paintIcon(slider, g, thumbRect.x, thumbRect.y);
	}

	/**
	 * Sets client properties on the slider when the mouse is pressed and released.
	 */
	public class SliderMouseHandler extends MouseInputAdapter
    {
        /**
         * The handler keeps its own key table, built by its own decode with a different cycle of
         * five keys.
         */
        private static final String[] resourceKeys =
        {
            decode(""), decode("")
        };

        /**
         * Decodes an obfuscated lookup key.
         */
        private static String decode(String encoded)
        {
            // Same XOR scheme as the outer decode, but with other key values, so index 3 here uses
            // key 125.
            char[] chars = encoded.toCharArray();
            int index = 0;
            while (index < chars.length)
            {
                int key;
                switch (index % 5)
                {
                case 0: key = 103;
                    break;
                case 1: key = 115;
                    break;
                case 2: key = 98;
                    break;
                case 3: key = 125;
                    break;
                default: key = 50;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            return new String(chars).intern();
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseEntered(MouseEvent e){
			// Entering forwards the event to mouseMoved, which this handler does not override.
			mouseMoved(e);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mousePressed(MouseEvent e){
			// As a non-static inner class, the handler reaches the outer UI's slider. The value is
			// boxed to Boolean.TRUE, and then the whole slider repaints.
			slider.putClientProperty(resourceKeys[0], true);
			slider.repaint();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseReleased(MouseEvent e){
			super.mouseReleased(e);
			// The inherited release handling runs first; the property is then stored as
			// Boolean.FALSE without a repaint.
			slider.putClientProperty(resourceKeys[1], false);
		}
	}
}
