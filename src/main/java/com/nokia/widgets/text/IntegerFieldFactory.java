/*
 * Static factory for integer fields; the class cannot be instantiated.
 */
package com.nokia.widgets.text;

import javax.swing.SwingConstants;

/**
 * Creates text fields for integers.
 */
public final class IntegerFieldFactory {

    private IntegerFieldFactory() {
    }

    /**
     * Creates a right-aligned field accepting integers from the minimum to the maximum.
     *
     * @param minimum the smallest allowed value
     * @param maximum the largest allowed value
     * @return the field
     */
    public static PTextField createIntegerField(int minimum, int maximum) {
        PTextField field = new PTextField();
        // The document refuses typing that cannot become a value within the bounds.
        field.setDocument(new IntegerDocument(minimum, maximum));
        // The width fits the longer bound's text plus one: bounds -100 and 999 give lengths 4 and
        // 3, so 5 columns.
        field.setColumns(Math.max(String.valueOf(minimum).length(), String.valueOf(maximum).length()) + 1);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        return field;
    }
}
