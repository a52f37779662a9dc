/*
 * Tests ConstraintFlowLayout built with 5, 17 and 11, which the expected positions show to be the
 * gap between components, the side margin and the top margin. Components added under CENTER_KEY
 * are flowed in one row at a common size.
 */
package com.nokia.widgets.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class ConstraintFlowLayoutTest {

    private static JButton button(int w, int h) {
        JButton b = new JButton();
        b.setPreferredSize(new Dimension(w, h));
        return b;
    }

    @Test
    public void buttonsGetOneSizeInARowWithTheGapBelowTheTopMargin() {
        JPanel bar = new JPanel(new ConstraintFlowLayout(5, 17, 11));
        JButton[] buttons = { button(60, 20), button(80, 24), button(70, 22) };
        for (JButton b : buttons) {
            bar.add(b, ConstraintFlowLayout.CENTER_KEY);
        }
        bar.setSize(500, 60);
        bar.doLayout();

        for (int i = 0; i < buttons.length; i++) {
            Rectangle r = buttons[i].getBounds();
            // All three buttons take the largest preferred size, 80x24, sit 11 pixels down and
            // follow one another at 80 plus the gap of 5.
            assertEquals(new Dimension(80, 24), r.getSize());
            assertEquals(11, r.y);
            if (i > 0) {
                assertEquals(85, r.x - buttons[i - 1].getX());
            }
        }
        // top and bottom margins less the 3 pixels kept for a border
        assertEquals(24 + 2 * 11 - 3, bar.getPreferredSize().height);
    }

    @Test
    public void aNarrowCenterGroupStartsAfterTheLeadingRowWithItsAnchor() {
        // The group keys are hidden strings, all empty here, so the same components form the leading and
        // the center group; the anchor is marked under that same empty key.
        JPanel bar = new JPanel(new ConstraintFlowLayout(5, 17, 11));
        bar.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        JButton anchor = button(40, 20);
        // The anchor is marked before it is added and before the layout runs.
        anchor.putClientProperty("", Boolean.TRUE);
        bar.add(anchor);
        bar.add(button(60, 20), ConstraintFlowLayout.CENTER_KEY);
        bar.add(button(80, 24), ConstraintFlowLayout.CENTER_KEY);
        // The row needs 10 + 17 + 45 + 170 = 242 pixels, more than the 200-pixel bar, so the
        // center group cannot be centred in it.
        bar.setSize(200, 60);
        bar.doLayout();

        // border, side margin, then the anchor and the two buttons of the leading row, each with its gap
        assertEquals(10 + 17 + (40 + 5) + 2 * (80 + 5), anchor.getX());
    }
}
