/*
 * Paints nothing and only reserves the given insets, zero on every side by default.
 */
package com.nokia.laf.borders;

/**
 * Empty border that only reserves its insets.
 */
public class InsetBorder extends BaseLafBorder {

    public InsetBorder() {
        this(0, 0, 0, 0);
    }

    public InsetBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }
}
