/*
 * Label renderers for table cells built on DefaultTableCellRenderer, both marked UIResource so
 * they count as look-and-feel defaults.
 */
package com.nokia.widgets.table;

import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a table cell as a label showing the cell value's text.
 */
public class LabelCellRenderer extends DefaultTableCellRenderer implements UIResource {

    /**
     * A label renderer for subclasses that turn the value into text or an icon in
     * {@link #setValue(Object)}.
     */
    public static class Basic extends DefaultTableCellRenderer implements javax.swing.plaf.UIResource {

        /**
         * Keeps DefaultTableCellRenderer's own alignment.
         */
        public Basic() {
        }

        /**
         * @param horizontalAlignment alignment of the label's contents, a SwingConstants value
         */
        public Basic(int horizontalAlignment) {
            // Example: SwingConstants.RIGHT lines the text up at the cell's right edge.
            setHorizontalAlignment(horizontalAlignment);
        }
    }
}
