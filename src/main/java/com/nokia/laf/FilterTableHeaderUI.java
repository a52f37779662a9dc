/*
 * A Swing table-header UI delegate that stacks up to three extra bands around the normal column
 * titles. A group row sits on top, drawn from a column-to-group map read from a table client
 * property. Filter editors (TableComboBox) sit at the bottom, and a row of per-column values sits
 * just above them. computeHeaderHeight sets groupHeaderHeight, filterHeight and bottomRowHeight,
 * and paint, paintColumn and both mouse handlers use those heights to split the header vertically.
 * A click on a title, or an Alt+mnemonic key, sorts a SortableTableModel through handleSelection,
 * which keeps the table selection across the sort. sortStarting and sortFinished do the same for
 * sorts started elsewhere: rows are saved as model indexes and restored as view indexes. installUI
 * and installListeners must run before painting, and uninstallUI undoes renderers, popup, key
 * bindings and editors before the base class releases the header.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentInputMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.nokia.laf.table.TableComboBox;
import com.nokia.laf.table.FilterCornerPanel;
import com.nokia.laf.table.HeaderPopupMenu;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.TableColors;
import com.nokia.widgets.table.FilterState;
import com.nokia.widgets.table.FilteringTable;
import com.nokia.widgets.table.GroupCellRenderer;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.table.HeaderCellRenderer;
import com.nokia.widgets.table.LabelCellRenderer;
import com.nokia.widgets.table.ObservableTableModel;
import com.nokia.widgets.table.RowFilterList;
import com.nokia.widgets.table.SortEvent;
import com.nokia.widgets.table.SortListener;
import com.nokia.widgets.table.SortNotifier;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ScaleUtil;
import com.nokia.widgets.util.TableUtilities;

/**
 * One instance is its own PropertyChangeListener on the header and the table, its own SortListener
 * on SortNotifier models and its own TableModelListener on ObservableTableModel models, so every
 * add in installListeners and propertyChange needs a matching remove.
 */
public class FilterTableHeaderUI extends BasicTableHeaderUI 
	implements PropertyChangeListener, SortListener, TableModelListener 
{
	/**
	 * Every client property key, property name, UIManager key and action name below is taken from
	 * this array by index, so each index must keep pointing at the same entry.
	 */
	private static final String[] STRINGS = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" },
			new int[] { 98, 93, 49, 105, 92 });

	// the strings are stored XOR-encoded with a repeating key
	private static String[] decode(String[] encoded, int[] key)
	{
		// The key repeats along each string: character pos is XORed with key[pos % key.length], so
		// with a five-entry key character 7 uses key[2].
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				chars[pos] = (char)(chars[pos] ^ key[pos % key.length]);
			}
			// Interning makes every decoded string share one instance with any equal interned
			// string.
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Replaces the basic handler through createMouseInputListener and adds double-click resize to
	 * the preferred width, group-row hit testing and hover tracking. The STRINGS field declared
	 * here hides the outer array, so STRINGS[0] and STRINGS[1] inside this class mean this class's
	 * two entries.
	 */
	public class ColumnResizeMouseHandler extends MouseInputHandler
	{
		private static final String[] STRINGS = decode(new String[] { "", "" },
				new int[] { 26, 96, 92, 27, 89 });

	    public ColumnResizeMouseHandler() 
	    {
	    }
	    
	    public void mouseExited(MouseEvent event)
	    {
	    	// Test if the mouse is in the group header area
	    	if (groupHeaderHeight > 0)
	    	{
	    		header.repaint();
	    		setHoverColumn(-1);
	    		return;
	    	}
	    	// Test hovering over the column
	    	if (getHoverColumn() != -1 && getHoverColumn() < header.getColumnModel().getColumnCount())
	    	{
	    		header.repaint();
	    		setHoverColumn(-1);
	    	}
	    	
	    	// Restore the default cursor (just in case)
	    	if (header.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
	    	{
	    		restoreCursor();
	    	}
	    	super.mouseExited(event);
	    }
	    
	    /**
	     * This swaps the header cursor with savedCursor instead of setting a fixed one, so each
	     * call toggles between the two. installUI seeds savedCursor with the resize cursor, so the
	     * first call switches the resize cursor on and the next one puts back the previous cursor.
	     */
	    public void restoreCursor() 
	    {
	    	Cursor temp = header.getCursor();
	    	header.setCursor(savedCursor);
	    	savedCursor = temp;
		}
    
	    private boolean isColumnResizable(TableColumn aColumn, JTableHeader headerTable) 
	    {
	    	if (aColumn != null
	    			&& headerTable.getResizingAllowed()
	    			&& aColumn.getResizable()) 
	    	{
	    		return true;
	    	}
	    	return false;
	    }
    
	    /**
	     * Returns the column whose right edge is under the point. A point within 3 pixels of
	     * either edge of the column under the mouse counts as on a boundary. For example, a column
	     * at x=100 with width 80 shrinks to x=103 and width 74, with midpoint 140. A point at
	     * x=101 falls outside it and left of the midpoint, so column-1 is resized in left-to-right
	     * order when buildFlag is zero.
	     */
	    private TableColumn findResizeColumn(Point aPoint, int column) 
	    {
	    	// if not found, return
	    	if (column == -1) {
	    		return null;
	    	}
	        
	    	TableColumn resizingColumn = null;
        
	    	Rectangle headerRectangle = header.getHeaderRect(column);
	    	headerRectangle.grow(-3, 0);
	    	if (headerRectangle.contains(aPoint)) 
	    	{
	    		// Points well inside the cell are not on a resize edge.
	    		return null;
	    	}
	        
	    	int midPoint = headerRectangle.x + headerRectangle.width / 2;
        
	    	int columnIndex;
	    	if (header.getComponentOrientation().isLeftToRight() == true) 
	    	{
	    		columnIndex = ((aPoint.x < midPoint) ? column - 1 : column);
	    		if (CustomMetalLookAndFeel.buildFlag != 0)
	    		{
	    			columnIndex = ((aPoint.x < midPoint) ? column : column - 1);
	    		}
	    	} 
	    	else 
	    	{
	    		columnIndex = ((aPoint.x < midPoint) ? column : column - 1);
	    	}
        
	    	// The left edge of the first column has no column to its left to resize.
	    	if (columnIndex == -1) 
	    	{
	    		return null;
	    	} 
	    	else 
	    	{
	    		resizingColumn = header.getColumnModel().getColumn(columnIndex);
	    	}
	    	return resizingColumn;
	    }
	    
	    public void mouseMoved(MouseEvent mouseEvent)
	    {
	    	// The header is null after the base class uninstallUI, and events may still arrive
	    	// then.
	    	if (header == null) 
	    	{
	    		return;
	    	}
	    	
	    	if (!header.isEnabled()) return;
	        
	    	int column = header.columnAtPoint(mouseEvent.getPoint());
	    	TableColumn resizingColumn =
	    			findResizeColumn(mouseEvent.getPoint(), column);
        
	    	// True when the edge's resizability disagrees with whether the resize cursor is
	    	// showing. Because restoreCursor swaps, a single call brings the two back into
	    	// agreement.
	    	boolean mustChangeCursor =
	    			((isColumnResizable(resizingColumn, header) ? true : false)
	    					!= 
	    					(header.getCursor() == Cursor.getPredefinedCursor(
	    					Cursor.E_RESIZE_CURSOR)));
        
	    	if (mustChangeCursor) 
	    	{
	    		restoreCursor();
	    	}
	    	
	    	// inside the group header only the resize edges get the base class handling
	    	Rectangle groupRect = getGroupRect(header.getTable().columnAtPoint(mouseEvent.getPoint()));
	    	// Shrinking by 3 pixels per side keeps the group boundaries outside the rectangle, so
	    	// the base class still handles resizing there.
	    	groupRect.grow(-3, 0);
	    	if (!groupRect.contains(mouseEvent.getPoint())
	    			|| header.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
	    	{
	    		super.mouseMoved(mouseEvent);
	    	}
	    	
	    	if (groupHeaderHeight > 0)
            {
	    		header.repaint();
            }
	    	
	    	// start original hover column handling
	    	int columnIndex = header.getTable().columnAtPoint(mouseEvent.getPoint());
	    	// Splits the header into bands. For example, with height 60, no bottom row,
	    	// filterHeight 20 and groupHeaderHeight 20, a hover is tracked only for y from 20 to
	    	// 40. Above that is the group row and below it the filter row.
	    	boolean toggleColumns = mouseEvent.getY() > (header.getSize().height - bottomRowHeight);
	    	boolean hoveringOverGroupHeadersPartOfHeader = (mouseEvent.getY() < groupHeaderHeight);
	    	boolean hoveringOverColumnHeadersPartOfHeader = (mouseEvent.getY() > (header.getHeight() - filterHeight));

	    	if(toggleColumns == false
	    			&& hoveringOverGroupHeadersPartOfHeader == false
	    			&& hoveringOverColumnHeadersPartOfHeader == false)
	    	{
	    		
	    		// Test just moved off a column or away the header completely
	    		if (columnIndex != getHoverColumn() && getHoverColumn() != -1)
	    		{
	    			if (getHoverColumn() >= 0 && getHoverColumn() < header.getColumnModel().getColumnCount())
	    			{
	    				Rectangle rect = header.getHeaderRect(getHoverColumn());
	    				// add a couple of pixels to the with to handle the gridlines also being painted
	    				header.repaint(rect.x, rect.y, rect.width + 2, rect.height);
	    			}
	    			if (columnIndex == -1)
	    			{
	    				setHoverColumn(-1);
	    			}
	    		}
	        
	    		// Only highlight column if valid
	    		if (columnIndex < 0 || columnIndex >= header.getColumnModel().getColumnCount())
	    		{
	    			return;
	    		}
	        
	    		// If we've moved to a new column, highlight the new one
	    		if (columnIndex != getHoverColumn())
	    		{
	    			setHoverColumn(columnIndex);
	    			header.repaint();
	    		}
	    	}
	    	else // move the hover column off the region if we are hovering over the group header
	    	{
	    		setHoverColumn(-1);
	    		header.repaint();
	    	}
	    }
	    
	    /**
	     * Starts at 10 pixels and takes the widest prepared renderer over every row, so the cost
	     * grows with the row count. JLabel renderers flagged with this class's STRINGS[0] are
	     * measured through their UI delegate. Spacing is then added. For example, with a widest
	     * cell of 50, a header of 60 and spacing 1, a middle column gets 62 and the last column
	     * 64.
	     */
	    public int getPreferredColumnWidth(int columnIndex) 
	    {
	    	JTable table = header.getTable();
	    	int columnWidth = 10;
	    	
	    	if (table != null 
	    		&& table.getModel() != null)
	    	{
	    		for (int row = 0; row < table.getRowCount(); row++) 
	    		{
	    			Component renderer =
	    				table.prepareRenderer(table.getCellRenderer(row, columnIndex), row, columnIndex);
	    			
	    			// For flagged labels the UI delegate's size is used, and the component's own
	    			// preferred size is added in only when buildFlag is nonzero.
	    			if(renderer instanceof JLabel 
	    					&& ClientProperties.getBoolean((JLabel)renderer, STRINGS[0]))
	    			{
	    				JLabel core = (JLabel)renderer;
	    				if(core.getUI().getPreferredSize(core) != null)
	    				{
	    					columnWidth = Math.max(columnWidth, 
	    							core.getUI().getPreferredSize(core).width);
	    					
	    					if(CustomMetalLookAndFeel.buildFlag != 0)
	    					{
	    						columnWidth = Math.max(columnWidth, renderer.getPreferredSize().width);
	    					}
	    				}
	    			}
	    			else
	    			{
	    				columnWidth = Math.max(columnWidth, renderer.getPreferredSize().width);
	    			}
	    		}
	    		
	    		columnWidth = Math.max(columnWidth, 
	    						getRendererComponent(columnIndex).getPreferredSize().width)
	    						+ table.getIntercellSpacing().width;
	    		
	    		// The last column gets one more spacing width plus a pixel, for the grid line at
	    		// the right edge.
	    		if(columnIndex == header.getColumnModel().getColumnCount() - 1)
	    		{
	    			columnWidth += table.getIntercellSpacing().width + 1;
	    		}
	    	}
	    	
	    	return columnWidth + 1;
	    }
        
	    /**
	     * Returns how much the columns right of col can give (width minus minimum) or take
	     * (maximum minus width). resizeToPreferred passes grow as ignoreMinimum, so a growing
	     * column is checked against what its neighbours can give up. Any neighbour with no maximum
	     * makes the answer Integer.MAX_VALUE, and the last column always gets 0.
	     */
	    public int getExtraWidth(int col, boolean ignoreMinimum) 
	    {
	    	int extra = 0;
        
	    	if (col == header.getColumnModel().getColumnCount()-1) {
	    		return 0;
	    	}
	        
	    	// add up the space of the columns right of the current column
	    	for (int i = col + 1 ; i < header.getColumnModel().getColumnCount(); i++) 
	    	{
	    		TableColumn column = header.getColumnModel().getColumn(i);
            
	    		// the reverse side of minimum width is the extra width that can be taken from a column
	    		if (ignoreMinimum && CustomMetalLookAndFeel.buildFlag == 0) 
	    		{
	    			extra += column.getWidth() - column.getMinWidth();
	    		} 
	    		else // check the maximum width for the column to see if it can grow that far 
	    		{ 
	    			if (column.getMaxWidth() == Integer.MAX_VALUE) {
	    				return Integer.MAX_VALUE;
	    			}        
	    			extra += column.getMaxWidth() - column.getWidth(); 
	    		}
	    	}
	    	return extra;
	    }
    
	    /**
	     * Like findResizeColumn, but the left half always means the previous column, whatever the
	     * orientation, and a column that cannot be resized gives -1. mouseClicked uses -1 to tell
	     * a click in a cell from a click on an edge.
	     */
	    private int columnForMouse(MouseEvent mouse) 
	    {
	    	//determine the column
	    	Point point = mouse.getPoint();
	    	int column = header.columnAtPoint(point);
	    	if (column < 0) {
	    		return -1;
	    	}
        
	    	//check to see if it's over a resize boundary
	    	Rectangle cellRect = header.getHeaderRect(column);
	    	cellRect.grow(-3,0);
	    	if (cellRect.contains(point)) {
	    		return -1;
	    	}
	        
	    	//check to see if it's in the left half of the cell...if so, return the previous cell (for resizing)
	    	if (point.getX() < cellRect.getX() + cellRect.getWidth()/2.0) {
	    		if (column <= 0) { //was the first column.
	    			return -1;
	    		}
	    		column--;
	    	}
	        
	    	//check to see if the column is resizable
	    	TableColumn resizable = header.getColumnModel().getColumn(column);
	    	if (!isResizable(resizable, header)) {
	    		return -1;
	    	}
        
	    	return column;
	    }

	    /**
	     * Uses the column's own header renderer, falling back to the header default, and asks it
	     * for row -1, the header row.
	     */
	    private Component getRendererComponent(int col) 
	    {
	        
	    	TableColumnModel cm = header.getColumnModel();
	    	TableColumn aColumn = cm.getColumn(col);
	        
	    	TableCellRenderer renderer = aColumn.getHeaderRenderer();
	    	if (renderer == null) 
	    	{
	    		renderer = header.getDefaultRenderer();
	    	}
	        
	    	return renderer.getTableCellRendererComponent(header.getTable(),
	        		aColumn.getHeaderValue(), false, false,
	        		-1, col);
	    }
	    
	    public void mouseClicked(MouseEvent mouseEvent) 
	    {
	    	// check if we are double clicking and hit column resize boundary 
	    	// if we were not over a resize boundary, defer to the superclass
	    	int columnIndex = columnForMouse(mouseEvent);
	    	
	    	// The base class handling runs only off a boundary, but the method goes on in both
	    	// cases.
	    	if (columnIndex < 0) 
	    	{
	    		super.mouseClicked(mouseEvent);
	    	}
	    	
	    	// Every left double-click ends here. Off a boundary the index is -1 and
	    	// resizeToPreferred does nothing; the first click of the pair was already handled as a
	    	// single click.
	    	if (mouseEvent.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(mouseEvent)) 
	    	{
	    		resizeToPreferred(columnIndex);
	    		
	    		if(columnIndex >= 0 && filterHeight > 0)
	    		{
					// force the filter to repaint with new column width
					resizeColumnIndex = columnIndex;
					adjustResizeColumn(true, header, FilterTableHeaderUI.this);
		    		header.revalidate();
					header.doLayout(); // needed to adjust the bounds
					header.repaint();				
	    		}
	    		return;
	    	} 

	    	TableModel tableModel = header.getTable().getModel();
            
	    	int viewColumnIndex = header.columnAtPoint(mouseEvent.getPoint());
	    	// Here this flag means the click landed in the group row, which differs from its
	    	// meaning in mouseMoved.
	    	boolean toggleColumns = mouseEvent.getY() < groupHeaderHeight;
	    		
	    	if(!toggleColumns)
	    	{
	    		// Immediately redraws the clicked title and the bands below it, 2 pixels wider to
	    		// the left to take in the grid line, before the sort below can take time.
	    		Rectangle rect = header.getHeaderRect(viewColumnIndex);
	    		rect.y += groupHeaderHeight;
	    		rect.height -= groupHeaderHeight;
	    		rect.x -= 2;
	    		rect.width += 2;

	    		header.paintImmediately(rect);
	    	}
	    		
	    	// A header flagged with this class's STRINGS[1] has a button in each title renderer,
	    	// and clicks go to that button.
	    	boolean hasHeaderButton = 
	    			ClientProperties.getBoolean(header, STRINGS[1]);
	    		
	    	// Sorting happens only off a resize edge. The header local below hides the UI's header
	    	// field for the rest of this block.
	    	if (tableModel instanceof SortableTableModel &&
	    			columnIndex < 0) 
	    	{
	    		SortableTableModel model = 
	    				(SortableTableModel)tableModel;
	    		JTableHeader header = (JTableHeader)mouseEvent.getSource();
	    		// Don't care if disabled
	    		// Nor right clicks
	    		if (header.isEnabled() && !SwingUtilities.isRightMouseButton(mouseEvent)) 
	    		{
	    			int modelColumnIndex = header.getTable().convertColumnIndexToModel(viewColumnIndex);
	    			boolean hoveringOverColumnHeadersPartOfHeader = 
	    					(mouseEvent.getY() > header.getSize().height - bottomRowHeight);

	    			// Sorts only for clicks in the title band: below the group row, above the
	    			// bottom and filter rows, and only when no header button is present.
	    			if(hoveringOverColumnHeadersPartOfHeader == false 
	    					&& toggleColumns == false
	    					&& hasHeaderButton == false
	    					&& mouseEvent.getY() < header.getSize().height - filterHeight)
	    			{
	    				handleSelection(header, model, modelColumnIndex, mouseEvent.isControlDown());
	    				// When buildFlag is zero, a sort ends the click. Otherwise control falls
	    				// through to the header button check.
	    				if(CustomMetalLookAndFeel.buildFlag == 0)
	    				{
	    					return;
	    				}
	    			}

	    			if(hasHeaderButton)
	    			{
	    				clickHeaderButton(viewColumnIndex);
	    			}
	    		}
	    		return;
	    	}
	    		
	    	// fire the header button if it exists
	    	if(hasHeaderButton)
	    	{
	    		clickHeaderButton(viewColumnIndex);
	    	}
	    }
	    
	    private void clickHeaderButton(int col)
	    {
    		// The button is the renderer component's first child. doClick fires it there, and the
    		// repaint shows its new state.
    		Component comp = getRendererComponent(col);
    		if(comp instanceof Container)
    		{
    			Container container = (Container)comp;
    			if(container.getComponentCount() > 0
    					&& container.getComponent(0) instanceof AbstractButton)
    			{
    				// click the button
    				AbstractButton button = (AbstractButton)container.getComponent(0);
    				button.doClick();
    				
    				final Rectangle headerRect = header.getHeaderRect(col);
    				header.repaint(headerRect);
    			}
    		}
	    }
	    
	    /**
	     * Presses inside a group cell, away from its edges, are swallowed so that no column drag
	     * or resize starts from the group row. Presses on the edges still reach the base class.
	     */
	    public void mousePressed(MouseEvent e) 
	    {
	    	Point p = e.getPoint();
	    	
	    	Rectangle groupRect = getGroupRect(header.columnAtPoint(p));
	    	groupRect.grow(-3,0);//Gets hit region (additionally considering the resize area) 
	    	if (groupRect.contains(p)) 
	    	{
	    		return;
	    	}

	    	//pass on to the mouse handler
	    	super.mousePressed(e);
	    }
	    
	    /**
	     * Walks the group map's keys in its iteration order and keeps the last key not greater
	     * than column. With keys 0, 3 and 7 in ascending order, column 5 gives 3. The result is
	     * the group start only when keys come in ascending order. A null map gives -1, an empty
	     * map gives 0, and when buildFlag is nonzero only the first key is looked at.
	     */
	    private int getGroupStartColumn(int column)
	    {
	    	Map<Integer, Object> groupMap = getGroupMap();
	    	if(groupMap == null)
	    	{
	    		return -1;
	    	}
	    
	    	int startColumn = 0;
	    	for (Integer col : groupMap.keySet()) 
	    	{
	    		if (col > column) 
	    		{
	    			return startColumn;
	    		}
	    		startColumn = col;
	    		if (CustomMetalLookAndFeel.buildFlag != 0)
	    		{
	    			break;
	    		}
	    	}
	    	
	    	return startColumn;
	    }
	    
	    /**
	     * When no group starts at the found column, getGroupWidth gives -1, so the rectangle
	     * contains no point and nothing is swallowed or excluded.
	     */
	    private Rectangle getGroupRect(int column)
	    {
	    	int startColumn = getGroupStartColumn(column);
	    	Rectangle rect = header.getHeaderRect(startColumn);
	    	rect.width = getGroupWidth(startColumn);
	    	rect.height = groupHeaderHeight;
	    	
	    	return rect;
	    }
	    
	    /**
	     * With auto-resize off, the column takes its preferred width and the table grows by the
	     * difference. Otherwise, if the neighbours cannot absorb the difference, the mode is
	     * switched to AUTO_RESIZE_ALL_COLUMNS for the duration. For example, a column that must
	     * grow by 30 when the neighbours can give only 20 uses that mode.
	     */
	    protected void resizeToPreferred(int columnIndex) 
	    {
	    	if (columnIndex < 0) {
	    		return;
	    	}
	    	
	    	TableColumn resizingColumn = header.getColumnModel().getColumn(columnIndex);
	    	
	    	int width = getPreferredColumnWidth(columnIndex);
	    	int extra = width - resizingColumn.getWidth();
	    	if (extra == 0) 
	    	{
	    		return;
	    	}
        
	    	if (header.getTable().getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) 
	    	{
	    		// without auto resizing the table itself grows by the extra width
	    		header.setResizingColumn(resizingColumn);
	    		resizingColumn.setWidth(width);
	    		Dimension tableSize = header.getTable().getSize();
	    		tableSize.width += extra;
	    		header.getTable().setSize(tableSize);
	    		header.setResizingColumn(null);
	            
	    		header.revalidate();
	    		header.getTable().repaint();
	    		header.repaint();
        
	    		return;
	    	}
        
	    	// the direction if the width needs to grow or shrink
	    	boolean grow = extra > 0;
	    	int oldAutoResizeMode = -1;
        
	    	// only change the autoresize mode if the extra width from the other columns is not enough
	    	if (Math.abs(getExtraWidth(columnIndex, grow)) < Math.abs(extra))
	    	{
	    		oldAutoResizeMode = header.getTable().getAutoResizeMode();
	    		header.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	    	}
        
	    	header.setResizingColumn(resizingColumn);
	        
	    	// Each doLayout spreads width over the neighbours and may change this column again, so
	    	// the width is set again for a fixed ten rounds with no check for convergence.
	    	for (int i = 0; i < 10; i++) 
	    	{
                
	    		resizingColumn.setWidth(width);
	    		resizingColumn.setPreferredWidth(width);
	    		header.getTable().doLayout();
	    	}
	        
	    	header.revalidate();
	    	header.getTable().repaint();
	    	header.repaint();
	        
	    	header.setResizingColumn(null);
	        
	    	// -1 marks that the mode was not changed, so the caller's auto-resize mode is put back
	    	// only when it was replaced.
	    	if (oldAutoResizeMode != -1) {
	    		header.getTable().setAutoResizeMode(oldAutoResizeMode);
	    	}
	    }
	}
	
	/**
	 * Runs for Alt+mnemonic keys bound in addKeyBinding and sorts the column mapped to the key
	 * through handleSelection.
	 */
	private class KeyBindingAction extends AbstractAction 
	{
	    public void actionPerformed(ActionEvent e) 
	    {
	    	if (!(e.getSource() instanceof JTableHeader)) {
	    		return;
	    	}
                
	    	JTableHeader header = (JTableHeader)e.getSource();

	    	if (!header.isEnabled()) return;
	        
	    	if (!(header.getTable().getModel() instanceof SortableTableModel)) {
	    		return;
	    	}
	    	SortableTableModel model = 
	    			(SortableTableModel)header.getTable().getModel();
            
	    	String command = e.getActionCommand();
	    	int columnIndex = -1;
	    	if (command != null && command.length() > 0) 
	    	{
	    		int key = command.charAt(0);
	    		// lower case letters are looked up as their upper case key codes
	    		if (key >= 'a' && key <= 'z')
	    		{
	    			key-= 0x20;
	    		}
	    		Integer lookup = keyColumnMap.get(key);
	    		if (lookup != null) 
	    		{
	    			columnIndex = lookup;
	    		}
	    	}
	    	// An unmapped key leaves the index at -1, and handleSelection ignores negative
	    	// indexes.
	    	handleSelection(header, model, columnIndex, false);
	    }
	}
	
	/**
	 * Tracks the mouse position in a Point stored as a header client property. This handler uses
	 * its own STRINGS array, so STRINGS[0] and STRINGS[1] here are its two entries, not the outer
	 * ones.
	 */
	public class HoverMouseHandler extends MouseInputAdapter 
	{
		private static final String[] STRINGS = decode(new String[] { "", "" },
				new int[] { 23, 54, 47, 98, 117 });

		public void mouseEntered(MouseEvent event)
		{
			mouseMoved(event);
		}
		
		public void mouseExited(MouseEvent event)
		{
			// The Point is moved to (-1, -1) in place to mark that the mouse is outside. The clone
			// keeps the last position so that its column can be repainted.
			Point clonePoint;
			Point p = (Point)header.getClientProperty(STRINGS[0]);
			clonePoint = (Point)p.clone();
			p.move(-1, -1);
			int col = header.columnAtPoint(clonePoint);
			header.repaint(header.getHeaderRect(col));
		}
		
		public void mouseMoved(MouseEvent event)
		{
			// The column under the old position is read before the Point is moved, so the cell
			// being left gets repainted.
			Point p = (Point)header.getClientProperty(STRINGS[1]);
			int col = header.columnAtPoint(p);
			
			Point eventPoint = event.getPoint();
			p.move((int)eventPoint.getX(), (int)eventPoint.getY());
			header.repaint(header.getHeaderRect(col));
			header.repaint();
		}
		
	}
	
    public static ComponentUI createUI(JComponent c) 
    {
    	return new FilterTableHeaderUI();
    }
    
    public void installUI(JComponent c) 
    {
    	super.installUI(c);
        // The header is made non-opaque here, so update skips the background fill unless something
        // sets it opaque again.
        c.putClientProperty(STRINGS[43], Boolean.TRUE);
        c.setOpaque(false);
        // The Point objects placed here are changed in place by the mouse handlers and never
        // replaced, so this instance has to stay in the property.
        header.putClientProperty(STRINGS[47], new Point(-1, -1));
        
        // The previous default renderer is kept so that uninstallUI can restore it.
        this.savedDefaultRenderer = header.getDefaultRenderer();
        this.valueRenderer = createHeaderRenderer();
        this.groupHeaderRenderer = createGroupHeaderRenderer();
        
        JTable table = header.getTable();
        
        ActionMap map = createActionMap();
        SwingUtilities.replaceUIActionMap(header, map);
        
        // Only a UI-supplied default renderer is replaced, so a renderer set by the application
        // stays in place.
        if (savedDefaultRenderer instanceof UIResource) 
        {
            header.setDefaultRenderer(headerRenderer);
        }
        
        // check if we have a header table
        if(table != null)
        {
        	columnValues = (Object[])table.getClientProperty(STRINGS[45]);
        	groupsEnabled = Boolean.TRUE.equals(table.getClientProperty(STRINGS[44]));
        
	        if (table.getModel() instanceof SortableTableModel) 
	        {
	        	installKeyBindings((SortableTableModel) table.getModel());
	        	if (ClientProperties.getBoolean(table, STRINGS[48])) 
	        	{
	        		createColumnEditors((SortableTableModel) table.getModel());
	        	}
	        }
        }
        
        // A popup menu is added only for sortable models and only when no application popup is
        // set. uninstallUI disposes it only while it is still the header's popup.
        if (getGroupTableModel() != null && (header.getComponentPopupMenu() == null || header.getComponentPopupMenu() instanceof UIResource)) 
        {
            popupMenu = new HeaderPopupMenu(header);
            header.setComponentPopupMenu(popupMenu);
        }
        header.putClientProperty(STRINGS[46], new Point(-1, -1));
        
        updateCursor();
        // Seeds the swap partner for restoreCursor, so its first call shows the resize cursor.
        savedCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    }
    
    /**
     * Sums preferred widths in a long, which createPreferredSize clamps to int. Building the
     * height through computeHeaderHeight also recomputes the three band heights, so those fields
     * are refreshed only when the preferred size is asked for.
     */
    public Dimension getPreferredSize(JComponent c) 
    {
    	long width = 0;
    	Enumeration<TableColumn> enumeration = header.getColumnModel().getColumns();
    	for (; enumeration.hasMoreElements(); ) 
    	{
    		width += enumeration.nextElement().getPreferredWidth();
    	}
    	Dimension d = createPreferredSize(width);
    	Insets insets = header.getInsets();
    	d.width += insets.left + insets.right;
	    return d;
    }
    
    public Dimension getMinimumSize(JComponent c)
    {
    	// Only the top inset is added to the height, while both side insets are added to the
    	// width.
    	Dimension dimension = super.getMinimumSize(c);
        Insets insets = header.getInsets();
        dimension.width += insets.left + insets.right;
        dimension.height += insets.top;
        return dimension;
    }
    
    
    public Map<Integer, TableComboBox> getColumnEditors() 
    {
    	// Returns a copy of the map, so callers cannot add or remove editors; the editor objects
    	// themselves are shared.
    	return new HashMap<Integer, TableComboBox>(columnEditors);
    }
    
    public void disposeColumnEditors()
    {
    	// Clears each editor's selection, but the editors stay in the header and in the map.
    	for (TableComboBox editor : getColumnEditors().values()) {
    		editor.clearSelection();
    	}
    }
    
    public int getFilterHeight()
    {
    	return filterHeight;
    }
    
    public void uninstallUI(JComponent c) 
    {
    	// The default renderer is swapped back only while a UI renderer is installed, so one set
    	// by the application survives the uninstall.
    	if (header.getDefaultRenderer() instanceof UIResource) 
		{
			header.setDefaultRenderer(savedDefaultRenderer);
		}
		
		if (popupMenu != null && header.getComponentPopupMenu() == popupMenu) 
		{
			popupMenu.dispose();
			header.setComponentPopupMenu(null);	
		}	
		
		this.columnValues = null;
		
		clearKeyBindings();
		
		JTable table = null;
		if ((table = header.getTable()) != null && table.getModel() instanceof SortableTableModel) 
		{
			removeColumnEditors((SortableTableModel)table.getModel());
		}
		
    	SwingUtilities.replaceUIActionMap(c, null);
    	SwingUtilities.replaceUIInputMap(c, JComponent.WHEN_IN_FOCUSED_WINDOW, null);
    	
    	// The base class runs last because it releases the header field that every step above
    	// uses.
    	super.uninstallUI(c);
    }
    
    public void paint(Graphics g, JComponent c) 
    {
    	 CustomMetalLookAndFeel.applyRenderingHints(g);
    	 // A header with no columns paints nothing, not even the filter grid line.
    	 if ( header.getColumnModel().getColumnCount() <= 0 )
         {
    		return;
         }
         
    	 boolean ltr = header.getComponentOrientation().isLeftToRight();

         Rectangle clip        = g.getClipBounds();
         Point     left        = clip.getLocation();
         Point     right       = new Point(clip.x + clip.width - 1, clip.y);
         TableColumnModel cm   = header.getColumnModel();
         // The clip edges limit painting to the visible columns. A -1 from columnAtPoint means the
         // clip runs past the first or last column, and that is mapped to the first or last index.
         int cMin              = header.columnAtPoint( ltr ? left : right );
         int cMax              = header.columnAtPoint( ltr ? right : left );
         if ( cMin == -1 )  
         {
             cMin =  0;
         }
         // If the table does not have enough columns to fill the view we'll get -1.
         // Replace this with the index of the last column.
         if ( cMax == -1 ) 
         {
             cMax = cm.getColumnCount()-1;
         }

         TableColumn draggedColumn = header.getDraggedColumn();
         int columnWidth;
         int columnMargin = cm.getColumnMargin();
         Rectangle cellRect = header.getHeaderRect(cMin);
         TableColumn aColumn;
         // The header's grandparent is dereferenced, so the header must sit inside at least two
         // containers when painted.
         boolean headerInViewport = header.getParent() instanceof JViewport;
         Container scroller = header.getParent().getParent();
         boolean gridScrollPaneCorner = headerInViewport && scroller instanceof JScrollPane
        		 && ((JScrollPane)scroller).getCorner(STRINGS[64]) != null
        		 && ((JScrollPane)scroller).getCorner(STRINGS[65]).getWidth() > 0;
         Insets insets = header.getInsets();
         boolean paintReverse = !ltr;
         if ( ltr ) 
         {
             for(int column = cMin; column <= cMax ; column++) {
                 aColumn = cm.getColumn(column);
                 columnWidth = aColumn.getWidth();
                 cellRect.width = columnWidth - columnMargin;
                 // cellBounds is a single rectangle shared by every instance and overwritten for
                 // each column, so it holds valid bounds only within this loop.
                 cellBounds.setBounds(cellRect);
                 cellBounds.y += insets.top;
                 cellBounds.x += insets.left;
                 
                 // The body cell width is used instead of the column width so that header cells
                 // line up with the cells below. getCellRect still gives the column's width when
                 // the table has no rows.
                 cellBounds.width = header.getTable().getCellRect(0, column, false).width;
                 boolean isTableExtension = (header.getTable() instanceof FilteringTable);
                 boolean isViewport = (header.getTable().getParent() instanceof JViewport);
                 
                 if(column == header.getTable().getColumnCount() - 1 && isTableExtension && isViewport)
                 {
                	 cellBounds.width--;
                 }
                 
                 // reduce all header heights by the top and bottom inset so
                 // the renderers can do the padding
                 cellBounds.height -= insets.top + insets.bottom;

                 // expand the bounds slightly
                 boolean shiftLeft = true;
                 // Pixel adjustments that let neighbouring cells overlap at the grid lines. With
                 // shiftLeft, a middle column grows by 2 and moves 3 pixels left, while column 0
                 // keeps its x and ends 1 pixel narrower.
                 if(isViewport || isTableExtension)
                 {
                	 cellBounds.width += 2;
                	 shiftLeft = CustomMetalLookAndFeel.buildFlag != 0;
                 }
                 if(shiftLeft)
                 {
                	 cellBounds.width++;
                	 cellBounds.x -= 3;
                	 
                	 // the leftmost column keeps its left edge
                	 if(column == 0)
                	 {
                		 cellBounds.x += 3;
                		 cellBounds.width -= 2;
                		 
                		 if(CustomMetalLookAndFeel.buildFlag != 0)
                		 {
                    		 cellBounds.width++;
                		 }
                	 }
                	 else
                	 {
                		 cellBounds.width++;
                	 }
                 }
		             	
                 if(!TableUtilities.isStandalone(header.getTable()) && column > 0)
                 {
                	 if(column > 0) 
                		 cellBounds.x--;
                	 
                	 if(column == header.getColumnModel().getColumnCount() - 1 && !(gridScrollPaneCorner))
                	 {
                		 cellBounds.width--;
                	 }
                 }   
                 
                 // for the last column add the remaining part of the viewport
                 // to the bounds so that the header stretches the whole view width
                 if(column == cm.getColumnCount()-1)
                 {
                	 boolean stretched = false;
                	 // The last cell gets one more pixel when it ends short of the visible width
                	 // inside a viewport, or when the scroll pane has a grid corner of non-zero
                	 // width.
                	 if(((cellBounds.x + cellBounds.width < header.getVisibleRect().width) && headerInViewport) || gridScrollPaneCorner)
                	 {    
                		 cellBounds.width++;
                		 stretched = CustomMetalLookAndFeel.buildFlag == 0;
                	 }
                	 if(!stretched && headerInViewport == false)
                	 {
                		 // standalone tables have a border on the right side
                		 cellBounds.width--;
                		 
                		 if(header.getTable().getRowCount() == 0)
                		 {
                			 // empty tables will not have a right border at all
                			 cellBounds.width--;
                		 }
                	 }
                 }
                 
                 if(headerInViewport == false && column == cm.getColumnCount()-1)
                 {
                	 cellBounds.width++;
                 }
                 
                 // The dragged column is skipped here and painted last, over the other columns.
                 if(aColumn != draggedColumn) 
                 {
                     paintColumn(g, cellBounds, column);
                     
                 }
                 cellRect.x += columnWidth;
             }

             // With a filter row, a line in the table grid color closes the bottom of the header.
             // When buildFlag is nonzero, the reverse pass below also runs after this
             // left-to-right pass.
             if (filterHeight > 0)
             {
            	 g.setColor(header.getTable().getGridColor());
            	 g.drawLine(0, header.getHeight() - 1, header.getWidth() - 1, header.getHeight() - 1);
            	 paintReverse = CustomMetalLookAndFeel.buildFlag != 0;
             }
         }
         // For right-to-left order, painting starts at the header rect of cMin and steps left by
         // each column's width. These bounds get none of the inset adjustments made in the
         // left-to-right pass.
         if ( paintReverse ) 
         {
             aColumn = cm.getColumn(cMin);
             if(aColumn != draggedColumn) 
             {
            	 cellRect.width = aColumn.getWidth() - columnMargin;
            	 cellRect.x += columnMargin;
            	 cellBounds.setBounds(cellRect);
            	 cellBounds.width+=2;
            	 paintColumn(g, cellBounds, cMin);
             }
             for(int column = cMin + 1; column <= cMax; column++) 
             {
                  aColumn = cm.getColumn(column);
                  columnWidth = aColumn.getWidth();
                  cellRect.width = columnWidth - columnMargin;
                  cellRect.x -= columnWidth;
                  if(aColumn != draggedColumn) 
                  {                  
                     cellBounds.setBounds(cellRect);
                     
                      // expand the bounds by 2
                      cellBounds.width+=2;
                      
                      paintColumn(g, cellBounds, column);
                  }
             }
         }

         // Paint the dragged column if we are dragging.
         if (draggedColumn != null)
         {
             int draggedColumnIndex = getColumnIndex(draggedColumn);
             Rectangle draggedCellRect = header.getHeaderRect(draggedColumnIndex);
             
             // paint the background with the color of the parent component
             g.setColor(header.getParent().getBackground());
             // The gap the column left behind is filled with the parent's background, and the
             // column is then drawn at its dragged offset. Both fills start below the group row,
             // so the group cells stay visible.
             g.fillRect(draggedCellRect.x, draggedCellRect.y + groupHeaderHeight,draggedCellRect.width - 1, draggedCellRect.height - groupHeaderHeight);
             // The header renderers have to be "off-set" when they are drawn.
             draggedCellRect.x += header.getDraggedDistance();
             // Fill in the background.
             g.setColor(header.getBackground());
             g.fillRect(draggedCellRect.x, draggedCellRect.y + groupHeaderHeight, draggedCellRect.width, draggedCellRect.height - groupHeaderHeight);  
             
             paintColumn(g, draggedCellRect, draggedColumnIndex);

             // move the column editor along with the dragged column
             TableComboBox columnEditor = null;
             // The filter editor is looked up by model index and moved with the dragged cell. Its
             // top is the cell height minus filterHeight, which puts it in the bottom band.
             if ((columnEditor = columnEditors.get(header.getTable().convertColumnIndexToModel(draggedColumnIndex))) != null )
             {
             	Rectangle currentFilterRect = header.getHeaderRect(draggedColumnIndex);
             	currentFilterRect.y = currentFilterRect.height - filterHeight;
             	currentFilterRect.height = filterHeight;
             	currentFilterRect.width+=1;
             	currentFilterRect.x = draggedCellRect.x;
             	columnEditor.setBounds(currentFilterRect);
             	columnEditor.doLayout();
             }
         }
         // Renderer components added to the renderer pane during painting are removed, so none
         // stays parented to the header.
         rendererPane.removeAll();
    }
    
    public void update(Graphics g, JComponent c) 
    {
        // Only opaque headers get a background, and installUI makes the header non-opaque.
        if (c.isOpaque()) 
        {
            if(c.getBackground() instanceof UIResource)
            { 
                BackgroundPainter.paintBackground(c,g);
                if(CustomMetalLookAndFeel.buildFlag != 0)
                {
                	g.setColor(c.getBackground() );
                	g.fillRect(0,0,c.getWidth(),c.getHeight());
                }
            }
            else
            {
            	g.setColor(c.getBackground() );
            	g.fillRect(0,0,c.getWidth(),c.getHeight());
            }
        }
        // The filter bar is filled before the columns are painted, so the column renderers and
        // editors draw over it.
        paintFilterBar(g, c);
        paint(g, c);
    }
    
	private void paintFilterBar(Graphics g, JComponent c)
	{
		if (filterHeight > 0)
		{
			g.setColor(UIManager.getColor(STRINGS[50]));
			// Fills from 4 pixels above filterHeight down through the full component height.
			// Anything past the bottom edge is clipped.
			g.fillRect(0, filterHeight - 4, c.getWidth(), c.getHeight());
		}
	}
    
    public void propertyChange(PropertyChangeEvent e) 
    {
    	String propertyName = e.getPropertyName();
    	TableModel tableModel = null;
    	
    	// Repaints for STRINGS[10] even when later checks also match.
    	if (STRINGS[10].equals(propertyName) && header != null)
    	{
    		header.repaint();
    	}
    	
    	// A true value creates the filter editors, and any other value removes them. When
    	// buildFlag is nonzero, the editors are removed right after being created.
    	if (STRINGS[5].equals(propertyName)) 
    	{
    		if (header.getTable() != null && header.getTable().getModel() instanceof SortableTableModel) 
    		{
    			SortableTableModel model = (SortableTableModel)header.getTable().getModel();
    			if (Boolean.TRUE.equals(e.getNewValue())) {
    				createColumnEditors(model);
    				if (CustomMetalLookAndFeel.buildFlag == 0)
    				{
    					return;
    				}
    			} 
    			removeColumnEditors(model);
    		}
    		return;
    	}
    	
    	if(STRINGS[12].equals(propertyName)) 
    	{
    		if (header.getTable() != null && header.getTable().getModel() instanceof SortableTableModel) 
    		{
    			applyGroupStates();	
    		}
    		return;
    	}
    	
    	// The corner panel's clear-filter button mirrors the table's STRINGS[6] boolean property.
    	if (STRINGS[1].equals(propertyName) && header != null)
    	{
    		setClearFilterVisible(ClientProperties.getBoolean(header.getTable(), STRINGS[6]));
    	}
    	
    	if (STRINGS[4].equals(propertyName)) 
    	{
    		updateCursor();
    		return;
    	}

    	// Property names other than STRINGS[7], [13], [0] and [3] stop here, so the checks below
    	// only see names that pass this test.
    	if(!STRINGS[7].equals(propertyName)   
    		&& !STRINGS[13].equals(propertyName)
    		&& !STRINGS[0].equals(propertyName) 
    		&& !STRINGS[3].equals(propertyName))
        {
            return;
        }

        if (STRINGS[11].equals(propertyName)) 
        {
        	columnValues = (Object[])e.getNewValue();
        	return;
        }
        if (STRINGS[2].equals(propertyName)) 
        {
        	groupsEnabled = Boolean.TRUE.equals(e.getNewValue());
        	header.revalidate();
        	return;
        } 
        // When the header moves to another table, the property and sort listeners move with it, so
        // the old table no longer notifies this UI.
        if (STRINGS[9].equals(propertyName)) 
        {
    		updateCursor();
        	JTable newTable = (JTable)e.getNewValue();
        	JTable oldTable = (JTable)e.getOldValue();
        	
            if (newTable != null) 
            {
            	newTable.addPropertyChangeListener(this);
            	tableModel = newTable.getModel();
            	registerTableListener(newTable);
            }

            if (oldTable != null) 
            {
            	oldTable.removePropertyChangeListener(this);
            	unregisterTableListener(oldTable);
            }
        } 
        else if (STRINGS[8].equals(propertyName)) 
        {
    		updateCursor();
        	tableModel = (TableModel)e.getNewValue();
        	TableModel oldModel = (TableModel)e.getOldValue();
        	if (header != null && header.getTable() != null) 
        	{
        		// The sort listener leaves the old model and is added to the current table's
        		// model. The table model listener then moves from the old model to the new one
        		// when they are ObservableTableModel.
        		if(oldModel instanceof SortNotifier) 
        		{
        			((SortNotifier)oldModel).removeSortListener(this);
        		}
        		
        		if (tableModel != null) 
        		{
        			registerTableListener(header.getTable());
        		}
        	}
        	if (oldModel instanceof ObservableTableModel) 
        	{
        		oldModel.removeTableModelListener(this);
        	}
        	if (tableModel instanceof ObservableTableModel) 
        	{
        		tableModel.addTableModelListener(this);
        	}
        }
        
        
        // Key bindings are rebuilt only while a UI default renderer is installed. When buildFlag
        // is nonzero they are cleared again straight away.
        if (header != null && header.getDefaultRenderer() instanceof UIResource) 
        {
        	if (tableModel instanceof SortableTableModel) 
        	{
            	installKeyBindings((SortableTableModel)tableModel);
            	if (CustomMetalLookAndFeel.buildFlag != 0)
            	{
            		clearKeyBindings();
            	}
            }
        	else
        	{
        		clearKeyBindings();
        	}
        	header.repaint();
        }
    }
    
    private void applyGroupStates()
    {
    	if (header != null && header.getTable() != null)
    	{
    		// Without a FilterState under STRINGS[49], the editors keep their current state.
    		FilterState model = (FilterState)header.getTable().getClientProperty(STRINGS[49]);
    	
    		if (model != null)
    		{
    			for (TableComboBox columnEditor : columnEditors.values()) 
    			{
    				applyColumnState(columnEditor, model);
    			}
    		}
    	}
    }
    
    private void applyColumnState(TableComboBox columnEditor, FilterState model)
    {
		// The editor's own column index is used for every lookup in the FilterState. A null
		// renderer there leaves the editor's current renderer in place.
		int index = columnEditor.getColumnIndex();
		columnEditor.setVisible(model.isEditorVisible(index));
		boolean buttonVisible = model.isButtonVisible(index);
		columnEditor.setComboBoxButtonVisible(buttonVisible);
		JComponent editor = (JComponent)columnEditor.getEditorField();
		if (editor != null)
		{
			editor.putClientProperty(STRINGS[18], buttonVisible);
		}
		
		// See if there is a renderer to apply
		ListCellRenderer renderer = model.getRenderer(index);
		if (renderer != null)
		{
			columnEditor.setRenderer(renderer);
		}
    }
    
    protected MouseInputListener createMouseInputListener()
    {
        // The base class installs whatever this returns as its mouse handler, which is how
        // ColumnResizeMouseHandler replaces the basic one.
        return new ColumnResizeMouseHandler();
    }
    
    protected void installListeners() 
    {
    	super.installListeners();
    	
    	// The hover handler is added alongside the base handler, so each mouse event reaches both.
    	header.addMouseMotionListener(mouseHandler);
    	header.addMouseListener(mouseHandler);
    	
        header.addPropertyChangeListener(STRINGS[66], this);
        header.addPropertyChangeListener(STRINGS[67], this);
        
        JTable table = header.getTable();
        
        if(table != null)
        {
            table.addPropertyChangeListener(this);
            registerTableListener(table);
	        
	        // Only ObservableTableModel models cause a repaint on data changes, through
	        // tableChanged.
	        if(table.getModel() instanceof ObservableTableModel) 
	        {
	    		table.getModel().addTableModelListener(this);
	    	}
        }
        
    }
    
    protected void uninstallListeners() 
    {
    	super.uninstallListeners();
    	
    	header.removeMouseMotionListener(mouseHandler);
    	header.removeMouseListener(mouseHandler);
    	
        header.removePropertyChangeListener(STRINGS[62], this);
        header.removePropertyChangeListener(STRINGS[61], this);
        
        JTable table = header.getTable();
        
        if(table != null)
        {
            table.removePropertyChangeListener(this);
            unregisterTableListener(table);

	        if(table.getModel() instanceof ObservableTableModel) 
	        {
	    		table.getModel().removeTableModelListener(this);
	    	}
        }
    }
    
    private void registerTableListener(JTable table)
    {
        // Only models that are SortNotifier can report sorts, so other models never call
        // sortStarting or sortFinished.
        if (table.getModel() instanceof SortNotifier) {
            ((SortNotifier)table.getModel()).addSortListener(this);
        }
    }
    
	private void updateCursor()
	{
		if (header == null) 
		{
			return;
		}
		JTable table = header.getTable();
		if (table == null) 
		{
			// Without a table, only the hand cursor this UI set is removed. A null cursor makes
			// the header use its parent's cursor.
			if (header.getCursor() == CursorCache.getCursor(Cursor.HAND_CURSOR)) 
			{
				header.setCursor(null);
			}
			return;
		}
		// The hand cursor shows when the model can sort or the table sets STRINGS[56]. It replaces
		// only the default cursor, so a cursor set elsewhere is kept.
		boolean tableSortedAndSelectable = 
			ClientProperties.getBoolean(table, STRINGS[56]);
    	if (table.getModel() instanceof SortNotifier || tableSortedAndSelectable) 
    	{
    		if (header.getCursor() != Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)) 
    		{
    			// a cursor set by someone else is left alone
    			return;
    		}
    		
    		header.setCursor(CursorCache.getCursor(Cursor.HAND_CURSOR));
    		if (CustomMetalLookAndFeel.buildFlag == 0)
    		{
				return;
    		}
    	}
		// A header that cannot sort loses the hand cursor only if that exact cursor instance is
		// set, since the check compares by identity.
		if (header.getCursor() == CursorCache.getCursor(Cursor.HAND_CURSOR)) 
		{
			header.setCursor(null);
		}    	
	}
    
    private void unregisterTableListener(JTable table)
    {
        if (table.getModel() instanceof SortNotifier) {
            ((SortNotifier)table.getModel()).removeSortListener(this);
        }
    }
    
    
    //
    // Protected API
    //
    protected ActionMap createActionMap() 
    {
    	// The key strokes bound in addKeyBinding resolve through this map to the action that sorts
    	// a column.
    	ActionMap am = new ActionMapUIResource();
    	am.put(STRINGS[15], new KeyBindingAction());
    	return am;
    }
    
    protected TableCellRenderer createHeaderRenderer()
    {
        return new LabelCellRenderer();
    }

    protected TableCellRenderer createGroupCellRenderer()
    {
    	return new GroupCellRenderer(true);
    }
    
    protected TableCellRenderer createGroupHeaderRenderer()
    {
    	HeaderCellRenderer labelTableCellRendererHeader = new HeaderCellRenderer();
    	labelTableCellRendererHeader.setGroupHeaderRenderer();
    	
    	return labelTableCellRendererHeader;
    }
    
    protected Component getColumnComponent(int column)
    {
    	Object value = null;
    	// columnValues is indexed by model column, so the values stay with their columns when
    	// columns are reordered. An index past the array end renders a null value. Callers must
    	// check that columnValues is non-null.
    	int modelColumn = header.getTable().convertColumnIndexToModel(column);
    	if (modelColumn < columnValues.length)
    	{
    		value = columnValues[modelColumn];
    	}
    	return valueRenderer.getTableCellRendererComponent(
        		header.getTable(), value, false, false, -1, column);
    }
    
    protected Component getGroupComponent(int column)
    {
    	Map<Integer, Object> groupMap = getGroupMap();
    	
    	// if the groupMap is null or the current column isn't in the map we return null
    	if (groupMap == null || !groupMap.containsKey(column))
    	{
    		return null;
    	}
    	
    	// retrieve the header state
    	Object property = header.getClientProperty(STRINGS[57]);
    	// A true Boolean under STRINGS[57] makes the header's default renderer draw the group
    	// cell, with row -2 instead of -1.
    	if (property != null && property instanceof Boolean && (Boolean)property)
    	{
    		return header.getDefaultRenderer().getTableCellRendererComponent(
        		header.getTable(), groupMap.get(column), false, false, -2, column);
    	}
    	
    	return groupHeaderRenderer.getTableCellRendererComponent(
        		header.getTable(), groupMap.get(column), false, false, -1, column);
    }
    
    private SortableTableModel getGroupTableModel() 
    {
    	// Returns null when the header, table or model is missing, or the model cannot sort, and
    	// installUI and sortFinished use that as the test for sorting support.
    	TableModel tModel = header != null && header.getTable() != null ? header.getTable().getModel() : null;
    	if (tModel instanceof SortableTableModel) 
    	{
    		return (SortableTableModel) tModel;
    	}
    	return null;
    }
    
	private static boolean isResizable(TableColumn aColumn, JTableHeader headerTable) 
	{
    	if ((aColumn != null)
    			&& (headerTable.getResizingAllowed())
    			&& (aColumn.getResizable())) 
    	{
    		return true;
    	}
    	return false;
    }
    
    private ListCellRenderer getColumnRenderer(int column)
    {
        FilterState model = (FilterState)header.getTable().getClientProperty(STRINGS[16]);
        return model == null ? null : model.getRenderer(column);
    }
    
    // returns the extra width by which the view was scrolled
    private int resizeColumn(TableColumn columnBeingChanged, 
    		JTableHeader aTableHeader, 
    		int oldWidth, int newWidth) 
    {
    	// For a right-to-left header in a right-to-left scroll pane, the table grows by the width
    	// change. With auto-resize off and the table at least as wide as the viewport, the view
    	// scrolls too. For example, with a 400 pixel viewport, a 500 pixel table, a 20 pixel
    	// change and x=50, the view moves to x=70 and 20 is returned. In every other case the
    	// method returns 0.
    	columnBeingChanged.setWidth(newWidth);
        
        // if this header is part of a table, and within a scrollpane 
        // change the viewport as well.
    	Container parent = null;
        if ((aTableHeader.getParent() != null)
            && (((parent = aTableHeader.getParent().getParent()) != null))
            && (parent instanceof JScrollPane)
            && (aTableHeader.getTable() != null)) {
                        
                        
            if (!parent.getComponentOrientation().isLeftToRight()
                && !aTableHeader.getComponentOrientation().
                isLeftToRight()) {
                    
                JViewport vp = ((JScrollPane)parent).getViewport();
                int pw = vp.getWidth();
                int extraWidth = newWidth - oldWidth;
                int tw = aTableHeader.getTable().getWidth() + extraWidth;

                final Dimension tableSize = aTableHeader.getTable().getSize();
                tableSize.width  += (extraWidth);
                aTableHeader.getTable().setSize(tableSize);


                if (tw >= pw
                    && aTableHeader.getTable().getAutoResizeMode() == 
                    JTable.AUTO_RESIZE_OFF) {
                    Point p = vp.getViewPosition();
                    p.x = Math.max(0, Math.min(tw - pw, p.x + extraWidth));
                    vp.setViewPosition(p);
                    return(extraWidth);
                }
            }
            return(0);
        }
        return(0);
    } 
	
    private int getResizeColumnIndex()
    {
    	int columnCount = header.getColumnModel().getColumnCount();
    	// Keeps the stored index inside the column range after columns are removed. With no
    	// columns, the stale value is returned.
    	if (resizeColumnIndex >= columnCount && columnCount > 0)
    	{
    		resizeColumnIndex = columnCount - 1;
    	}
    	return resizeColumnIndex;
    }
	

    private void adjustResizeColumn(boolean consumeEdge, JTableHeader header, FilterTableHeaderUI ui)
    {
    	// Changes the column width by one pixel: narrower in left-to-right order with consumeEdge,
    	// wider in right-to-left order. When buildFlag is nonzero the two left-to-right steps
    	// cancel out. The header's resizing column is left set to this column.
    	int columnIndex = ui.getResizeColumnIndex();

		// Get the column and set the resizing column
		TableColumn column = header.getColumnModel().getColumn(columnIndex);
		header.setResizingColumn(column);
		
		// Start from the original width
		int originWidth = column.getWidth();
		int columnWidth = originWidth;
		if (header.getComponentOrientation().isLeftToRight()) 
		{
			columnWidth += (consumeEdge ? -1 : 1);
			if (CustomMetalLookAndFeel.buildFlag != 0)
			{
				columnWidth += (consumeEdge ? 1 : -1);
			}
		}
		else
		{
			columnWidth += (consumeEdge ? 1 : -1);
		}
		
		// Resize the column
		ui.resizeColumn( column, header, originWidth, columnWidth);
    }
    
    private void createColumnEditors(SortableTableModel model)
    {
    	// A fresh filter list is built on each call. Its filters follow the view column order at
    	// the time of the call, and the editors are keyed by model index.
    	columnList = new RowFilterList();
    	
    	for (int index = 0; index < header.getTable().getColumnCount(); index++) 
    	{
    		int modelIndex = header.getTable().convertColumnIndexToModel(index);
			TableComboBox columnEditor = createColumnEditor(modelIndex);
			// Each editor becomes a child component of the header. paintEditor later gives it
			// bounds in the filter row.
			header.add(columnEditor);
    		columnEditors.put(modelIndex, columnEditor);

    		ListCellRenderer renderer = getColumnRenderer(modelIndex);
    		if (renderer != null)
    		{
    			columnEditor.setRenderer(renderer);
    		}

    		columnList.add(columnEditor.createRowFilter());
    	}
        model.setFilterList(columnList);
        setClearFilterVisible(true);
    }
    
    private void setClearFilterVisible(boolean visible)
    {
    	if (header == null) 
    	{
    		return;
    	}

    	FilterCornerPanel panel = getFilterPanel();
    	if (panel != null) 
    	{
    		panel.setClearFilterButtonShown(visible);
    	}	
    }
    
    private FilterCornerPanel getFilterPanel() 
    {
    	// The filter corner panel is found on the nearest JScrollPane ancestor, so a header
    	// outside a scroll pane has none.
    	JScrollPane parent = (JScrollPane)SwingUtilities.getAncestorOfClass(
    			JScrollPane.class, 
    			header);
    	if (parent != null && parent.getCorner(STRINGS[51]) instanceof FilterCornerPanel) 
    	{
    		return (FilterCornerPanel)parent.getCorner(STRINGS[52]);
    	}
    	return null;
    }
    
    private void removeColumnEditors(SortableTableModel model)
    {
    	// A null list means the editors are already removed, so repeated calls do nothing. The
    	// list is created with the field, so a first removal works even before createColumnEditors
    	// runs.
    	if (columnList == null)
    	{
    		return;
    	}
    	
    	for (Component columnEditor : columnEditors.values()) 
    	{
    		header.remove(columnEditor);
    	}
    	columnEditors.clear();
    	columnList.dispose();
    	columnList = null;
    	
    	// Clearing the model's filter list after disposing the list keeps the model from using a
    	// disposed filter.
    	model.setFilterList(null);
        setClearFilterVisible(false);
    }
    
    private void paintColumn(Graphics g, Rectangle cellBounds, int columnIndex)
    {
    	// The steps run in this order: renderer flags, then the filter editor and grid, then the
    	// title, the bottom value row and last the group row, so later bands paint over earlier
    	// ones. For example, a 80 pixel cell with a 20 pixel group row and a 24 pixel filter row
    	// paints the title at y+20 with height 36.
    	Component comp = getHeaderComponent(columnIndex);
		if (comp instanceof JComponent)
		{
			configureRenderer(cellBounds, columnIndex, comp);
		}
		
		if (this.filterHeight > 0)
		{
			paintEditor(g, columnIndex, comp);
			paintColumnGrid(g, cellBounds, columnIndex);
		}
		
		// apply the margin to bounds
		rendererPane.paintComponent(g, comp, header, cellBounds.x, cellBounds.y + groupHeaderHeight, 
				cellBounds.width, cellBounds.height - bottomRowHeight - groupHeaderHeight - this.filterHeight, true);
		
		// paint the filter component
		if (columnValues != null && groupsEnabled)
		{
			paintFilterComponent(g, cellBounds, columnIndex);
		}
		
		// paint the group component
		if (this.groupHeaderHeight > 0)
		{
			paintGroupComponent(g, cellBounds, columnIndex);
		}
    }
    
    private void configureRenderer(Rectangle rect, int column, Component comp)
    {
    	// One renderer is shared by all columns, so every flag is set again for each column
    	// painted. x < 4 is the pixel tolerance for the leftmost cell.
    	JComponent rc = (JComponent)comp;
		rc.putClientProperty(STRINGS[37], true);
		
		rc.putClientProperty(STRINGS[29], 
				rect.x < 4 && this.groupHeaderHeight <= 0);
		rc.putClientProperty(STRINGS[34], 
				this.groupHeaderHeight > 0 && rect.x < 4);
		// apply the table state
		JTable table = header.getTable();
		if (table != null)
		{
			rc.putClientProperty(STRINGS[30], 
					table.getClientProperty(STRINGS[31]));
			rc.putClientProperty(STRINGS[26], table.isEnabled());
			rc.putClientProperty(STRINGS[36], table.getRowCount() == 0);
			// The focus flag is true only when the table owns focus with no selected rows or
			// columns.
			rc.putClientProperty(STRINGS[28], 
					table.isFocusOwner() && table.getSelectedRowCount() == 0 && table.getSelectedColumnCount() == 0);
			rc.putClientProperty(STRINGS[27], 
					table.getClientProperty(STRINGS[41]));
			rc.putClientProperty(STRINGS[32], 
					table.getClientProperty(STRINGS[39]));
			rc.putClientProperty(STRINGS[42], 
					TableUtilities.getColumnState(header, column));
			rc.putClientProperty(STRINGS[38], false);
		}
		
		// apply the scrollpane state
		if (header.getParent().getParent() instanceof JScrollPane)
		{
			JScrollPane scroller = (JScrollPane)header.getParent().getParent();
			rc.putClientProperty(STRINGS[25], true);
			rc.putClientProperty(STRINGS[40], 
					scroller.getClientProperty(STRINGS[33]));
		}
		
		// The last-cell flag holds only with no vertical scroll bar and no group row, since either
		// one puts something else at the right edge.
		rc.putClientProperty(STRINGS[35], 
				column >= header.getColumnModel().getColumnCount() - 1 && !isVerticalScrollBarVisible() && this.groupHeaderHeight <= 0);
    }

    private boolean isVerticalScrollBarVisible()
    {
		// Needs the same two levels of parents as paint.
		Container scroller = header.getParent().getParent();
    	if (scroller instanceof JScrollPane && ((JScrollPane)scroller).getVerticalScrollBar().isVisible())
    	{
    		return true;
    	}
    	return false;
    }
    
    private void paintFilterComponent(Graphics g, Rectangle rect, int column)
    {
		Component comp = getColumnComponent(column);
		// The value row sits directly above the filter row: its top is the cell bottom minus
		// bottomRowHeight and filterHeight.
		rendererPane.paintComponent(g, comp, header, rect.x, rect.y + rect.height - bottomRowHeight - filterHeight, rect.width, bottomRowHeight, true);
    }
    
    private void paintGroupComponent(Graphics g, Rectangle rect, int column)
    {
		Component comp = getGroupComponent(column);
		if (comp != null)
		{
			int width = getGroupWidth(column);
			if (comp instanceof JComponent)
			{
				JComponent jcomp = (JComponent)comp;
				// Edge flags for the group cell use the same 4 pixel tolerance as
				// configureRenderer. The right-edge test uses the full group width.
				jcomp.putClientProperty(STRINGS[19], rect.x < 4);
				jcomp.putClientProperty(STRINGS[20], 
						!isVerticalScrollBarVisible() && rect.x + width > header.getWidth() - 4);
				jcomp.putClientProperty(STRINGS[21], true);
			}
			
			if (width > 0)
			{
				int offset = 0;
				// When the dragged column is the group's start column, the group cell moves with
				// it by the drag distance.
				if (header.getDraggedColumn() != null 
						&& header.getTable().convertColumnIndexToView(header.getDraggedColumn().getModelIndex()) == column)
				{
					offset = header.getDraggedDistance();
				}
				// One extra pixel in each direction lets the group cell cover the grid line it
				// shares with its neighbour.
				rendererPane.paintComponent(g, comp, header, rect.x - offset, rect.y, width + 1, groupHeaderHeight + 1, true);
			}
		}    	
    }
    
    private void paintColumnGrid(Graphics g, Rectangle rect, int column)
	{
		g.setColor(TableColors.getFilterGridColor(header.getTable()));
		// Draws the left grid line of the filter band. It runs filterHeight past the cell bottom,
		// and the part beyond the header is clipped. Only the last column also gets a right line.
		g.drawLine(rect.x, rect.y + rect.height - filterHeight, rect.x, rect.y + rect.height + filterHeight);
		if (column == header.getColumnModel().getColumnCount() - 1)
		{
			g.drawLine(rect.x + rect.width - 1, rect.y + rect.height - filterHeight, 
					rect.x + rect.width - 1, rect.y + rect.height + filterHeight);
		}
	}
    
    private void paintEditor(Graphics g, int column, Component comp)
    {
		FilterState groupModel = (FilterState)header.getTable().getClientProperty(STRINGS[53]);
		int modelIndex = header.getTable().convertColumnIndexToModel(column);

		if (comp instanceof JComponent)
    	{
			((JComponent)comp).putClientProperty(STRINGS[54], false);
    	}

		TableComboBox columnEditor = columnEditors.get(modelIndex);
		if (columnEditor == null) 
		{
			// A column added after createColumnEditors gets its editor here the first time it
			// paints. Its filter joins the list only while a list exists.
			columnEditor = createColumnEditor(modelIndex);
			header.add(columnEditor);
			columnEditors.put(modelIndex, columnEditor);
			if (columnList != null)
			{
				columnList.add(columnEditor.createRowFilter());
			}
		}

		if (groupModel != null)
		{
			columnEditor.setHorizontalAlignment();
			// With a FilterState present, every editor's state is applied again for each column
			// painted, not just this column's.
			applyGroupStates();
		}

		Rectangle currentFilterRect = getFilterBounds(column);
		// Bounds are set only when they differ, which avoids a layout of the editor on every
		// paint.
		if (!currentFilterRect.equals(columnEditor.getBounds())) 
		{
			columnEditor.setBounds(currentFilterRect);
			columnEditor.doLayout();
		}

		if (comp instanceof JComponent)
		{
			((JComponent)comp).putClientProperty(
					STRINGS[55],
					columnEditor.createRowFilter().isActive());	
		}

		paintGridLines(g, currentFilterRect);
    }
    
    private Rectangle getFilterBounds(int column)
    {
    	Rectangle currentFilterRect = header.getHeaderRect(column);
		// Places the editor in the bottom band, inset by 2 pixels at the top and left. For
		// example, a 60 pixel rect with filterHeight 24 gives y=38 and height 22. The last column
		// gets back one pixel of width.
		currentFilterRect.y = currentFilterRect.height - this.filterHeight + 2;
		currentFilterRect.height = this.filterHeight - 2;
		currentFilterRect.width-=2;
		currentFilterRect.x+=2;

		if (column == header.getColumnModel().getColumnCount() - 1)
		{
			currentFilterRect.width+=1;	
		}
		
		return currentFilterRect;
    }
    
    private void paintGridLines(Graphics g, Rectangle currentFilterRect)
	{
		// The white separator falls exactly on the top of the filter band, 2 pixels above the
		// editor. The grid-colored line marks the editor's last pixel row.
		int separatorY = currentFilterRect.y - 2;
		g.setColor(CustomMetalLookAndFeel.getWhite());
		g.drawLine(currentFilterRect.x, separatorY, currentFilterRect.x + currentFilterRect.width, separatorY);

		g.setColor(header.getTable().getGridColor());
		g.drawLine(currentFilterRect.x, currentFilterRect.y + currentFilterRect.height - 1, 
				currentFilterRect.x + currentFilterRect.width, currentFilterRect.y + currentFilterRect.height - 1);
	}
    
	protected TableComboBox createColumnEditor(int column) 
	{
		// A protected factory, so subclasses can supply their own editor. Both createColumnEditors
		// and paintEditor create editors through it.
		return new TableComboBox(header.getTable(), column);
	}
    
    //
    // Implementation
    //
    
    private int getGroupWidth(int col)
    {
    	// Starts at -1, adds the full cell widths from col up to the next group start, then adds 2
    	// when another group follows, or 1 at the end. For example, with groups at 0 and 3 and 50
    	// pixel columns, group 0 is 151 wide. A column where no group starts gives -1.
    	int width = -1;
    	
    	Map<Integer, Object> groupMap = getGroupMap();
    	if (groupMap != null && groupMap.get(col) != null)
    	{
    		for (int i = col; i < header.getColumnModel().getColumnCount(); i++) 
    		{
    			width += header.getTable().getCellRect(0, i, true).width;
    			if (groupMap.get(i + 1) != null)
    			{
    				return width + 2;
    			}
    		}
    		return width + 1;
    	}
    	
    	return -1;
    }

    private int getColumnIndex(TableColumn column) 
    {
        TableColumnModel columnModel = header.getColumnModel();
        // Compares by identity, so the exact TableColumn instance from the column model must be
        // passed. -1 means it is not in the model.
        for (int count = 0; count < columnModel.getColumnCount(); count++) 
        {
            if (columnModel.getColumn(count) == column) 
            {
                return count;
            }
        }
        return -1;
    }
    
    private Component getHeaderComponent(int column)
    {
    	TableColumnModel cm = header.getColumnModel();
    	TableColumn aColumn = cm.getColumn(column);
    	TableCellRenderer renderer = aColumn.getHeaderRenderer();
        
    	if (renderer == null) 
    	{
       		renderer = header.getDefaultRenderer();
    	}
        
    	TableComboBox columnEditor = columnEditors.get(header.getTable().convertColumnIndexToModel(column));
    	boolean hasFilter = columnEditor != null && columnEditor.createRowFilter().isActive();
    	
    	// The header property STRINGS[14] is set to this column's filter state just before the
    	// renderer is asked for its component, so the renderer can read it for this column only.
    	header.putClientProperty(STRINGS[14], hasFilter);
       	
    	return renderer.getTableCellRendererComponent(header.getTable(), 
    			aColumn.getHeaderValue(), 
    			false, 
    			false,
    			-1, 
    			column);    	
    }
    
    private void installKeyBindings(SortableTableModel model) 
    {
    	// Starts from an empty set of bindings. Columns are walked from last to first and
    	// keyColumnMap is keyed by mnemonic, so when two columns share a mnemonic the leftmost one
    	// wins. A mnemonic of zero or less is not bound.
    	clearKeyBindings();
    	for (int i = header.getColumnModel().getColumnCount() - 1; i >= 0; i--) 
    	{
    		int modelIndex = header.getTable().convertColumnIndexToModel(i);
    		int mnemonic = model.getMnemonic(modelIndex);
    		if (mnemonic > 0) 
    		{
    			addKeyBinding(modelIndex, mnemonic);
    		}
    	}
    }
    
    private void addKeyBinding(int column, int mnemonic) 
    {
    	// The input map is created on first use and chained to the header's existing
    	// WHEN_IN_FOCUSED_WINDOW map, so Alt+mnemonic works anywhere in the window and earlier
    	// bindings still resolve.
    	if (keyInputMap == null) 
    	{
			createKeyInputMap();
		}
		keyInputMap.put(KeyStroke.getKeyStroke(mnemonic, InputEvent.ALT_MASK), STRINGS[24]);
		keyColumnMap.put(mnemonic, column);
    }
    
    private void createKeyInputMap() 
	{
		keyInputMap = new ComponentInputMapUIResource(header);
		keyInputMap.setParent(SwingUtilities.getUIInputMap(header, JComponent.WHEN_IN_FOCUSED_WINDOW));
		SwingUtilities.replaceUIInputMap(header, JComponent.WHEN_IN_FOCUSED_WINDOW, keyInputMap);
	}
    
    private void clearKeyBindings() 
    {
    	// Both maps are emptied but the input map stays installed, so later bindings reuse it.
    	if (keyInputMap != null) 
    	{
    		keyColumnMap.clear();
    		keyInputMap.clear();
    	} 
    }
    
	/**
	 * The summed preferred widths can exceed int range. For example, a total of 3,000,000,000
	 * becomes Integer.MAX_VALUE.
	 */
	private Dimension createPreferredSize(long width) 
	{
		// Create a Dimension clamping the "long" size to an int.
		if (width > Integer.MAX_VALUE)
		{
			width = Integer.MAX_VALUE;
		}
		return new Dimension((int)width, computeHeaderHeight());
	}
	
    private int computeHeaderHeight() 
    {
    	int maxHeight = 0;
		boolean defaultMeasured = false;

		if (header != null && header.getTable() != null) 
		{
			TableColumnModel columnModel = header.getColumnModel();
			TableColumn aColumn;
			// All three band heights start again from zero, so a band whose property was turned
			// off disappears at the next size calculation.
			bottomRowHeight = 0;
			filterHeight = 0;
			groupHeaderHeight = 0;
			
			// only include the group row height if at least one column has a group set
			Map<Integer, Object> groupMap = getGroupMap();
			if (groupMap != null)
			{
				for (int i = 0; i < columnModel.getColumnCount(); i++) 
				{
					Component groupComp = getGroupComponent(i);
					if (groupComp != null)
					{
						// The group row is at least 21 pixels, scaled, and grows to the tallest
						// group cell.
						if (groupHeaderHeight <= 0)
						{
							groupHeaderHeight = ScaleUtil.scale(21);
						}
						groupHeaderHeight = Math.max(groupHeaderHeight, groupComp.getPreferredSize().height);
					}
				}
			}

			// update the filter height
			if (ClientProperties.getBoolean(header.getTable(), STRINGS[58]))
			{
				// The filter row is the table's row height plus 3, scaled, so the editors match
				// the body rows.
				filterHeight = ScaleUtil.scale(header.getTable().getRowHeight() + 3);
			}
			
			for (int column = 0; column < columnModel.getColumnCount(); column++) 
			{
				if (columnValues != null && groupsEnabled) 
				{
					Component bottomComp = getColumnComponent(column);
					bottomRowHeight = Math.max(bottomRowHeight, bottomComp.getPreferredSize().height);
				}
				
				boolean rendererEnabled = header.getTable() != null && 
					Boolean.TRUE.equals(header.getTable().getClientProperty(
					STRINGS[59]));
				aColumn = columnModel.getColumn(column);
				Component comp;
				// The default renderer is measured until one result is taller than its own insets.
				// After that only columns with their own renderer are measured, unless the table
				// sets STRINGS[59], in which case every column is.
				if (aColumn.getHeaderRenderer() != null || rendererEnabled || !defaultMeasured) 
				{
					comp = getHeaderComponent(column);
					int margin = 0;
					if (comp instanceof JComponent)
					{
						Insets insets = ((JComponent)comp).getInsets();
						if (insets != null)
						{
							margin = insets.top + insets.bottom;
						}
					}
					int cHeight = comp.getPreferredSize().height;
					maxHeight = Math.max(maxHeight, cHeight);
					if (cHeight > margin)
					{
						defaultMeasured = true;
					}
                }
			}
			Insets insets = header.getInsets();
			// For example, a 20 pixel title, insets of 1 and 1, a 21 pixel group row and a row
			// height of 16 at scale 1 give 20+2+21+19 = 62.
			return maxHeight + (insets.top + insets.bottom) + bottomRowHeight + groupHeaderHeight + filterHeight;
		}
		return maxHeight;
    }
    
    private void handleSelection(JTableHeader header, SortableTableModel model, int modelColumnIndex, boolean addGroup)
    {
    	JTable table = header.getTable();
		if (table == null || !table.isEnabled()) 
		{
			return;
		}
		
		// only sortable columns
		if (modelColumnIndex < 0 || !model.isSortable(modelColumnIndex))
		{
			return;
		}

		// stop cell editing in the cell being edited
		if (table.isEditing() && table.getCellEditor() != null
				&& !table.getCellEditor().stopCellEditing()) 
		{
			table.getCellEditor().cancelCellEditing();
		}
		    		
		// Rows are saved as model indexes so they can be found again after the sort reorders the
		// view. Columns stay as view indexes, since sorting does not move columns.
		int[] selectedRowIndexes = table.getSelectedRows();
		for (int i = 0; i < selectedRowIndexes.length; i++) 
		{
			// Convert from view index to model index
			selectedRowIndexes[i] = model.convertRowIndexToModel(selectedRowIndexes[i]);
		}
		
		int leadRowIndex = table.getSelectionModel().getLeadSelectionIndex();
	    if (leadRowIndex > -1) 
		{
	    	leadRowIndex = model.convertRowIndexToModel(leadRowIndex);
		}
		
		int[] selectedColumnIndexes = table.getSelectedColumns();
		int leadColumnIndex = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

		header.repaint();
		
		if (addGroup) 
		{
			// With addGroup (Ctrl held or passed in), the column is added to the existing sort.
			// When buildFlag is nonzero, a plain sort on the column follows.
			model.addSort(true, modelColumnIndex);
			if (CustomMetalLookAndFeel.buildFlag != 0)
			{
				model.sort(true, modelColumnIndex);
			}
		}
		else
		{
			model.sort(true, modelColumnIndex);
		}
		
		header.getTable().clearSelection();
		
		for (int i = 0; i < selectedRowIndexes.length; i++) 
		{
			// Convert from model index to view index.
			selectedRowIndexes[i] = model.convertRowIndexToView(selectedRowIndexes[i]);
		}

		if (leadRowIndex > -1) 
		{
	    	leadRowIndex = model.convertRowIndexToView(leadRowIndex);
		}
		
		// first try contiguous selection
		if (isContiguous(selectedRowIndexes) && isContiguous(selectedColumnIndexes))
		{
			// An empty selection, or a selection that maps outside the current row count, is not
			// restored.
			if (selectedRowIndexes.length <= 0 || selectedRowIndexes[0] <= -1 || selectedRowIndexes[selectedRowIndexes.length - 1] <= -1
					|| selectedColumnIndexes.length <= 0 || selectedColumnIndexes[0] <= -1 || selectedColumnIndexes[selectedColumnIndexes.length - 1] <= -1
					|| selectedRowIndexes[selectedRowIndexes.length - 1] >= table.getRowCount()
					|| selectedRowIndexes[0] >= table.getRowCount())
			{
				return;
			}
			// select the lead cell first with all other selected cells after that
			if (selectedRowIndexes[0] == leadRowIndex)
			{
				// add the last index first
				table.addRowSelectionInterval(selectedRowIndexes[selectedRowIndexes.length - 1], selectedRowIndexes[0]);
				if (CustomMetalLookAndFeel.buildFlag != 0)
				{
					table.addRowSelectionInterval(selectedRowIndexes[0], selectedRowIndexes[selectedRowIndexes.length - 1]);
				}
			}
			else
			{
				table.addRowSelectionInterval(selectedRowIndexes[0], selectedRowIndexes[selectedRowIndexes.length - 1]);
			}
			if (selectedColumnIndexes[0] == leadColumnIndex)
			{
				// add the last column first
				table.addColumnSelectionInterval(selectedColumnIndexes[selectedColumnIndexes.length - 1], selectedColumnIndexes[0]);
				if (CustomMetalLookAndFeel.buildFlag == 0)
				{
					return;
				}
			}
			table.addColumnSelectionInterval(selectedColumnIndexes[0], selectedColumnIndexes[selectedColumnIndexes.length - 1]);
			if (CustomMetalLookAndFeel.buildFlag == 0)
			{
				return;
			}
		}

		// In single-interval mode rows cannot be added one by one, so a scattered selection is
		// dropped.
		if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
		{
			return;
		}

		for (int i = 0; i < selectedRowIndexes.length; i++) 
		{
			if (selectedRowIndexes[i] > -1 && selectedRowIndexes[i] != leadRowIndex
					&& selectedRowIndexes[i] < table.getRowCount()) 
			{
				table.addRowSelectionInterval(selectedRowIndexes[i], selectedRowIndexes[i]);
			}
		}
		// readd lead selection
		if (leadRowIndex > -1 && selectedRowIndexes.length > 0 && leadRowIndex < table.getRowCount())
		{
			// The lead row is added last so that it becomes the lead again.
			table.addRowSelectionInterval(leadRowIndex, leadRowIndex);
		}
		for (int i = 0; i < selectedColumnIndexes.length; i++) 
		{
			if (selectedColumnIndexes[i] > -1 && selectedColumnIndexes[i] != leadColumnIndex) 
			{
				table.addColumnSelectionInterval(
						selectedColumnIndexes[i], selectedColumnIndexes[i]);
			}
        }
        // readd lead selection
		if (leadColumnIndex > -1 && selectedColumnIndexes.length > 0)
		{
			table.addColumnSelectionInterval(leadColumnIndex, leadColumnIndex);
		}
    }
    
    private boolean isContiguous(int[] indexes) 
    {
		// Checks that neighbouring entries differ by exactly 1 in either direction. An empty or
		// single-entry array counts as contiguous.
		for (int i = 0; i < indexes.length; i++) 
		{
			if (i > 0) 
			{
				if (Math.abs(indexes[i-1] - indexes[i]) != 1) 
				{
					return false;
				}
			}
		}
		return true;
	}
    
    int getHoverColumn()
    {
    	// The hover column is kept in the x of a Point client property. A missing property means
    	// no hover.
    	Point p = (Point)header.getClientProperty(STRINGS[23]);
    	
    	if (p != null)
		{
			return (int)p.getX();
		}
    	return -1;
    }
    
    void setHoverColumn(int column)
    {
    	// Changes the stored Point in place. Without the property this does nothing.
    	Point p = (Point)header.getClientProperty(STRINGS[60]);
    	if (p != null)
    	{
    		p.setLocation(column, 0);
    	}
    }
    
	/**
	 * Rebuilds the selection saved by sortStarting. It returns early if nothing was saved or the
	 * table's STRINGS[22] property, true by default, is false. Rows are mapped from model back to
	 * view indexes, and the lead cell is scrolled into view.
	 */
	@Override
	public void sortFinished(SortEvent event) 
	{
		if (selectedRows == null || selectedColumns == null)
		{
			return;
		}
		
		JTable table = header.getTable();
		
		if(!ClientProperties.getBoolean(table, STRINGS[22], true))
		{
			return;
		}

		table.clearSelection();
		
		SortableTableModel model = (SortableTableModel)header.getTable().getModel();
		for (int i = 0; i < selectedRows.length; i++) 
		{
			selectedRows[i] = model.convertRowIndexToView(selectedRows[i]);
		}

		// After filtering, the clear-all button follows the model's filter state. Rows that map to
		// a negative view index have been filtered out and are dropped. If none remain, the
		// selection stays cleared.
		if (event.getType() == SortEvent.FILTER) 
		{
			FilterCornerPanel panel = getFilterPanel();
			if (panel != null && getGroupTableModel() != null && getGroupTableModel().getFilterState() != null) 
			{
				panel.setClearAllButtonActive(getGroupTableModel().getFilterState().isActive());
				panel.repaint();
			}
			// drop the rows that were filtered out
			List<Integer> newRows = new ArrayList<Integer>();
			for (int i : selectedRows) 
			{
				if (i >= 0) 
				{
					newRows.add(i);
				}
			}
			if (newRows.size() == 0) 
			{
				table.repaint();
				return;
			}
			
			selectedRows = new int[newRows.size()];
			int index = 0;
			for (Integer i : newRows) 
			{
				selectedRows[index++] = i;
			}
		}

		if (leadRow > -1) 
		{
			// Convert from model index to view index.
			leadRow = model.convertRowIndexToView(leadRow);
		}
		
		// first try contiguous selection
		if (isContiguous(selectedRows) && isContiguous(selectedColumns))
		{
			// Unlike handleSelection, an empty selection here still scrolls to the lead cell and
			// repaints.
			if (selectedRows.length <= 0 || selectedRows[0] <= -1 || selectedRows[selectedRows.length - 1] <= -1
					|| selectedColumns.length <= 0 || selectedColumns[0] <= -1 || selectedColumns[selectedColumns.length - 1] <= -1)
			{
				table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
				table.repaint();
				return;
			}
			// select the lead cell first with all other selected cells after that
			if (selectedRows[0] == leadRow)
			{
				// add the last index first
				table.addRowSelectionInterval(selectedRows[selectedRows.length - 1], selectedRows[0]);
				if (CustomMetalLookAndFeel.buildFlag != 0)
				{
					table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
				}
			}
			else
			{
				table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
			}
			if (selectedColumns[0] == leadColumn)
			{
				// add the last column first
				table.addColumnSelectionInterval(selectedColumns[selectedColumns.length - 1], selectedColumns[0]);
				if (CustomMetalLookAndFeel.buildFlag == 0)
				{
					table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
					table.repaint();
					return;
				}
			}
			table.addColumnSelectionInterval(selectedColumns[0], selectedColumns[selectedColumns.length - 1]);
			if (CustomMetalLookAndFeel.buildFlag == 0)
			{
				table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
				table.repaint();
				return; 
			}
		}

		// Single-interval mode cannot hold a scattered selection, so the cleared selection is left
		// as it is.
		if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
		{
			return;
		}
		
		// readd selection by row and column
		for (int i = 0; i < selectedRows.length; i++) 
		{
			if (selectedRows[i] > -1 && selectedRows[i] != leadRow) 
			{
				table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
			}
		}
		
		// readd lead selection
		if (leadRow > -1 && selectedRows.length > 0)
		{
			table.addRowSelectionInterval(leadRow, leadRow);
		}
		for (int i = 0; i < selectedColumns.length; i++) 
		{
			if (selectedColumns[i] > -1 && selectedColumns[i] != leadColumn) 
			{
				table.addColumnSelectionInterval(
						selectedColumns[i], selectedColumns[i]);
			}
        }

		// readd lead selection
		if (leadColumn > -1 && selectedColumns.length > 0)
		{
			table.addColumnSelectionInterval(leadColumn, leadColumn);
		}
		
		table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
		table.repaint();
	}
	
	/**
	 * Saves the selection before the model reorders rows, gated by the table's STRINGS[17]
	 * property, which is true by default. Rows are kept as model indexes.
	 */
	@Override
	public void sortStarting(SortEvent event)
	{
		try
		{
			JTable table = header.getTable();
			if (!ClientProperties.getBoolean(table, STRINGS[17], true)) 
			{
				return;
			}
			
			SortableTableModel model = (SortableTableModel)header.getTable().getModel();
			
			selectedRows = table.getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) 
			{
    			// Convert from view index to model index
				selectedRows[i] = model.convertRowIndexToModel(selectedRows[i]);
			}
			
			leadRow = table.getSelectionModel().getLeadSelectionIndex();
			
			if (leadRow > -1) 
			{
		    	leadRow = model.convertRowIndexToModel(leadRow);
			}
			
			selectedColumns = table.getSelectedColumns();
			leadColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		}
		catch (Exception ex)
		{
			// Any failure while saving clears selectedRows, so the next sortFinished restores
			// nothing.
			selectedRows = null;
			leadRow = -1;
		}
	}
	
	@SuppressWarnings("unchecked")
	private Map<Integer, Object> getGroupMap() 
	{
		// Needs a non-null table. The map holds group header values keyed by the view column where
		// each group starts.
		return (Map<Integer, Object>)header.getTable().getClientProperty(STRINGS[63]); 
	}

	public void tableChanged(TableModelEvent e)
	{
		// Any change in an ObservableTableModel repaints the whole header, since filter states and
		// values may have changed.
		if (header != null)
		{
			header.repaint();
		}
	}
	
	// ====================================================
	// data members
	// ====================================================
	protected TableCellRenderer savedDefaultRenderer;
	/**
	 * One value per model column for the bottom row, read from a table client property in
	 * installUI and on property changes.
	 */
	protected Object[] columnValues = null;
	/**
	 * These heights are set only by computeHeaderHeight and are read by painting and the mouse
	 * handlers to find the bands.
	 */
	protected int bottomRowHeight = 0;
	protected boolean groupsEnabled = false;
	/**
	 * Installed as the header default only when the previous default was a UI resource.
	 */
	protected TableCellRenderer headerRenderer = new HeaderRenderers.Default();
	protected TableCellRenderer valueRenderer;
	protected TableCellRenderer groupHeaderRenderer;
	private int groupHeaderHeight;
	private InputMap keyInputMap;
	/**
	 * Maps a mnemonic key code to the model column it sorts.
	 */
	private Map<Integer, Integer> keyColumnMap = new HashMap<Integer, Integer>();
	/**
	 * A static rectangle used as scratch space by every instance while painting.
	 */
	private static final Rectangle cellBounds = new Rectangle();
	private HeaderPopupMenu popupMenu;
	private int filterHeight;
	/**
	 * Filter editors keyed by model column index. They are also child components of the header.
	 */
	private Map<Integer, TableComboBox> columnEditors = new HashMap<Integer, TableComboBox>();
	/**
	 * The filters handed to the model. Null after removeColumnEditors until new editors are
	 * created.
	 */
	private RowFilterList columnList = new RowFilterList();
	/**
	 * restoreCursor's swap partner: it holds whichever cursor is not showing.
	 */
	private Cursor savedCursor;
    /**
     * The column that adjustResizeColumn resizes, set by mouseClicked and clamped by
     * getResizeColumnIndex.
     */
    private int resizeColumnIndex = 0;

	// Selection data members
	private int[] selectedRows;
	/**
	 * The selection fields hold model rows and view columns between sortStarting and sortFinished.
	 * -1 means no lead.
	 */
	private int leadRow = -1;
	private int[] selectedColumns;
	private int leadColumn = -1;

	// data member for mouse handling
	private MouseInputAdapter mouseHandler = new HoverMouseHandler();
	
}
