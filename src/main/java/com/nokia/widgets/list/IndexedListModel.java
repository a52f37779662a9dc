package com.nokia.widgets.list;

import javax.swing.ListModel;

/**
 * A list model that shows the items of an underlying model in another order or a part of them.
 */
public interface IndexedListModel<E> extends ListModel<E> {

    /**
     * @param viewIndex
     *            index of an item in this model
     * @return index of the item in the underlying model
     */
    int getModelIndex(int viewIndex);
}
