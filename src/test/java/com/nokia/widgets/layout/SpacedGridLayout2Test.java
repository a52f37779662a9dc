/*
 * Tests SpacedGridLayout2, a grid filled row by row whose columns take the width of their widest
 * child and rows the height of their tallest, with gaps between cells and padding round the edge.
 * The expected sizes show the five arguments to be column count, horizontal gap, vertical gap,
 * horizontal padding and vertical padding: 2, 12, 6, 3 and 4.
 */
package com.nokia.widgets.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Test;

public class SpacedGridLayout2Test {

    private static JLabel child(int w, int h) {
        JLabel label = new JLabel();
        label.setPreferredSize(new Dimension(w, h));
        return label;
    }

    @Test
    public void placesChildrenRowByRowInColumnsWithGapsAndPadding() {
        JPanel panel = new JPanel(new SpacedGridLayout2(2, 12, 6, 3, 4));
        JLabel a = child(40, 10), b = child(60, 20), c = child(50, 15), d = child(30, 12);
        panel.add(a);
        panel.add(b);
        panel.add(c);
        panel.add(d);

        // Columns are 50 wide (a and c) and 60 wide (b and d), rows 20 and 15 high, giving 128 by
        // 49.
        assertEquals(new Dimension(3 + 50 + 12 + 60 + 3, 4 + 20 + 6 + 15 + 4), panel.getPreferredSize());
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        assertEquals(new Rectangle(3, 4, 50, 20), a.getBounds());
        // Without an alignment every child fills its cell; the second column starts at 3 + 50 + 12
        // = 65 and the second row at 4 + 20 + 6 = 30.
        assertEquals(new Rectangle(65, 4, 60, 20), b.getBounds());
        assertEquals(new Rectangle(3, 30, 50, 15), c.getBounds());
        assertEquals(new Rectangle(65, 30, 60, 15), d.getBounds());
    }

    @Test
    public void alignsCellsAndTheGridInAWiderContainer() {
        SpacedGridLayout2 layout = new SpacedGridLayout2(2, 10, 0, 0, 0);
        layout.setAlignment(SwingConstants.LEFT);
        // LEFT cell alignment keeps each child at its preferred width at the left of its cell,
        // while RIGHT grid alignment moves the whole grid to the right edge.
        layout.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel panel = new JPanel(layout);
        JLabel a = child(40, 10), b = child(20, 10), c = child(30, 10);
        panel.add(a);
        panel.add(b);
        panel.add(c);
        panel.setSize(200, 50);
        panel.doLayout();

        // grid 40 + 10 + 20 wide, pushed to the right edge; c keeps its width in the 40 column
        assertEquals(new Rectangle(130, 0, 40, 10), a.getBounds());
        // The first column starts at 200 - 70 = 130 and the second at 130 + 40 + 10 = 180; the
        // second row starts at 10 since the vertical gap is 0.
        assertEquals(new Rectangle(180, 0, 20, 10), b.getBounds());
        assertEquals(new Rectangle(130, 10, 30, 10), c.getBounds());
    }

    @Test
    public void withoutColumnCountAllChildrenShareOneRow() {
        // The no-argument constructor sets no column count, so all children share one row: 3 x 25
        // wide and 18 high once gaps and padding are zeroed.
        SpacedGridLayout2 layout = new SpacedGridLayout2();
        layout.setHorizontalGap(0);
        layout.setVerticalGap(0);
        layout.setPadding(0);
        JPanel panel = new JPanel(layout);
        for (int i = 0; i < 3; i++) {
            panel.add(child(25, 18));
        }
        assertEquals(new Dimension(75, 18), panel.getPreferredSize());
    }
}
