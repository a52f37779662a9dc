package com.nokia.widgets.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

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

        assertEquals(new Dimension(80, 24), ok.getSize());
        assertEquals(new Dimension(80, 24), cancel.getSize());
        assertEquals(ok.getX() + 80 + ButtonBarLayout.spacing, cancel.getX());
    }
}
