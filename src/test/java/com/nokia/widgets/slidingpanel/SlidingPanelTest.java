/*
 * Drives a sliding panel through opening and closing, both on its own timer and by calling its
 * timer callback directly. addedPanel gives the panel a 100 x 50 child and a parent that has had
 * addNotify called. stepUntilExpanded calls actionPerformed repeatedly in place of timer ticks.
 * All panel access runs on the event dispatch thread through invokeAndWait, while the test thread
 * waits on latches that the listener counts down.
 */
package com.nokia.widgets.slidingpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SlidingPanelTest {

    /** Gives the panel a 100 x 50 content and a displayable parent. */
    public static <T extends SlidingPanel> T addedPanel(T panel) {
        JLabel content = new JLabel();
        content.setPreferredSize(new Dimension(100, 50));
        panel.add(content);
        JPanel parent = new JPanel();
        parent.add(panel);
        // addNotify makes the parent, and with it the panel, displayable without opening a window.
        parent.addNotify();
        return panel;
    }

    /** Runs the panel's timer steps until it is expanded. */
    public static void stepUntilExpanded(SlidingPanel panel) {
        // The limit of 100 calls ends the loop even if the panel never reports itself expanded, so
        // callers check isExpanded themselves.
        for (int i = 0; i < 100 && !panel.isExpanded(); i++) {
            panel.actionPerformed(null);
        }
    }

    @Test
    public void opensAndClosesOnItsTimerTellingEachState() throws Exception {
        // A copy-on-write list is used because events are added on the event dispatch thread and
        // read on the test thread at the end.
        final List<Integer> states = new CopyOnWriteArrayList<Integer>();
        final CountDownLatch expanded = new CountDownLatch(1);
        final CountDownLatch collapsed = new CountDownLatch(1);
        // A one-element array lets the anonymous runnables share the panel, since they can only
        // capture effectively final locals.
        final SlidingPanel[] panel = new SlidingPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel[0] = addedPanel(new SlidingPanel());
                assertFalse(panel[0].isVisible());
                assertEquals(0, panel[0].getHeight());
                panel[0].addListener(new SlidingPanelListener() {
                    public void stateChanged(SlidingPanelEvent event) {
                        states.add(event.getState());
                        if (event.getState() == 1) {
                            expanded.countDown();
                        } else if (event.getState() == 0) {
                            collapsed.countDown();
                        }
                    }
                });
                panel[0].open();
            }
        });
        // Waiting here, outside invokeAndWait, leaves the event dispatch thread free to run the
        // panel's timer and deliver its events.
        assertTrue(expanded.await(10, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(panel[0].isExpanded());
                // The expected 60 is 10 more than the content's preferred 50, so the open height
                // is not simply the content height.
                assertEquals(60, panel[0].getHeight());
                panel[0].close();
            }
        });
        assertTrue(collapsed.await(10, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(0, panel[0].getHeight());
            }
        });
        // Each open and each close reports one other state before its final one, 1 for expanded
        // and 0 for collapsed, and no further states.
        assertEquals(Arrays.asList(3, 1, 2, 0), states);
    }

    @Test
    public void stepsSpeedUpFromOnePixelAndStopAtTheFullHeight() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SlidingPanel panel = addedPanel(new SlidingPanel());
                // A delay of Integer.MAX_VALUE keeps the real timer from firing, so only the
                // explicit actionPerformed calls move the panel.
                panel.setTimerDelay(Integer.MAX_VALUE);
                panel.open();
                int[] heights = new int[4];
                for (int i = 0; i < heights.length; i++) {
                    panel.actionPerformed(null);
                    heights[i] = panel.getHeight();
                }
                // The heights grow by 1, 1, 2 and 2 pixels on successive steps, so the step size
                // increases as the panel opens.
                assertEquals("[1, 2, 4, 6]", Arrays.toString(heights));
                stepUntilExpanded(panel);
                assertTrue(panel.isExpanded());
                assertEquals(60, panel.getHeight());
            }
        });
    }

    @Test
    public void opensToThePreferredSizeSetBeforeItIsAdded() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SlidingPanel panel = new SlidingPanel();
                // The preferred size is set before the panel has content or a parent, yet the
                // panel opens to that height of 80 and keeps the preferred size afterwards.
                panel.setPreferredSize(new Dimension(120, 80));
                addedPanel(panel);
                panel.setTimerDelay(Integer.MAX_VALUE);
                panel.open();
                stepUntilExpanded(panel);
                assertTrue(panel.isExpanded());
                assertEquals(80, panel.getHeight());
                assertEquals(new Dimension(120, 80), panel.getPreferredSize());
            }
        });
    }
}
