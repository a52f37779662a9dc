/*
 * After the default focus-lost handling, which hides the selection, turns selection visibility
 * back on.
 */
package com.nokia.laf.text.caret;

import java.awt.event.FocusEvent;

import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;

/**
 * Caret that keeps the selection visible while the component does not have the focus.
 */
public class CustomCaret extends DefaultCaret implements UIResource {

    @Override
    public void focusLost(FocusEvent e) {
        super.focusLost(e);
        // Must follow super.focusLost, which would otherwise hide the selection again.
        setSelectionVisible(true);
    }
}
