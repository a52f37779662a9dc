/*
 * Mouse and focus listener that only repaints the component an event came from, so one instance
 * can watch many components. Each install adds both listeners again. Installing twice registers
 * them twice, and two uninstall calls are needed to remove them.
 */
package com.nokia.laf;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Repaints the components it watches when the mouse enters or leaves them and when they gain or
 * lose the focus, so their hover and focus painting follows.
 */
public class ComponentWatcher extends MouseAdapter implements FocusListener {

    /**
     * Starts watching the component.
     */
    public void install(JComponent c) {
        c.addMouseListener(this);
        c.addFocusListener(this);
    }

    /**
     * Stops watching the component.
     */
    public void uninstall(JComponent c) {
        c.removeMouseListener(this);
        c.removeFocusListener(this);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // repaint only queues a paint request, so painting follows on the event thread after the
        // hover state has changed.
        e.getComponent().repaint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void focusGained(FocusEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        e.getComponent().repaint();
    }
}
