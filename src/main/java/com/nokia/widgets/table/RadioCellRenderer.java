/*
 * Draws a boolean table cell as a centered radio button, using one button instance for every cell
 * it renders. getTableCellRendererComponent sets the enabled state, colors, selection, rollover
 * and border from the table and the cell, then returns the same instance. For that reason each
 * call sets every property that an earlier cell may have changed.
 */
package com.nokia.widgets.table;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import com.nokia.widgets.util.ComponentUtils;

/**
 * Renders radio controls within a table.
 */
public class RadioCellRenderer extends JRadioButton implements TableCellRenderer {
	/**
	 * Static, so one instance is shared by all renderers. It is one pixel on each side and is used
	 * whenever the focus border is not kept.
	 */
	private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
	private static final String[] STRINGS;
	
	/** Constructor */
    public RadioCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
        // Client property whose key and value both come from STRINGS, set once per renderer.
        putClientProperty(STRINGS[0], STRINGS[1]);
        setBorderPainted(true);
        setFocusPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	boolean fs = TableFlags.active;
        // Requires both an editable cell and an enabled table: a read-only cell or a disabled
        // table draws the radio button disabled.
        setEnabled(table.isCellEditable(row, column) && table.isEnabled());
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
            // When TableFlags.active is set, the selection colors just applied are replaced by the
            // table's normal colors, so a selected row is drawn like an unselected one.
            if(fs) {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        
        // A null value draws the button unselected. A value that is not a Boolean throws
        // ClassCastException.
        setSelected((value != null && ((Boolean) value).booleanValue()));
        
        // Rollover is asked of the table for each cell, because the single shared button has no
        // pointer state of its own per cell.
        this.getModel().setRollover(ComponentUtils.isRolloverCell(table, row, column));
        
        if (hasFocus) {
            setBorder(UIManager.getBorder(STRINGS[2]));
            // Without the flag, the focus border is kept. With it, control falls through and the
            // empty border replaces the focus border.
            if(!fs)
            	return this;
        }
        setBorder(emptyBorder);
        return this;
    }

	// Decodes the obfuscated string constants.
	static {
		String[] decoded = new String[3];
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
								key = 115;
								break;
							case 1:
								key = 111;
								break;
							case 2:
								key = 94;
								break;
							case 3:
								key = 13;
								break;
							default:
								key = 54;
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
