package com.nokia.widgets.treetable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/**
 * Expands the node of the selected row of a {@link TreeTable} if it is collapsed, and collapses it otherwise; the
 * selection is kept.
 */
public class TreeKeyAction extends AbstractAction {

    private final TreeTable table;

    /**
     * @param table
     *            the tree table
     */
    public TreeKeyAction(TreeTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        TreePath path = table.getTree().getPathForRow(table.toModelRow(row));
        if (path == null) {
            return;
        }
        int[] rows = table.getSelectedRows();
        if (table.getTree().isExpanded(path)) {
            table.getTree().collapsePath(path);
        } else {
            table.getTree().expandPath(path);
        }
        for (int selected : rows) {
            if (selected < table.getRowCount()) {
                table.addRowSelectionInterval(selected, selected);
            }
        }
    }
}
