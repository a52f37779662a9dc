/*
 * Paints the frame and title-bar trim of a decorated JRootPane; the component passed in must be a
 * JRootPane or the cast fails. paintWindowBorders first draws nested line borders whose colors
 * depend on whether the window is active. paintBorder then picks its colors by decoration style
 * (warning, error or other) through getColorKey and getBackgroundColorKey. It draws white
 * highlight lines and a title gradient, then the small edge and corner marks. Color arrays come
 * from UIManager under the keys built in the static block.
 */
package com.nokia.laf.borders;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class WindowBorder extends BaseLafBorder {

	public WindowBorder() {
		super(4, 4, 5, 4);
	}

        @Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		boolean drawWhiteLine = BaseLafBorder.alternatePaint;
		Window window = SwingUtilities.getWindowAncestor(c);
		JRootPane rp = (JRootPane) c;

		paintWindowBorders(c, g, x, y, w, h, window);

		Color colors[] = (Color[]) UIManager.get(getBackgroundColorKey(rp));
		// Warning and error dialogs draw the white highlight only when alternatePaint is set.
		// Every other style always draws it.
		if (rp.getWindowDecorationStyle() == JRootPane.WARNING_DIALOG) {
			g.setColor(GraphicsUtil.getColor(keys[0]));
			drawWhiteLine = BaseLafBorder.alternatePaint;
			if (drawWhiteLine) {
				g.setColor(CustomMetalLookAndFeel.getWhite());
				g.fillRect(x + 1, y + 2, w - 2, 1);
			}
		}
		else if (rp.getWindowDecorationStyle() == JRootPane.ERROR_DIALOG) {
			g.setColor(colors[1]);
			drawWhiteLine = BaseLafBorder.alternatePaint;
			if (drawWhiteLine) {
				g.setColor(CustomMetalLookAndFeel.getWhite());
				g.fillRect(x + 1, y + 2, w - 2, 1);
			}
		}
		else {
			drawWhiteLine = true;
			g.setColor(CustomMetalLookAndFeel.getWhite());
			g.fillRect(x + 1, y + 2, w - 2, 1);
		}
		// This line uses whatever color was last set above: white when the highlight was drawn,
		// otherwise the style color.
		g.drawLine(x + 1, y + 1, w - 2, y + 1);
		Insets ins = getBorderInsets(c);
		// With the default top inset of 4, the gradient starts at y+4 and is 28 pixels tall.
		// Compact panes start at y+2, which makes it 30 tall.
		int top = ComponentUtils.isCompact(rp) ? 2 : ins.top;
		BackgroundPainter.paintGradient((JComponent) c, g, colors, x + 5, y + top, w - 6, 32 - top);
		g.setColor(colors[0]);
		// The background color array needs at least two entries, since indexes 0 and 1 are both
		// read.
		g.fillRect(x + 1, y + 2, 4, 9);
		if (drawWhiteLine) {
			g.setColor(CustomMetalLookAndFeel.getWhite());
			// These two lines use fixed rows 2 and 3, not offsets from y.
			g.drawLine(x + 1, 2, x + w - 2, 2);
			g.drawLine(x + 1, 3, x + w - 2, 3);
		}

		paintTitleBarEdges(g, x, y, w, rp);
		if (drawWhiteLine && window != null
				&& window.isActive() && !ComponentUtils.isCompact(rp))
			paintTopLeftAccent(g);
	}

	private void paintTitleBarEdges(Graphics g, int x, int y, int w,
			JRootPane rp) {
		Color colors[] = (Color[]) UIManager.get(getColorKey(rp));
		g.setColor(colors[0]);
		g.drawLine(x + 1, y + 10, x + 4, y + 10);
		g.setColor(colors[1]);
		g.drawLine(x + w - 5, y + 31, x + w - 2, y + 31);
		g.setColor(CustomMetalLookAndFeel.getWhite());
		g.drawLine(x + w - 4, y + 32, x + w - 4, y + 32);
	}

	private void paintWindowBorders(Component c, Graphics g, int x, int y,
			int w, int h, Window window) {
		int newHeight = h;
		if (window != null && window.isActive()) {
			g.setColor(UIManager.getColor(keys[8]));
			// For active windows the bottom pixel row gets its own line, and the height is reduced
			// by one so the nested borders end above it.
			g.drawLine(0, newHeight - 1, w - 1, newHeight - 1);
			newHeight -= 1;
			// Each thinner border overwrites the outer rings of the one before. Active: ring 0
			// outline, rings 1 to 2 white, ring 3 (250,250,250). Inactive: ring 0 outline, rings 1
			// to 2 (235,235,235), ring 3 white.
			Border b = BorderFactory.createLineBorder(new Color(250, 250, 250),
					4);
			b.paintBorder(c, g, x, y, w, newHeight);
			b = BorderFactory.createLineBorder(new Color(255, 255, 255), 3);
			b.paintBorder(c, g, x, y, w, newHeight);
			b = BorderFactory.createLineBorder(BarMetrics.OUTLINE_COLOR, 1);
			b.paintBorder(c, g, x, y, w, newHeight);
			// Without alternatePaint an active window stops here. With it, the inactive set is
			// painted over the active one.
			if (!BaseLafBorder.alternatePaint)
				return;
		}
		Border b = BorderFactory.createLineBorder(new Color(255, 255, 255), 4);
		b.paintBorder(c, g, x, y, w, newHeight);
		b = BorderFactory.createLineBorder(new Color(235, 235, 235), 3);
		b.paintBorder(c, g, x, y, w, newHeight);
		b = BorderFactory.createLineBorder(BarMetrics.OUTLINE_COLOR, 1);
		b.paintBorder(c, g, x, y, w, newHeight);
	}

	private void paintTopLeftAccent(Graphics g) {
		g.setColor(CustomMetalLookAndFeel.getWhite());
		// Fixed coordinates cover columns 1 to 3 and rows 8 to 10. The color array must hold at
		// least three entries.
		g.fillRect(1, 8, 3, 3);
		Color colors[] = (Color[]) UIManager.get(keys[7]);
		g.setColor(colors[0]);
		g.drawLine(1, 8, 3, 8);
		g.setColor(colors[1]);
		g.drawLine(1, 9, 3, 9);
		g.setColor(colors[2]);
		g.drawLine(1, 10, 3, 10);
	}

	private String getColorKey(JRootPane rp) {
		int style = rp.getWindowDecorationStyle();
		// Warning maps to keys[1], error to keys[2], and any other style to keys[3].
		if (style == JRootPane.WARNING_DIALOG)
			return keys[1];
		if (style == JRootPane.ERROR_DIALOG)
			return keys[2];
		else
			return keys[3];
	}

	private String getBackgroundColorKey(JRootPane rp) {
		int style = rp.getWindowDecorationStyle();
		// Background keys differ from the edge keys: warning maps to keys[5], error to keys[6],
		// others to keys[4].
		if (style == JRootPane.WARNING_DIALOG)
			return keys[5];
		if (style == JRootPane.ERROR_DIALOG)
			return keys[6];
		else
			return keys[4];
	}

	private static final String keys[];
	static {
		String encoded[] = { "", "", "", "", "", "", "", "", "" };
		int mask[] = { 50, 65, 66, 118, 124 };
		String decoded[] = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char chars[] = encoded[i].toCharArray();
			int n = 0;
			// each character is XORed with the mask, cycling every five characters
			while (n < chars.length) {
				chars[n] = (char) (chars[n] ^ mask[n % 5]);
				n++;
			}
			// Nine keys are built at class load; indexes 0 through 8 are all read by the painting
			// methods.
			decoded[i] = new String(chars).intern();
		}
		keys = decoded;
	}
}
