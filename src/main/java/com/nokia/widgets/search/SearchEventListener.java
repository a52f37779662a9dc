package com.nokia.widgets.search;

import java.util.EventListener;

/**
 * Listener told when a search field starts and finishes a search.
 */
public interface SearchEventListener extends EventListener {

    /**
     * Called before the search runs.
     *
     * @param event
     *            the search event
     */
    void searchStarted(SearchEvent event);

    /**
     * Called after the search has run.
     *
     * @param event
     *            the search event
     */
    void searchFinished(SearchEvent event);
}
