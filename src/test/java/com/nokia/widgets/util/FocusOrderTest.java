/*
 * Checks that FocusOrder moves focus through its components in the order they were added, even
 * when one is added twice.
 */
package com.nokia.widgets.util;

import static org.junit.Assert.assertSame;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class FocusOrderTest {

    @Test
    public void traversalFollowsTheOrderOfAddingWithRepeats() {
        JPanel root = new JPanel();
        JComboBox<String> combo = new JComboBox<String>();
        JTextField field = new JTextField();
        FocusOrder order = new FocusOrder();
        order.addComponent(combo);
        order.addComponent(field);
        // With combo listed both before and after field, each of the two components is expected to
        // be the other's neighbour in both directions.
        order.addComponent(combo);
        assertSame(combo, order.getFirstComponent(root));
        assertSame(combo, order.getDefaultComponent(root));
        assertSame(field, order.getComponentAfter(root, combo));
        assertSame(combo, order.getComponentAfter(root, field));
        assertSame(combo, order.getComponentBefore(root, field));
        assertSame(field, order.getComponentBefore(root, combo));
    }
}
