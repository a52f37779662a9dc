/*
 * A LabelCellRenderer that can carry its own size variant as a client property.
 */
package com.nokia.widgets.table;

import com.nokia.widgets.util.ComponentUtils;

/**
 * Renders {@link CellValue} cells as labels, in a size variant of its own.
 */
public class CellValueRenderer extends LabelCellRenderer {

    /**
     * Sets the size variant, read by {@link ComponentUtils#isCompact(java.awt.Component)}.
     */
    public void setSizeVariant(String variant) {
        // Stored under ComponentUtils.SIZE_VARIANT_KEY on this component only.
        putClientProperty(ComponentUtils.SIZE_VARIANT_KEY, variant);
    }
}
