/*
 * Loads one table column's values in the background and then refills the owning combo box's list
 * with the placeholder entry first and those values after it. compute asks the table's
 * SortableTableModel for the values of the owner's column. finished rebuilds the combo model on
 * the owner's behalf. During the rebuild it raises the owner's loadingItems flag so that editor
 * document events don't restart the filter timer. It sets itemsLoaded on success; on any exception
 * it clears both flags, reapplies the table filters and hides the popup.
 */
package com.nokia.laf.table;

import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.BackgroundTask;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

class ItemsLoader extends BackgroundTask<List<Object>> {

    final TableComboBox owner;

    ItemsLoader(TableComboBox combo) {
        super();
        this.owner = combo;
    }

    @Override
    protected List<Object> compute() throws Exception {
        return ((SortableTableModel) owner.table.getModel()).getColumnValues(owner.columnIndex);
    }

    @Override
    protected void finished() {
        try {
            owner.loadingItems = true;
            // If get() throws, the catch branch runs, which leaves itemsLoaded false so the next
            // popup opening starts a fresh load.
            List<Object> list = get();
            DefaultComboBoxModel model = (DefaultComboBoxModel) owner.getModel();
            PTextField editor = (PTextField)owner.getEditorField();
            // The text and the selection are read before the model is cleared, because
            // removeAllElements resets the model's selection.
            String filterString = editor.getText();
            Object selection = owner.getSelectedItem();
            model.removeAllElements();
            model.addElement(TableComboBox.EMPTY_ITEM);
            for (Object o : list) {
                model.addElement(o);
            }
            // The typed text is put back only when the previous selection is still among the
            // loaded values and was not the placeholder.
            if (filterString != null && list.contains(selection) && !TableComboBox.EMPTY_ITEM.equals(selection)) {
                // Restores the edited text after the list is refreshed.
                model.setSelectedItem(filterString);
            }
            ((NokiaComboBoxUI) owner.getUI()).getLafPopup().restoreScroller();
            owner.loadingItems = false;
            owner.itemsLoaded = true;
        } catch (Exception e) {
            owner.loadingItems = false;
            owner.itemsLoaded = false;
            ((SortableTableModel) owner.table.getModel()).applyFilters();
            ((NokiaComboBoxUI) owner.getUI()).getLafPopup().hide();
        }
    }

}
