/*
 * Supplies the border of the scroll pane inside a combo popup, with its colour, shape and insets
 * taken from the owning combo box rather than from the scroll pane. Focus on the combo switches
 * the outline to the theme focus colour. Two boolean client properties on the combo select a
 * rounder arc and swap the larger inset from the bottom edge to the top edge.
 */
package com.nokia.laf.combobox;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class ComboScrollBorder extends AbstractBorder {
	/**
	 * Client properties and focus are read from this combo, not from the component being painted.
	 */
	private JComboBox comboBox;
	private static final String[] strings;
    static 
    {
        // decode the XOR-masked string constants
        String a[] = new String[3];
        String b = "";
        String c = "";
        String d = "";
        char ac[] = b.toCharArray();
        int j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 122 : 86 : 24 : 90 : 72;
        a[0] = (new String(ac)).intern();
        ac = c.toCharArray();
        j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 122 : 86 : 24 : 90 : 72;
        a[1] = (new String(ac)).intern();
        ac = d.toCharArray();
        j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 122 : 86 : 24 : 90 : 72;
        a[2] = (new String(ac)).intern();
        strings = a;
    }

	public ComboScrollBorder(JComboBox cb) {
		comboBox = cb;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		// Assumes the component is a JScrollPane; any other component fails the cast.
		JScrollPane jsp = (JScrollPane) c;

		int w = width;

		if (GraphicsUtil.isComponentVisible(jsp.getVerticalScrollBar())) {
			// extend the background shape to handle the corner with the scroll
			// bar if needed
			w += 10;
		}
		boolean flag = ClientProperties.getBoolean(comboBox,strings[1]);		
		int arc = 1;
		if(flag)
			arc = 5;
		GraphicsUtil.paintRoundedBorder(jsp, g, x, y, w, height,
				UIManager.getColor(strings[0]), getBorderColor(), arc);
	}

	public Insets getBorderInsets(Component c) {
		Insets i = new Insets(1, 1, 5, 1);
		if(ClientProperties.getBoolean(comboBox, strings[2])){
			// When the property is set the 5 px inset moves to the top and the bottom drops to 1.
			i.top = 5;
			i.bottom = 1;
		}
		return i;
	}

	public boolean isBorderOpaque() {
		// The rounded outline leaves corner pixels unpainted, so the area behind it must be
		// painted by another component.
		return false;
	}

	private Color getBorderColor() {
		Color out;

		if (GraphicsUtil.isComboFocused(comboBox)) {
			out = CustomMetalLookAndFeel.getCurrentTheme().getFocusColor();
		} else {
			out = BarMetrics.borderColor();
		}

		return out;
	}
}
