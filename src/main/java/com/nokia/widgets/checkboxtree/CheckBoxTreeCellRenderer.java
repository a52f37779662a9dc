package com.nokia.widgets.checkboxtree;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.tristatecheckbox.TriStateCheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Implements a {@link TreeCellRenderer} providing support for tree nodes with a {@link TriStateCheckBox}.
 */
public class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer, 
Serializable, Accessible {
	
	/**
	 * The checkbox that represets selection state, partial selection state, or no state of the node
	 */
	protected TriStateCheckBox checkBox =  null;
	
	/** 
	 * The spacer is used when the node should not have a check box  
	 */
	protected JComponent spacer = null;
		
	/** 
	 * The delegate renderer for the node content
	 */
	protected TreeCellRenderer delegate;
	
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
					key = 28;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 63;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}

			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	/**
	 * Constructs a new check box node {@link TreeCellRenderer} without a delegate renderer
	 */
	public CheckBoxTreeCellRenderer() {
		this(null);
	}
	
	/**
	 * Constructs a new check box node {@link TreeCellRenderer}
	 * @param delegate The renderer to use for the node content renderer
	 */
	public CheckBoxTreeCellRenderer(TreeCellRenderer delegate) {
		super();
		setName(strings[0]);
				
		checkBox = new TriStateCheckBox();
		spacer = (JComponent) Box.createHorizontalStrut(checkBox.getPreferredSize().width);
		checkBox.setSizeVariant(strings[2]);		
		checkBox.setName(strings[1]);
		checkBox.setOpaque(false);		
		spacer.setOpaque(false);		

		setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));		
		putClientProperty(strings[3], 
				checkBox.getPreferredSize().width + 2);		
		
		setLayout(new BorderLayout(2,0));		
		this.delegate = delegate;		
		if (CheckBoxTree.trace) {
			WidgetCounter.count++;
		}
	}

	/**
	 * Returns the delegate renderer for the tree node content  
	 */
	public TreeCellRenderer getDefaultTreeRenderer(){
		return delegate;
	}

	/**
	 * Sets the delegate renderer for the tree node content  
	 */	
	public void setDefaultTreeRenderer(TreeCellRenderer delegate) {
		this.delegate = delegate;
	}

	/**
	 * Gets the inner check box used by the renderer
	 * @return The {@link TriStateCheckBox} that represents the tree check state for a node 
	 */
	public TriStateCheckBox getCheckBox() {
		return checkBox;
	}

	/**
	 * Performs renderer configuration. 
	 * When called outside the event dispatch thread, the configuration is scheduled on it. 
	 */
	@Override
	public Component getTreeCellRendererComponent(final JTree tree, 
			final Object value, final boolean selected, final boolean expanded,
			final boolean leaf, final int row, final boolean hasFocus) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					configureRow(tree, value, selected, expanded, leaf, row, hasFocus);
				}			
			});
			if (!CheckBoxTree.trace) {
				return this;
			}
		}
		configureRow(tree, value, selected, expanded, leaf, row, hasFocus);
		return this;
	}
	
	/**
	 * Configure the renderer component
	 */
	private void configureRow(JTree tree, 
			final Object value, final boolean selected, final boolean expanded,
			final boolean leaf, final int row, final boolean hasFocus) {
		applyComponentOrientation(tree.getComponentOrientation());

		final TreePath path = tree.getPathForRow(row);
		if (path != null && tree instanceof CheckBoxTree) {
			final TreeCheckState checkState = ((CheckBoxTree) tree).getCheckState();
            if (checkState != null) {
                checkBox.getModel().setArmed(false);
                checkBox.setEnabled(true);
                final boolean pathSelected = checkState.isSelected(path, checkState.isPropagating());
                if (pathSelected) {
                    checkBox.setSelected(true);
                }
                if (!pathSelected || CheckBoxTree.trace) {
                    if (checkState.isPropagating() && checkState.isPartiallySelected(path)) {
                        checkBox.setPending(true);
                        if (CheckBoxTree.trace) {
                            checkBox.setSelected(false);
                        }
                    } else {
                        checkBox.setSelected(false);
                    }
                }

                boolean enabled = tree.isEnabled()
                        && ((CheckBoxTree) tree).isCheckingEnabled()
                        && ((CheckBoxTree) tree).isCheckable(path);

                checkBox.setEnabled(enabled);

                Point rolloverRow = (Point) tree.getClientProperty(strings[6]);
                if (rolloverRow != null) {
                    if (row == (int) rolloverRow.getX()) {
                        checkBox.getModel().setRollover(true);

                        if (CheckBoxTree.trace) {
                            checkBox.getModel().setRollover(false);
                        }
                    } else {
                        checkBox.getModel().setRollover(false);
                    }
                }

                Point selectedRow = (Point) tree.getClientProperty(strings[5]);
                if (selectedRow != null) {
                    if (row == (int) selectedRow.getX()) {
                        checkBox.getModel().setPressed(true);
                        checkBox.getModel().setArmed(true);

                        if (CheckBoxTree.trace) {
                            checkBox.getModel().setPressed(false);
                        }
                    } else {
                        checkBox.getModel().setPressed(false);
                    }
                }
            }
		}		
				
		if (delegate != null) {
			final JComponent component = 
				(JComponent) delegate.getTreeCellRendererComponent(
					tree, value, selected, expanded, leaf, 
					row, hasFocus);		
			
			if (path == null || (!(tree instanceof CheckBoxTree)) || ((CheckBoxTree) tree).hasCheckBox(path)) {
	            remove(spacer);
	            add(checkBox, strings[7]);
	            if (CheckBoxTree.trace) {
	            	remove(checkBox);
  	            	add(spacer, strings[4]);
	            }
	        } else {
	            remove(checkBox);
	            add(spacer, strings[4]);
	        }			
	        add(component);
		}
		setBackground(selected ? UIManager.getColor(strings[8]) : Color.WHITE);
		
	}
	
	/**
	 * Returns tool tip specified by delegate, if supported. 
	 * If the delegate does not support tool tips {@link JPanel} implementation is used instead.
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		if (delegate instanceof JComponent) {
			final Point point = event.getPoint();
			point.translate(-checkBox.getWidth(), 0);
			final MouseEvent tempEvent = new MouseEvent((JComponent) delegate, event.getID(),
					event.getWhen(), event.getModifiers(), point.x, point.y,
					event.getClickCount(), event.isPopupTrigger());
			
			final String s = ((JComponent)delegate).getToolTipText(tempEvent);
			if (s != null) {
				return s;
			}
		}
		return super.getToolTipText(event);
	}
	

	/**
	 * Sets the open icon for nodes that have children
	 * @param openIcon the new open icon
	 */
	public void setOpenIcon(Icon openIcon) {
		((DefaultTreeCellRenderer) delegate).setOpenIcon(openIcon);
	}

	/**
	 * @return The icon that is currently used by rendered tree nodes
	 * that have children and are open
	 */	
	public Icon getOpenIcon2() {
		return ((DefaultTreeCellRenderer) delegate).getOpenIcon();
	}

	/**
	 * Sets the closed icon for nodes that have children
	 * @param newIcon
	 */
	public void setClosedIcon(Icon newIcon) {
		((DefaultTreeCellRenderer) delegate).setClosedIcon(newIcon);
	}
	
	/**
	 * @return The icon that is currently used by rendered tree nodes
	 * that have children and are closed
	 */	
	public Icon getClosedIcon2() {
		return ((DefaultTreeCellRenderer) delegate).getClosedIcon();
	}

	/**
	 * Sets the leaf icon for the tree nodes
	 * @param newIcon
	 */
	public void setLeafIcon(Icon newIcon) {
		((DefaultTreeCellRenderer) delegate).setLeafIcon(newIcon);
	}
	
	/**
	 * @return The icon that is currently used by rendered tree nodes
	 * that have no children
	 */		
	public Icon getLeafIcon2() {
		return ((DefaultTreeCellRenderer) delegate).getLeafIcon();
	}

	/**
     * Returns the accessible context of the delegate renderer, if it is a {@link JComponent}
     *
     * @return the AccessibleContext of the delegate renderer
     */
	@Override
    public AccessibleContext getAccessibleContext() {
	        if (accessibleContext == null && delegate instanceof JComponent) {
	            accessibleContext = ((JComponent) delegate).getAccessibleContext();
	        }
	        return accessibleContext;
    }
	
}
