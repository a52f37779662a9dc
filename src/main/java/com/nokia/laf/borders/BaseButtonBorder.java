/*
 * Paints nothing. Its insets copy the button's margin, falling back to the zero insets of
 * AbstractBorder when the component is not a button or has no margin.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.AbstractBorder;

/**
 * Base class of the button borders. Its insets are the margin of the button.
 */
public class BaseButtonBorder extends AbstractBorder {

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        Insets margin = c instanceof AbstractButton ? ((AbstractButton) c).getMargin() : null;
        if (margin == null) {
            return super.getBorderInsets(c, insets);
        }
        // The caller's Insets object is filled in and returned instead of a new one.
        insets.set(margin.top, margin.left, margin.bottom, margin.right);
        return insets;
    }
}
