/*
 * Places a toggle button beside a table's scroll pane and shares the toggle's state and an
 * info-row array with the table through client properties. The constructor takes the JTable out of
 * the given scroll pane's viewport, so that view must be a JTable. InfoRowToggle sends its item
 * events to itemStateChanged, which writes the selected state onto the table. InfoRowLayout sizes
 * the toggle from the table header and gives the scroll pane the remaining width. Every property
 * key and the button name come from STRINGS, which the static block at the end of the class fills
 * when the class loads.
 */
package com.nokia.widgets.table;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.buttons.SegmentedToggleButton;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.TintedIcon;
import com.nokia.widgets.util.ImageUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class ColumnInfoPanel extends WidgetCounter implements ItemListener{
	private JTable table;
	private JScrollPane scrollPane;
	private JToggleButton toggleButton;
	/**
	 * Cached header height, -1 until the first layout. It is reread while it is 1 or less, so a
	 * header that has not been laid out yet (height 0) is measured again on the next pass.
	 */
	private int headerHeight = -1;
	/**
	 * Keys for the table's client properties and the toggle's name, indexes 0 to 4, all filled by
	 * the static block at the bottom of the class.
	 */
	private static final String[] STRINGS;
	
	public ColumnInfoPanel(JScrollPane p_parentScrollPane, Object[] infoRow) {
		// InfoRowLayout reads scrollPane and toggleButton, which are assigned below. add only
		// invalidates the container and does not lay it out, so the first layout happens after
		// both fields are set.
		this.setLayout(new InfoRowLayout());
		// Throws ClassCastException if the viewport's view is not a JTable. The panel needs this
		// table for header geometry and as the holder of every client property it writes.
		this.table = (JTable) p_parentScrollPane.getViewport().getView();
		this.table.putClientProperty(STRINGS[0], true);
		setInfoRow(infoRow);
		// add returns its argument, so the cast gives back the same scroll pane. Swing also
		// removes it from any earlier parent, since a component has only one parent.
		this.scrollPane = (JScrollPane) add(p_parentScrollPane);
		this.toggleButton = (JToggleButton) add(new InfoRowToggle());
		this.toggleButton.setName(STRINGS[1]);
	}
	
	public Object[] getInfoRow() {
		// Reads an Object[] from the table's client properties and returns null when that property
		// is absent.
		return (Object[]) this.table.getClientProperty(STRINGS[3]);
	}

	public void setInfoRow(Object[] infoRow) {
		// The array is kept on the table rather than in a field, so code that holds only the table
		// can read it.
		this.table.putClientProperty(STRINGS[2], infoRow);	
	}
	
	/**
	 * Header toggle showing a 14x14 info icon with a small arrow at the bottom right: the arrow
	 * points right when deselected and down when selected.
	 */
	private class InfoRowToggle extends SegmentedToggleButton {
		private static final String SEGMENT_POSITION;

		// Decodes the obfuscated segment position constant.
		static {
			char[] chars = "".toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int slot = pos;
					while (true) {
						char ch = work[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 31;
								break;
							case 1:
								key = 59;
								break;
							case 2:
								key = 68;
								break;
							case 3:
								key = 23;
								break;
							default:
								key = 122;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String plain = new String(buffer).intern();
					SEGMENT_POSITION = plain;
					break;
				}
				state = 0;
			}
		}

		public InfoRowToggle() {
			super();
			boolean fs = TableFlags.active;
			BufferedImage base = ImageUtil.renderIcon(this, IconFactory.getInfoIcon());
			// The rendered icon is scaled to a fixed 14x14 so the arrow overlay lands in the same
			// place whatever the source icon's size.
			ImageIcon baseIcon = new ImageIcon(ImageUtil.scale(base, 14, 14));
			ArrowIcon2 downArrow = new ArrowIcon2(6, 3, CustomMetalLookAndFeel.getControlInfo(), SwingConstants.SOUTH);
			TintedIcon altIcon = new TintedIcon(baseIcon, downArrow);
			altIcon.setHorizontalPosition(SwingConstants.RIGHT);
			altIcon.setVerticalPosition(SwingConstants.BOTTOM);
			// Both tinted icons share one Insets object, so the arrow stays in the same position
			// when the button switches state.
			Insets insets = new Insets(1, 2, 1, 4);
			altIcon.setInsets(insets);
			
			ArrowIcon2 rightArrow = new ArrowIcon2(6, 3, CustomMetalLookAndFeel.getControlInfo(), SwingConstants.EAST);
			TintedIcon defaultIcon = new TintedIcon(baseIcon, rightArrow);
			defaultIcon.setInsets(insets);
			defaultIcon.setHorizontalPosition(SwingConstants.RIGHT);
			defaultIcon.setVerticalPosition(SwingConstants.BOTTOM);
		    // Rollover uses the same icons as the plain states, so hovering never changes the
		    // arrow's direction.
		    setIcon(defaultIcon);
		    setRolloverIcon(defaultIcon);
			setSelectedIcon(altIcon);
			setRolloverSelectedIcon(altIcon);
			// Each selection change goes to itemStateChanged on the enclosing panel.
			addItemListener(ColumnInfoPanel.this);
			setSegmentPosition(SEGMENT_POSITION);
			// Not focusable, so clicking the toggle leaves keyboard focus where it was, such as in
			// the table.
			setFocusable(false);
			if(fs) {
				WidgetCounter.count++;
			}
		}
		
		@Override
		protected void paintBorder(Graphics g) {
			super.paintBorder(g);
			// The right-edge divider is drawn only when the pointer is not over the button, and it
			// stops 5 pixels above the bottom edge.
			if(!getModel().isRollover()) {
				g.setColor(BarMetrics.dividerColor);
				g.drawLine(getX() + getWidth() - 1, getY(), getX() + getWidth() - 1, getY() + getHeight() - 5);		
			}
		}
	}
	
	private class InfoRowLayout implements LayoutManager {

		@Override
		public void addLayoutComponent(String p_name, Component p_comp) {
		
		}

		@Override
		public void layoutContainer(Container p_parent) {
			Insets insets = p_parent.getInsets();
			Dimension s = p_parent.getSize();
			if(headerHeight <= 1) {
				headerHeight = table.getTableHeader().getHeight();
			}
			if( getComponentOrientation().isLeftToRight() ) {
				int y = table.getTableHeader().getY() + 1;
				toggleButton.setLocation(insets.left, y);
				toggleButton.setSize(toggleButton.getPreferredSize().width, headerHeight + 4);
				
				scrollPane.setLocation(toggleButton.getX() + toggleButton.getWidth(), insets.top);
				scrollPane.setSize(s.width - toggleButton.getWidth(), s.height);
				// When TableFlags.active is set, the left-to-right placement is not final: control
				// falls into the block below, which moves the toggle to the right edge and the
				// scroll pane to the left inset.
				if(!TableFlags.active) {
					return;
				}
			}
			{
				int y = table.getTableHeader().getY();
				toggleButton.setLocation(s.width - insets.right - toggleButton.getPreferredSize().width, y);
				toggleButton.setSize(toggleButton.getPreferredSize().width, headerHeight);

				scrollPane.setLocation(insets.left, insets.top);
				scrollPane.setSize(s.width - toggleButton.getWidth(), s.height);
			}
		}

		@Override
		public Dimension minimumLayoutSize(Container p_parent) {
			// Reports a minimum equal to the preferred size, so it asks for no less than the
			// scroll pane width plus the toggle width.
			return preferredLayoutSize(p_parent);
		}

		@Override
		public Dimension preferredLayoutSize(Container p_parent) {
			// Width is the sum of the two preferred widths. Height comes from the scroll pane
			// alone, because the toggle sits beside it and adds no height.
			return new Dimension(scrollPane.getPreferredSize().width + toggleButton.getPreferredSize().width, scrollPane.getPreferredSize().height);
		}

		@Override
		public void removeLayoutComponent(Component p_comp) {
		
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent p_e) {
		// Stores true for SELECTED and false for DESELECTED on the table. putClientProperty fires
		// a property-change event when the value changes, so listeners on the table see each flip.
		table.putClientProperty(STRINGS[4], p_e.getStateChange() == ItemEvent.SELECTED);
	}

	// Decodes the obfuscated string constants.
	static {
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextCase = -1;
		decode: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int slot = pos;
					while (true) {
						char ch = work[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 73;
								break;
							case 1:
								key = 51;
								break;
							case 2:
								key = 123;
								break;
							case 3:
								key = 23;
								break;
							default:
								key = 111;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String plain = new String(buffer).intern();
					switch (currentCase) {
						case 0:
							target[index] = plain;
							target = decoded;
							index = 2;
							encoded = "";
							nextCase = 1;
							continue decode;
						case 1:
							target[index] = plain;
							target = decoded;
							index = 3;
							encoded = "";
							nextCase = 2;
							continue decode;
						case 2:
							target[index] = plain;
							target = decoded;
							index = 4;
							encoded = "";
							nextCase = 3;
							continue decode;
						case 3:
							target[index] = plain;
							STRINGS = decoded;
							break decode;
						default:
							target[index] = plain;
							target = decoded;
							index = 1;
							encoded = "";
							nextCase = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
}
