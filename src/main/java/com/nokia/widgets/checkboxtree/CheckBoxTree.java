/*
 * Extends JTree with per-node check boxes whose state lives in a TreeCheckState that is rebuilt on
 * each setModel. A mouse handler installed by the constructor toggles a node when a left click
 * lands inside the check box area of its row. It finds that area from the renderer's check box
 * width and the component orientation. Clicks are ignored unless the tree and checking are
 * enabled, the renderer is a CheckBoxTreeCellRenderer, and the node both shows a check box and is
 * checkable; subclasses narrow the last two by overriding hasCheckBox and isCheckable.
 */
package com.nokia.widgets.checkboxtree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.nokia.widgets.util.ComponentUtils;

/**
 * A tree whose nodes carry check boxes, shown by a {@link CheckBoxTreeCellRenderer}. A click on the check box of a
 * node checks or unchecks it, and while the {@link TreeCheckState} propagates, the nodes below it as well.
 */
public class CheckBoxTree extends JTree {

    /** Tracing flag read by the renderer. */
    public static boolean trace;

    /**
     * Has no initializer: JTree's constructor calls setModel before this class's field
     * initializers run, and an initializer here would reset the state that call created.
     */
    private TreeCheckState checkState;
    private boolean checkingEnabled = true;

    /**
     * @param model
     *            the tree model
     */
    public CheckBoxTree(TreeModel model) {
        super(model);
        addMouseListener(new CheckBoxClickHandler());
    }

    @Override
    public void setModel(TreeModel model) {
        super.setModel(model);
        // A new model gets a fresh, empty check state, so every check made under the previous
        // model is dropped and propagation is back on.
        checkState = new TreeCheckState(model);
    }

    /**
     * @return the checked nodes
     */
    public TreeCheckState getCheckState() {
        return checkState;
    }

    /**
     * @return true if the user may check and uncheck nodes
     */
    public boolean isCheckingEnabled() {
        return checkingEnabled;
    }

    /**
     * Sets whether the user may check and uncheck nodes.
     */
    public void setCheckingEnabled(boolean checkingEnabled) {
        this.checkingEnabled = checkingEnabled;
        repaint();
    }

    /**
     * Tells whether the user may change the check box of the node; subclasses may refuse some nodes.
     *
     * @return true
     */
    public boolean isCheckable(TreePath path) {
        return true;
    }

    /**
     * Tells whether the node shows a check box; subclasses may leave it off some nodes.
     *
     * @return true
     */
    public boolean hasCheckBox(TreePath path) {
        return true;
    }

    /** Checks or unchecks the node whose check box was clicked. */
    private class CheckBoxClickHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Only the left button counts, and only with a CheckBoxTreeCellRenderer, because its
            // check box width is needed below.
            if (!SwingUtilities.isLeftMouseButton(e) || !isEnabled() || !isCheckingEnabled()
                    || !(getCellRenderer() instanceof CheckBoxTreeCellRenderer)) {
                return;
            }
            // The closest row may lie above or below the pointer, so the vertical test below
            // rejects clicks outside that row's bounds.
            TreePath path = getClosestPathForLocation(e.getX(), e.getY());
            Rectangle bounds = getPathBounds(path);
            if (bounds == null || e.getY() < bounds.y || e.getY() >= bounds.y + bounds.height || !hasCheckBox(path)
                    || !isCheckable(path)) {
                return;
            }
            int boxWidth = ((CheckBoxTreeCellRenderer) getCellRenderer()).getCheckBox().getPreferredSize().width;
            // The box takes the leading boxWidth pixels of the row: from bounds.x in
            // left-to-right, from the right edge inward otherwise. With bounds.x 40, width 100 and
            // a 13-pixel box, left-to-right accepts x from 40 to 52 and right-to-left accepts x
            // from 127 to 139.
            boolean onBox = ComponentUtils.isLeftToRight(CheckBoxTree.this)
                    ? e.getX() >= bounds.x && e.getX() < bounds.x + boxWidth
                    : e.getX() < bounds.x + bounds.width && e.getX() >= bounds.x + bounds.width - boxWidth;
            if (onBox) {
                // Reads the state in the current propagation mode, so a node checked only through
                // an ancestor counts as checked and a click unchecks it.
                checkState.setSelected(path, !checkState.isSelected(path, checkState.isPropagating()));
                repaint();
            }
        }
    }
}
