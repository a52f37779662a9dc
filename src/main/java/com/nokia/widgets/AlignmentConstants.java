/*
 * Holds the shared alignment value -1, which means no alignment is set; the private constructor
 * keeps the class from being instantiated.
 */
package com.nokia.widgets;

/**
 * Alignment values shared by the widgets.
 */
public final class AlignmentConstants {

    /** No alignment set: the component keeps its own. */
    public static final Integer DEFAULT = Integer.valueOf(-1);

    private AlignmentConstants() {
    }
}
