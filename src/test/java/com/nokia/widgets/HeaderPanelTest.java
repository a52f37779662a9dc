/*
 * Tests HeaderPanel. The title label must be child 0 and the close button child 2, and the close
 * button must have an icon. Layout must place the close button to the right of the title. Painted
 * at 400 by 80, the panel's band must be grey 230 in the top row and white by y 60.
 */
package com.nokia.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

public class HeaderPanelTest {

    @Test
    public void showsTitleAndCloseButtonUnderAGreyToWhiteBand() {
        HeaderPanel header = new HeaderPanel("Settings");
        assertEquals("Settings", ((JLabel) header.getComponent(0)).getText());
        assertSame(header.getCloseButton(), header.getComponent(2));
        assertNotNull(header.getCloseButton().getIcon());

        header.setSize(400, 80);
        header.doLayout();
        assertTrue(header.getCloseButton().getX() > header.getComponent(0).getX());
        // An RGB image has no alpha, so the pixels read back compare directly with opaque colours.
        BufferedImage image = new BufferedImage(400, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        header.paint(g);
        g.dispose();
        // The top row at x 200 is grey 230, while at y 60 the band has already reached white.
        assertEquals(new Color(230, 230, 230), new Color(image.getRGB(200, 0)));
        assertEquals(Color.WHITE, new Color(image.getRGB(300, 60)));
    }
}
