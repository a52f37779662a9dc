/*
 * Keeps components in the order they were added and walks that list as a ring for keyboard focus.
 * After the last entry comes the first, and before the first comes the last. The root container
 * argument is never read, so one instance gives the same answers for any container. Every lookup
 * returns null while the list is empty.
 */
package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Focus traversal in the order the components were added. A component may be added more than once;
 * traversal from it continues after its first place.
 */
public class FocusOrder extends FocusTraversalPolicy {

    /**
     * Duplicates are allowed and nothing is ever removed, so the list only grows.
     */
    private final List<Component> order = new ArrayList<Component>();

    /**
     * Appends the component to the traversal order.
     */
    public void addComponent(Component c) {
        order.add(c);
    }

    @Override
    public Component getComponentAfter(Container root, Component c) {
        // A component that is not in the list gives -1, so traversal starts at entry 0.
        int index = order.indexOf(c);
        return order.isEmpty() ? null : order.get((index + 1) % order.size());
    }

    @Override
    public Component getComponentBefore(Container root, Component c) {
        // Searches from the end, so a duplicate steps back from its last place. For example, with
        // [a, b, a], stepping back from a gives b. A result of -1 (absent) or 0 wraps round to the
        // last entry.
        int index = order.lastIndexOf(c);
        if (order.isEmpty()) {
            return null;
        }
        return order.get(index <= 0 ? order.size() - 1 : index - 1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return order.isEmpty() ? null : order.get(0);
    }

    @Override
    public Component getLastComponent(Container root) {
        return order.isEmpty() ? null : order.get(order.size() - 1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }
}
