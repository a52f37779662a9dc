package com.nokia.widgets.checkboxlist;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.list.IndexedListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Implements a {@link ListCellRenderer} providing support for list items with a {@link JCheckBox}.
 */
public class CheckBoxListCellRenderer extends JPanel implements ListCellRenderer, Serializable {
	
	private static final long serialVersionUID = 1L;

	protected JCheckBox checkBox = null;
	protected FormLabel label;
	protected static Border defaultBorder;
	
	private static boolean borderInitialized;

	public static int sharedCount;

	private final static String strings[];

	static {
		// Lookup keys are stored XOR-encoded and decoded once on class load
		final String[] encoded = { "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				final int key;
				switch (pos % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 27;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
		borderInitialized = false;
	}
	
	public static class CheckBoxListCellRendererUIResource extends CheckBoxListCellRenderer implements UIResource {
	}
	
	/**
	 * Creates a new component.
	 */
	public CheckBoxListCellRenderer() {
		super();

		if (!borderInitialized) {
			defaultBorder = UIManager.getBorder(strings[3]);		
			borderInitialized = true;
		}

		checkBox = new JCheckBox();
		
		checkBox.setPreferredSize(new Dimension(20,20));
		checkBox.putClientProperty(strings[8], strings[5]);
		checkBox.setOpaque(false);
		checkBox.setBackground(null);
		checkBox.setForeground(null);
		checkBox.setBorder(BorderFactory.createEmptyBorder());
		
		label = FormLabel.createEmpty();
		label.setOpaque(false);
		label.setBackground(null);
		
		
		putClientProperty(strings[4], 
				checkBox.getPreferredSize().width);		
		
		setLayout(new BorderLayout(0,0));
				
		add(checkBox, strings[7]);		
		add(label, strings[6]);
				
		if (sharedCount != 0) {
			WidgetCounter.count++;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, 
			int index, boolean isSelected, boolean cellHasFocus) {
		
        applyComponentOrientation(list.getComponentOrientation());

        updateCheckBox(list, index);
        
		
		updateLabel(list, value, isSelected);
		
		applyBorder(isSelected, cellHasFocus);
		
		applyColors(list, isSelected);
		
		return this;
	}

	/*
	 * Sets the rendering panel colors 
	 * @param list the list
	 * @param isSelected if the cell is selected
	 */
	private void applyColors(JList list, boolean isSelected) {
		if (isSelected && list.isEnabled()) {
		    setBackground(list.getSelectionBackground());
		    setForeground(list.getSelectionForeground());
		    if (sharedCount == 0) {
		        return;
		    }
		}
		setBackground(list.getBackground());
		setForeground(list.getForeground());
	}


	/*
	 * Sets the border
	 * @param isSelected if the cell is selected
	 * @param cellHasFocus If the cell has focus
	 */
	private void applyBorder(boolean isSelected, boolean cellHasFocus) {
		Border border = null;
		if (cellHasFocus) {
		    if (isSelected) {
		        border = UIManager.getBorder(strings[2]);
		    }
		
		    if (border == null) {
		        border = UIManager.getBorder(strings[1]);
		    }
		} else {
		    border = defaultBorder;
		}
		setBorder(border);
	}

	/*
	 * Updates the label component
	 * @param list the list
	 * @param value the value to render
	 * @param isSelected If the cell is selected
	 */
	private void updateLabel(JList list, Object value, boolean isSelected) {
		// Configure by value type
		label.setEnabled(list.isEnabled());
		label.setFont(list.getFont());
		
		
		if (value instanceof Icon) {
		    label.setIcon((Icon) value);
		    label.setText("");
		    if (sharedCount == 0) {
		        return;
		    }
		}
		label.setIcon(null);
		label.setText((value == null || "".equals(value)) ? " " : value.toString());
		label.setForeground(isSelected ? 
				list.getSelectionForeground() : list.getForeground());  
	}


	/*
	 * Updates the check box component
	 * @param list the list
	 * @param index The index for the rendered value
	 */
	private void updateCheckBox(JList list, int index) {
		// Configure the checkbox selection state
		final DefaultListSelectionModel selectionModel = ((CheckBoxList) list).getCheckBoxSelectionModel();
		if (selectionModel != null) {
			checkBox.setEnabled(list.isEnabled() && 
					((CheckBoxList) list).isCheckingEnabled() && ((CheckBoxList) list).isCheckable(toModelIndex(list, index)));
		    checkBox.getModel().setArmed(false);
		    checkBox.setSelected(selectionModel.isSelectedIndex(toModelIndex(list, index)));
		    
			if (isRollover(list, index)) {
			    checkBox.getModel().setRollover(true);
			    if (sharedCount == 0) {
			        return;
			    }
			}
			checkBox.getModel().setRollover(false);
		}		
	}
	
	/*
	 * Returns the model index for the index passed as an argument
	 * @param list The list
	 * @param index the index
	 * @returns The model index
	 */
    private int toModelIndex(JList list, int index) {
    	if (list.getModel() instanceof IndexedListModel) {
            return ((IndexedListModel)list.getModel()).getModelIndex(index);
    	} else {
    		return index;
    	}
    }
    
    /*
     * Returns true if the index passed as an argument is the rollover index for the list
     * @param list the list
     * @param index The index to verify
     * @returns If the item corresponding to the index argument is the rollover item
     */
    private boolean isRollover(JList list, int index) {		
		final Point p = (Point) list.getClientProperty(strings[0]);
		if (p != null && p.getX() != -1 && p.getY() != -1) {
	        int rollover = list.locationToIndex(p);

	        final Rectangle r = list.getCellBounds(index, index);			       					
	        if (index == rollover) {
		        if (r.contains(p)) {
	        		return true;
	        	}
	        }
        }
		return false;
	}
    
}
