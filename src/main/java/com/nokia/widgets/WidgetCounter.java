/*
 * A panel base that stores a background kind as a client property and can draw one-pixel separator
 * lines on any of its four edges. The edge setters only record a flag and repaint. paintBorder
 * turns the flags into a matte border on every paint, mapping leading and trailing to left or
 * right by the component orientation.
 */
package com.nokia.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Base panel of the widgets: a background kind and optional edge lines.
 * It also holds the widgets' counters.
 */
@SuppressWarnings("serial")
public class WidgetCounter extends JPanel {

    public static int count;
    public static int counter;
    public static int trackingEnabled;
    public static int activeCount;
    public static int active;
    public static int ENABLED;

    /** Client property holding the panel's {@link BackgroundKind}. */
    private static final String PANEL_TYPE_KEY = "panelType";

    /**
     * All edge flags start false, so no lines are painted until a setter enables one.
     */
    private boolean upperEdge;
    private boolean leadingEdge;
    private boolean trailingEdge;
    private boolean lowerEdge;

    public WidgetCounter() {
        super();
    }

    public WidgetCounter(LayoutManager layout) {
        super(layout);
    }

    /**
     * Sets the background kind, one of the {@link BackgroundKind} values.
     */
    public void setPanelType(Integer kind) {
        putClientProperty(PANEL_TYPE_KEY, kind);
    }

    /**
     * Shows or hides the line along the upper edge.
     */
    public void setVisibleUpperEdge(boolean visible) {
        upperEdge = visible;
        repaint();
    }

    /**
     * Shows or hides the line along the leading edge.
     */
    public void setVisibleLeadingEdge(boolean visible) {
        leadingEdge = visible;
        repaint();
    }

    /**
     * Shows or hides the line along the trailing edge.
     */
    public void setVisibleTrailingEdge(boolean visible) {
        trailingEdge = visible;
        repaint();
    }

    /**
     * Shows or hides the line along the lower edge.
     */
    public void setVisibleLowerEdge(boolean visible) {
        lowerEdge = visible;
        repaint();
    }

    /**
     * Adds the components in the given order.
     */
    public void addComponents(Component... components) {
        // Each component goes through add, so the layout manager receives them in argument order;
        // an empty call adds nothing.
        for (Component c : components) {
            add(c);
        }
    }

    /**
     * Paints the border and then the visible edge lines.
     */
    @Override
    protected void paintBorder(Graphics g) {
        // The panel's own border is painted first, so the edge lines are drawn over it.
        super.paintBorder(g);
        boolean ltr = getComponentOrientation().isLeftToRight();
        int top = upperEdge ? 1 : 0;
        // Leading maps to left in left-to-right orientation and to right otherwise. For example,
        // right-to-left with only leadingEdge set gives left 0 and right 1.
        int left = (ltr ? leadingEdge : trailingEdge) ? 1 : 0;
        int bottom = lowerEdge ? 1 : 0;
        int right = (ltr ? trailingEdge : leadingEdge) ? 1 : 0;
        // Skips the UIManager lookup and the border creation when no edge is enabled.
        if (top + left + bottom + right > 0) {
            Color color = UIManager.getColor("Separator.foreground");
            // The border spans the whole panel from 0,0, so the lines sit on its outermost pixels
            // regardless of insets.
            BorderFactory.createMatteBorder(top, left, bottom, right, color)
                    .paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }
}
