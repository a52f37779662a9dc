package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model that tells the look and feel the state of each cell: whether it shows an edit
 * marker, keeps the default style, and whether it is locked. Rows and columns are model indexes.
 */
public interface CellStateTableModel extends TableModel {

    /**
     * @return true if the cell has an edit marker
     */
    boolean hasEditMarker(int row, int column);

    /**
     * @return true if the cell's edit marker is shown now
     */
    boolean isEditMarkerVisible(int row, int column);

    /**
     * @return true if the cell is painted in the default font and colour
     */
    boolean usesDefaultStyle(int row, int column);

    /**
     * @return true if the cell is locked against editing
     */
    boolean isCellLocked(int row, int column);

    /**
     * @return true if the locked cell can be unlocked
     */
    boolean isCellUnlockable(int row, int column);

    /**
     * @return true if the cell has been unlocked
     */
    boolean isCellUnlocked(int row, int column);
}
