package com.nokia.widgets.treetable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Editor of the tree column of a {@link TreeTable}. It hands mouse presses on the column to the tree, so that
 * clicks expand and collapse nodes; if the tree is editable, it edits the node names in a text field.
 */
public class TreeCellEditor extends DefaultCellEditor {

    private final TreeTableCellRenderer tree;
    private final TreeTable table;
    private boolean treeEditable;

    /**
     * @param tree
     *            the tree drawing the tree column
     * @param table
     *            the tree table
     */
    public TreeCellEditor(TreeTableCellRenderer tree, TreeTable table) {
        super(new JTextField());
        this.tree = tree;
        this.table = table;
    }

    /**
     * Sets whether the node names can be edited.
     */
    public void setTreeEditable(boolean editable) {
        treeEditable = editable;
    }

    /**
     * @return true if the node names can be edited
     */
    public boolean isTreeEditable() {
        return treeEditable;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            int row = table.rowAtPoint(me.getPoint());
            int column = table.columnAtPoint(me.getPoint());
            Rectangle rowBounds = row < 0 ? null : tree.getRowBounds(table.toModelRow(row));
            if (column >= 0 && rowBounds != null) {
                Rectangle cell = table.getCellRect(row, column, true);
                tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
                        me.getX() - cell.x, rowBounds.y + me.getY() - cell.y, me.getClickCount(),
                        me.isPopupTrigger(), me.getButton()));
            }
            return treeEditable && me.getClickCount() >= getClickCountToStart();
        }
        return treeEditable && super.isCellEditable(e);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        int treeRow = this.table.toModelRow(row);
        String text = tree.convertValueToText(value, true, tree.isExpanded(treeRow), tree.getModel().isLeaf(value),
                treeRow, false);
        return super.getTableCellEditorComponent(table, text, isSelected, row, column);
    }
}
