/*
 * Derives one scale factor from the screen resolution when the class loads and multiplies pixel
 * sizes by it. The factor is a multiple of 0.25 and never below 1, so sizes are only ever kept or
 * enlarged.
 */
package com.nokia.widgets.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Scales pixel sizes to the screen resolution.
 */
public final class ScaleUtil {

    /** Screen resolution the sizes are given for. */
    private static final int BASE_RESOLUTION = 96;

    private static final float FACTOR = computeFactor();

    private ScaleUtil() {
    }

    /**
     * Returns the size scaled up to a screen resolution above 96 dpi.
     */
    public static int scale(int size) {
        // Math.round on a float gives an int. At factor 1.25, a size of 16 becomes 20 and a size
        // of 13 becomes 16.25, which rounds to 16.
        return Math.round(size * FACTOR);
    }

    private static float computeFactor() {
        // getScreenResolution needs a display, so headless runs keep sizes unchanged.
        if (GraphicsEnvironment.isHeadless()) {
            return 1f;
        }
        // in quarter steps, so small differences in resolution leave the sizes alone
        float factor = Math.round(Toolkit.getDefaultToolkit().getScreenResolution() * 4f / BASE_RESOLUTION) / 4f;
        // A low resolution never shrinks sizes. At 72 dpi the rounding gives 0.75, which is raised
        // to 1.
        return Math.max(1f, factor);
    }
}
