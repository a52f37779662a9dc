/*
 * Holds a single shared static int, state, which starts at 0; the private constructor keeps the
 * class from being instantiated.
 */
package com.nokia.widgets;

/**
 * Holds the widgets' state flag.
 */
public final class WidgetFlags {

    public static int state;

    private WidgetFlags() {
    }
}
