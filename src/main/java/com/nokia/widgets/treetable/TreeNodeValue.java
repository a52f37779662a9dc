package com.nokia.widgets.treetable;

import javax.swing.tree.TreeModel;

/**
 * The tree shown by a {@link TreeTable} together with the values of its columns. Column 0 is the tree column, which
 * shows the nodes themselves; the other columns show values of the nodes.
 */
public interface TreeNodeValue extends TreeModel {

    /**
     * @return number of columns, the tree column included
     */
    int getColumnCount();

    /**
     * @return name of the column
     */
    String getColumnName(int column);

    /**
     * @param node
     *            a node of the tree
     * @param column
     *            a column other than the tree column
     * @return the value the column shows for the node
     */
    Object getColumnValue(Object node, int column);
}
