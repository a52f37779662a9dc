/*
 * Tests the radio button delegate. Each test builds a button with separate normal, pressed,
 * rollover and disabled icons, changes its model state, and records which icon the delegate paints
 * through a static field that every marker icon sets. The tests also check that the preferred size
 * is the icon size plus the insets. A button flagged displayOnly must carry no basic button mouse
 * listener and must still paint its normal icon. The static field is shared by all tests, so paint
 * clears it before each call.
 */
package com.nokia.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonListener;

import org.junit.Test;

public class NokiaRadioButtonUITest {

    /** Remembers the last icon painted. */
    private static Icon painted;

    /**
     * Marker icon of 13 by 11 pixels that draws nothing and only records itself as the last icon
     * painted; the four separate instances let assertSame tell which state's icon the delegate
     * picked.
     */
    private static class MarkIcon implements Icon {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            painted = this;
        }

        public int getIconWidth() {
            return 13;
        }

        public int getIconHeight() {
            return 11;
        }
    }

    private final Icon icon = new MarkIcon();
    private final Icon pressed = new MarkIcon();
    private final Icon rollover = new MarkIcon();
    private final Icon disabled = new MarkIcon();

    private JRadioButton createButton() {
        JRadioButton b = new JRadioButton(icon);
        b.setPressedIcon(pressed);
        b.setRolloverIcon(rollover);
        b.setDisabledIcon(disabled);
        // The delegate is installed before sizing so that getPreferredSize uses its layout, and
        // setting the preferred size gives paint a button with a non-zero width and height.
        b.setUI((ButtonUI) NokiaRadioButtonUI.createUI(b));
        b.setSize(b.getPreferredSize());
        return b;
    }

    /**
     * Paints the icon through the delegate: painting the whole button stops at the text's View,
     * read under an empty hidden key.
     */
    private static Icon paint(JRadioButton b) {
        painted = null;
        // The image takes the button's size, and BufferedImage throws for a zero width, so the
        // button must be sized first.
        BufferedImage image = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        ((NokiaRadioButtonUI) b.getUI()).paintIcon(g, b, new Rectangle(0, 0, 13, 11));
        g.dispose();
        return painted;
    }

    /** Selecting stops in the status binder (empty hidden keys), so no selected states. */
    @Test
    public void iconFollowsTheButtonState() {
        JRadioButton b = createButton();
        ButtonModel model = b.getModel();
        assertSame(icon, paint(b));
        model.setRollover(true);
        assertSame(rollover, paint(b));
        // The default button model needs both armed and pressed set for a press; rollover stays
        // true, so the pressed icon has to win over the rollover icon.
        model.setArmed(true);
        model.setPressed(true);
        assertSame(pressed, paint(b));
        model.setArmed(false);
        model.setPressed(false);
        // Armed and pressed are cleared, but rollover is still true; once the button is disabled,
        // the disabled icon must win over the rollover icon.
        b.setEnabled(false);
        assertSame(disabled, paint(b));
    }

    @Test
    public void iconOnlyButtonIsAsLargeAsItsIconAndInsets() {
        JRadioButton b = createButton();
        Insets insets = b.getInsets();
        assertEquals(new Dimension(13 + insets.left + insets.right, 11 + insets.top + insets.bottom),
                b.getPreferredSize());
    }

    @Test
    public void displayOnlyButtonTakesNoMouseInput() {
        JRadioButton b = new JRadioButton(icon);
        // The property is set before setUI so the delegate sees it while it installs its
        // listeners.
        b.putClientProperty("displayOnly", Boolean.TRUE);
        b.setUI((ButtonUI) NokiaRadioButtonUI.createUI(b));
        for (MouseListener l : b.getMouseListeners()) {
            // No listener may be a BasicButtonListener, which means clicks never reach the button
            // model.
            assertFalse(l instanceof BasicButtonListener);
        }
        b.setSize(b.getPreferredSize());
        assertSame(icon, paint(b));
    }
}
