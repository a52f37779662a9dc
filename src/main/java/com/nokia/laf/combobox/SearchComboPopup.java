/*
 * Provides a combo box popup that can place a search field above its list and narrow the list to
 * items containing the typed text. show() sizes the popup from the combo box width, the widest
 * rendered item, the scroll bar width and the maximum row count. When the popup's searchable
 * client property is set, show() also lays out the search field and scroller, records whether the
 * popup opened above the combo, and requests focus. The search field is created on the first show
 * of a searchable popup. One shared ComboBoxHandler is registered for its events and for those of
 * the list and combo box. filterList builds a new list model from matching combo model items, and
 * resetSearch puts the combo model back.
 */
package com.nokia.laf.combobox;

import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.FocusOrder;
import com.nokia.widgets.util.Messages;
import com.nokia.widgets.util.PlatformUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.BasicPopupMenuUI;

public class SearchComboPopup extends BasicComboPopup implements PropertyChangeListener {
	/**
	 * Stays null until setSearchField runs, which show does only for a searchable popup;
	 * resetSearch, updateSearchFieldSize and filterList all read it, so they depend on that having
	 * happened.
	 */
	protected PTextField searchField;
	/**
	 * One-shot flag: the next hide call is swallowed and clears it, so it must be set again before
	 * each hide that should be skipped.
	 */
	protected boolean suppressHide;
	/**
	 * Created on first use by getPopupHandler, so every listener registration shares this one
	 * instance.
	 */
	private ComboBoxHandler popupHandler;
	protected static final int POPUP_Y_OFFSET = 3;
	/**
	 * Widest rendered item plus 2 pixels, recorded by getPopupWidth; it stays zero until that has
	 * run, and show compares it with the popup width when deciding on room for the scroll bar.
	 */
	private int maxItemWidth;
	private static final String[] lookupStrings;
	public static boolean compatMode = false;



	/**
	 * Inserts the field at index 0 so it sits above the scroller, and sets the focus order to
	 * combo, field, combo so traversal cycles between them. The list's default mouse listener is
	 * swapped for the shared handler, so list clicks go through it. A second call would add
	 * another field and duplicate listeners; show guards with a null check.
	 */
	public void setSearchField() {
		searchField = new PTextField();
		searchField.setSearchField(true);
		add( searchField, 0 );
		scroller.setViewportBorder( new EmptyBorder( 0, 0, 0, 0 ) );
		scroller.getVerticalScrollBar().putClientProperty( lookupStrings[12], Boolean.FALSE );
		putClientProperty( lookupStrings[13], Boolean.TRUE );
		FocusOrder fop = new FocusOrder();
		fop.addComponent( getComboBox() );
		fop.addComponent( searchField );
		fop.addComponent( getComboBox() );
		setFocusTraversalPolicy( fop );
		setFocusTraversalPolicyProvider( true );
		searchField.addMouseListener( getPopupHandler() );
		searchField.addDocumentListener( getPopupHandler() );
		searchField.addFocusListener( getPopupHandler() );
		searchField.addKeyListener( getPopupHandler() );
		list.removeMouseListener( listMouseListener );
		listMouseListener = getPopupHandler();
		list.addMouseListener( listMouseListener );
		getComboBox().addKeyListener( getPopupHandler() );
		if ( compatMode ) {
			int count = WidgetCounter.count;
			count++;
			WidgetCounter.count = count;
		}
	}

	/**
	 * Reads the flag from this popup's own client properties, not the combo box's, so it must be
	 * put on the popup itself.
	 */
	public boolean isSearchable() {
		return ClientProperties.getBoolean( this, lookupStrings[10] );
	}

	@Override
	protected JScrollPane createScroller() {
		// The scroller and its vertical bar are made transparent, and the viewport border is a
		// ComboScrollBorder built for this combo box.
		JScrollPane scrollPane = super.createScroller();
		scrollPane.setOpaque( false );
		scrollPane.setViewportBorder( new ComboScrollBorder( comboBox ) );
		scrollPane.getVerticalScrollBar().putClientProperty( 
				lookupStrings[9], Boolean.TRUE );
		scrollPane.getVerticalScrollBar().setOpaque( false );
		return scrollPane;
	}

	public SearchComboPopup( JComboBox box ) {
		super( box );
	}

	@Override
	protected JList createList() {

		// The list shares the combo box model until a search replaces it with a separate filtered
		// model.
		return new JList( comboBox.getModel() ) {
			private static final String[] lookupStrings;
			
			@Override
			public void processMouseEvent( MouseEvent e ) {
				// When the shortcut modifier should be swapped, the event is rebuilt with the menu
				// shortcut mask flipped by XOR, so that bit is cleared if set and set if clear;
				// the rebuilt event reports NOBUTTON.
				if ( GraphicsUtil.shouldSwapShortcutModifier( e ) ) {
					Toolkit toolkit = Toolkit.getDefaultToolkit(); 
					e = new MouseEvent( 
							( Component ) e.getSource(), 
							e.getID(), 
							e.getWhen(), 
							e.getModifiers() ^ toolkit.getMenuShortcutKeyMask(),
							e.getX(), 
							e.getY(), 
							e.getXOnScreen(),
							e.getYOnScreen(), 
							e.getClickCount(), 
							e.isPopupTrigger(), 
							MouseEvent.NOBUTTON );
				}
				super.processMouseEvent( e );
			}
			
			@Override
			public void setForeground( Color fg ) {
				// For an editable combo, a UIResource color equal to the UIManager color looked up
				// here is ignored, so that default cannot replace the current foreground; other
				// colors pass through.
				if ( comboBox.isEditable() && fg instanceof UIResource && 
						UIManager.getColor( lookupStrings[0] ).equals( fg ) ) {
					return;
				}
				super.setForeground( fg );
			}
			
			@Override
			public void setBackground( Color bg ) {
				// Same rule as setForeground, checked against a different UIManager color.
				if ( comboBox.isEditable() && bg instanceof UIResource && 
						UIManager.getColor( lookupStrings[1] ).equals( bg ) ) {
					return;
				}
				super.setBackground( bg );
			}
			
			// Decodes the XOR-obfuscated lookup keys.
			static {
				String[] encoded = { "", "" };
				for ( int index = 0; index < encoded.length; index++ ) {
					char[] chars = encoded[ index ].toCharArray();
					for ( int i = 0; i < chars.length; i++ ) {
						chars[ i ] ^= ( ( i % 5 ) == 0 ) ? 28 : ( ( ( i % 5 ) == 1 ) ? 35 
								: ( ( ( i % 5 ) == 2 ) ? 13 : ( ( ( i % 5 ) == 3 ) ? 83 : 38 ) ) );
					}
					encoded[ index ] = new String( chars ).intern();
				}
				lookupStrings = encoded;
			}
		};
	}

	@Override
	public boolean isOpaque() {
		if ( isSearchable() ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void show() {
		// Nothing happens while popups are suppressed for the combo or a combo client property
		// flag is set, and show also returns early when the combo is not on screen.
		if ( ( !ComponentUtils.isPopupSuppressed( comboBox ) )
				&& ( !ClientProperties.getBoolean( comboBox, 
						lookupStrings[5] ) ) ) {

			if ( !comboBox.isShowing() ) {
				return;
			}

			if ( isSearchable() && searchField == null ) {
				setSearchField();
			}

			list.putClientProperty( lookupStrings[8], null );

			comboBox.firePopupMenuWillBecomeVisible();

			Dimension size = comboBox.getSize();

			// A negative width property means no fixed width. If another flag is also set and the
			// scroller is still a child, the width is fitted to the widest item. Example: a 120
			// pixel combo whose widest item renders 180 wide gets 182.
			int popupWidth = ClientProperties.getInteger( 
					comboBox, lookupStrings[0] );
			if ( popupWidth < 0 ) {
				if ( ClientProperties.getBoolean( comboBox, 
						lookupStrings[7] ) && scroller.getParent() != null ) {
					popupWidth = getPopupWidth();
				}
			}

			// Zero or a negative result keeps the combo box width.
			if ( popupWidth > 0 ) {
				size.width = popupWidth;
			}

			int extraWidth = 0;
			Insets insets = getInsets();
			int POPUP_X_OFFSET = 3;
			int extraHeight = 0;
			int searchFieldHeight = 0;
			// This sizing applies only while the scroller is still a child; after setComponent has
			// replaced it, the combo size is used unchanged and pack sizes the popup later.
			if ( !( scroller.getParent() == null ) ) {
				if ( isSearchable() ) {
					// The searchable layout uses -1 instead of 3 for the x adjustment. It adds the
					// field height plus 4 pixels for the two 2-pixel struts, and clears any
					// previous search so the list starts with the full model.
					POPUP_X_OFFSET = -1;
					searchFieldHeight = searchField.getPreferredSize().height;
					extraHeight = 4;
					resetSearch();
				}
				// Widen the popup by the scroll bar width when the items do not fit
				int scrollBarWidth = UIManager.getInt( lookupStrings[4] );
				// Example: width 200, maxItemWidth 190, scroll bar 15. The 10 pixel gap is under
				// 15, so with more items than maximum rows the width grows to 215 before insets
				// and the x adjustment. If getPopupWidth never ran, maxItemWidth is 0 and this
				// holds only for very narrow popups.
				if ( size.width - maxItemWidth < scrollBarWidth
						&& comboBox.getMaximumRowCount() < 
						list.getModel().getSize() ) {
					extraWidth = extraWidth + scrollBarWidth;
				}
				size.setSize( size.width + extraWidth 
						- (insets.left + insets.right) + POPUP_X_OFFSET, 
						getPopupHeightForRowCount( comboBox.getMaximumRowCount() )
						+ searchFieldHeight + extraHeight );
			}

			// The popup is asked to start 3 pixels above the combo's bottom edge. The computed
			// bounds can place it above the combo when it does not fit below, which the reverse
			// test detects.
			Rectangle popupBounds = computePopupBounds( 
					0, (comboBox.getBounds().height - POPUP_Y_OFFSET), size.width,
					size.height );

			boolean reverse = (popupBounds.y < -comboBox.getHeight()) ? true
					: false;

			Dimension adjustedListSize = popupBounds.getSize();

			if ( isSearchable() ) {
				layoutSearchPopup();
				updateSearchFieldSize( adjustedListSize );
			}

			Dimension scrollerSize = new Dimension();
			Point popupLocation = popupBounds.getLocation();
			scrollerSize.width = adjustedListSize.width;
			// The scroller gets the bounds height minus the field and strut space, so field and
			// list together fill the computed popup height.
			scrollerSize.height = adjustedListSize.height - searchFieldHeight
					- extraHeight;
			adjustPopupBounds( scrollerSize, popupLocation );

			list.putClientProperty( 
					lookupStrings[1],
					GraphicsUtil.isComponentVisible( scroller.getVerticalScrollBar() ) );

			comboBox.putClientProperty( lookupStrings[3], reverse );
			putClientProperty( lookupStrings[2], reverse );
			scroller.putClientProperty( lookupStrings[6], reverse );

			adjustForFlip( reverse, popupLocation );

			list.revalidate();
			// pack runs only when the scroller was replaced, so the substituted component is sized
			// to its preferred size.
			if ( scroller.getParent() == null ) {
				pack();
			}
			selectRow( comboBox.getSelectedIndex() );
			show( comboBox, popupLocation.x, popupLocation.y );

			// The repaint is queued on the event thread so it runs after this show call has
			// returned.
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					scroller.repaint();
				}
			} );

			requestPopupFocus();
		}
	}

	/**
	 * When flipped, a searchable popup moves up 2 pixels and a plain one down 2; in compat mode a
	 * searchable popup gets both moves and ends where it started.
	 */
	protected void adjustForFlip( boolean reverse, Point location ) {
		if ( reverse ) {
			if ( isSearchable() ) {
				location.y -= 2;
				if ( !compatMode )
					return;
			}
			location.y += 2;
		}
	}

	/**
	 * Shifts the location for table cells and for plain popups. It then pins the scroller's
	 * minimum, preferred and maximum sizes to the result so layout cannot resize it. Example: a
	 * plain popup moves up 1 and left 2, and off the native platform the height gains 4 pixels.
	 */
	protected void adjustPopupBounds( Dimension scrollerSize, Point location ) {

		if ( comboBox.getParent() instanceof JTable ) {
			// tweaking for table combobox
			location.y += 1;
			location.x -= 1;
			scrollerSize.width -= 1;
		} else if ( !isSearchable() ) {
			--location.y;
			location.x -= POPUP_Y_OFFSET - 1;

			if ( compatMode ) {
				location.y += 1;
				location.x -= 1;
				scrollerSize.width -= 1;
			}
		}

		if ( !PlatformUtil.isNativePlatform() ) {
			scrollerSize.height += 4;
		}

		scroller.setMaximumSize( scrollerSize );
		scroller.setPreferredSize( scrollerSize );
		scroller.setMinimumSize( scrollerSize );
	}

	/**
	 * Only searchable popups do this: the popup window is made focusable and the combo box, whose
	 * key listener is the shared handler, gets focus if it lacks it.
	 */
	protected void requestPopupFocus() {
		if ( isSearchable() ) {
			Window window = SwingUtilities.getWindowAncestor( this );
			if ( window != null ) {
				window.setFocusableWindowState( true );
			}
			if ( !comboBox.isFocusOwner() ) {
				comboBox.requestFocusInWindow();
			}
		}
	}

	/**
	 * Puts the combo model back on the list, undoing any filtered model set by filterList.
	 */
	protected void resetSearch() {
		searchField.setText( "" );
		list.setModel( comboBox.getModel() );
	}

	/**
	 * Pins the field to the list width and its own preferred height so the vertical BoxLayout
	 * cannot stretch it.
	 */
	private void updateSearchFieldSize( Dimension listSize ) {
		Dimension size = new Dimension();
		size.width = listSize.width;
		size.height = searchField.getPreferredSize().height;
		searchField.setMinimumSize( size );
		searchField.setPreferredSize( size );
		searchField.setMaximumSize( size );
	}

	/**
	 * Rebuilds the children on every show as strut, field, strut, scroller, which accounts for the
	 * 4 extra pixels added in show.
	 */
	protected void layoutSearchPopup() {
		removeAll();
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		add( Box.createVerticalStrut( 2 ) );
		add( searchField );
		add( Box.createVerticalStrut( 2 ) );
		add( scroller );
		validate();
	}

	/**
	 * A row of -1 clears the selection and scrolls nothing; only in compat mode is -1 also passed
	 * on to the select and scroll calls.
	 */
	private void selectRow( int row ) {
		if ( row == -1 ) {
			list.clearSelection();
			if ( !compatMode ) {
				return;
			}
		}
		list.setSelectedIndex( row );
		list.ensureIndexIsVisible( row );
	}

	/**
	 * Swaps the scroller for another component only while the scroller is the sole child, so a
	 * searchable popup with several children is left alone. A visible popup is hidden and shown
	 * again so its size is recomputed.
	 */
	public void setComponent( JComponent component ) {
		if ( (1 != getComponentCount()) || (getComponent( 0 ) != scroller) ) {
			return;
		}
		remove( scroller );
		add( component );
		if ( isVisible() ) {
			hide();
			show();
		}
	}

	/**
	 * Reverses setComponent under the same single-child rule, doing nothing when the scroller is
	 * already in place.
	 */
	public void restoreScroller() {
		if ( (1 != getComponentCount()) || (getComponent( 0 ) == scroller) ) {
			return;
		}
		remove( 0 );
		add( scroller );
		if ( isVisible() ) {
			hide();
			show();
		}
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	@Override
	public void updateUI() {
		// Each updateUI installs a fresh delegate whose installDefaults also sets a popup client
		// property and installs a border from the look and feel.
		setUI( new SearchComboPopup.SearchComboPopupUI() );
	}

	private static class SearchComboPopupUI extends BasicPopupMenuUI {
		@Override
		public void installDefaults() {
			super.installDefaults();
			popupMenu.putClientProperty( lookupStrings[1], Boolean.TRUE );
			LookAndFeel.installBorder( popupMenu, lookupStrings[0] );
		}

		private static final String[] lookupStrings;

		// Decodes the XOR-obfuscated lookup keys.
		static {
			String[] encoded = { "", "" };
			for ( int index = 0; index < encoded.length; index++ ) {
				char[] chars = encoded[ index ].toCharArray();
				for ( int i = 0; i < chars.length; i++ ) {
					chars[ i ] ^= ((( i % 5 ) == 0 ) ? 41
							: ((( i % 5 ) == 1 ) ? 92
									: ((( i % 5 ) == 2 ) ? 77
											: ((( i % 5 ) == 3 ) ? 126 : 58 ))));
				}
				encoded[ index ] = new String( chars ).intern();
			}
			lookupStrings = encoded;
		}
	}

	@Override
	protected void configurePopup() {
		super.configurePopup();
		// The border is set after super.configurePopup so the UIManager border replaces whatever
		// the base class installed.
		setBorder( UIManager.getBorder( lookupStrings[11] ) );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		// A change to either of two property names reopens a visible popup so its size and
		// position are recomputed.
		if ( evt.getPropertyName().equals( lookupStrings[14] )
				|| evt.getPropertyName().equals( lookupStrings[15] ) ) {
			if ( isVisible() ) {
				hide();
				show();
			}
		}
	}

	/**
	 * Renders every model item with the combo renderer, adds 2 pixels to each width, and returns
	 * the larger of that and the combo width, rounded up. It also records maxItemWidth for show.
	 * An empty model returns the combo width and resets maxItemWidth to zero. Each call renders
	 * every item again.
	 */
	protected int getPopupWidth() {
		double maxWidth = comboBox.getSize().getWidth();

		// Fall back to a default renderer.
		ListCellRenderer renderer = comboBox.getRenderer();
		if ( renderer == null ) {
			renderer = new DefaultListCellRenderer();
		}

		// Calculate the maximum width of size of all elements.
		ComboBoxModel dataModel = comboBox.getModel();
		maxItemWidth = 0;
		for ( int i = 0, k = dataModel.getSize(); i < k; i++ ) {
			Object value = dataModel.getElementAt( i );
			Component comp = renderer.getListCellRendererComponent( getList(),
					value, i, false, false );
			int curWidth = comp.getPreferredSize().width + 2;
			maxItemWidth = Math.max( maxItemWidth, curWidth );
			maxWidth = Math.max( maxWidth, curWidth );
		}

		return (int) Math.ceil( maxWidth );
	}

	private ComboBoxHandler getPopupHandler() {
		if ( popupHandler == null ) {
			popupHandler = new ComboBoxHandler( this );
		}
		return popupHandler;
	}


	@Override
	public void hide() {
		if ( suppressHide ) {
			suppressHide = false;
			return;
		}
		super.hide();
	}

	/**
	 * Matches each item's toString against the field text as a case-insensitive substring, with
	 * null items treated as empty text. Every call installs a fresh DefaultListModel and selects
	 * its first row.
	 */
	protected void filterList( DocumentEvent e ) {

		String filterText = searchField.getText();
		if ( filterText == null )
			return;

		ComboBoxModel model = getComboBox().getModel();
		List<Object> matchedItems = new ArrayList<Object>();
		for ( int i = 0, k = model.getSize(); i < k; i++ ) {
			Object item = model.getElementAt( i );
			String itemString = ( item == null ? "" : item.toString() ).toLowerCase();
			if ( itemString.contains( filterText.toLowerCase() ) ) {
				matchedItems.add( item );
			}
		}

		list.removeAll();
		DefaultListModel listModel = new DefaultListModel();
		// An empty filter copies every item into a separate model, so the list no longer uses the
		// combo model itself until resetSearch runs.
		if ( filterText.length() == 0 ) {
			for ( int i = 0, k = model.getSize(); i < k; i++ ) {
				listModel.addElement( model.getElementAt( i ) );
			}
			list.setModel( listModel );
			list.setSelectedIndex( 0 );
			return;
		}

		// With no match, the list shows a single message row from Messages instead of an item, and
		// that row is selected like any other.
		if ( matchedItems.size() == 0 ) {
			listModel.addElement( Messages.getString( lookupStrings[16] ) );
			list.setModel( listModel );
			list.setSelectedIndex( 0 );
			return;
		}

		if ( matchedItems.size() > 0 ) {
			for ( Iterator<Object> iterator = matchedItems.iterator(); iterator
					.hasNext(); ) {
				listModel.addElement( iterator.next() );
			}

		}
		list.setModel( listModel );
		list.setSelectedIndex( 0 );
	}

	// Decodes the XOR-obfuscated lookup keys.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for ( int index = 0; index < encoded.length; index++ ) {
			char[] chars = encoded[ index ].toCharArray();
			for ( int i = 0; i < chars.length; i++ ) {
				chars[ i ] ^= ((( i % 5 ) == 0 ) ? 110
						: ((( i % 5 ) == 1 ) ? 2
								: ((( i % 5 ) == 2 ) ? 61
										: ((( i % 5 ) == 3 ) ? 58 : 75 ))));
			}
			encoded[ index ] = new String( chars ).intern();
		}
		lookupStrings = encoded;
	}
}
