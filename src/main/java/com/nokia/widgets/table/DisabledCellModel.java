package com.nokia.widgets.table;

/**
 * A table model whose cells can be shown disabled one by one.
 */
public interface DisabledCellModel {

    /**
     * @return true if the cell is painted disabled
     */
    boolean isCellDisabled(int row, int column);
}
