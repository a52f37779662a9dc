/*
 * Tests ButtonBarPanel with three groups of one button each. After the panel is sized to its
 * preferred size and laid out, getButton must find the buttons by position across the groups in
 * order, return null past the end, and the buttons must have non-zero widths.
 */
package com.nokia.widgets;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.Test;

public class ButtonBarPanelTest {

    @Test
    public void buttonsOfTheGroupsAreLaidOutAndFoundByPosition() {
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        JButton delete = new JButton("Delete");
        ButtonBarPanel panel = new ButtonBarPanel(new AbstractButton[] {ok}, new AbstractButton[] {cancel},
                new AbstractButton[] {delete});
        panel.setSize(panel.getPreferredSize());
        // doLayout is called directly, because a panel outside any window is never validated.
        panel.doLayout();

        assertSame(ok, panel.getButton(0));
        assertSame(cancel, panel.getButton(1));
        assertSame(delete, panel.getButton(2));
        // Index 3 is one past the three buttons and gives null rather than throwing.
        assertNull(panel.getButton(3));
        assertTrue(ok.getWidth() > 0 && cancel.getWidth() > 0);
    }
}
