/*
 * A HeaderCellRenderer switched to the group header style when constructed with true.
 */
package com.nokia.widgets.table;

/**
 * Renders the cells of a header's group row: a header cell in the group header style.
 */
public class GroupCellRenderer extends HeaderCellRenderer {

    /**
     * @param groupHeader true to draw the cells in the group header style
     */
    public GroupCellRenderer(boolean groupHeader) {
        // With false the renderer keeps HeaderCellRenderer's own style.
        if (groupHeader) {
            setGroupHeaderRenderer();
        }
    }
}
