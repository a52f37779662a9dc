package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A custom ScrollBarUI that paints its track, thumb and buttons using the current theme.
 */
public class ThemedScrollBarUI extends BasicScrollBarUI implements PropertyChangeListener 
{
	
	/**
	 * Create a new instance of the scrollbar delegate.
	 * @param c a component to create a delegate for.
	 * @return a newly instantiated ComponentUI.
	 */
	public static ComponentUI createUI(final JComponent c)
	{
		return new ThemedScrollBarUI();
	}
	
	/**
	 * trackColor is static so that we only fetch the color on the first 
	 * scrollbar installed.  This will still apply the color to all scrollbars.
	 */
	private static Color trackColor;
	
	/** The Scrollbar arrow button size. */
	private int buttonSize;
	
	/** Reference to the last decrement button created. */
	private JButton lastDecreaseButton;
	
	/** Reference to the last increment button created. */
	private JButton lastIncreaseButton;

	/**
	 * As long as the mouse is hovering over the thumb then we request that it be highlighted through thumbHovered.
	 */
	protected boolean thumbHovered = false;

	/** The previous hover state, used to avoid unnecessary repaints of the thumb. */
	protected boolean thumbHoverPrevious = false;

	/** When the user presses on the thumb this variable is set to show that it has been clicked. */
	protected boolean thumbPressed = false;

	/** Used as inset so we can paint the full (antiAliased) thumb within the track .*/
	protected static final int CORNER_RADIUS = 5;

	/** Used for the rounded corners edges around the track and thumb elements. */
	protected static final int arcSize;

	/**
	 * Installs custom defaults for the scroll bar implementation.
	 */
	protected void installDefaults()
	{
		buttonSize = UIManager.getInt(strings[3]);
		if (buttonSize <= 0)
		{
			buttonSize = 17;
		}

		super.installDefaults();

		if (!Boolean.TRUE.equals(scrollbar.getClientProperty(strings[5])))
		{
			final int repeatableUnitIncrement = UIManager.getInt(strings[6]);
			if (repeatableUnitIncrement > 0)
			{
				scrollbar.removePropertyChangeListener(this);
				scrollbar.setUnitIncrement(repeatableUnitIncrement);
				scrollbar.addPropertyChangeListener(this);
			}
		}

		scrollbar.putClientProperty(strings[4], Boolean.TRUE);
		scrollbar.setOpaque(false);
	}

	/**
	 * Uninstall the defaults we have installed.
	 */
	protected void uninstallDefaults()
	{
		super.uninstallDefaults();
		if (scrollbar != null)
		{
			scrollbar.removePropertyChangeListener(this);
		}
	}

	/**
	 * Standard Java graphics update.
	 * 
	 * If the component is opaque then we fill in its background with the default
	 * background.  On top of this we paint the track background and then the
	 * component, thumb and extra buttons.
	 * @param g the graphics context.
	 * @param c the component to ask to paint.
	 */
	public void update(final Graphics g, final JComponent c) {
		if(scrollbar.isOpaque() && !com.nokia.widgets.util.ClientProperties.getBoolean(c, strings[16])){
			com.nokia.laf.util.BackgroundPainter.paintBackground(c, g);
		}

		final Color oldColor = g.getColor();
		g.setColor(c.getBackground());

		if (isVertical()){
			com.nokia.laf.util.BackgroundPainter.paintBackground(c,g,strings[14],1, buttonSize - 1, c.getWidth()-1 ,
				c.getHeight() - 2 * buttonSize+1);

			if(CustomMetalLookAndFeel.defaultsDepth==0) {
			    g.setColor(oldColor);
			    paint(g, c);
			    return;
			}
		}

		com.nokia.laf.util.BackgroundPainter.paintHorizontalGradient(c,g,strings[15], buttonSize - 1, 1, c.getWidth() - 2 * buttonSize + 1,
			c.getHeight() - 2);
		g.setColor(oldColor);
		paint(g, c);
	}

	 /**
	  * Configures theme colors.
	  */
	 protected void configureScrollBarColors()
	 {
		super.configureScrollBarColors();

		if (trackColor == null)
		{
			trackColor = UIManager.getColor(strings[17]);
		}
	 }

	/*
	 * Creates buttons for a ScrollBar
	 */

	/**
	 * Creates a decrease button. 
	 * 
	 * @param orientation the orientation for the button.
	 * @return a reference to the decrease button.
	 */
	protected JButton createDecreaseButton(final int orientation) {
		lastDecreaseButton = new com.nokia.laf.scrollbar.ScrollBarButton(orientation, buttonSize);
		return lastDecreaseButton;
	}
	
	/*
	 * Creates buttons for a ScrollBar
	 */

	/**
	 * Creates a increase button.
	 * 
	 * @param orientation the orientation for the button.
	 * @return a reference to the increase button.
	 */
	protected JButton createIncreaseButton(final int orientation) {
		lastIncreaseButton = new com.nokia.laf.scrollbar.ScrollBarButton(orientation, buttonSize);
		return lastIncreaseButton;
	}

	/*
	 * ScrollBar painters
	 */

	/**
	 * Paints the component.
	 * 
	 * @param g a graphics context.
	 * @param c the component to paint.
	 */
	public void paint(final Graphics g, final JComponent c)
	{
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		super.paint(g, c);

		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

	}

	/**
	 * Paints the track of the scrollbar.
	 * 
	 * @param g a graphics context.
	 * @param c the component to paint.
	 * @param trackBounds the bounds within which the track must be painted.
 	 */
	protected void paintTrack(final Graphics g, final JComponent c, final Rectangle trackBounds) {

		g.translate(trackBounds.x, trackBounds.y);

		final Color lineColor = getTrackColor(c);
		final Color colorTrackFocus = getTrackFocusColor(c);

		if (isVertical()) {
			paintVerticalTrack(g, c, trackBounds, lineColor, colorTrackFocus);
			if(CustomMetalLookAndFeel.defaultsDepth!=0) {
			    paintHorizontalTrack(g, c, trackBounds, lineColor, colorTrackFocus);
			}
		} else {
			paintHorizontalTrack(g, c, trackBounds, lineColor, colorTrackFocus);
		}

		g.translate(-trackBounds.x, -trackBounds.y);
	}

	/**
	 * Returns the color used for the track lines.
	 * 
	 * @param c a component to paint to determine the background color.
	 * @return a Color instance to use for the track.
	 */
	private Color getTrackColor(final JComponent c) {
		return c.isEnabled() ? trackColor : trackColor;
	}

	private Color getTrackFocusColor(final JComponent c){

		if (c.getParent() instanceof JScrollPane ){
			final JScrollPane scrollPane = (JScrollPane) c.getParent();
			if (scrollPane.getViewport().getView() instanceof JTable)	{
				return com.nokia.laf.util.GraphicsUtil.getTableBorderColor(scrollPane);
			}
		}
		if (com.nokia.widgets.util.ClientProperties.getBoolean(c, strings[0])
				&& c.getParent() != null
				&& c.getParent().getParent() instanceof com.nokia.laf.combobox.SearchComboPopup
				&& com.nokia.laf.util.GraphicsUtil.isComboFocused( ((com.nokia.laf.combobox.SearchComboPopup)c.getParent().getParent()).getComboBox() )){
			return CustomMetalLookAndFeel.getCurrentTheme().getFocusColor();
		}

		return getTrackColor(c);
	}

	private void paintHorizontalTrack(final Graphics g, final JComponent c, final Rectangle trackBounds, final Color lineColor, final Color colorTrackFocus){

		// Draw double line
		g.setColor(lineColor);
		final int height =  getInnerLength(trackBounds);
		g.drawLine(0, 0, trackBounds.width, 0);
		g.setColor(colorTrackFocus);
		g.drawLine(0, trackBounds.height - 1, trackBounds.width, trackBounds.height - 1);

		// And one background line...
		g.setColor(UIManager.getColor(strings[2]));
		final RoundRectangle2D.Double trackShape = new RoundRectangle2D.Double(0, CORNER_RADIUS, trackBounds.width, height, arcSize, arcSize);
		com.nokia.laf.util.BackgroundPainter.paintHorizontalGradient(c, g, strings[1], trackShape);
	}

	private void paintVerticalTrack(final Graphics g, final JComponent c, final Rectangle trackBounds, final Color lineColor, final Color colorTrackFocus){

		// Draw double line
		g.setColor(lineColor);
		final int width = getInnerLength(trackBounds);
		g.drawLine(0, 0, 0, trackBounds.height);


		g.setColor(colorTrackFocus);
		g.drawLine(trackBounds.width - 1, 0, trackBounds.width - 1, trackBounds.height);

		// And one background line...
		g.setColor(UIManager.getColor(strings[19]));
		final RoundRectangle2D.Double trackShape = new RoundRectangle2D.Double(CORNER_RADIUS, 0, width, trackBounds.height, arcSize, arcSize);
		com.nokia.laf.util.BackgroundPainter.paintBackground(c,g,strings[18],trackShape);

	}

	private int getInnerLength(final Rectangle bounds){
		return isVertical() ? bounds.width - (2 * CORNER_RADIUS) : bounds.height - (2 * CORNER_RADIUS);
	}

	/**
	 * Paints the thumb.
	 * 
	 * @param g a graphics context.
	 * @param c the component to paint.
	 * @param thumbBounds the location and size for the thumb.
	 */
	protected void paintThumb(final Graphics g, final JComponent c, final Rectangle thumbBounds) {

		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

 		g.translate(thumbBounds .x, thumbBounds.y);

		Color[] gradientStroke = thumbHovered ? (Color[]) UIManager.get(strings[11]) : (Color[]) UIManager.get(strings[13]);
		if (thumbPressed)
		{
			gradientStroke = (Color[]) UIManager.get(strings[12]);
		}

		final int length = getInnerLength(thumbBounds);

		if (isVertical()){
			com.nokia.laf.util.BackgroundPainter.paintGradient(c,g,gradientStroke,new RoundRectangle2D.Double(CORNER_RADIUS, 0, length , thumbBounds.height, arcSize,arcSize));

			// Dark line to follow upper right edge
			if (thumbHovered) {
				g.translate(-thumbBounds .x, -thumbBounds.y);
				return;
			}

			g.setColor(UIManager.getColor(strings[9]));
			g.drawLine(5, CORNER_RADIUS -2, 5, thumbBounds.height - 4);

			if(CustomMetalLookAndFeel.defaultsDepth==0) {
			    g.translate(-thumbBounds .x, -thumbBounds.y);
			    return;
			}
		}

		com.nokia.laf.util.BackgroundPainter.paintHorizontalGradient(c,g,gradientStroke,new RoundRectangle2D.Double( 0, CORNER_RADIUS , thumbBounds.width   , length , arcSize, arcSize));

		// Dark line to follow upper right edge
		if (!thumbHovered) {
			g.setColor(UIManager.getColor(strings[10]));
			g.drawLine(CORNER_RADIUS -2, 5, thumbBounds.width - CORNER_RADIUS + 1, 5);
		}

		g.translate(-thumbBounds .x, -thumbBounds.y);
	}
	
	/*
	 * Whether the scrollbar is vertical.
	 */
	private boolean isVertical(){
		if (scrollbar.getOrientation() == javax.swing.JScrollBar.VERTICAL) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the track listener for this scollbar.
	 * @return a new TrackListener.
	 */
	protected TrackListener createTrackListener() {
		return new ScrollTrackListener();
	}


	/**
	 * Listener that is activated when the track of the scrollbar is clicked.
	 */
	protected class ScrollTrackListener extends TrackListener {
		/**
		 * Here we determine if the thumb has been pressed and we repaint the updated thumb.
		 * @param e activation event.
		 */
		public void mousePressed (MouseEvent e) {
			// Let the parent do its thing.
			super.mousePressed(e);

			if (! scrollbar.isEnabled()) {
				return;
			}

			thumbPressed =  thumbRect.contains(currentMouseX, currentMouseY);
			scrollbar.repaint(thumbRect);
		}
		/**
		 * When the mouse has been release then that the thumb has been pressed is reset.
		 * @param e release event.
		 */
		public void mouseReleased (MouseEvent e)
		{
			super.mouseReleased(e);
			thumbPressed = false;
			scrollbar.repaint(thumbRect);
		}

		/**
		 * Resets the hover state and marks the thumb as hovered when the mouse
		 * enters on top of it.
		 * @param e the enter event.
		 */
		public void mouseEntered(MouseEvent e) {
			thumbHovered = false;
			thumbHoverPrevious = false;
			if (getThumbBounds().contains(e.getX(), e.getY())) {
				thumbHovered = true;
			}
		}

		/**
		 * The thumb is no longer hovered once the mouse leaves.  The previous
		 * state is cached so as not to call unnecessary paints.
		 * @param e exit event.
		 */
		public void mouseExited(MouseEvent e) {
			thumbHovered = false;
			if (thumbHovered != thumbHoverPrevious) {
				scrollbar.repaint(thumbRect);
				thumbHoverPrevious = thumbHovered;
			}
		}

		/**
		 * If the mouse is dragged over the thumb then we set the thumb to hovered.
		 * Horizontal scrollbars are repainted completely after the drag.
		 * @param e dragged event.
		 */
		public void mouseDragged(MouseEvent e) {
			if (getThumbBounds().contains(e.getX(), e.getY())) {
				thumbHovered = true;
			}
			super.mouseDragged(e);
			if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
				scrollbar.repaint();
			}
		}

		/**
		 * If the mouse is hovering ontop of the thumb and it is not already
		 * set as hovered then repaint.  If the mouse is not hovering on top
		 * but the thumb was previously set as hovered then repaint.
		 * 
		 * @param e moved event.
		 */
		public void mouseMoved(MouseEvent e) {

			if (getThumbBounds().contains(e.getX(), e.getY())) {
				thumbHovered = true;
				if (thumbHovered == thumbHoverPrevious) {
					return;
				}
				scrollbar.repaint(thumbRect);
				thumbHoverPrevious = thumbHovered;
				if(CustomMetalLookAndFeel.defaultsDepth==0) {
				    return;
				}

			}

			thumbHovered = false;
			if (thumbHovered != thumbHoverPrevious) {
				scrollbar.repaint(thumbRect);
				thumbHoverPrevious = thumbHovered;
			}
		}

	}

	/**
	 * Listener that marks the scrollbar with a client property when the watched property changes.
	 * 
	 * @param event the property change event.
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		if (strings[8].equals(event.getPropertyName())) {
			if (scrollbar != null) {
				scrollbar.putClientProperty(strings[7], Boolean.TRUE);
			}
		}
	}

	/**
	 * Scrolls by the unit specified and repaint the scrollbar.
	 * @param direction either positive (down or right) or negative (up or left).
	 */
	protected void scrollByUnit(int direction) {
		super.scrollByUnit(direction);
		scrollbar.repaint();
	}	

	/**
	 * Lays out the buttons, track and thumb of a vertical scrollbar.
	 *
	 * @param scrollbar the scrollbar to layout.
	 */
	protected void layoutVScrollbar(JScrollBar scrollbar) {
		Dimension sbSize = scrollbar.getSize();
		Insets sbInsets = scrollbar.getInsets();

		/*
		  Width and left edge of the buttons and thumb. 
		 */
		int itemW = sbSize.width - (sbInsets.left + sbInsets.right);
		int itemX = sbInsets.left;

		/* 
		   Nominal locations of the buttons, assuming their preferred
           size can be accommodated.  Recall that above the top button
           and below the bottom button are considered part of the track. 			   
		 */
		int decrButtonH = decrButton.getPreferredSize().height;
		int decrButtonY = sbInsets.top;

		int incrButtonH = incrButton.getPreferredSize().height;
		int incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
    
		int sbInsetsH = sbInsets.top + sbInsets.bottom;
		int sbButtonsH = decrButtonH + incrButtonH;
		float trackH = sbSize.height - (sbInsetsH + sbButtonsH);

		float min = scrollbar.getMinimum();
		float extent = scrollbar.getVisibleAmount();
		float range = scrollbar.getMaximum() - min;
		float value = scrollbar.getValue();

		int itemH = Math.min(Math.max((range <= 0) ? getMaximumThumbSize().height : (int)(trackH * (extent / range)), getMinimumThumbSize().height), getMaximumThumbSize().height);
		int itemY = incrButtonY - itemH;

		if (scrollbar.getValue() < scrollbar.getMaximum() - scrollbar.getVisibleAmount()) {
			itemY = (int) (0.5f + (trackH - itemH) * ((value - min) / (range - extent))) + (decrButtonY + decrButtonH);
		}  

		/* If the buttons don't fit, allocate half of the available 
		   space to each and move the lower one (incrButton) down. 
		 */
		int sbAvailButtonH = (sbSize.height - sbInsetsH);
		if (sbAvailButtonH < sbButtonsH) {
			incrButtonH = decrButtonH = sbAvailButtonH / 2;
			incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
		}
		decrButton.setBounds(itemX, decrButtonY, itemW, decrButtonH); 
		incrButton.setBounds(itemX, incrButtonY, itemW, incrButtonH); 

		// Update the track. 
		int trackY = decrButtonY + decrButtonH;
		int trackRectH = incrButtonY - trackY;    
		trackRect.setBounds(itemX, trackY, itemW, trackRectH);    

		if (itemH >= (int)trackH) {
			// hide thumb if we got no space
			setThumbBounds(0, 0, 0, 0);
			if(CustomMetalLookAndFeel.defaultsDepth==0) {
			    return;
			}
		}

		/* 
		   Make sure the thumb fits between the buttons.  Note
           that the itemH already takes up at least the minimum
           thumbHeight available space.   So to force it to fit, we
           only need to set its itemY to align with the bottom (top) of the 
           track.   
		 */
		if (itemY + itemH > incrButtonY - 1) {
			itemY = incrButtonY -1 - itemH;
		}
		if (itemY < decrButtonY + decrButtonH + 1 ) {
			itemY = decrButtonY + decrButtonH + 1;
		}
		setThumbBounds(itemX, itemY, itemW, itemH);
	}
	
	/**
	 * Lays out the buttons, track and thumb of a horizontal scrollbar.
	 *
	 * @param scrollbar the scrollbar to layout.
	 */
	@Override
	protected void layoutHScrollbar(final JScrollBar scrollbar) {
	    
		final int original = CustomMetalLookAndFeel.defaultsDepth;
		super.layoutHScrollbar(scrollbar);
		
	    /*
	        The scrollbar's dimensions and insets
	     */
	    final Dimension sbSize = scrollbar.getSize();
	    final Insets sbInsets = scrollbar.getInsets();

	    /*
          Height and top edge of the buttons and thumb. 
		 */
	    final int itemH = sbSize.height - (sbInsets.top + sbInsets.bottom);
	    final int itemY = sbInsets.top;

	    final boolean ltr = scrollbar.getComponentOrientation().isLeftToRight();

	    /*
          Nominal locations of the buttons, assuming their preferred
          size can be accommodated.  The rest of this method
          compensates for when they can't be (i.e. when the scrollbar
          is too narrow).  Note that the buttons have the same height
          as the scrollbar, and that the base of the upper
          (left) button is at x=0, y=0.
		 */
	    int decrButtonW = (ltr ? decrButton : incrButton).getPreferredSize().width;
	    int incrButtonW = (ltr ? incrButton : decrButton).getPreferredSize().width;

	    int decrButtonX = sbInsets.left;
	    int incrButtonX = sbSize.width - (sbInsets.right + incrButtonW);

	    /*
          The thumb must fit within the width left over after we
          subtract the preferredSize of the buttons and the insets. 
		 */
	    final int sbInsetsW = sbInsets.left + sbInsets.right;
	    final int sbButtonsW = decrButtonW + incrButtonW;
	    final float trackW = sbSize.width - (sbInsetsW + sbButtonsW);

	    final float min = scrollbar.getMinimum();
	    final float max = scrollbar.getMaximum();
	    final float extent = scrollbar.getVisibleAmount();
	    final float range = max - min;
	    final float value = scrollbar.getValue();

	    int itemW = Math.min(Math.max((range <= 0) ? getMaximumThumbSize().width : (int)(trackW * (extent / range)), getMinimumThumbSize().width), getMaximumThumbSize().width);

	    int itemX = ltr ? (incrButtonX - itemW) : (decrButtonX + decrButtonW);

	    if (scrollbar.getValue() < max - scrollbar.getVisibleAmount()) {
	        final float maxPossibleVal = range - extent;
	        final float valueRatio = (value - min) / maxPossibleVal;
	        if (ltr) {
	        		final float p = (trackW - itemW);
	        		itemX = (int)(0.5f + p * valueRatio);
	            if(original!=0) {        
		            final float valueRightRatio = (max - extent - value) / maxPossibleVal;
		            itemX = (int)(0.5f + p * valueRightRatio);
	            }
	        } else {
	            final float valueRightRatio = (max - extent - value) / maxPossibleVal;
	            itemX = (int)(0.5f + (trackW - itemW) * valueRightRatio);
	        }
	        itemX += decrButtonX + decrButtonW;
	    }

	    /* If the buttons don't fit, allocate half of the available 
        space to each and move the right one over.
		 */
	    final int sbAvailButtonW = (sbSize.width - sbInsetsW);
	    if (sbAvailButtonW < sbButtonsW) {
	        incrButtonW = decrButtonW = sbAvailButtonW / 2;
	        incrButtonX = sbSize.width - (sbInsets.right + incrButtonW);
	    }
	    (ltr ? decrButton : incrButton).setBounds(decrButtonX, itemY, decrButtonW, itemH); 
	    (ltr ? incrButton : decrButton).setBounds(incrButtonX, itemY, incrButtonW, itemH); 

	    // Update the track. 
	    final int trackX = decrButtonX + decrButtonW;
	    final int trackRectW = incrButtonX - trackX;
	    trackRect.setBounds(trackX, itemY, trackRectW, itemH);    

	    if (itemW >= (int)trackW) {
	       setThumbBounds(0, 0, 0, 0);
	       if(original==0) {
	           return;
	       }
	    }

	    /* 
          Make sure the thumb fits between the buttons.  Note
          that the itemW already takes up at least the minimum
          thumbSize available space.   So to force it to fit, we
          only need to set its itemX to align with the right (left) edge of the 
          track.   
		 */
	    if (itemX + itemW > incrButtonX - 1) {
	        itemX = incrButtonX - 1 - itemW;
	    }
	    if (itemX < (decrButtonX + decrButtonW + 1) ) {
	        itemX = decrButtonX + decrButtonW + 1;
	    }
	    setThumbBounds(itemX, itemY, itemW, itemH);
	}

	private static final String[] strings;
	static {
	    final String[] decoded = new String[20];
	    final String[] encoded = {
	        "", "", "", "", "", "", "", "", "", "",
	        "", "", "", "", "", "", "", "", "", ""
	    };

	    for (int op = 0; op < encoded.length; op++) {
	        final char[] chars = encoded[op].toCharArray();
	        final int size = chars.length;
	        int i = 0;
	        while (i < size) {
	            final char ch = chars[i];
	            char replaceWith;
	            switch (i % 5) {
	                case 0 : {
	                    replaceWith = '0';
	                    break;
	                }
	                case 1 : {
	                    replaceWith = '2';
	                    break;
	                }
	                case 2 : {
	                    replaceWith = '<';
	                    break;
	                }
	                case 3 : {
	                    replaceWith = 'w';
	                    break;
	                }
	                default : {
	                    replaceWith = '`';
	                    break;
	                }
	            }
	            chars[i] = (char)(ch ^ replaceWith);
	            i++;
	        }
	        decoded[op] = new String(chars).intern();
	    }

	    strings = decoded;
	    arcSize = BarMetrics.getArcSize();
	}
}
