/*
 * Tests the custom Metal look and feel's lifecycle and helpers. initialize and uninitialize change
 * the theme, the tooltip delays and the default focus policy. The other tests cover the static
 * antialiasing switch, disabled icons, error feedback and the alpha colour ramp. These settings
 * live in process-wide singletons, so an @After step puts Metal and Swing's usual values back
 * after every test, whatever order the tests run in.
 */
package com.nokia.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import com.nokia.widgets.icons.EmptyIcon;
import com.nokia.widgets.text.FeedbackTextField;

public class CustomMetalLookAndFeelTest {

    /**
     * The look and feel, dialog decoration and ToolTipManager are shared by the whole JVM.
     * Resetting them here keeps one test's settings from leaking into the next.
     */
    @After
    public void restoreMetal() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        JDialog.setDefaultLookAndFeelDecorated(false);
        // Puts back ToolTipManager's standard dismiss delay of 4000 ms and initial delay of 750
        // ms, replacing the 5000 and 500 that initialize sets.
        ToolTipManager.sharedInstance().setDismissDelay(4000);
        ToolTipManager.sharedInstance().setInitialDelay(750);
    }

    @Test
    public void initializeSetsThemeAndFocusPolicyAndUninitializeRemovesThem() {
        CustomMetalLookAndFeel laf = new CustomMetalLookAndFeel();
        laf.initialize();
        assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof BarMetrics);
        assertEquals(5000, ToolTipManager.sharedInstance().getDismissDelay());
        assertEquals(500, ToolTipManager.sharedInstance().getInitialDelay());
        // The installed policy is identified only as a class nested inside CustomMetalLookAndFeel,
        // through getEnclosingClass.
        assertSame(CustomMetalLookAndFeel.class,
                KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy().getClass().getEnclosingClass());

        laf.uninitialize();
        // Only the theme is checked after uninitialize; the focus policy and tooltip delays are
        // left to the @After step.
        assertEquals(DefaultMetalTheme.class, MetalLookAndFeel.getCurrentTheme().getClass());
    }

    @Test
    public void installLeavesAWorkingLookAndFeel() {
        CustomMetalLookAndFeel.install();
        assertNotNull(new JButton().getUI());
    }

    @Test
    public void textAntialiasingGoesIntoTheRenderingHints() {
        // The same Graphics2D is used for both switches, which shows that applyRenderingHints
        // overwrites the hint in either direction.
        Graphics2D g = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB).createGraphics();
        CustomMetalLookAndFeel.setTextAntialiasing(true);
        CustomMetalLookAndFeel.applyRenderingHints(g);
        assertTrue(CustomMetalLookAndFeel.getTextAntialiasing());
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));

        CustomMetalLookAndFeel.setTextAntialiasing(false);
        CustomMetalLookAndFeel.applyRenderingHints(g);
        assertFalse(CustomMetalLookAndFeel.getTextAntialiasing());
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
    }

    @Test
    public void disabledIconIsGreyOfTheSameSize() {
        CustomMetalLookAndFeel laf = new CustomMetalLookAndFeel();
        // A 6×5 canvas with an opaque black pixel at (0,0), an opaque red pixel at (1,0) and every
        // other pixel fully transparent.
        BufferedImage image = new BufferedImage(6, 5, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFF000000);
        image.setRGB(1, 0, 0xFFFF0000);
        Icon disabled = laf.getDisabledSelectedIcon(null, new ImageIcon(image));

        assertTrue(disabled instanceof IconUIResource);
        assertEquals(6, disabled.getIconWidth());
        assertEquals(5, disabled.getIconHeight());
        BufferedImage painted = new BufferedImage(6, 5, BufferedImage.TYPE_INT_ARGB);
        disabled.paintIcon(null, painted.getGraphics(), 0, 0);
        Color black = new Color(painted.getRGB(0, 0), true);
        Color red = new Color(painted.getRGB(1, 0), true);
        // The expectations are that black maps to grey 180, red maps to a grey whose red and blue
        // match and that lies strictly between 180 and 245, and transparency is kept.
        assertEquals(180, black.getRed());
        assertEquals(red.getRed(), red.getBlue());
        assertTrue(red.getRed() > 180 && red.getRed() < 245);
        assertEquals(0, new Color(painted.getRGB(5, 4), true).getAlpha());

        // A null icon gives null, and a zero-sized icon comes back as the same instance without
        // conversion.
        assertNull(laf.getDisabledIcon(null, null));
        Icon empty = new EmptyIcon(0, 0);
        assertSame(empty, laf.getDisabledIcon(null, empty));
    }

    @Test
    public void errorFeedbackFlashesAFeedbackTextField() {
        FeedbackTextField field = new FeedbackTextField();
        Color normal = field.getBackground();
        new CustomMetalLookAndFeel().provideErrorFeedback(field);
        // The background is checked straight after the call, so the change must happen
        // synchronously, not on a timer.
        assertNotEquals(normal, field.getBackground());
    }

    @Test
    public void alphaColorsAreBlackWithStepwiseAlpha() {
        // Three colours with start 42 and step -4. The last entry's alpha, 34, equals 42 + 2 × -4.
        Color[] colors = CustomMetalLookAndFeel.createAlphaColors(42, -4, 3);
        assertEquals(3, colors.length);
        assertEquals(new Color(0, 0, 0, 34), colors[2]);
    }

    @Test
    public void focusPolicySkipsExcludedComponents() {
        // A JFrame cannot be created headless, so the test is skipped there rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        JFrame frame = new JFrame();
        CustomMetalLookAndFeel laf = new CustomMetalLookAndFeel();
        try {
            JButton first = new JButton("1");
            JButton excluded = new JButton("2");
            JButton last = new JButton("3");
            // This client property should make the policy pass over the middle button.
            excluded.putClientProperty("excludedFromFocus", Boolean.TRUE);
            JPanel panel = new JPanel();
            panel.add(first);
            panel.add(excluded);
            panel.add(last);
            frame.add(panel);
            frame.pack();
            // The frame is packed and shown so the buttons are displayable and visible when
            // traversal runs.
            frame.setVisible(true);
            laf.initialize();
            // Asking for the component after the first button must skip the excluded one and land
            // on the third.
            assertSame(last, KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy()
                    .getComponentAfter(frame, first));
        } finally {
            // Runs even when the assertion fails, so the global focus policy is restored and the
            // native window is released.
            laf.uninitialize();
            frame.dispose();
        }
    }
}
