package com.nokia.widgets.table;

/**
 * A cell value that tables show with {@link CellValueRenderer}: a column whose class is CellValue
 * gets that renderer by default. The cell shows the value's text.
 */
public class CellValue {
}
