/*
 * Supplies a look-and-feel default value that defers loading the icon: the returned lazy value
 * calls GraphicsUtil.loadIcon only when the defaults table first asks for it.
 */
package com.nokia.laf.util;

import javax.swing.UIDefaults;

/**
 * Values for the look and feel defaults.
 */
public final class LafUtils {

    private LafUtils() {
    }

    /**
     * Creates a defaults value that loads the icon at the class path location when it is first read.
     */
    public static Object createValue(final String path) {
        return new UIDefaults.LazyValue() {
            public Object createValue(UIDefaults table) {
                return GraphicsUtil.loadIcon(path);
            }
        };
    }
}
