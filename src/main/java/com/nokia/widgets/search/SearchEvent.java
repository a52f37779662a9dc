/*
 * Carries only the component a search runs for, as the event source handed to EventObject.
 */
package com.nokia.widgets.search;

import java.awt.Component;
import java.util.EventObject;

/**
 * Event sent to {@link SearchEventListener}s when a search starts or finishes.
 */
public class SearchEvent extends EventObject {

    /**
     * Creates a search event.
     *
     * @param source
     *            the component the search runs for
     */
    public SearchEvent(Component source) {
        super(source);
    }
}
