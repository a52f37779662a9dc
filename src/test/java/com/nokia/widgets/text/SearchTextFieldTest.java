/*
 * Tests when a search text field runs its search: after a pause in typing, at once when the text
 * is emptied, on Enter, on every edit with a zero delay, and never with a negative delay. A
 * subclass replaces the search action with a counter that also tells listeners, so runs and events
 * can be counted.
 */
package com.nokia.widgets.text;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchEventListener;

public class SearchTextFieldTest {

    /** A search field whose search counts its runs and tells the listeners. */
    private static class CountingSearchField extends SearchTextField {
        final AtomicInteger runs = new AtomicInteger();

        CountingSearchField() {
            super(new JPanel());
        }

        @Override
        protected ActionListener createActionListener() {
            // Start and stop notices bracket the count, so a listener sees "finished" only after
            // the run has been counted.
            return e -> {
                notifySearchStart();
                runs.incrementAndGet();
                notifySearchStop();
            };
        }
    }

    /**
     * invokeAndWait returns once the task and every event queued before it have run, so an empty
     * task flushes a pending timer action.
     */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void searchRunsAfterThePauseAtOnceWhenEmptiedAndOnEnter() throws Exception {
        CountingSearchField field = new CountingSearchField();
        List<String> events = new ArrayList<String>();
        field.addSearchListener(new SearchEventListener() {
            public void searchStarted(SearchEvent event) {
                events.add("started");
            }

            public void searchFinished(SearchEvent event) {
                events.add("finished");
            }
        });

        onEdt(() -> field.setText("abc"));
        assertEquals(0, field.runs.get());
        // 700 ms outlasts the default pause; the empty task then waits for the timer's action
        // queued on the event thread.
        Thread.sleep(700);
        onEdt(() -> { });
        assertEquals(1, field.runs.get());
        assertEquals(2, events.size());
        assertEquals("finished", events.get(1));

        // Emptying the text searches immediately, without waiting for the pause.
        onEdt(() -> field.setText(""));
        assertEquals(2, field.runs.get());

        // postActionEvent does what Enter does and runs the search at once.
        onEdt(() -> field.postActionEvent());
        assertEquals(3, field.runs.get());
    }

    @Test
    public void zeroDelaySearchesOnEveryEdit() throws Exception {
        CountingSearchField field = new CountingSearchField();
        field.setAutoDelay(0);
        onEdt(() -> field.setText("a"));
        assertEquals(1, field.runs.get());
    }

    @Test
    public void aNegativeDelayTurnsTheAutoSearchOffEachTime() throws Exception {
        CountingSearchField field = new CountingSearchField();
        field.setAutoDelay(-1);
        // Setting the negative delay twice must still leave the automatic search off.
        field.setAutoDelay(-1);
        onEdt(() -> field.setText("a"));
        Thread.sleep(500);
        onEdt(() -> { });
        // Half a second later, nothing has run.
        assertEquals(0, field.runs.get());
    }
}
