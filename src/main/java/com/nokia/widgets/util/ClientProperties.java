package com.nokia.widgets.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import com.nokia.widgets.AlignmentConstants;

/**
 * Typed reads of client properties.
 */
public final class ClientProperties {

    /** Revalidates and repaints a component whose registered property changed. */
    private static final PropertyChangeListener REPAINTER = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            JComponent c = (JComponent) e.getSource();
            c.revalidate();
            c.repaint();
        }
    };

    private ClientProperties() {
    }

    /**
     * Returns true if the property holds Boolean.TRUE.
     */
    public static boolean getBoolean(JComponent c, String key) {
        return getBoolean(c, key, false);
    }

    /**
     * Returns the Boolean property, or <code>def</code> when it holds no Boolean (or there is no component).
     */
    public static boolean getBoolean(JComponent c, String key, boolean def) {
        Object value = c == null ? null : c.getClientProperty(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : def;
    }

    /**
     * Returns the Integer property, or {@link AlignmentConstants#DEFAULT} when it holds no Integer.
     */
    public static Integer getInteger(JComponent c, String key) {
        Object value = c.getClientProperty(key);
        return value instanceof Integer ? (Integer) value : AlignmentConstants.DEFAULT;
    }

    /**
     * Returns the Integer property, or <code>def</code> when it holds no Integer.
     */
    public static int getInteger(JComponent c, String key, int def) {
        Object value = c.getClientProperty(key);
        return value instanceof Integer ? ((Integer) value).intValue() : def;
    }

    /**
     * Returns true if the property is set.
     */
    public static boolean hasProperty(JComponent c, Object key) {
        return c.getClientProperty(key) != null;
    }

    /**
     * Revalidates and repaints the component whenever the property changes.
     */
    public static void registerProperty(JComponent c, String key) {
        c.removePropertyChangeListener(key, REPAINTER);
        c.addPropertyChangeListener(key, REPAINTER);
    }
}
