/*
 * Checks that sorting a tree table by a column reorders siblings only, so each child row stays
 * under its parent and the root stays first.
 */
package com.nokia.widgets.treetable;

import static org.junit.Assert.assertEquals;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class TreeTableModelTest {

    @Test
    public void sortingKeepsChildrenUnderTheirParents() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode fruit = new DefaultMutableTreeNode("fruit");
        root.add(fruit);
        fruit.add(new DefaultMutableTreeNode("banana"));
        fruit.add(new DefaultMutableTreeNode("fig"));
        DefaultMutableTreeNode vegetables = new DefaultMutableTreeNode("vegetables");
        root.add(vegetables);
        vegetables.add(new DefaultMutableTreeNode("bean"));
        final JTree tree = new JTree(root);
        // Vegetables is expanded first, at row 2, because expanding fruit first would push it to
        // row 4.
        tree.expandRow(2);
        tree.expandRow(1);
        // rows of the tree: name and name length
        TreeTableModel model = new TreeTableModel(new AbstractTableModel() {
            public int getRowCount() {
                return tree.getRowCount();
            }

            public int getColumnCount() {
                return 2;
            }

            public Object getValueAt(int row, int column) {
                String name = tree.getPathForRow(row).getLastPathComponent().toString();
                return column == 0 ? name : Integer.valueOf(name.length());
            }
        }, tree);

        // Sorting on name length puts vegetables (10) before fruit (5) and banana (6) before fig
        // (3). Each parent keeps its children beneath it, which gives the expected order.
        model.sort(false, 1);
        String[] expected = {"root", "vegetables", "bean", "fruit", "banana", "fig"};
        for (int row = 0; row < expected.length; row++) {
            assertEquals(expected[row], model.getValueAt(row, 0));
        }
    }
}
