package com.nokia.widgets.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Lays the rows of a tree out again after its nodes changed, and compares tree paths.
 */
public final class TreeRefresher {

    private TreeRefresher() {
    }

    /**
     * Makes the tree measure all its rows again, e.g. after node texts changed.
     *
     * @param tree
     *            the tree
     */
    public static void refreshLayout(JTree tree) {
        TreeUI ui = tree.getUI();
        if (ui instanceof BasicTreeUI) {
            BasicTreeUI basicUI = (BasicTreeUI) ui;
            // setting the indent drops the cached row sizes
            basicUI.setLeftChildIndent(basicUI.getLeftChildIndent());
        }
        tree.revalidate();
        tree.repaint();
    }

    /**
     * Tells the tree that the node of the path changed. If recursive, the children of the node are read again from
     * the model, so that added and removed nodes show, and the expanded descendants stay expanded. Without a
     * DefaultTreeModel of TreeNodes, the whole layout is refreshed.
     *
     * @param tree
     *            the tree
     * @param path
     *            path of the changed node
     * @param recursive
     *            true if the nodes below changed too
     */
    public static void refreshPath(JTree tree, TreePath path, boolean recursive) {
        TreeModel model = tree.getModel();
        if (!(model instanceof DefaultTreeModel) || !(path.getLastPathComponent() instanceof TreeNode)) {
            refreshLayout(tree);
            return;
        }
        DefaultTreeModel treeModel = (DefaultTreeModel) model;
        TreeNode node = (TreeNode) path.getLastPathComponent();
        if (!recursive) {
            treeModel.nodeChanged(node);
            return;
        }
        List<TreePath> expanded = new ArrayList<TreePath>();
        Enumeration<TreePath> paths = tree.getExpandedDescendants(path);
        while (paths != null && paths.hasMoreElements()) {
            expanded.add(paths.nextElement());
        }
        treeModel.nodeStructureChanged(node);
        for (TreePath expandedPath : expanded) {
            tree.expandPath(expandedPath);
        }
    }

    /**
     * @return index of the last element the two paths have in common, -1 if none
     */
    public static int getCommonDepth(TreePath first, TreePath second) {
        int count = Math.min(first.getPathCount(), second.getPathCount());
        int depth = -1;
        while (depth + 1 < count && first.getPathComponent(depth + 1).equals(second.getPathComponent(depth + 1))) {
            depth++;
        }
        return depth;
    }

    /**
     * @return the path made of the first <code>length</code> elements of the path, or the path itself if it is not
     *         longer
     */
    public static TreePath getPathPrefix(TreePath path, int length) {
        TreePath prefix = path;
        while (prefix.getPathCount() > length) {
            prefix = prefix.getParentPath();
        }
        return prefix;
    }
}
