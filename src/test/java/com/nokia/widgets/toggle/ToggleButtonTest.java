/*
 * Tests a switch-style toggle button. A mouse click or the space key flips its checked state at
 * once, fires one action event and starts a timer that slides the knob; a disabled switch ignores
 * clicks. The mouse tests dispatch events to a button that is never shown, while the key test
 * needs a focused window.
 */
package com.nokia.widgets.toggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class ToggleButtonTest {

    /**
     * The 60 by 20 size gives the button bounds that contain the synthetic clicks at (10, 10);
     * each action event increments the counter.
     */
    private static ToggleButton createSwitch(AtomicInteger actions) {
        ToggleButton b = new ToggleButton();
        b.setSize(60, 20);
        b.addActionListener(e -> actions.incrementAndGet());
        return b;
    }

    /**
     * Sends a press with the left button down, then a release at the same point and time, which
     * the button treats as a click.
     */
    private static void click(ToggleButton b) {
        long now = System.currentTimeMillis();
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1,
                false, MouseEvent.BUTTON1));
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, now, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
    }

    /** Waits until the knob rests and returns the resting state. */
    private static int awaitRest(ToggleButtonUI ui) throws Exception {
        // Polls the animation timer for up to 200 steps of 10 ms, about two seconds, until it
        // stops. It then reads the state on the event thread, so any last timer action has
        // finished.
        for (int i = 0; i < 200 && ui.getTimer().isRunning(); i++) {
            Thread.sleep(10);
        }
        final int[] state = new int[1];
        SwingUtilities.invokeAndWait(() -> state[0] = ui.getState());
        return state[0];
    }

    @Test
    public void clickSlidesKnobTogglesAndFiresAction() throws Exception {
        AtomicInteger actions = new AtomicInteger();
        ToggleButton b = createSwitch(actions);
        ToggleButtonUI ui = (ToggleButtonUI) b.getUI();
        assertFalse(b.isChecked());

        click(b);
        // The checked state and the action change during the click, before the animation ends.
        assertTrue(b.isChecked());
        assertEquals(1, actions.get());
        assertEquals(ToggleButtonUI.STATE_OFF, awaitRest(ui));
        assertEquals(30, ui.getPosition());

        // A second click unchecks the switch and fires a second action.
        click(b);
        assertFalse(b.isChecked());
        assertEquals(2, actions.get());
        assertEquals(ToggleButtonUI.STATE_ANIMATING_ON, awaitRest(ui));
        assertEquals(2, ui.getPosition());
    }

    /** Key events reach the focus owner only, so this needs a window. */
    @Test
    public void spaceSlidesKnobAndToggles() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        AtomicInteger actions = new AtomicInteger();
        ToggleButton b = createSwitch(actions);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.getContentPane().add(b);
                frame.pack();
                frame.setVisible(true);
                b.requestFocusInWindow();
            });
            // Key events go only to the focus owner, so this waits up to about two seconds for
            // focus to arrive.
            for (int i = 0; i < 200 && !b.isFocusOwner(); i++) {
                Thread.sleep(10);
            }
            SwingUtilities.invokeAndWait(() -> {
                long now = System.currentTimeMillis();
                // A pressed and released space bar, both sent on the event thread, toggles the
                // button like a click.
                b.dispatchEvent(new KeyEvent(b, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_SPACE, ' '));
                b.dispatchEvent(new KeyEvent(b, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_SPACE, ' '));
            });
            assertTrue(b.isChecked());
            assertEquals(1, actions.get());
            assertEquals(ToggleButtonUI.STATE_OFF, awaitRest((ToggleButtonUI) b.getUI()));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void disabledSwitchIgnoresClicks() throws Exception {
        AtomicInteger actions = new AtomicInteger();
        ToggleButton b = createSwitch(actions);
        b.setEnabled(false);
        click(b);
        assertFalse(b.isChecked());
        assertEquals(0, actions.get());
        // No click reaches the toggle, so the animation timer never starts.
        assertFalse(((ToggleButtonUI) b.getUI()).getTimer().isRunning());
    }
}
