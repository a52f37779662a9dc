/*
 * Checks that a tree rebuilt after its nodes were changed directly shows the new rows and keeps
 * expanded branches. It also checks that a layout refresh resizes rows whose text grew.
 */
package com.nokia.widgets.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class PromptTreeTest {

    @Test
    public void refreshShowsChangedNodesAndKeepsExpansion() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode fruit = new DefaultMutableTreeNode("fruit");
        DefaultMutableTreeNode apple = new DefaultMutableTreeNode("apple");
        root.add(fruit);
        fruit.add(apple);
        PromptTree tree = new PromptTree(root);
        // Row 1 is "fruit"; expanding it gives the rows root, fruit and apple.
        tree.expandRow(1);
        assertEquals(3, tree.getRowCount());

        // These nodes change without any model event, so only refreshRoot makes the tree show
        // them.
        fruit.add(new DefaultMutableTreeNode("banana"));
        root.add(new DefaultMutableTreeNode("vegetables"));
        tree.refreshRoot();
        // The rows are now root, fruit, apple, banana and vegetables.
        assertEquals(5, tree.getRowCount());
        assertTrue(tree.isExpanded(new TreePath(new Object[] {root, fruit})));

        int width = tree.getRowBounds(2).width;
        apple.setUserObject("a much longer name of an apple");
        // Row 2 is apple, so its longer name must widen that row's bounds after refreshLayout.
        tree.refreshLayout();
        assertTrue(tree.getRowBounds(2).width > width);
    }
}
