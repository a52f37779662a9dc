/*
 * Empty border carrying fixed insets and the UIResource mark, so subclasses only paint and a later
 * look and feel can replace them. The static flags are global switches shared by every border at
 * once.
 */
package com.nokia.laf.borders;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

/**
 * Base of the look and feel's painted borders: keeps the insets, subclasses paint.
 */
public class BaseLafBorder extends EmptyBorder implements UIResource {

    /** Paints the extra lines of the alternate style. */
    public static boolean alternatePaint;

    /** Paints some outlines twice. */
    public static boolean doubleStroke;

    /** Titled borders use their compact insets. */
    public static boolean compactMode;

    /**
     * Insets are fixed at construction, and EmptyBorder reports the same values for every
     * component.
     */
    public BaseLafBorder(Insets insets) {
        super(insets);
    }

    public BaseLafBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }
}
