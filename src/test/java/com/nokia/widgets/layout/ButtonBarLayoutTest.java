/*
 * Tests ButtonBarLayout, which lines buttons up left to right at one common size, measured against
 * its static spacing, edgeMargin and verticalPadding. The first test lays the bar out at its
 * preferred size; the second widens it to 400 and adds a HelpButton.
 */
package com.nokia.widgets.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

import com.nokia.widgets.buttons.HelpButton;

public class ButtonBarLayoutTest {

    @Test
    public void unconstrainedButtonsGetTheLargestSizeLeftToRight() {
        JPanel bar = new JPanel(new ButtonBarLayout());
        JButton ok = new JButton();
        ok.setPreferredSize(new Dimension(60, 20));
        JButton cancel = new JButton();
        cancel.setPreferredSize(new Dimension(80, 24));
        bar.add(ok);
        bar.add(cancel);
        bar.setSize(bar.getPreferredSize());
        bar.doLayout();

        // Both buttons take the largest preferred width and height, 80x24, even the one that asked
        // for 60x20.
        assertEquals(new Dimension(80, 24), ok.getSize());
        assertEquals(new Dimension(80, 24), cancel.getSize());
        // Each button starts one common width plus spacing after the previous one.
        assertEquals(ok.getX() + 80 + ButtonBarLayout.spacing, cancel.getX());
    }

    @Test
    public void helpButtonLeadsAndButtonsAreCentredVertically() {
        JPanel bar = new JPanel(new ButtonBarLayout());
        JButton ok = new JButton("OK");
        HelpButton help = new HelpButton();
        bar.add(ok);
        bar.add(help);
        Dimension preferred = bar.getPreferredSize();
        bar.setSize(400, preferred.height);
        bar.doLayout();

        assertEquals(help.getPreferredSize(), help.getSize());
        // The HelpButton keeps its own preferred size and is placed first although it was added
        // last; OK follows after edgeMargin, the help width and spacing.
        assertEquals(ButtonBarLayout.spacing, help.getX());
        assertEquals(ButtonBarLayout.edgeMargin + help.getWidth() + ButtonBarLayout.spacing, ok.getX());
        int largest = Math.max(ok.getPreferredSize().height, help.getPreferredSize().height);
        // The preferred height is the tallest button plus verticalPadding above and below, and
        // each button is centred vertically within it.
        assertEquals(largest + 2 * ButtonBarLayout.verticalPadding, preferred.height);
        assertEquals((preferred.height - ok.getHeight()) / 2, ok.getY());
    }
}
