package com.nokia.widgets.treetable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer of the nodes in the tree column of a {@link TreeTable}: the renderer the tree had before, showing the
 * nodes in the table's font and foreground colours. The row background and focus come from the tree column.
 */
public class TreeCellRendererWrapper implements TreeCellRenderer {

    protected final TreeTable table;
    protected final TreeCellRenderer renderer;

    /**
     * @param table
     *            the tree table whose tree renderer is wrapped
     */
    public TreeCellRendererWrapper(TreeTable table) {
        this.table = table;
        this.renderer = table.getTree().getCellRenderer();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Component c = renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);
        c.setFont(table.getFont());
        c.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        return c;
    }
}
