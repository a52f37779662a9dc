/*
 * Checks each binder factory, for text components, spinners, combo boxes and buttons. Each must
 * attach the binder once as a property-change listener and once as a kind-specific listener, and
 * release must remove both. Listener arrays are searched by identity, so a binder added twice
 * would count 2.
 */
package com.nokia.widgets.text.status;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.EventListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.Test;

/**
 * Marking a component modified is stopped by the empty hidden keys; binding and
 * releasing are not.
 */
public class ComponentStatusBinderTest {

    /**
     * Counts entries identical to the binder, not merely equal ones.
     */
    private static int count(EventListener[] listeners, Object binder) {
        return (int) Arrays.stream(listeners).filter(l -> l == binder).count();
    }

    /**
     * Checks both registrations against one expected count, so a release that removes only one of
     * them fails.
     */
    private static void assertBound(int expected, JComponent c, EventListener[] others, Object binder) {
        assertEquals(expected, count(c.getPropertyChangeListeners(), binder));
        assertEquals(expected, count(others, binder));
    }

    @Test
    public void releaseDetachesEachKindOfBinder() {
        JTextField text = new JTextField();
        ComponentStatusBinder binder = ComponentStatusBinder.ofTextComponent(text);
        // The text binder listens to the document rather than the field, so the document's own
        // listener list is checked.
        AbstractDocument document = (AbstractDocument) text.getDocument();
        assertBound(1, text, document.getDocumentListeners(), binder);
        binder.release(text);
        assertBound(0, text, document.getDocumentListeners(), binder);

        JSpinner spinner = new JSpinner();
        binder = ComponentStatusBinder.ofSpinner(spinner);
        assertBound(1, spinner, spinner.getChangeListeners(), binder);
        binder.release(spinner);
        assertBound(0, spinner, spinner.getChangeListeners(), binder);

        JComboBox<String> combo = new JComboBox<String>(new String[] {"a", "b"});
        binder = ComponentStatusBinder.ofComboBox(combo);
        assertBound(1, combo, combo.getItemListeners(), binder);
        binder.release(combo);
        assertBound(0, combo, combo.getItemListeners(), binder);

        JCheckBox box = new JCheckBox();
        // Check boxes go through the button factory and are watched through item events, like the
        // combo box.
        binder = ComponentStatusBinder.ofButton(box);
        assertBound(1, box, box.getItemListeners(), binder);
        binder.release(box);
        assertBound(0, box, box.getItemListeners(), binder);
    }
}
