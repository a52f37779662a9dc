/*
 * Pairs a sliding panel, as the event source, with the state it has just entered, for the panel's
 * listeners.
 */
package com.nokia.widgets.slidingpanel;

import java.util.EventObject;

/**
 * Event telling the listeners of a sliding panel about its new state.
 *
 * @see SlidingPanelListener
 */
public class SlidingPanelEvent extends EventObject {

    /**
     * The new state: 0 collapsed, 1 expanded, 2 collapsing, 3 expanding.
     */
    private final int state;

    /**
     * Creates a new event.
     *
     * @param source the panel whose state changed
     * @param state the new state of the panel
     */
    public SlidingPanelEvent(SlidingPanel source, int state) {
        super(source);
        // The state is stored as given, without checking that it is one of the four values.
        this.state = state;
    }

    /**
     * Returns the new state: 0 collapsed, 1 expanded, 2 collapsing, 3 expanding.
     *
     * @return the new state of the panel
     */
    public int getState() {
        return state;
    }
}
