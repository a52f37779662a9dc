package com.nokia.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NotificationPanelTest {

    /**
     * open2() opens the panel and close2(), which the close button calls, closes it. The panel's
     * own content is not built: its BorderLayout constraints (NotificationPanel strings) are hidden.
     */
    @Test
    public void open2OpensAndClose2Closes() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                NotificationPanel panel = new NotificationPanel("", new JLabel(), (Icon) null) {
                    protected void rebuild() {
                    }
                };
                JLabel content = new JLabel();
                content.setPreferredSize(new Dimension(100, 50));
                panel.add(content);
                JPanel parent = new JPanel();
                parent.add(panel);
                parent.addNotify();
                panel.setTimerDelay(Integer.MAX_VALUE);

                panel.open2();
                for (int i = 0; i < 100 && !panel.isOpen(); i++) {
                    panel.actionPerformed(null);
                }
                assertTrue(panel.isOpen());
                assertEquals(60, panel.getHeight());

                panel.close2();
                for (int i = 0; i < 100 && panel.isVisible(); i++) {
                    panel.actionPerformed(null);
                }
                assertFalse(panel.isOpen());
                assertEquals(0, panel.getHeight());
            }
        });
    }
}
