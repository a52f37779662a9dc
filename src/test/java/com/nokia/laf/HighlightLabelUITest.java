/*
 * Tests HighlightLabelUI's text building and painting for vertical labels. The prefix and suffix
 * are static and shared by every instance, so the first test restores them in a finally block. The
 * second test forces the vertical path through an override.
 */
package com.nokia.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Test;

public class HighlightLabelUITest {

    @Test
    public void verticalTextRepeatsThePrefixWithTheSuffixBetween() {
        HighlightLabelUI ui = new HighlightLabelUI();
        JLabel label = new JLabel();
        // The default prefix " " and empty suffix give two spaces for a count of 2.
        assertEquals("  ", ui.buildRepeatedText(label, 2));
        HighlightLabelUI.setPrefix("a");
        HighlightLabelUI.setSuffix("bc");
        try {
            // The suffix goes only between copies of the prefix: "a" + "bc" + "a".
            assertEquals("abca", ui.buildRepeatedText(label, 2));
        } finally {
            // Restores the defaults that the first assertion relied on, even if the check fails.
            HighlightLabelUI.setPrefix(" ");
            HighlightLabelUI.setSuffix("");
        }
    }

    @Test
    public void verticalLabelWithAnIconAndNoTextPaintsTheIcon() {
        // the vertical client property sits under an empty hidden key, so the test says vertical directly
        HighlightLabelUI ui = new HighlightLabelUI() {
            @Override
            protected boolean isVerticalText(JLabel label) {
                return true;
            }
        };
        // A TYPE_INT_RGB image is opaque black, so its pixels read 0xFF000000 and paintedPixels
        // counts them as painted.
        JLabel label = new JLabel(new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)));
        label.setSize(20, 20);
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // The label has an icon but no text.
        ui.paint(g, label);
        g.dispose();
        assertTrue(LafDelegatesTest.paintedPixels(image) > 0);
    }
}
