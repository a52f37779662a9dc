/*
 * Checks that ConstraintsBuilder starts at cell 0,0, that each nextCell moves gridx one column to
 * the right, and that each further startRow puts gridx back to 0 and moves gridy down one row.
 */
package com.nokia.widgets.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConstraintsBuilderTest {

    @Test
    public void stepsThroughCellsRowByRow() {
        ConstraintsBuilder cb = new ConstraintsBuilder();
        cb.startRow();
        assertEquals(0, cb.gridx);
        assertEquals(0, cb.gridy);
        cb.nextCell();
        cb.nextCell();
        assertEquals(2, cb.gridx);
        cb.startRow();
        assertEquals(0, cb.gridx);
        assertEquals(1, cb.gridy);
    }
}
