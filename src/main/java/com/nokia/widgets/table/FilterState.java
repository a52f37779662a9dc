/*
 * Holds per-column filter-row settings in three collections keyed by model column. The setters
 * report whether anything changed, and the getters answer with defaults for columns never set. A
 * column absent from a set is visible, so a new FilterState shows every editor and button and has
 * no custom renderer.
 */
package com.nokia.widgets.table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ListCellRenderer;

/**
 * Per-column settings of a table's filter row: whether a column shows its filter editor and the editor's drop-down
 * button, and the renderer of its drop-down list. Kept in a table client property.
 */
public class FilterState
{
    /**
     * Only hidden columns are stored, so any column not listed, including one never seen, counts
     * as visible.
     */
    private final Set<Integer> hiddenEditors = new HashSet<Integer>();
    private final Set<Integer> hiddenButtons = new HashSet<Integer>();
    private final Map<Integer, ListCellRenderer> renderers = new HashMap<Integer, ListCellRenderer>();

    /**
     * Shows or hides the filter editor of a column.
     * @param column
     * @param b
     * @return true if the setting changed
     */
    public boolean setFilteringEnabled (int column, boolean b)
    {
        // Set.remove and Set.add return true only when membership changes, so hiding an already
        // hidden column yields false.
        return b ? hiddenEditors.remove(column) : hiddenEditors.add(column);
    }

    /**
     * Shows or hides the drop-down button of a column's filter editor.
     * @param column
     * @param visible
     * @return true if the setting changed
     */
    public boolean setComboBoxVisible (int column, boolean visible)
    {
        return visible ? hiddenButtons.remove(column) : hiddenButtons.add(column);
    }

    /**
     * Sets the renderer of a column's filter list.
     * @param column
     * @param r renderer, or null for the default one
     * @return true if the setting changed
     */
    public boolean setSimpleFilterRenderer (int column, ListCellRenderer r)
    {
        // The map returns the previous renderer, and comparing it with r tells whether the setting
        // changed; clearing a column that had none gives null != null, which is false.
        return (r == null ? renderers.remove(column) : renderers.put(column, r)) != r;
    }

    /**
     * @param column
     * @return true if the column shows its filter editor
     */
    public boolean isEditorVisible (int column)
    {
        return !hiddenEditors.contains(column);
    }

    /**
     * @param column
     * @return true if the column's filter editor shows its drop-down button
     */
    public boolean isButtonVisible (int column)
    {
        return !hiddenButtons.contains(column);
    }

    /**
     * @param column
     * @return the renderer of the column's filter list, or null
     */
    public ListCellRenderer getRenderer (int column)
    {
        return renderers.get(column);
    }
}
