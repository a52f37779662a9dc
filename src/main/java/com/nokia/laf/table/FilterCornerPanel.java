/*
 * A two-row corner panel with two flat, non-focusable icon buttons that act on one table's filter
 * row. The first button finds the filter combo that holds the permanent focus and clears its
 * selection. The second asks the header's FilterTableHeaderUI to dispose all column editors.
 * Callers switch the buttons through setClearFilterButtonShown and setClearAllButtonActive, and
 * both start hidden or disabled.
 */
package com.nokia.laf.table;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.nokia.laf.FilterTableHeaderUI;
import com.nokia.widgets.icons.IconFactory;

/**
 * Corner of a table's scroll pane beside the header's filter row. Its "clear filter" button clears
 * the filter of the column whose filter editor has the focus; its "clear all" button clears the
 * filters of every column. The header shows the first while the filter row is on and activates the
 * second while a filter is set.
 */
public class FilterCornerPanel extends JPanel {

    private final JTable table;
    private final JButton clearFilterButton;
    private final JButton clearAllButton;

    /**
     * @param table the table whose filters the buttons clear
     */
    public FilterCornerPanel(JTable table) {
        super(new GridLayout(2, 1));
        this.table = table;
        setOpaque(false);
        clearFilterButton = createButton(IconFactory.clearIcon(), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The buttons are not focusable, so a click leaves the focus with the filter
                // editor. The permanent focus owner is read so that a passing temporary focus
                // change does not hide that editor.
                Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                Component editor = SwingUtilities.getAncestorOfClass(TableComboBox.class, focusOwner);
                // Only the TableComboBox containing the focus owner counts, and only if it belongs
                // to this table, so a focused filter of another table stays untouched. No focus
                // owner gives no editor, and nothing happens.
                if (editor != null && ((TableComboBox) editor).table == FilterCornerPanel.this.table) {
                    ((TableComboBox) editor).clearSelection();
                }
            }
        });
        clearAllButton = createButton(IconFactory.getFilterIcon(), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing all needs the header's FilterTableHeaderUI; with any other header UI
                // the button does nothing.
                if (FilterCornerPanel.this.table.getTableHeader().getUI() instanceof FilterTableHeaderUI) {
                    ((FilterTableHeaderUI) FilterCornerPanel.this.table.getTableHeader().getUI()).disposeColumnEditors();
                }
            }
        });
        // Both buttons start off until the header reports a filter row and a set filter.
        setClearFilterButtonShown(false);
        setClearAllButtonActive(false);
    }

    private JButton createButton(Icon icon, ActionListener action) {
        JButton button = new JButton(icon);
        // Not focusable, so a click leaves the focus where it was, which the clear-filter action
        // depends on.
        button.setFocusable(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.addActionListener(action);
        // Buttons join the grid in call order: clear-filter in the first row, clear-all in the
        // second.
        add(button);
        return button;
    }

    /**
     * Shows or hides the "clear filter" button.
     */
    public void setClearFilterButtonShown(boolean shown) {
        clearFilterButton.setVisible(shown);
    }

    /**
     * Enables the "clear all" button while a filter is set.
     */
    public void setClearAllButtonActive(boolean active) {
        clearAllButton.setEnabled(active);
    }
}
