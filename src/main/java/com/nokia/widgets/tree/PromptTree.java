package com.nokia.widgets.tree;

import com.nokia.widgets.util.ClientProperties;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree with additional support for prompt messages.
 *
 * @see javax.swing.JTree
 */
public class PromptTree extends JTree {

	/** String table, decoded when the class is loaded. */
	private static final String[] STRINGS = decode("", "", "", "", "", "");

	private static String[] decode(String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			while (index < chars.length) {
				int mask;
				switch (index % 5) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 82;
						break;
					default:
						mask = 108;
						break;
				}
				chars[index] ^= mask;
				index++;
			}

			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Creates an empty <code>PromptTree</code> instance.
	 */
	public PromptTree() {
		super();
	}
	
	/**
	 * Creates a <code>PromptTree</code> with the given values as children of the root.
	 */
	public PromptTree(Object value[]) {
		super(value);
	}

	public PromptTree(Vector<?> value) {
		super(value);
	}

	public PromptTree(Hashtable<?, ?> value) {
		super(value);
	}

	public PromptTree(TreeNode root) {
		super(root);
	}

	public PromptTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}

	public PromptTree(TreeModel newModel) {
		super(newModel);
	}
	
	/**
	 * Refresh the root node
	 */
	public void refreshRoot(){
		TreeModel model  =  getModel();
		if(model != null && model.getRoot() != null){
        	refreshPath(new TreePath(model.getRoot()), true);
        }
	}
	
    /**
     * Refreshes the layout
     */
	public void refreshLayout() {
		TreeRefresher.refreshLayout(this);
	}

	private void refreshPath(TreePath path, boolean recursive) {
		TreeRefresher.refreshPath(this, path, recursive);
	}
	
	/**
     * Sets whether the tree layout is refreshed on paint.
     * @param refreshTreeLayoutOnPaint
     */
    public void setRefreshTreeLayoutOnPaint(boolean refreshTreeLayoutOnPaint) {
        putClientProperty(STRINGS[0], refreshTreeLayoutOnPaint);
    }

   /**  
     * Sets the placeholder text and repaints the tree.
     * @param prompt
     */
	public void setPlaceholder(String prompt) {
        putClientProperty(STRINGS[5], prompt);
        repaint();
	}
	
	/**  
     * Sets the alternate client property.
     * @param alternate
     */
	public void setAlternate(boolean alternate) {
        putClientProperty(STRINGS[3], alternate);
    }
	
	/**  
     * @return the boolean value of the client property
     */
	public boolean isCompact() {
		return ClientProperties.getBoolean(this, STRINGS[1]);
	}
    public void setEmptyText(Object emptyText) {
        putClientProperty(STRINGS[4], emptyText);
        repaint();
    }
    
    /**
     * Sets the size variant and repaints the tree.
     * @param sizeVariant
     */
    public void setSizeVariant(String sizeVariant) {
        putClientProperty(STRINGS[2], sizeVariant);
        repaint();
    }
}
