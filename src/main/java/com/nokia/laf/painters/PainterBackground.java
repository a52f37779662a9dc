/*
 * A Color that can also paint itself, so a painter can be stored wherever a background color is
 * expected. erase fills the area with the plain color, and subclasses supply the real look through
 * paint.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A background color that paints itself. Set as a component's background, the component's UI
 * erases with the plain color and then lets the painter paint the whole area.
 */
public abstract class PainterBackground extends Color {

    protected PainterBackground(Color color) {
        // Copies the given color's RGB value together with its alpha, so the plain color matches
        // it, transparency included.
        super(color.getRGB(), true);
    }

    /**
     * Fills the component's area with the plain color.
     */
    public void erase(Graphics g, JComponent c) {
        g.setColor(this);
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
    }

    /**
     * Paints the background into the area of the given size at the origin.
     */
    public abstract void paint(Graphics g, JComponent c, int width, int height);
}
