package com.nokia.widgets.text;

import com.nokia.laf.BarMetrics;
import com.nokia.widgets.icons.ArrowIcon2;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;

/**
 * A PTextField that shows a JList of objects in a dropdown popup. The selected object
 * of the list is returned by getSelectedValue.
 */

public class ListPopupTextField extends PTextField
{	
	/** Links the popup list to this textfield. */
	private ListPopupHelper listPopupHelper = null;
	
	/** The List that we use for the Model */
	private JList list = null;
	
	/** The dropdown menu */
	protected final JPopupMenu popupMenu = new JPopupMenu()
	{
        @Override
        public Dimension getPreferredSize()
        {
        	Dimension result = super.getPreferredSize();
        	result.width = ListPopupTextField.this.getWidth();
        	return result;
        }
	};
	
	private static final String popupClientKey;
	static
	{
		popupClientKey = decode("");
	}
	
	/** Decodes a stored string. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 35;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 38;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/** Constructors */
    public ListPopupTextField()
    {
        super();
    }
    
    public ListPopupTextField(int cols)
    {
    	super(cols);
    }
	
    public ListPopupTextField(String text)
    {
    	super(text);
    }
    
	public ListPopupTextField(String text, int cols)
	{
		super(text, cols);
	}
	
	public ListPopupTextField(Document doc, String text, int cols)
	{
		super(doc, text, cols);
	}
	
	/** Recreates the listener objects and popup combobox when a new list is set */
	public void setList(JList newList)
    {
		list = newList;
		removeMouseListener(listMouseHandler);
		removeMouseMotionListener(listMouseHandler);
		
		if (listPopupHelper != null)
		{
			listPopupHelper.uninstall();
			listPopupHelper = null;
		}
		
		if (hasItems()) {
			listMouseHandler = new ListMouseHandler();
			
			configurePopup(newList);
			addMouseListener(listMouseHandler);
			addMouseMotionListener(listMouseHandler);
		
			listPopupHelper = new ListPopupHelper(this, list, popupMenu);
			listPopupHelper.install();
		}
		
		revalidate();
		repaint();
    }
	
	public JList getList() 
	{
		return list;
	}
	
	public Object getSelectedValue()
	{
		return list.getSelectedValue();
	}
	
	private class ListPopupHelper extends com.nokia.laf.util.ListPopupSupport
	{
		public ListPopupHelper(PTextField textField, JList list, JPopupMenu popup)
		{
			super(textField, list, popup);
		}
		
		@Override
		protected KeyAdapter createKeyListener()
		{
			keyListener = new ListKeyHandler();
			return keyListener;
		}
		
		protected class ListKeyHandler extends com.nokia.laf.util.ListPopupSupport.KeyHandler
		{
			/**
			 * Overriden to show popup menu
			 */
			@Override
			protected void openPopup()
			{
				showPopup();
			}
		} // end ListKeyHandler
	} // end ListPopupHelper
	
	
    /**
     * Installs the list into the JPopupMenu; called only when there are items in the model 
     * @param popupList
     */
	private void configurePopup(JList popupList)
	{
		putClientProperty(popupClientKey, Boolean.TRUE);
	
		JScrollPane comboBoxScroller = new JScrollPane(list,
		                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		comboBoxScroller.setBorder(null);
		popupList.setFocusable(false);
		popupMenu.removeAll();
		popupMenu.add(comboBoxScroller);
		popupMenu.setFocusable(false);
		popupMenu.setBorder(BorderFactory.createEmptyBorder());
	}
	
	public boolean hasItems()
	{
		if(list==null)
			return false;
		else
			if(list.getModel().getSize()>0)
				return true;
			else
				return false;		
	}
	
	private void showPopup()
    {
		int count = list.getModel().getSize();
		
		if (count == 0)
		{
			popupMenu.setVisible(false);
			return;
		}
		else
		{
			int max = 8;
			list.setVisibleRowCount(count < max ? count : max);
		}
    	
		popupMenu.pack();
    	if(!popupMenu.isShowing())
    	{
    		popupMenu.show(ListPopupTextField.this, 0, getHeight());
    	}
    }
	
	/***************************************************************************************
	 * Paint
	 **************************************************************************************/
	
	/** The icon used to indicate a dropdown list */
	private static final ArrowIcon2 arrowIcon=new ArrowIcon2( 4, 4, BarMetrics.primaryColor);
	
	/** Must override paint here since we may be dynamically adding/removing the 
	 * arrow icon. */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (hasItems()) paintIcon(g,
		                getArrowIcon(),
		                getArrowLocation(arrowIcon));
	}
	
	/** 
	 * Utility method to allow subclasses to know whether provided coords are in the arrow region 
	 */
    protected boolean isOverArrow(Point point)
    {	
		return hasItems() && isEnabled() && isEditable() && !isReadOnly()
				&&
				(
				(point.x > getArrowLocation(arrowIcon).x - 4
						&& (point.x < getArrowLocation(arrowIcon).x + 4))
						);
    }
	
	/**
	 * Location of the arrow
	 * @param icon
	 * @return
	 */
	private Point getArrowLocation(Icon icon) {
        Dimension d = getSize();        
        int x = 25;
        int y = (int)d.getHeight()/2-(icon.getIconHeight()/2);	
        
		return new Point(x,y);
	}
	
    private Icon getArrowIcon()
    {
    	return arrowIcon;	
    }    
    
    /******************************************************************************************
	 * Inner Classes
	 *****************************************************************************************/
	
    private ListMouseHandler listMouseHandler;

	private class ListMouseHandler extends MouseHandler
    {
		/**
		 * Openning the popup is handled through this handler
		 */
		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(isOverArrow(e.getPoint()))
				showPopup();
			
		}
		/**
	     * Shows the hand cursor while the mouse is over the arrow
	     */
	    @Override
	    public void mouseMoved(MouseEvent e)
	    {      
	    	if(isOverArrow(e.getPoint()))
	    	{
	    		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    		repaint();
	    	}
	    }				
    }
}
