/*
 * Adapts the combo's TableFilter to the FilterState2 interface used by the table model. Each call
 * reads the owner's filter field at that moment, so text changes take effect without replacing
 * this object.
 */
package com.nokia.laf.table;

import com.nokia.widgets.table.FilterState2;
import com.nokia.widgets.table.SortableTableModel;

class TableRowFilter implements FilterState2 {

    final TableComboBox owner;

    TableRowFilter(TableComboBox combo) {
        owner = combo;
    }

    @Override
    public boolean accept(int filterableModelIndex, SortableTableModel model) {
        return owner.filter.accept(filterableModelIndex, model);
    }

    @Override
    public boolean isActive() {
        return owner.filter.isActive();
    }

}
