/*
 * Rebuilds its items every time it is about to show, so they follow the current column order,
 * header values and sort state. The menu listens to itself for this. dispose drops the listener,
 * the items and the header, so the menu must not be shown after dispose.
 */
package com.nokia.laf.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import com.nokia.widgets.table.SortableTableModel;

/**
 * Popup menu of a sortable table's header: one item per column, checked for the column the rows
 * are sorted by. Choosing an item sorts by that column, as a click on its header does.
 */
public class HeaderPopupMenu extends JPopupMenu implements UIResource, PopupMenuListener {

    private JTableHeader header;

    /**
     * @param header the header the menu belongs to
     */
    public HeaderPopupMenu(JTableHeader header) {
        this.header = header;
        addPopupMenuListener(this);
    }

    /**
     * Releases the header.
     */
    public void dispose() {
        removePopupMenuListener(this);
        removeAll();
        header = null;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Clears the previous items first, so a table without a SortableTableModel gets an empty
        // menu.
        removeAll();
        JTable table = header.getTable();
        if (table == null || !(table.getModel() instanceof SortableTableModel)) {
            return;
        }
        final SortableTableModel model = (SortableTableModel) table.getModel();
        // Walks the view columns so the items follow the on-screen order, while the check, the
        // enabled state and the sort use each column's model index.
        for (int i = 0; i < header.getColumnModel().getColumnCount(); i++) {
            TableColumn column = header.getColumnModel().getColumn(i);
            final int modelColumn = column.getModelIndex();
            // The item is checked only for the primary sort column; a null header value shows as
            // the text "null".
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()),
                    model.getPrimarySortColumn() == modelColumn);
            // Columns the model cannot sort stay listed but disabled.
            item.setEnabled(model.isSortable(modelColumn));
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The final locals let the listener capture the model and this item's model
                    // column.
                    model.sort(true, modelColumn);
                }
            });
            add(item);
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
