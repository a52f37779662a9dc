/*
 * Draws a titled, rounded panel frame whose title strip, outline, bottom rule and title text are
 * all placed from the top inset that getBorderInsets computes. paintBorder asks getBorderInsets
 * for that inset, fills the title strip through drawTitle, and draws the outline and the text.
 * paintBackground fills the body shape separately. Both methods read the shared static font,
 * margin and inner border set up once in the static initializers, and they read the global
 * BaseLafBorder.compactMode flag. setSelected only changes whether paintBorder adds the
 * highlighted rule under the title.
 */
package com.nokia.laf.borders;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.BackgroundKind;
import com.nokia.widgets.ComponentUtil;
import com.nokia.widgets.WidgetCounter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public class TitleBorder2 extends AbstractBorder {
	private boolean raised = false;
	private String title;
	private boolean titled = true;
	private boolean selected;
	/**
	 * Shared by every instance and built once, in the second static block, as a line border whose
	 * colour comes from a decoded constant.
	 */
	private static Border innerBorder;
	private static int titleX;
	protected static int bottomMargin;
	private static final Color highlightColor;
	private static Font titleFont;
	/**
	 * Four decoded entries: index 0 and 1 are background keys for paintBackground and drawTitle,
	 * index 2 is decoded as the title outline colour, and index 3 is the fallback UIManager font
	 * key.
	 */
	private static final String[] strings;
    static 
    {
        // decode the XOR-masked string constants
        String a[] = new String[4];
        String b = "";
        String c = "";
        String d = "";
        String e = "";
        char ac[] = b.toCharArray();
        int j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 69 : 119 : 80 : 23 : 70;

        a[0] = (new String(ac)).intern();
        ac = c.toCharArray();
        j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 69 : 119 : 80 : 23 : 70;

        a[1] = (new String(ac)).intern();
        ac = d.toCharArray();
        j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 69 : 119 : 80 : 23 : 70;

        a[2] = (new String(ac)).intern();
        ac = e.toCharArray();
        j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 69 : 119 : 80 : 23 : 70;

        a[3] = (new String(ac)).intern();
        strings = a;
    }
    static {
        // decode the XOR-masked UI keys and colour used by the static fields
        String f = "";
        String g = "";
        String h = "";
        char ac[] = f.toCharArray();
        int j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 69 : 119 : 80 : 23 : 70;

		highlightColor = UIManager.getColor((new String(ac)).intern());
		titleX = 8;
        ac = g.toCharArray();
        j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 69 : 119 : 80 : 23 : 70;

		titleFont = UIManager.getFont((new String(ac)).intern());
		bottomMargin = 10;
        ac = h.toCharArray();
        j = ac.length;
        for(int i = 0; i < j; i++)
            ac[i] ^= (char) (i % 5) != 0 ? (char) (i % 5) != 1 ? (char) (i % 5) != 3 ? (char) (i % 5) != 2 ? 69 : 119 : 80 : 23 : 70;

		innerBorder = ComponentUtil.createLineBorder(Color.decode((new String(ac)).intern()));
    }

	public TitleBorder2(String title) {
		this(title, false);
	}

	public TitleBorder2(String title, boolean raised) {
		this.raised = raised;
		this.title = title;

	}

	public TitleBorder2(String title, boolean raised, boolean titled) {
		this.raised = raised;
		this.title = title;
		this.titled = titled;

	}

	/**
	 * Allocates fresh Insets on each call, so callers can change the result freely.
	 */
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	public Insets getBorderInsets(Component c, Insets i) {
		Insets innerInsets = innerBorder.getBorderInsets(c);

		if (title != null && title.length() > 0) {
			// The title strip adds font size plus 9 to the inner border's top inset; for a 12 pt
			// font that is inner top + 21.
			innerInsets.top += (titleFont.getSize() + 10 - 1);
			if (BaseLafBorder.compactMode) {
				// Compact mode discards the title height entirely, so a titled border is then as
				// thin as an untitled one.
				innerInsets.top = 5;
			}
		} else {
			innerInsets.top = 5;
		}

		if (this.raised) {
			// Applied after the compact and empty-title cases, so a raised border is always 2 px
			// taller on top.
			innerInsets.top += 2;
		}

		i.top = innerInsets.top;
		// The extra 15 px at the bottom reserves the space below the outline, where paintBorder
		// draws its rule at h - bottomMargin.
		i.bottom = innerInsets.bottom + 15;
		i.left = innerInsets.left;
		i.right = innerInsets.right;
		return i;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// The global compact flag is saved here so it can be put back at the end, but only while
		// WidgetCounter.activeCount is non-zero.
		boolean oldCompact = BaseLafBorder.compactMode;
		g.translate(x, y);
		JComponent comp = (JComponent) c;
		Object oldState = GraphicsUtil.saveState(g);
		Insets borderInsets = getBorderInsets(c);

		if (titled) {
			drawTitle(comp, g, w, borderInsets.top);
		}

		if (this.raised) {
			GraphicsUtil.paintTopEdge((Graphics2D) g, comp, w);
		}

		// Use this clip for widget borders and set to old value for other
		// components which use this border
		Shape oldClip = g.getClip();
		if (this.raised) {
			// Keeps the outlines out of the top 6 px, where paintTopEdge has just drawn.
			g.clipRect(0, 6, w, h);
		}

		Color lineColor = CustomMetalLookAndFeel.getWhite();

		if (titled) {
			innerBorder.paintBorder(c, g, 0, 0, w - 1, h - bottomMargin);
			// Use this clip for widget borders and set to old value for other
			// components which use this border
			g.clipRect(0, 0, w, borderInsets.top);
			lineColor = Color.decode(strings[2]);
		}

		Border ib = ComponentUtil.createLineBorder(lineColor);
		ib.paintBorder(c, g, 0, 0, w - 1, h - bottomMargin);
		// Drops both the raised clip and the title clip before the selection line, the bottom rule
		// and the text are drawn.
		g.setClip(oldClip);

		if (titled && selected) {
			drawTopLine(g, c, w);
		}

		GraphicsUtil.drawHorizontalLine((Graphics2D) g, 1, h - bottomMargin,
				w - 1 - 2 * 1, true);

		Font titleFont = this.getTitleFont(comp);
		g.setFont(titleFont);
		g.setColor(BarMetrics.BAR_COLOR);
		CustomMetalLookAndFeel.applyRenderingHints(g);
		// shift the title text up by one pixel for larger fonts
		int titleShift = 0;
		if (g.getFont().getSize() > 12)
			titleShift = 1;

		if (title != null)
			g.drawString(title, titleX, borderInsets.top
				/ 2
				+ g.getFontMetrics(g.getFont()).getAscent() / 2
				- titleShift);
		GraphicsUtil.restoreState(g, oldState);
		g.translate(-x, -y);

		if (WidgetCounter.activeCount != 0) {
			BaseLafBorder.compactMode = oldCompact;
		}
	}

	protected void drawTitle(JComponent comp, Graphics g, int w, int h) {
		// The strip starts at y = 3 when raised so it stays below the top edge, and it spans the
		// full top-inset height passed in as h.
		Shape s = GraphicsUtil.createRoundedShape(comp, 1, raised ? 3 : 1,
				w - 2, h, BarMetrics.getCornerRadius(comp), SwingConstants.SOUTH);
		BackgroundPainter.paintBackground(comp, g, strings[1], s);

	}

	private Font getTitleFont(Component c) {
		// A per-component font set through the TITLE_FONT_KEY client property takes precedence
		// over the UIManager font.
		Font out = (Font) ((JComponent) c).getClientProperty(BackgroundKind.TITLE_FONT_KEY);
		return out != null ? out : UIManager.getFont(strings[3]);
	}
	
	public void paintBackground(Graphics g, JComponent comp) {
		Insets ins = comp.getInsets();
		Shape s;
		int arcCut = 6;

		if (titled) {
			// For a titled, non-compact border the body starts below the top inset and stops
			// bottomMargin above the bottom, leaving the title strip to drawTitle.
			s = GraphicsUtil.createRoundedShape(comp, 1, ins.top,
					comp.getWidth() - 2, comp.getHeight() - ins.top
							- bottomMargin, arcCut, SwingConstants.NORTH);

			if (BaseLafBorder.compactMode) {
				// Don't consider the borders while painting the bg. We are
				// already taking border insets into account via
				// getInsets()
				s = GraphicsUtil.createRoundRectangle(comp, 1, 1,
						comp.getWidth() - 2, comp.getHeight() - bottomMargin,
						arcCut);
			}
		} else {
			// Don't consider the borders while painting the bg. We are already
			// taking border insets into account via getInsets()
			s = GraphicsUtil.createRoundRectangle(comp, 1, 1, comp.getWidth() - 2,
					comp.getHeight() - bottomMargin, arcCut);
		}

		BackgroundPainter.paintBackground(comp, g, strings[0], s);
	}

	private void drawTopLine(Graphics g, Component c, int w) {
		g.setColor(highlightColor);

		Insets i = getBorderInsets(c);
		// The highlight line sits exactly on the top inset, the boundary between title strip and
		// body, and the white line goes one pixel below it, shortened by one pixel at each end.
		g.drawLine(0, (i.top), w - 1, i.top);
		g.setColor(CustomMetalLookAndFeel.getWhite());
		g.drawLine(1, (i.top + 1), w - 1 - 2, i.top + 1);
	}

	public int getTitleWidth(JComponent comp) {
		if (title == null)
			return 0;

		// Adds 18 px of padding on each side of the measured text, for example 36 + 80 = 116 for
		// an 80 px title.
		return comp.getFontMetrics(getTitleFont(comp)).stringWidth(title) + 18
				+ 18;
	}

}
