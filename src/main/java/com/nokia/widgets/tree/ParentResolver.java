package com.nokia.widgets.tree;

import javax.swing.tree.TreeNode;

/**
 * Finds the parent of a tree node, so that a search field can build the path of a node it found.
 */
public interface ParentResolver {

    /**
     * @param node
     *            a node of the searched tree
     * @return the parent of the node, or null for the root
     */
    TreeNode resolveParent(Object node);
}
