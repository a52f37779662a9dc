/*
 * Tests the open and close animation of NotificationPanel on the event thread. The panel is added
 * through SlidingPanelTest helpers and stepped by hand, not by its timer. When fully open it must
 * be 60 pixels high and report open; after closing it must be 0 high and report closed.
 */
package com.nokia.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.nokia.widgets.slidingpanel.SlidingPanelTest;

public class NotificationPanelTest {

    /**
     * open2() opens the panel and close2(), which the close button calls, closes it. The panel's
     * own content is not built: its BorderLayout constraints (NotificationPanel strings) are hidden.
     */
    @Test
    public void open2OpensAndClose2Closes() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // An empty rebuild, together with an empty title, an empty label and a null icon,
                // keeps the panel without content.
                NotificationPanel panel = new NotificationPanel("", new JLabel(), (Icon) null) {
                    protected void rebuild() {
                    }
                };
                SlidingPanelTest.addedPanel(panel);
                // A delay of Integer.MAX_VALUE keeps the panel's own timer from firing during the
                // test, so only the manual steps move the panel.
                panel.setTimerDelay(Integer.MAX_VALUE);

                panel.open2();
                SlidingPanelTest.stepUntilExpanded(panel);
                assertTrue(panel.isOpen());
                // Fully open, the panel is 60 pixels high.
                assertEquals(60, panel.getHeight());

                panel.close2();
                // Each actionPerformed(null) advances the close by one step; the loop stops when
                // the panel is hidden or after 100 steps.
                for (int i = 0; i < 100 && panel.isVisible(); i++) {
                    panel.actionPerformed(null);
                }
                assertFalse(panel.isOpen());
                // Fully closed, the panel is 0 pixels high.
                assertEquals(0, panel.getHeight());
            }
        });
    }
}
