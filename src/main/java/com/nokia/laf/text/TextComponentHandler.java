/*
 * Repaints a text component on focus changes and when its editable or enabled property changes.
 * The constructor registers it as both focus and property listener on the component, and uninstall
 * removes both again. uninstall must get the same component the handler was created with.
 */
package com.nokia.laf.text;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

/**
 * Repaints a text component when it gains or loses the focus or changes its editable or enabled
 * state, so its border follows the state.
 */
public class TextComponentHandler implements FocusListener, PropertyChangeListener {

    /**
     * Installs the handler on the text component of the UI with the given property prefix.
     */
    public TextComponentHandler(String propertyPrefix, JTextComponent c) {
        c.addFocusListener(this);
        c.addPropertyChangeListener(this);
    }

    /**
     * Removes the handler from the text component.
     */
    public void uninstall(JTextComponent c) {
        c.removeFocusListener(this);
        c.removePropertyChangeListener(this);
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Repaints the whole component, not only its border.
        e.getComponent().repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // Other property changes are ignored, so text edits do not trigger this repaint. The cast
        // of the source relies on the handler being registered only on text components, as the
        // constructor does.
        if ("editable".equals(name) || "enabled".equals(name)) {
            ((JTextComponent) e.getSource()).repaint();
        }
    }
}
