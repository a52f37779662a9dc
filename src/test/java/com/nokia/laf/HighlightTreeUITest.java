/*
 * Checks that HighlightTreeUI selects a row when the press falls far to the right of that row's
 * label.
 */
package com.nokia.laf;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class HighlightTreeUITest {

    @Test
    public void clickRightOfTheLabelHitsTheRow() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        // With the root visible and expanded, the rows are root (0), alpha (1) and beta (2).
        root.add(new DefaultMutableTreeNode("alpha"));
        root.add(new DefaultMutableTreeNode("beta"));
        JTree tree = new JTree(root);
        tree.setUI(new HighlightTreeUI() {
            // headless: the toolkit cannot tell toggle clicks, so the hit path is selected directly
            @Override
            protected void selectPathForEvent(TreePath path, MouseEvent event) {
                tree.setSelectionPath(path);
            }
        });
        tree.setSize(300, 100);
        // Only the row's y and height are used. The x of the press is set separately.
        java.awt.Rectangle row = tree.getRowBounds(2);
        // A press at x = 290 in a 300-pixel-wide tree, vertically centred on the beta row, well
        // right of the short label.
        MouseEvent press = new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                290, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1);
        for (MouseListener l : tree.getMouseListeners()) {
            // Each listener is called directly, so the press is handled synchronously without an
            // event queue.
            l.mousePressed(press);
        }
        assertEquals("beta", tree.getSelectionPath().getLastPathComponent().toString());
    }
}
