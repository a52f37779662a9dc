/*
 * Sizes a grid from the children's preferred sizes, then places each child into its cell.
 * cellSizes is the shared step: it folds the preferred sizes into column widths and row heights.
 * Both preferredLayoutSize and layoutContainer call it, so the placed grid always matches the
 * preferred size. Unlike PaddedLayout, hidden children still take a cell. Settings are read on
 * each call, so setters take effect at the next layout, and the grid always starts at the top,
 * whatever height the container has.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * Lays out the children in a grid, row by row in the order they were added.
 * Each column is as wide as its widest child and each row as high as its
 * highest child; gaps separate the cells and padding surrounds the grid.
 * Children fill their cells until an alignment (SwingConstants.LEFT, CENTER
 * or RIGHT) is set; the grid itself sits at the left of the container until a
 * horizontal alignment is set.
 */
public class SpacedGridLayout2 extends LayoutBase {

    /**
     * Fixed at construction; 0 or a negative value means one column per child.
     */
    private final int columns;
    private int horizontalGap;
    private int verticalGap;
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * How a child sits within its cell, passed on to LayoutBase.place; FILL stretches it to the
     * column width.
     */
    private int alignment = FILL;
    /**
     * Only CENTER, RIGHT and TRAILING move the grid. Any other value, LEADING included, keeps it
     * at the left.
     */
    private int horizontalAlignment = SwingConstants.LEFT;

    /**
     * Creates a layout with all children in one row.
     */
    public SpacedGridLayout2() {
        this(0);
    }

    /**
     * @param columns the number of columns; 0 puts all children in one row
     */
    public SpacedGridLayout2(int columns) {
        // The defaults are 12 pixels between columns and 6 between rows, with no padding.
        this(columns, 12, 6, 0, 0);
    }

    /**
     * @param columns the number of columns; 0 puts all children in one row
     * @param horizontalGap the space between columns
     * @param verticalGap the space between rows
     * @param padding the space around the grid
     */
    public SpacedGridLayout2(int columns, int horizontalGap, int verticalGap, int padding) {
        this(columns, horizontalGap, verticalGap, padding, padding);
    }

    /**
     * @param columns the number of columns; 0 puts all children in one row
     * @param horizontalGap the space between columns
     * @param verticalGap the space between rows
     * @param horizontalPadding the space left and right of the grid
     * @param verticalPadding the space above and below the grid
     */
    public SpacedGridLayout2(int columns, int horizontalGap, int verticalGap, int horizontalPadding,
            int verticalPadding) {
        this.columns = columns;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    /**
     * Sets the space between columns.
     */
    public void setHorizontalGap(int gap) {
        this.horizontalGap = gap;
    }

    /**
     * Sets the space between rows.
     */
    public void setVerticalGap(int gap) {
        this.verticalGap = gap;
    }

    /**
     * Sets the space on each side of the grid.
     */
    public void setPadding(int padding) {
        this.horizontalPadding = padding;
        this.verticalPadding = padding;
    }

    /**
     * Sets how children sit in their cells: SwingConstants.LEFT, CENTER or RIGHT.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Sets where the grid sits in a wider container: SwingConstants.LEFT, CENTER or RIGHT.
     */
    public void setHorizontalAlignment(int alignment) {
        this.horizontalAlignment = alignment;
    }

    private int columnCount(Container parent) {
        // At least one column, so a columns value of 0 in an empty container still avoids division
        // by zero in cellSizes.
        return columns > 0 ? columns : Math.max(1, parent.getComponentCount());
    }

    /** Returns the column widths followed by the row heights. */
    private int[][] cellSizes(Container parent) {
        int cols = columnCount(parent);
        int count = parent.getComponentCount();
        int[] widths = new int[cols];
        // The row count is the ceiling of count / cols: 7 children in 3 columns give 3 rows, the
        // last holding one child. No children gives no rows.
        int[] heights = new int[(count + cols - 1) / cols];
        for (int i = 0; i < count; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            // Child i goes to column i % cols and row i / cols, the same mapping layoutContainer
            // uses. Each column takes the width of its widest child, and each row the height of
            // its tallest.
            widths[i % cols] = Math.max(widths[i % cols], d.width);
            heights[i / cols] = Math.max(heights[i / cols], d.height);
        }
        return new int[][] { widths, heights };
    }

    private static int span(int[] sizes, int gap) {
        // Gaps go only between entries: widths 40 and 60 with gap 12 give 112. An empty array
        // gives 0.
        int total = Math.max(0, sizes.length - 1) * gap;
        for (int size : sizes) {
            total += size;
        }
        return total;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int[][] cells = cellSizes(parent);
        return new Dimension(
                span(cells[0], horizontalGap) + 2 * horizontalPadding + insets.left + insets.right,
                span(cells[1], verticalGap) + 2 * verticalPadding + insets.top + insets.bottom);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int[][] cells = cellSizes(parent);
        int[] widths = cells[0];
        int[] heights = cells[1];
        int left = insets.left + horizontalPadding;
        // Free space is clamped at 0. In a container narrower than the grid, the grid stays at the
        // left padding and its right side is cut off, instead of shifting left.
        int free = Math.max(0, parent.getWidth() - left - insets.right - horizontalPadding
                - span(widths, horizontalGap));
        if (horizontalAlignment == SwingConstants.CENTER) {
            // With 30 spare pixels, CENTER moves the grid 15 to the right and RIGHT moves it 30.
            left += free / 2;
        } else if (horizontalAlignment == SwingConstants.RIGHT || horizontalAlignment == SwingConstants.TRAILING) {
            left += free;
        }
        int cols = widths.length;
        int x = left;
        int y = insets.top + verticalPadding;
        // Cells always keep the preferred column widths and row heights; extra space in the
        // container is not shared out among them.
        for (int i = 0; i < parent.getComponentCount(); i++) {
            int col = i % cols;
            // Each new row resets x to the grid's left edge and moves y down by the previous row's
            // height plus the vertical gap.
            if (col == 0 && i > 0) {
                x = left;
                y += heights[i / cols - 1] + verticalGap;
            }
            // Every child gets the full row height; the alignment changes only its width and its x
            // within the column.
            place(parent.getComponent(i), x, y, widths[col], heights[i / cols], alignment);
            x += widths[col] + horizontalGap;
        }
    }
}
