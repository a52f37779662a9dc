package com.nokia.widgets.checkboxlist;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import com.nokia.widgets.list.IndexedListModel;
import com.nokia.widgets.util.ComponentUtils;

/**
 * A list whose items carry check boxes, shown by a {@link CheckBoxListCellRenderer}. The checked items are kept apart
 * from the selection, by model index, in the check box selection model; a click on the check box of an item checks
 * or unchecks it.
 */
public class CheckBoxList<E> extends JList<E> {

    private final DefaultListSelectionModel checkBoxSelectionModel = new DefaultListSelectionModel();
    private boolean checkingEnabled = true;

    /**
     * @param model
     *            the list model
     */
    public CheckBoxList(ListModel<E> model) {
        super(model);
        addMouseListener(new CheckBoxClickHandler());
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
        return true;
    }

    /** Checks or unchecks the item whose check box was clicked. */
    private class CheckBoxClickHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e) || !isEnabled() || !isCheckingEnabled()
                    || !(getCellRenderer() instanceof CheckBoxListCellRenderer)) {
                return;
            }
            int index = locationToIndex(e.getPoint());
            Rectangle bounds = index < 0 ? null : getCellBounds(index, index);
            if (bounds == null || !bounds.contains(e.getPoint())) {
                return;
            }
            int boxWidth = ((CheckBoxListCellRenderer) getCellRenderer()).checkBox.getPreferredSize().width;
            boolean onBox = ComponentUtils.isLeftToRight(CheckBoxList.this) ? e.getX() < bounds.x + boxWidth
                    : e.getX() >= bounds.x + bounds.width - boxWidth;
            int modelIndex = getModel() instanceof IndexedListModel
                    ? ((IndexedListModel<?>) getModel()).getModelIndex(index) : index;
            if (onBox && isCheckable(modelIndex)) {
                if (checkBoxSelectionModel.isSelectedIndex(modelIndex)) {
                    checkBoxSelectionModel.removeSelectionInterval(modelIndex, modelIndex);
                } else {
                    checkBoxSelectionModel.addSelectionInterval(modelIndex, modelIndex);
                }
                repaint(bounds);
            }
        }
    }
}
