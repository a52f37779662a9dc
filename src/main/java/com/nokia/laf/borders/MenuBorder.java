/*
 * Outlines a menu item with a one pixel accent rectangle while it is armed or selected. Otherwise
 * it draws nothing but still reserves 2 pixels per side.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JMenuItem;

import com.nokia.laf.BarMetrics;

/**
 * Border of menus and menu items: outlines the item while it is armed or selected.
 */
public class MenuBorder extends BaseLafBorder {

    public MenuBorder() {
        super(2, 2, 2, 2);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Components that are not menu items never get the outline. A JMenu is also a JMenuItem,
        // so a menu whose popup is open counts as selected and is outlined.
        if (c instanceof JMenuItem && (((JMenuItem) c).isArmed() || ((JMenuItem) c).isSelected())) {
            g.setColor(BarMetrics.accentColor());
            g.drawRect(x, y, width - 1, height - 1);
        }
    }
}
