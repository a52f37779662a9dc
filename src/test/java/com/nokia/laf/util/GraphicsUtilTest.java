/*
 * Tests the static helpers in GraphicsUtil. The tests cover colour parsing, saving and restoring
 * the antialiasing hint through a token, rounded shapes with square sides, and HTML highlighting
 * of label text that uninstalling undoes. They also cover mnemonic drawing, clipping text with an
 * ellipsis at the end, start or middle, and loading icons for empty or unknown paths.
 */
package com.nokia.laf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.Test;

public class GraphicsUtilTest {

    @Test
    public void parseColorReadsHexAndIntegersAndGivesNullForOtherText() {
        // Six hex digits are accepted with or without the leading '#'.
        assertEquals(Color.RED, GraphicsUtil.parseColor("#ff0000"));
        assertEquals(Color.GREEN, GraphicsUtil.parseColor("00ff00"));
        // With eight hex digits the alpha comes first: 0x80 is 128.
        assertEquals(128, GraphicsUtil.parseColor("#80ff0000").getAlpha());
        // Decimal 255 is read as the RGB value 0x0000FF, which is pure blue.
        assertEquals(Color.BLUE, GraphicsUtil.parseColor("255"));
        assertNull(GraphicsUtil.parseColor(null));
        assertNull(GraphicsUtil.parseColor(""));
        // Colour names and text that is not valid hex give null rather than throwing.
        assertNull(GraphicsUtil.parseColor("red"));
        assertNull(GraphicsUtil.parseColor("#zzzzzz"));
    }

    @Test
    public void restoreStateUndoesEnableAntialiasing() {
        Graphics2D g = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB).createGraphics();
        Object before = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // The returned token records the previous state, and restoreState needs it to put the hint
        // back.
        Object token = GraphicsUtil.enableAntialiasing(g);
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        GraphicsUtil.restoreState(g, token);
        assertEquals(before, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
    }

    @Test
    public void roundedShapeKeepsItsFlatSidesSquare() {
        // A 20 by 20 shape with radius 10, given SOUTH and WEST.
        Shape shape = GraphicsUtil.createRoundedShape(null, 0, 0, 20, 20, 10, SwingConstants.SOUTH, SwingConstants.WEST);
        assertTrue(shape.contains(0.2, 19.8));
        assertTrue(shape.contains(0.2, 0.2));
        assertTrue(shape.contains(19.8, 19.8));
        // Only the point near the top-right corner falls outside, so that corner alone is rounded
        // and the south and west sides stay square.
        assertFalse(shape.contains(19.8, 0.2));
    }

    @Test
    public void highlightedRangesShowUntilUninstalled() {
        JLabel label = new JLabel("a<b> ab");
        // "AB" matches the lowercase "ab" at the end, which gets the default #ffff96 highlight.
        GraphicsUtil.installHighlight(label, "AB");
        // Range 1 to 4 covers "<b>", which appears escaped as &lt;b&gt; inside the red span.
        GraphicsUtil.highlightRange(label, 1, 4, Color.RED);
        // The space between the ranges becomes &nbsp;, and the whole text is wrapped in html tags.
        assertEquals("<html>a<span style=\"background-color:#ff0000\">&lt;b&gt;</span>&nbsp;"
                + "<span style=\"background-color:#ffff96\">ab</span></html>", label.getText());
        GraphicsUtil.uninstallHighlight(label);
        // Uninstalling brings back the original plain text.
        assertEquals("a<b> ab", label.getText());
    }

    @Test
    public void mnemonicIsUsedUpOnlyWhereTheTextHoldsIt() {
        JLabel label = new JLabel();
        Graphics2D g = new BufferedImage(50, 20, BufferedImage.TYPE_INT_ARGB).createGraphics();
        // 'P' matches the 'p' in "Open" regardless of case, so drawString reports the mnemonic as
        // used.
        assertTrue(GraphicsUtil.drawString(label, g, "Open", 0, 12, 'P', -1));
        // "Save" contains no p, so no mnemonic is used.
        assertFalse(GraphicsUtil.drawString(label, g, "Save", 0, 12, 'P', -1));
        // A zero mnemonic character returns false, even with index 1.
        assertFalse(GraphicsUtil.drawString(label, g, "Open", 0, 12, 0, 1));
    }

    @Test
    public void clipTextPutsTheEllipsisWhereAsked() {
        // In a monospaced font every character has the same width, so the width of "abcdef" holds
        // exactly six characters, counting the three dots.
        java.awt.FontMetrics fm = new JLabel().getFontMetrics(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        int width = fm.stringWidth("abcdef");
        assertEquals("abc...", GraphicsUtil.clipText("abcdefghijkl", fm, width, null));
        // LEFT puts the ellipsis at the start and CENTER puts it in the middle, keeping one
        // character before it and two after.
        assertEquals("...jkl", GraphicsUtil.clipText("abcdefghijkl", fm, width, SwingConstants.LEFT));
        assertEquals("a...kl", GraphicsUtil.clipText("abcdefghijkl", fm, width, SwingConstants.CENTER));
        // Text that already fits comes back unchanged.
        assertEquals("abc", GraphicsUtil.clipText("abc", fm, width, null));
    }

    @Test
    public void loadIconGivesAnEmptyIconForAnEmptyOrUnknownPath() {
        Icon icon = GraphicsUtil.loadIcon("");
        assertNotNull(icon);
        assertEquals(0, icon.getIconWidth());
        // An unknown path also gives an icon of zero size rather than null.
        assertEquals(0, GraphicsUtil.loadIcon("no/such/image.png").getIconHeight());
    }
}
