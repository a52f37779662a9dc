/*
 * Paints a fixed 13-pixel radio mark in Metal theme colours from the state of the button being
 * painted. The component passed in must be an AbstractButton, because paintIcon casts it. Painting
 * goes to a graphics copy that is disposed at the end.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The radio button icon: a round box in the theme colours with a dot while the
 * button is selected.
 */
public class RadioIcon implements Icon {

    private static final int SIZE = 13;

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        ButtonModel model = ((AbstractButton) c).getModel();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(x, y);
        // The fill darkens only while the button is armed and pressed together, that is, while the
        // mouse is held down over it.
        g2.setColor(model.isArmed() && model.isPressed() ? MetalLookAndFeel.getControlShadow()
                : MetalLookAndFeel.getControlHighlight());
        // Fill and outline use SIZE - 1 so the outline's right and bottom edges stay inside the
        // 13-pixel square.
        g2.fillOval(0, 0, SIZE - 1, SIZE - 1);
        g2.setColor(model.isEnabled() ? MetalLookAndFeel.getControlDarkShadow()
                : MetalLookAndFeel.getControlDisabled());
        g2.drawOval(0, 0, SIZE - 1, SIZE - 1);
        if (model.isSelected()) {
            g2.setColor(model.isEnabled() ? MetalLookAndFeel.getControlInfo()
                    : MetalLookAndFeel.getControlDisabled());
            // The dot is inset by 3 with size 7, so it sits roughly centred in the 12-pixel oval.
            g2.fillOval(3, 3, SIZE - 6, SIZE - 6);
        }
        g2.dispose();
    }
}
