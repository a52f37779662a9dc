/*
 * Keeps the set of checked TreePaths for a CheckBoxTree and answers whether a node is checked or
 * partly checked. In propagating mode the set is kept minimal. A stored path stands for its whole
 * subtree, checking collapses a fully checked group of siblings into their parent, and unchecking
 * inside a checked subtree splits it into the sibling paths that stay checked. The model is read
 * only for child lists; in plain mode paths are simply added and removed, and switching modes does
 * not rewrite the set.
 */
package com.nokia.widgets.checkboxtree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The checked nodes of a {@link CheckBoxTree}. While propagating, checking a node checks all nodes below it, a node
 * whose children are all checked is checked too, and a node with only some checked nodes below it is partly
 * selected.
 */
public class TreeCheckState {

    /**
     * Must be the model of the tree whose paths are passed in, since children are looked up here
     * and matched by equals.
     */
    private final TreeModel model;
    /** Checked paths; while propagating, a checked path stands for its whole subtree. */
    private final Set<TreePath> checked = new HashSet<TreePath>();
    private boolean propagating = true;

    /**
     * @param model
     *            model of the tree whose nodes are checked
     */
    public TreeCheckState(TreeModel model) {
        this.model = model;
    }

    /**
     * @return true if checking a node checks the nodes below it
     */
    public boolean isPropagating() {
        return propagating;
    }

    /**
     * Sets whether checking a node checks the nodes below it.
     */
    public void setPropagating(boolean propagating) {
        this.propagating = propagating;
    }

    /**
     * @param path
     *            path of a node
     * @param propagate
     *            true to count the node as checked when a node above it is checked
     * @return true if the node is checked
     */
    public boolean isSelected(TreePath path, boolean propagate) {
        // With propagate, the loop walks from the node up to the root and succeeds on the first
        // stored path; without it the step yields null, so only the path itself is tested.
        for (TreePath p = path; p != null; p = propagate ? p.getParentPath() : null) {
            if (checked.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the node is not checked but some node below it is
     */
    public boolean isPartiallySelected(TreePath path) {
        // A node that counts as checked is never reported as partial.
        if (isSelected(path, propagating)) {
            return false;
        }
        // isDescendant also matches the path itself, but that case was excluded above, so only
        // stored paths strictly below count; the scan is linear in the size of the set.
        for (TreePath p : checked) {
            if (path.isDescendant(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks or unchecks the node; while propagating, the nodes below it too, and the nodes above it follow.
     */
    public void setSelected(TreePath path, boolean selected) {
        // Plain mode touches only this path; paths above and below it stay as they are.
        if (!propagating) {
            if (selected) {
                checked.add(path);
            } else {
                checked.remove(path);
            }
            return;
        }
        // Clears the path and every stored path below it first, since they are either covered by
        // the path once it is checked or must go when it is unchecked.
        removeDescendants(path);
        if (selected) {
            checked.add(path);
            // a parent whose children are all checked is checked as a whole
            TreePath parent = path.getParentPath();
            // Collapses upward. With parent P having children A and B and B stored, checking A
            // finds every child of P stored, removes A and B, stores P, then tries P's parent the
            // same way.
            while (parent != null && allChildrenChecked(parent)) {
                removeDescendants(parent);
                checked.add(parent);
                parent = parent.getParentPath();
            }
            return;
        }
        // a checked node above keeps all its other nodes checked
        TreePath checkedAncestor = path.getParentPath();
        // Finds the nearest stored ancestor; if there is none, the removal above was the whole
        // job.
        while (checkedAncestor != null && !checked.contains(checkedAncestor)) {
            checkedAncestor = checkedAncestor.getParentPath();
        }
        if (checkedAncestor == null) {
            return;
        }
        // Splits that ancestor: it is dropped, and at each level from the path up to it every
        // sibling is stored. With R stored, R holding A and B, and A holding A1 and A2, unchecking
        // A1 leaves A2 and B stored.
        checked.remove(checkedAncestor);
        TreePath level = path;
        while (!level.equals(checkedAncestor)) {
            TreePath parent = level.getParentPath();
            Object parentNode = parent.getLastPathComponent();
            for (int i = 0; i < model.getChildCount(parentNode); i++) {
                Object child = model.getChild(parentNode, i);
                // Children are compared by equals, so two equal children under one parent would
                // both be skipped.
                if (!child.equals(level.getLastPathComponent())) {
                    checked.add(parent.pathByAddingChild(child));
                }
            }
            level = parent;
        }
    }

    /**
     * True when every child path of the node is stored; a node with no children gives true, but
     * the callers only pass parents of a stored path.
     */
    private boolean allChildrenChecked(TreePath parent) {
        Object node = parent.getLastPathComponent();
        for (int i = 0; i < model.getChildCount(node); i++) {
            if (!checked.contains(parent.pathByAddingChild(model.getChild(node, i)))) {
                return false;
            }
        }
        return true;
    }

    private void removeDescendants(TreePath path) {
        // Collects matches into a list first, because removing from the HashSet while iterating
        // over it can throw ConcurrentModificationException; the path itself is removed too, since
        // isDescendant matches it.
        List<TreePath> below = new ArrayList<TreePath>();
        for (TreePath p : checked) {
            if (path.isDescendant(p)) {
                below.add(p);
            }
        }
        checked.removeAll(below);
    }
}
