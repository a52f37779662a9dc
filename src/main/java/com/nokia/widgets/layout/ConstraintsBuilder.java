/*
 * GridBagConstraints meant to be reused for every add, moved along with startRow and nextCell.
 * GridBagLayout copies the constraints when a component is added, so one instance can serve a
 * whole form.
 */
package com.nokia.widgets.layout;

import java.awt.GridBagConstraints;

/**
 * Grid bag constraints that step through the cells of a form row by row.
 */
public class ConstraintsBuilder extends GridBagConstraints {

    /**
     * Sets the anchor of the following cells.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * Moves to the first cell of the next row (of the first row on the first call).
     */
    public void startRow() {
        gridx = 0;
        // gridy starts as RELATIVE (-1), so the first row is 0
        gridy++;
    }

    /**
     * Moves to the next cell of the row.
     */
    public void nextCell() {
        // Only one column is added, whatever gridwidth is set. A cell spanning several columns
        // needs extra nextCell calls.
        gridx++;
    }
}
