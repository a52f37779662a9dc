/*
 * Extends JList with a second DefaultListSelectionModel that records which items are checked, by
 * model index, kept apart from the ordinary row selection. It adds an enable flag and a per-item
 * checkability hook. The list itself never changes the checked set; it only exposes the model, the
 * flag and the hook for others to use.
 */
package com.nokia.widgets.checkboxlist;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list whose items carry check boxes, shown by a {@link CheckBoxListCellRenderer}. The checked items are kept apart
 * from the selection, by model index, in the check box selection model.
 */
public class CheckBoxList<E> extends JList<E> {

    /**
     * Indexes refer to the list model, not to view rows, and this model is separate from JList's
     * own selection, so selecting a row never checks it.
     */
    private final DefaultListSelectionModel checkBoxSelectionModel = new DefaultListSelectionModel();
    private boolean checkingEnabled = true;

    /**
     * @param model
     *            the list model
     */
    public CheckBoxList(ListModel<E> model) {
        super(model);
    }

    /**
     * @return the checked items, by model index
     */
    public DefaultListSelectionModel getCheckBoxSelectionModel() {
        return checkBoxSelectionModel;
    }

    /**
     * @return true if the user may check and uncheck items
     */
    public boolean isCheckingEnabled() {
        return checkingEnabled;
    }

    /**
     * Sets whether the user may check and uncheck items.
     */
    public void setCheckingEnabled(boolean checkingEnabled) {
        this.checkingEnabled = checkingEnabled;
        // Repaints so the change shows at once instead of waiting for the next paint.
        repaint();
    }

    /**
     * Tells whether the user may change the check box of the item; subclasses may refuse some items.
     *
     * @param modelIndex
     *            model index of the item
     * @return true
     */
    public boolean isCheckable(int modelIndex) {
        // Returns true for every index, even one out of range; overriding is the only way to
        // refuse an item.
        return true;
    }
}
