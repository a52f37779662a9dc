/*
 * Paints a Metal combo box arrow button that draws its own icon, separator lines, arrow region and
 * the selected item, and keeps its icon-only mode in step with the combo's state. paintComponent
 * hands off to paintButton, which calls paintTopLine, paintSeparator and paintArrowRegion before
 * stamping the selected value through the combo's renderer. The static SearchComboPopup.compatMode
 * flag is read throughout. When it is false, each colour or shape decision stops at the first
 * matching case. When it is true, later cases still run and may override or add to earlier ones.
 * Property keys and colour names come from a static string table filled by decode when the class
 * initialises.
 */
package com.nokia.laf.combobox;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonStyle;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RectangularShape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.table.JTableHeader;

public class ThemedComboBoxButton extends MetalComboBoxButton implements PropertyChangeListener
{
	/**
	 * Left edge of the strip that paintArrowRegion clips to, measured from the right edge; the
	 * clip's own width is a fixed 152.
	 */
	private static final int CLIP_WIDTH = 52;
	/**
	 * Loaded once in the static block and shared by every instance; painted only for drop-down
	 * style combos.
	 */
	private static Icon dropIcon;

	/**
	 * True only while paintButton copies the renderer's tooltip onto the combo, so propertyChange
	 * does not record that change as a client property.
	 */
	private boolean updatingTooltip = false;

	public ThemedComboBoxButton(
		final JComboBox comboBox,
		Icon icon,
		boolean iconOnly,
		CellRendererPane pane,
		JList listBox,
		boolean needsSimpleRenderer )
	{
		super( comboBox, icon, iconOnly, pane, listBox );

		// Repaints the whole combo on hover changes, so the rollover-dependent separator, border
		// pixels and text colours are refreshed.
		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseEntered( MouseEvent e )
			{
				comboBox.repaint();
			}

			@Override
			public void mouseExited( MouseEvent e )
			{
				comboBox.repaint();
			}
		} );

		// Sets the initial icon-only state; propertyChange repeats this when one of three watched
		// properties changes.
		updateIconOnly();
	}

	@Override
    public void setEnabled( boolean enabled )
	{
        super.setEnabled( enabled );
        if ( enabled )
        {
			// The background is reset only on enabling; disabling keeps whatever background is
			// current.
			setBackground( UIManager.getColor(s( 2 )) );
        }
	}

	/**
	 * Paints the button's icon, separator and the selected item.
	 */
	public void paintButton( Graphics g )
	{
		boolean x = SearchComboPopup.compatMode;
		boolean rightToLeft = !ComponentUtils.isLeftToRight( comboBox );
		if ( ui != null )
		{
			// The UI delegate paints on a copy, so colour, clip or transform changes it makes do
			// not leak into the drawing below; a null graphics stays null.
			Graphics scratchGraphics = (g == null) ? null : g.create();
			try
			{
				ui.update( scratchGraphics, this );
			}
			finally
			{
				if ( scratchGraphics != null )
				{
					scratchGraphics.dispose();
				}
			}
		}
		Insets insets = getInsets();
		int width = getWidth() - (insets.left + insets.right);
		int height = getHeight() - (insets.top + insets.bottom);

		// With no inner room nothing else is drawn; only a negative width still paints the icon at
		// x 0, vertically centred.
		if ( height <= 0 || width <= 0 )
		{
			if ( width < 0 )
			{
				comboIcon.paintIcon( this, g, 0, getHeight() / 2 - comboIcon.getIconHeight() / 2 );
			}
			return;
		}

		int left = insets.left;
		int top = insets.top;
		// right and bottom are inclusive last pixels, e.g. left 2 and width 10 give right 11.
		int right = left + (width - 1);
		int bottom = top + (height - 1);

		int iconWidth = 0;
		int iconLeft = (rightToLeft ? right : left);
		boolean nativeArrow = ComponentUtils.isReadOnly( comboBox );

		// Paint the icon
		if ( comboIcon != null )
		{
			int iconX;
			int iconY;

			iconWidth = comboIcon.getIconWidth();
			int iconHeight = comboIcon.getIconHeight();

			// Icon-only buttons centre the icon, nudged 2 px left and 1 px down, e.g. a 20x16
			// button with an 8x4 icon draws it at (4, 7).
			if ( iconOnly && !x )
			{
				iconX = getWidth() / 2 - iconWidth / 2 - 2;
				iconY = getHeight() / 2 - iconHeight / 2 + 1;
			}
			else
			{
				iconY = top + (bottom - top) / 2 - iconHeight / 2;
				if ( rightToLeft )
				{
					// In right-to-left layout the icon sits near the right edge, e.g. left 0,
					// width 30, height 20 gives 25; read-only adds 2 (27), and compatMode then
					// moves it to left.
					iconX = left + (width - 1) - getHeight() / 4 + 1;
					if ( nativeArrow )
					{
						iconX += 2;
						iconX = Math.max( 2, iconX );
						if (x) iconX = left;
					}
				}
				else
				{
					iconX = left;
				}
			}

			comboIcon.paintIcon( this, g, iconX, iconY );
		}

		if ( comboBox.isEnabled() )
		{
			boolean writable = !ComponentUtils.isReadOnly( comboBox );

			// The top line appears only while an enabled, writable combo has its popup open.
			if ( writable && comboBox.isPopupVisible() )
			{
				paintTopLine( g );
			}
		}

		paintSeparator( g, height );

		if ( !comboBox.isEditable() )
		{
			paintArrowRegion( (Graphics2D) g, this, comboBox.getSelectedItem() );
		}

		if ( iconOnly )
		{
			return;
		}

		if ( comboBox != null )
		{
			ListCellRenderer renderer = comboBox.getRenderer();
			Component c;
			// Index -1 asks the renderer for the combo's display value rather than a list row,
			// marked selected but not focused.
			c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(), -1, true, false );
			if ( c instanceof JComponent )
			{
				((JComponent) c).setOpaque( false );
			}

			// The renderer takes the renderer pane's font
			c.setFont( rendererPane.getFont() );
			// Disabled, then popup-open or rollover, then normal foreground; while a placeholder
			// shows, the renderer keeps its own foreground. Under compatMode every check runs and
			// the last match wins.
			rendererColors:
			{
				if ( !comboBox.isEnabled() )
				{
					if ( isOpaque() )
					{
						c.setBackground( UIManager.getColor(s( 15 )) );
					}
					c.setForeground( UIManager.getColor(s( 17 )) );
					if ( !x ) break rendererColors;
				}
				if ( comboBox.isPopupVisible() || getModel().isRollover() )
				{
					c.setForeground( GraphicsUtil.getColor(s(20) ) );
					if ( !x ) break rendererColors;
				}
				if ( !GraphicsUtil.isPlaceholderShown( comboBox) )
				{
					c.setForeground( GraphicsUtil.getColor(s( 21 )) );
				}
			}

			// The text gets the width left after the icon, placed right of the icon in
			// left-to-right layout and from the left edge otherwise.
			int cWidth = width - iconWidth;

			// Panel renderers are validated by the renderer pane so their children are laid out
			// before painting.
			boolean shouldValidate = false;
			boolean isEnabled = c.isEnabled();
			if ( c instanceof JPanel )
			{
				shouldValidate = true;
			}

			if ( c instanceof JLabel )
			{
				// The placeholder look applies only with the popup closed and the button not
				// pressed; it also selects black instead of the primary colour for enabled combos.
				boolean placeHolderPaint = !comboBox.isPopupVisible() && !ButtonStyle.isPressed(this) && GraphicsUtil.isPlaceholderShown(comboBox);

				( (JLabel) c ).putClientProperty( s( 13 ),  placeHolderPaint );

				c.setEnabled( comboBox.isEnabled() );
				if ( comboBox.isEnabled() )
				{
					( (JLabel) c ).putClientProperty( s( 14 ),
							placeHolderPaint ? Color.BLACK : BarMetrics.primaryColor );
				}
			}

			if ( rightToLeft )
			{
				rendererPane.paintComponent( g, c, this, left, top, cWidth, height, shouldValidate );

				if (x) {
					rendererPane.paintComponent( g, c, this, left+iconWidth, top, cWidth, height, shouldValidate);
				}
			}
			else
			{
				rendererPane.paintComponent( g, c, this, left + iconWidth, top, cWidth, height, shouldValidate );
			}
			// Restores the renderer's own enabled state so later uses of the same component are
			// unaffected by this paint.
			c.setEnabled( isEnabled );

			// Clears the per-paint client properties and makes the component opaque again before
			// it is reused elsewhere.
			if ( c instanceof JComponent )
			{
				JComponent j = (JComponent) c;
				j.setOpaque( true );
				j.putClientProperty( s( 12 ),Boolean.FALSE );
				j.putClientProperty( s( 11 ), null );

				// The renderer's tooltip is copied only when the combo lacks a particular client
				// property; the flag brackets the call for propertyChange.
				if ( comboBox.getClientProperty( s( 19 ) ) == null )
				{
					updatingTooltip = true;
					comboBox.setToolTipText( j.getToolTipText() );
					updatingTooltip = false;
				}

				j.putClientProperty( s( 18 ), null );
				j.putClientProperty( s( 16 ), null );
			}
		}
	}

	private void paintTopLine( Graphics g )
	{
		// With radius 8, a non-editable combo gets a line from x 3 to width minus 4; an editable
		// one starts at 0 and stops at width minus 7.
		final int curvature = BarMetrics.getCornerRadius( comboBox );
		g.setColor( GraphicsUtil.getColor(s( 1 ) ) );
		if ( comboBox.isEditable() )
		{
			g.drawLine( 0, 1, getWidth() - curvature / 2 - 3, 1 ); // top line
			if (!SearchComboPopup.compatMode) return;
		}
		g.drawLine( curvature / 2 - 1, 1, getWidth() - curvature / 2, 1 ); // top line
	}

	@Override
	protected void paintBorder( Graphics g )
	{
		super.paintBorder( g );

		// Marks the top-left and bottom-left pixels in the highlight colour while an enabled
		// editable combo is hovered with its popup closed, then restores the colour.
		if ( comboBox.isEditable() && comboBox.isEnabled() && (getModel().isRollover() || isEditorHighlighted()) && !comboBox.getUI().isPopupVisible( comboBox ) )
		{
			Color c = g.getColor();
			g.setColor( BarMetrics.highlightColor() );

			g.drawLine( 0, 0, 0, 0 );
			g.drawLine( 0, getHeight() - 1, 0, getHeight() - 1 );
			g.setColor( c );
		}
	}

	public void paintArrowRegion( Graphics2D g2, JComponent c, Object value )
	{
		boolean x = SearchComboPopup.compatMode;
		// A missing hover property counts as true.
		boolean isHover = ClientProperties.getBoolean( c, s( 26 ), true );

		// Height 20 gives -13; any height of 23 or more gives -16.
		int xOffset = -(Math.min( 23, getHeight() ) - 7);

		if ( ComponentUtils.isArrowStyle( comboBox ) )
		{
			// Arrow-style combos inside a table paint no arrow at all.
			if (comboBox.getParent() instanceof JTable)
			{
				return;
			}
			GraphicsUtil.paintArrow( g2, c, xOffset, 1  );
			if (!x) return;
		}

		if ( ComponentUtils.isDropDownStyle( comboBox )&& isHover)
		{
			RectangularShape rect = GraphicsUtil.createBorderShape( c, 1, 0 );
			Shape clip = g2.getClip();
			// The original clip is saved here and restored once the background is filled.
			g2.clipRect( c.getWidth() - CLIP_WIDTH, 0, 152, c.getHeight() );
			if ( c.isEnabled() )
			{
				BackgroundPainter.paintBackground( c, g2, s( 23 ), rect );
				if (x) {
					g2.setColor( UIManager.getColor( s(25) ) );
					g2.fill( rect );
				}
			}
			else
			{
				g2.setColor( UIManager.getColor( s(25) ) );
				g2.fill( rect );
			}
			g2.setClip( clip );

			paintIcon( g2, c, dropIcon, xOffset, 0 );

			if (!x) return;
		}

		// dropdown arrow icon
		if( Boolean.TRUE.equals(comboBox.getClientProperty( s( 22 ) ) ) && !comboBox.isEditable() )
		{
			ImageIcon icon = IconFactory.getIcon( c, IconFactory.dropDownArrow() );
			if( comboBox.isFocusOwner() )
				icon = ImageUtil.tint( c, icon, Color.decode(s( 24 )) );

			paintIcon( g2, c, icon, xOffset, 0 );
		}
	}

	private static void paintIcon( Graphics2D g2, JComponent c, Icon icon, int xOffset, int yOffset )
	{
		// With width 100 and xOffset -13 the icon's x is 100 - 21 - 13 + 2 = 68; it is vertically
		// centred and shifted by yOffset.
		icon.paintIcon( c, g2, c.getWidth() - 21 + xOffset + 2, c.getHeight() / 2 - icon.getIconHeight() / 2 + yOffset );
	}

	private void paintSeparator( Graphics g, int height )
	{
		boolean x = SearchComboPopup.compatMode;
		// Outside compatMode, disabled or read-only wins first, then hover with the popup closed
		// (unless compact outside a table header), and focus only when neither matched.
		Color color = UIManager.getColor( s( 4 ) );
		separatorColor:
		{
			if ( !comboBox.isEnabled() || ComponentUtils.isReadOnly( comboBox ) )
			{
				color = BarMetrics.disabledColor();
				if ( !x ) break separatorColor;
			}

			if ( (getModel().isRollover() || isEditorHighlighted()) && !comboBox.getUI().isPopupVisible( comboBox ) )
			{
				if ( !ComponentUtils.isCompact( comboBox )
					|| comboBox.getParent() instanceof JTableHeader )
				{
					color = BarMetrics.highlightColor();
					if ( !x ) break separatorColor;
				}
			}

			if ( comboBox.isFocusOwner() )
			{
				color = UIManager.getColor( s( 3 ) );
			}
		}

		g.setColor( color );
		int separatorX = getSeparatorX();
		// Runs from y 1 to the inner height passed in by paintButton.
		g.drawLine( separatorX, 1, separatorX, height );

		// Shadow colour for the second line; it is drawn only for enabled, writable combos.
		shadowColor:
		{
			if ( comboBox.isPopupVisible() )
			{
				g.setColor( GraphicsUtil.getColor(s( 5 )) );
				if ( !x ) break shadowColor;
			}

			if ( ButtonStyle.isPressed( this ) )
			{
				g.setColor( Color.WHITE );
				if ( !x ) break shadowColor;
			}

			if ( comboBox.isFocusOwner() )
			{
				g.setColor( CustomMetalLookAndFeel.getCurrentTheme().getFocusColor() );
				if ( !x ) break shadowColor;
			}

			if ( comboBox.isEnabled() )
			{
				g.setColor( CustomMetalLookAndFeel.getWhite() );
			}
		}

		if ( comboBox.isEnabled() && !ComponentUtils.isReadOnly( comboBox ) )
		{
			g.drawLine( separatorX - 1, 0, separatorX - 1, height );
		}
	}

	private int getSeparatorX()
	{
		// Compact non-editable combos use width minus 14, editable writable ones use x 0, and the
		// rest use width - min(height, 23) + 1, e.g. width 100 and height 20 give 81.
		if ( ComponentUtils.isCompact( comboBox ) && !comboBox.isEditable() )
		{
			return getWidth() - 14;
		}
		else if ( comboBox.isEditable() && comboBox.isEnabled() && !ComponentUtils.isReadOnly( comboBox ) )
		{
			return 0;
		}
		else
		{
			return getWidth() - Math.min( getHeight(), 23 ) + 1;
		}
	}

	private boolean isEditorHighlighted()
	{
		// True only for an editable combo whose editor component is hovered and whose client
		// property is not set.
		Component ed = comboBox.getEditor().getEditorComponent();
		if ( comboBox.isEditable() && ed instanceof JComponent && ComponentUtils.isHovered( (JComponent) ed ) )
		{
			if ( !ClientProperties.getBoolean( (JComponent) ed, s( 27 ) ) )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void paintComponent( Graphics g )
	{
		paintButton( g );
	}

	@Override
	public void propertyChange( PropertyChangeEvent ev )
	{
		// One of three properties recomputes icon-only mode; outside compatMode handling stops
		// there.
		if ( s( 7 ).equals( ev.getPropertyName() ) ||
				s( 8 ).equals( ev.getPropertyName() ) ||
				s( 6 ).equals( ev.getPropertyName() ) )
		{
			updateIconOnly();
			if (!SearchComboPopup.compatMode) return;
		}
		if ( ev.getPropertyName().equals( s( 10 ) ) )
		{
			// Tooltip changes not made by paintButton are stored on the combo under another key.
			if ( !updatingTooltip ) comboBox.putClientProperty( s( 9 ), ev.getNewValue() );
		}
	}

	@Override
	public String getUIClassID()
	{
		// UIManager uses this ID to look up the button's UI delegate.
		return s( 0 );
	}

	private void updateIconOnly()
	{
		// Disabled or read-only editable combos are not icon-only; under compatMode the next check
		// can override that.
		if ( (!comboBox.isEnabled() || ComponentUtils.isReadOnly( comboBox )) && comboBox.isEditable() )
		{
			setIconOnly( false );
			if (!SearchComboPopup.compatMode) {
				comboBox.revalidate();
				return;
			}
		}
		// Editable writable combos become icon-only; non-editable ones keep their current setting,
		// and the combo is revalidated to lay out again.
		if ( comboBox.isEditable() )
		{
			setIconOnly( !ComponentUtils.isReadOnly( comboBox ) );
		}
		comboBox.revalidate();
	}

	/**
	 * Built once at class initialisation through decode and read only through s; callers use
	 * indices 0 to 27.
	 */
	private static final String[] STRINGS =
		new String[]	{
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" ),
		};

	static
	{
		// Static initialisers run in textual order, so STRINGS is ready before this load.
		dropIcon = GraphicsUtil.loadIcon( decode( "" ) );
	}

	// XOR-decodes an obfuscated string
	private static String decode( String str )
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5; XOR is its
		// own inverse, so applying this twice returns the input. The result is interned, so equal
		// strings share one instance.
		char[] chars = str.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 55;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String( chars ).intern();
	}

	private static String s(int i) {
		// An index outside the table throws ArrayIndexOutOfBoundsException.
		return STRINGS[i];
	}
}
