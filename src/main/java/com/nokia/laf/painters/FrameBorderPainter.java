/*
 * Paints a frame's background and border: the two-argument paint fills a gradient of this
 * painter's colors inset one pixel at the left and trimmed at the right and bottom, while the
 * four-argument paint outlines the given size in the UIManager color found under colorKey.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;

public class FrameBorderPainter extends GradientPainter {

    /**
     * UIManager key for the border color, built once at class load.
     */
    private static final String colorKey;

    static {
        String key = "";
        char[] chars = key.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 'e' : i % 5 == 1 ? 'c' : i % 5 == 2 ? 'G' : i % 5 == 3 ? '>' : 'r';
        }
        key = new String(chars);
        colorKey = key.intern();
    }

    public FrameBorderPainter(Color[] colors) {
        super(colors);
    }

    @Override
    public void paint(Graphics graphics, JComponent component) {
        BackgroundPainter.paintGradient(component, graphics, this.getColors(), 1, 0, component.getWidth()-2, component.getHeight()-1);
    }

    @Override
    public void paint(Graphics graphics, JComponent component, int width,int height) {
        GraphicsUtil.paintBorder(graphics, UIManager.getColor(colorKey), 0,0, width-1,height-1, 7);
    }

    /**
     * Marked UIResource, so Swing treats painters of this type as installed by the look and feel
     * and may replace them when it changes.
     */
    public static class UIResourceFrameBorderPainter extends FrameBorderPainter implements UIResource {
	public UIResourceFrameBorderPainter(Color[] colors) {
	    super(colors);
	}
    }
}
