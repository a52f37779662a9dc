package com.nokia.widgets.slidingpanel;

import java.util.EventListener;

/**
 * Listener notified about the state changes of a sliding panel.
 *
 * @see SlidingPanel
 */
public interface SlidingPanelListener extends EventListener {

    /**
     * Called when the panel's state has changed.
     *
     * @param event the event holding the panel and its new state
     */
    void stateChanged(SlidingPanelEvent event);
}
