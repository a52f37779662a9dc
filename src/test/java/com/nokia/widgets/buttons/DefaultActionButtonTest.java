/*
 * Checks that a DefaultActionButton flagged as default becomes the frame root pane's default
 * button once the frame is packed, and stops being it when the flag is cleared. Building the frame
 * and changing the flag both run on the event dispatch thread through invokeAndWait, so the
 * assertions that follow see finished work.
 */
package com.nokia.widgets.buttons;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class DefaultActionButtonTest {

    /** The root pane takes its default button when the window is made displayable. */
    @Test
    public void defaultButtonBecomesTheRootPaneDefaultWhenShown() throws Exception {
        // The test is skipped, not failed, where no display exists, because a JFrame cannot be
        // created headless.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        DefaultActionButton ok = new DefaultActionButton("OK");
        ok.setDefaultButton(true);
        JPanel panel = new JPanel();
        panel.add(ok);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.getContentPane().add(panel);
                frame.pack();
            });
            assertSame(ok, frame.getRootPane().getDefaultButton());
            // Clearing the flag after the frame is displayable must also clear the root pane's
            // default, so the button has to update its root pane at any time, not only when it is
            // added.
            SwingUtilities.invokeAndWait(() -> ok.setDefaultButton(false));
            assertNull(frame.getRootPane().getDefaultButton());
        } finally {
            // Disposing in finally releases the native window even when an assertion fails.
            frame.dispose();
        }
    }
}
