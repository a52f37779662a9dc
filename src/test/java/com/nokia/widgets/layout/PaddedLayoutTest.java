/*
 * Tests PaddedLayout, which stacks visible children top to bottom. The sums below show the
 * four-argument constructor takes top, left, bottom and right padding, here 4, 3, 6 and 5; hidden
 * children take neither space nor a gap.
 */
package com.nokia.widgets.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Test;

public class PaddedLayoutTest {

    private static JLabel child(int w, int h) {
        JLabel label = new JLabel();
        label.setPreferredSize(new Dimension(w, h));
        return label;
    }

    @Test
    public void stacksVisibleChildrenInOrderWithGapAndPaddingAcrossTheWidth() {
        PaddedLayout layout = new PaddedLayout(4, 3, 6, 5);
        layout.setGap(7);
        JPanel panel = new JPanel(layout);
        JLabel a = child(50, 10), hidden = child(90, 90), b = child(80, 20);
        hidden.setVisible(false);
        panel.add(a);
        panel.add(hidden);
        panel.add(b);

        // The width is the widest visible child, 80, plus left and right padding; the height adds
        // both visible heights, one gap of 7 and the top and bottom padding, and ignores the
        // hidden 90x90 label.
        assertEquals(new Dimension(3 + 80 + 5, 4 + 10 + 7 + 20 + 6), panel.getPreferredSize());
        panel.setSize(100, 60);
        panel.doLayout();
        // Without an alignment every child is stretched to the inner width 100 - 3 - 5 = 92, and b
        // starts at 4 + 10 + 7 = 21.
        assertEquals(new Rectangle(3, 4, 92, 10), a.getBounds());
        assertEquals(new Rectangle(3, 21, 92, 20), b.getBounds());
    }

    @Test
    public void alignedChildrenKeepTheirPreferredWidth() {
        PaddedLayout layout = new PaddedLayout(0);
        layout.setAlignment(SwingConstants.CENTER);
        JPanel panel = new JPanel(layout);
        JLabel a = child(40, 10);
        panel.add(a);
        panel.setSize(100, 10);
        panel.doLayout();
        // With centre alignment the 40-wide child keeps its width and sits at (100 - 40) / 2 = 30;
        // the one-argument constructor pads every side by 0.
        assertEquals(new Rectangle(30, 0, 40, 10), a.getBounds());
    }
}
