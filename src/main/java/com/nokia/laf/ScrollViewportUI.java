/*
 * Adapts a scroll pane's viewport to the view it holds. It fixes the scroll mode and the opacity,
 * paints a themed background, and may swap the parent scroll pane's viewport border for a
 * UIManager border when the view is a panel or label and a UIManager flag allows it.
 * installDefaults registers this delegate as a container listener, so later componentAdded and
 * componentRemoved calls redo the opacity and border choice. Those calls also move a property
 * listener onto text component views, which repaints the scroll pane's top and bottom strips.
 * savedBorder holds the replaced border between a swap and its restore.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicViewportUI;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;

public class ScrollViewportUI extends BasicViewportUI implements ContainerListener {
	
	/**
	 * private class - repaints the top and bottom edges of the parent scroll pane
	 * when a property of the text view changes.
	 */
	private class ViewportEdgeRepainter implements PropertyChangeListener {
		/**
		 * Name of the property this listener reacts to, built once when the class loads.
		 */
		private static final String propertyName;

		static {
			final char[] chars = "".toCharArray();
			for (int k = 0; k < chars.length; k++) {
				// Each char is XORed with one of five masks picked by its index modulo 5, so
				// indexes 0 and 5 share a mask.
				chars[k] ^= k % 5 == 0 ? 0x43 : k % 5 == 1 ? 0x2A : k % 5 == 2 ? 0x47 : k % 5 == 3 ? 0x3D : 0x1F;
			}
			propertyName = new String(chars).intern();
		}
		
		public void propertyChange(PropertyChangeEvent e) {
			// Acts only while the viewport is set and sits directly inside a JScrollPane.
			if(propertyName.equals(e.getPropertyName()) && viewport != null && viewport.getParent() instanceof JScrollPane) {
				JScrollPane scrollPaneComponent = (JScrollPane)viewport.getParent();
				// Repaints a 5-pixel strip at the top, then one starting 6 pixels above the
				// bottom; for a height of 100 the second strip covers rows 94 to 98.
				scrollPaneComponent.repaint( 0, 0, scrollPaneComponent.getWidth(), 5);
				scrollPaneComponent.repaint( 0, scrollPaneComponent.getHeight() - 6, scrollPaneComponent.getWidth(), 5);
			}
		}
	}
	
	/**
	 * viewport.
	 */
	private JViewport viewport;
	
	/**
	 * saved viewport border, restored when the child is removed from the viewport.
	 */
	private Border savedBorder = null;
	
	/**
	 * listener added to text component views.
	 */
	private PropertyChangeListener textPropertyListener = new ViewportEdgeRepainter();
	
	
	/**
	 * UIManager keys at indexes 0 to 4, filled once at class load.
	 */
	private static final String[] strings;

	static {
		String s = "";
		String[] st = new String[5];
		// Each pass transforms the current literal, with j running across its chars, and stores it
		// in the next slot. It then loads the next literal and resets j, and it breaks after
		// filling slot 4.
		for (int i = -1, j = 0; ; ) {
			final char[] chars = s.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= j % 5 == 0 ? 0x57 : j % 5 == 1 ? 0x0F : j % 5 == 2 ? 0x1B : j % 5 == 3 ? 0x06 : 0x0D;
				j++;
			}
			st[++i] = new String(chars).intern();
			if (i == 0) {
				s = "";
				j = 0;
			} else if (i == 1) {
				s = "";
				j = 0;
			} else if (i == 2) {
				s = "";
				j = 0;
			} else if (i == 3) {
				s = "";
				j = 0;
			} else {
				break;
			}
		}
		strings = st;
	}
	/**
	 * Constructs new ScrollViewportUI.
	 * 
	 * @param viewport - the viewport.
	 */
	public ScrollViewportUI(JViewport viewport)
	{
		// One delegate per viewport, so savedBorder is tracked per viewport.
		this.viewport = viewport;
	}

	/**
	 * creates UI for component specified as parameter.
	 * 
	 * @param c JComponent.
	 * @return ComponentUI.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		// Throws ClassCastException if c is not a JViewport.
		return new ScrollViewportUI((JViewport)c);
	}
		
	/**
	 * installs UI for specified component.
	 * 
	 * @param c JComponent.
	 */
	public void installUI(JComponent c) 
	  {
	    super.installUI(c);
	    
	    // A view added before install fires no container event for this listener, so the border
	    // swap is checked here as well.
	    if ( viewport.getView() instanceof JPanel && viewport.getParent() instanceof JScrollPane )
	    {
			JScrollPane parentScrollPane = (JScrollPane)viewport.getParent(); 
			// Swaps the border only when the strings[0] flag is set and GraphicsUtil accepts the
			// current border as replaceable.
			if (UIManager.getBoolean( strings[0] ) && GraphicsUtil.isReplaceableBorder( parentScrollPane.getViewportBorder() ) )
			{
				savedBorder = parentScrollPane.getViewportBorder();
				parentScrollPane.setViewportBorder( UIManager.getBorder( strings[1] ) ); 
			}
	    }
	  }  // installUI
	
	protected void installDefaults(JComponent c)
	{
		super.installDefaults(c);
		viewport.setScrollMode( JViewport.SIMPLE_SCROLL_MODE );
		c.addContainerListener( this );
		// A table header view leaves the viewport non-opaque, so update skips the custom
		// background.
		c.setOpaque( !(viewport.getView() instanceof JTableHeader) );
		if (viewport.getView() instanceof JTextComponent) {
			((JTextComponent)viewport.getView()).addPropertyChangeListener(textPropertyListener);
		}
	}
	
	protected void uninstallDefaults(JComponent c) 
	{ 
		super.uninstallDefaults( c );
		c.removeContainerListener( this );
		
		// Mirrors installDefaults, so the text view drops this listener on uninstall.
		if (viewport.getView() instanceof JTextComponent) {
			((JTextComponent)viewport.getView()).removePropertyChangeListener(textPropertyListener);
		}
	}

	/**
	 * Paints the background of an opaque viewport whose background is a UI resource,
	 * filling the table bounds when the view is a JTable; otherwise defers to the
	 * default update.
	 */
	public void update( final Graphics g, final JComponent c )
	{
		if (c.isOpaque() && c.getBackground() instanceof UIResource) {
			// Panel views get background style 0, all other views style 1.
			BackgroundPainter.paintBackground( c, g, viewport.getView() instanceof JPanel ? 0 : 1 );
			
			if (viewport.getView() instanceof JTable) {
				final Rectangle bounds = SwingUtilities.getLocalBounds(viewport); 
				// The local bounds grow by one pixel in height before they go to GraphicsUtil with
				// the table.
				bounds.height++; 

				GraphicsUtil.paintEmptyArea (g, 
						(JTable) viewport.getView(), 
						bounds);
			} 
			// super.update is bypassed on this path, so paint must be called directly.
			paint(g, c);
		} else {
			super.update( g, c );
		}
	} 

    public void componentAdded( final ContainerEvent event )
    {
    	// Opacity follows the newly added child, by the same rule as installDefaults.
    	viewport.setOpaque( !(event.getChild() instanceof JTableHeader) );
    	if ( isScrollPaneChild( event ) )
    	{
    		JScrollPane parentScrollPane = (JScrollPane)event.getComponent().getParent();
    		// Each swap overwrites savedBorder, so only the latest replaced border is kept.
    		if ( GraphicsUtil.isReplaceableBorder( parentScrollPane.getViewportBorder() ) )
    		{
   				savedBorder = parentScrollPane.getViewportBorder();
    			parentScrollPane.setViewportBorder( UIManager.getBorder( strings[4] ) );  
    		}
    	}
		if (event.getChild() instanceof JTextComponent) {
			event.getChild().addPropertyChangeListener(textPropertyListener);
		}
    }
	
    public void componentRemoved( final ContainerEvent event )
    {
    	if ( isScrollPaneChild( event ) )
    	{
    		JScrollPane parentScrollPane = (JScrollPane)event.getComponent().getParent(); 
    		// Restores only when the current border is the same instance as the strings[2] border.
    		// A border set by other code in between is left alone.
    		if (parentScrollPane.getViewportBorder() == UIManager.getBorder( strings[2] ))
    		{	
    			parentScrollPane.setViewportBorder( savedBorder );
    			savedBorder = null;
    		}		
    	}
		if (event.getChild() instanceof JTextComponent) {
			event.getChild().removePropertyChangeListener(textPropertyListener);
		}
    }
    
    private boolean isScrollPaneChild( final ContainerEvent event )
    {
		final Component child = event.getChild(); 
		final Component scrollPane = event.getComponent();
		
		// True only for a panel or label child, a viewport parented by a JScrollPane, and the
		// strings[3] flag set.
		return  //handle only panel or label child
				( (child instanceof JPanel) || (child instanceof JLabel) ) &&
				//parent of viewport should be JScrollPane
				scrollPane != null && scrollPane.getParent() instanceof JScrollPane &&
				UIManager.getBoolean( strings[3] );
    }
}
