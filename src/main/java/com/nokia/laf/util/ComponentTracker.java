/*
 * A lazily created singleton that registers itself once with the current keyboard focus manager
 * for changes of the active window, and keeps a weak set of components. Each change repaints the
 * tracked components whose window is either the old or the new active window. track, untrack and
 * the snapshot in propertyChange share one lock.
 */
package com.nokia.laf.util;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Keeps the components whose look depends on whether their window is active, and repaints them
 * when their window becomes active or inactive.
 */
public final class ComponentTracker implements PropertyChangeListener {

    private static ComponentTracker instance;

    /**
     * Weak keys let components that are no longer referenced drop out without untrack; the Boolean
     * value only makes the map act as a set.
     */
    private final Map<JComponent, Boolean> components = new WeakHashMap<JComponent, Boolean>();

    private ComponentTracker() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("activeWindow", this);
    }

    /**
     * Returns the one tracker.
     */
    public static synchronized ComponentTracker getInstance() {
        if (instance == null) {
            instance = new ComponentTracker();
        }
        return instance;
    }

    /**
     * Starts tracking the component.
     */
    public synchronized void track(JComponent c) {
        components.put(c, Boolean.TRUE);
    }

    /**
     * Stops tracking the component.
     */
    public synchronized void untrack(JComponent c) {
        components.remove(c);
    }

    /**
     * Repaints the tracked components of the window that was or became active.
     */
    public void propertyChange(PropertyChangeEvent e) {
        List<JComponent> tracked;
        synchronized (this) {
            // Copies the keys under the lock and repaints outside it, so a track or untrack from
            // another thread cannot disturb the loop.
            tracked = new ArrayList<JComponent>(components.keySet());
        }
        for (JComponent c : tracked) {
            Window window = SwingUtilities.getWindowAncestor(c);
            // Comparing against both values repaints the window losing activation as well as the
            // one gaining it; a component that is not in a window yet is skipped.
            if (window != null && (window == e.getOldValue() || window == e.getNewValue())) {
                c.repaint();
            }
        }
    }
}
