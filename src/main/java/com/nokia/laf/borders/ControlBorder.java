/*
 * Paints a rounded one pixel outline within 2 pixel insets. It uses the focus color while the
 * component owns the focus and the border color otherwise.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;

/**
 * Rounded outline of a control, in the focus color while the control has the focus.
 */
public class ControlBorder extends BaseLafBorder {

    public ControlBorder() {
        super(2, 2, 2, 2);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int arc = BarMetrics.getArcSize();
        CustomMetalLookAndFeel.applyRenderingHints(g);
        // Focus is read at paint time, so the color changes only when something repaints the
        // component on focus change, as ComponentWatcher does.
        g.setColor(c.isFocusOwner() ? CustomMetalLookAndFeel.getFocusColor() : BarMetrics.borderColor());
        g.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
    }
}
