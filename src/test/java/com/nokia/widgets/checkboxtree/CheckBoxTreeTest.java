/*
 * Drives a CheckBoxTree over a small root, fruit and vegetables model and reads check states
 * either by rendering each row or through its TreeCheckState. createTree adds the nodes to the
 * node fields, so it may run only once per test instance; JUnit creates a fresh instance for every
 * test. Once row 1 is expanded the visible rows are root, fruit, banana, fig and vegetables.
 */
package com.nokia.widgets.checkboxtree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class CheckBoxTreeTest {

    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    private DefaultMutableTreeNode fruit = new DefaultMutableTreeNode("fruit");
    private DefaultMutableTreeNode banana = new DefaultMutableTreeNode("banana");
    private CheckBoxTree tree;
    private CheckBoxTreeCellRenderer renderer = new CheckBoxTreeCellRenderer();

    private void createTree() {
        root.add(fruit);
        fruit.add(banana);
        fruit.add(new DefaultMutableTreeNode("fig"));
        root.add(new DefaultMutableTreeNode("vegetables"));
        tree = new CheckBoxTree(new DefaultTreeModel(root));
        tree.setCellRenderer(renderer);
        // Row 0 is the root, so row 1 is fruit, and expanding it shows banana and fig beneath it,
        // five rows in all.
        tree.expandRow(1);
    }

    /** Renders every row and returns "s" (selected), "p" (pending) or "-" for each check box. */
    private String[] boxes() {
        String[] states = new String[tree.getRowCount()];
        for (int row = 0; row < states.length; row++) {
            // The renderer's single check box shows a row's state only after it has rendered that
            // row, so each row is rendered just before it is read.
            renderer.getTreeCellRendererComponent(tree, tree.getPathForRow(row).getLastPathComponent(), false, true,
                    false, row, false);
            states[row] = renderer.getCheckBox().isPending() ? "p" : renderer.getCheckBox().isSelected() ? "s" : "-";
        }
        return states;
    }

    @Test
    public void clickChecksTheNodeAndItsChildren() throws Exception {
        // The press is handled on the event dispatch thread because it changes Swing component
        // state.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                createTree();
                Rectangle row = tree.getRowBounds(1);
                // The press lands two pixels inside the left edge of the fruit row, halfway down,
                // and is handed straight to every mouse listener instead of being posted to the
                // event queue.
                MouseEvent press = new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                        row.x + 2, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1);
                for (MouseListener l : tree.getMouseListeners()) {
                    l.mousePressed(press);
                }
                // Checking fruit checks banana and fig too, leaves vegetables unchecked and
                // thereby puts root into the pending, part-checked state.
                assertArrayEquals(new String[] {"p", "s", "s", "s", "-"}, boxes());
            }
        });
    }

    @Test
    public void uncheckingAChildLeavesItsSiblingsChecked() {
        createTree();
        TreeCheckState state = tree.getCheckState();
        TreePath fruitPath = new TreePath(new Object[] {root, fruit});
        state.setSelected(fruitPath, true);
        state.setSelected(fruitPath.pathByAddingChild(banana), false);
        // Once banana is unchecked, fruit is no longer fully checked but is reported as partly
        // checked, while its other child, fig, stays checked.
        assertFalse(state.isSelected(fruitPath, true));
        assertTrue(state.isPartiallySelected(fruitPath));
        assertTrue(state.isSelected(fruitPath.pathByAddingChild(fruit.getChildAt(1)), true));
        // checking the last unchecked child checks the parent again
        state.setSelected(fruitPath.pathByAddingChild(banana), true);
        assertTrue(state.isSelected(fruitPath, false));
        // With propagation off, checking root leaves the vegetables child unchecked.
        state.setPropagating(false);
        state.setSelected(new TreePath(root), true);
        assertFalse(state.isSelected(new TreePath(new Object[] {root, root.getChildAt(1)}), false));
    }
}
