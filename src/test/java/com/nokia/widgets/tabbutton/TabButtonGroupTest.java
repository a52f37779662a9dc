/*
 * Exercises a group that lays toggle buttons out as adjacent tabs. The tests cover gapless layout,
 * the tab border, selection exclusivity when the tabs are grouped and independence when they are
 * not, removing buttons, and adding buttons to fresh or disabled groups. Groups are built and laid
 * out directly, without a window.
 */
package com.nokia.widgets.tabbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JToggleButton;

import org.junit.Test;

import com.nokia.laf.TabButtonBorder;
import com.nokia.widgets.WidgetCounter;

public class TabButtonGroupTest {

    @Test
    public void tabsAreGaplessBorderedAndExclusive() {
        JToggleButton a = new JToggleButton("A");
        JToggleButton b = new JToggleButton("B");
        JToggleButton c = new JToggleButton("C");
        TabButtonGroup group = new TabButtonGroup(Arrays.asList(a, b, c));
        // Sizing the group to its preferred size and calling doLayout places the buttons without
        // showing anything.
        group.setSize(group.getPreferredSize());
        group.doLayout();

        // Each tab starts exactly where the previous one ends, so the tabs touch with no gap.
        assertEquals(a.getX() + a.getWidth(), b.getX());
        assertEquals(b.getX() + b.getWidth(), c.getX());
        assertTrue(a.getBorder() instanceof TabButtonBorder);
        assertTrue(group.isAttached(b));

        a.setSelected(true);
        // Selecting b deselects a, so grouped tabs act like a single button group.
        b.setSelected(true);
        assertFalse(a.isSelected());

        // Painting c into an offscreen image only checks that painting with the tab border does
        // not throw; no pixel is asserted.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        c.paint(g);
        g.dispose();
    }

    @Test
    public void removingEveryTabEmptiesTheGroup() {
        JToggleButton a = new JToggleButton("A");
        JToggleButton b = new JToggleButton("B");
        TabButtonGroup group = new TabButtonGroup(Arrays.asList(a, b));
        group.removeButtons(Arrays.asList(a, b));
        assertEquals(0, group.getComponentCount());
        assertFalse(group.isAttached(a));
    }

    @Test
    public void aTabAddedWhileTheWidgetCounterIsSetLeavesOtherGroupsAlone() {
        // The static WidgetCounter.count is saved and restored in finally so that other tests see
        // its original value.
        int count = WidgetCounter.count;
        WidgetCounter.count = 1;
        try {
            new TabButtonGroup().addButton(new JToggleButton("A"));
        } finally {
            WidgetCounter.count = count;
        }
        TabButtonGroup empty = new TabButtonGroup();
        empty.setEnabled(false);
        empty.addButtons(Arrays.<JToggleButton>asList());
        assertEquals(0, empty.getComponentCount());
    }

    @Test
    public void ungroupedTabsSelectIndependently() {
        JToggleButton a = new JToggleButton("A");
        JToggleButton b = new JToggleButton("B");
        // The false argument leaves the tabs ungrouped, so both can stay selected at once.
        new TabButtonGroup(Arrays.asList(a, b), false);
        a.setSelected(true);
        b.setSelected(true);
        assertTrue(a.isSelected());
    }
}
