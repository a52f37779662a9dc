/*
 * Forwards every LayoutManager2 call unchanged to a wrapped layout. A subclass can then override a
 * single method, such as the preferred size, and keep the rest of the wrapped layout's behaviour.
 * The wrapped layout holds all component state; this class keeps only the reference to it.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * A layout that hands every call to another layout; subclasses change single
 * answers of it.
 */
public class DelegatingLayout implements LayoutManager2 {

    /**
     * Must be non-null, because every method calls it without a check.
     */
    private final LayoutManager2 delegate;

    /**
     * @param delegate the layout doing the work
     */
    public DelegatingLayout(LayoutManager2 delegate) {
        this.delegate = delegate;
    }

    public void addLayoutComponent(String name, Component comp) {
        delegate.addLayoutComponent(name, comp);
    }

    /**
     * Constraints pass through untouched, so they must be in the form the delegate expects, e.g.
     * GridBagConstraints for a GridBagLayout.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        delegate.addLayoutComponent(comp, constraints);
    }

    public void removeLayoutComponent(Component comp) {
        delegate.removeLayoutComponent(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return delegate.preferredLayoutSize(parent);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return delegate.minimumLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target) {
        return delegate.maximumLayoutSize(target);
    }

    public float getLayoutAlignmentX(Container target) {
        return delegate.getLayoutAlignmentX(target);
    }

    public float getLayoutAlignmentY(Container target) {
        return delegate.getLayoutAlignmentY(target);
    }

    /**
     * A subclass overriding this should still forward it. Otherwise a delegate that caches sizes
     * would keep stale values.
     */
    public void invalidateLayout(Container target) {
        delegate.invalidateLayout(target);
    }

    public void layoutContainer(Container parent) {
        delegate.layoutContainer(parent);
    }
}
