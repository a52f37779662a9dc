package com.nokia.widgets.tree;

/**
 * Shared state of the tree cell renderers.
 */
public class TreeState {

    /** Counter of rendered tree cells, counted while widget tracking is on. */
    public static int counter;
}
