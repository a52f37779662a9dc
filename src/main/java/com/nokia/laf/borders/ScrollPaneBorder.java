package com.nokia.laf.borders;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public class ScrollPaneBorder extends BaseLafBorder {

	public ScrollPaneBorder() {
		super(new Insets(0, 0, 1, 0));
	}

        @Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}
        
        /**
	 * Returns the borders insets. Inside a split pane the insets of the
	 * split pane border are used; otherwise the bottom inset is enlarged
	 * when the custom bottom border is painted.
	 * @param c The component that needs to be drawn
	 * @return The borders inset
	 */
        @Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets newInsets = super.getBorderInsets(c, insets);
                if (c.getParent() instanceof JSplitPane) {
			Insets sIns = splitPaneBorder.getBorderInsets(c);
			newInsets.top = sIns.top;
			newInsets.left = sIns.left;
			newInsets.right = sIns.right;
			newInsets.bottom = sIns.bottom;
			return newInsets;
		}
		else if (usesCustomBorder(c)) {
			newInsets.bottom = bottomInset;
			insets.bottom = newInsets.bottom;
		}
                if(c instanceof JScrollPane) {
                    JScrollPane sp = (JScrollPane)c;
                    if((sp.getViewport().getView() instanceof JPanel &&
                            hasNoVisibleViewportBorder(sp)) ||
                            ClientProperties.getBoolean(sp, keys[4])) {
                        newInsets.top = 0;
                        newInsets.left = 0;
                        newInsets.right = 0;
                        newInsets.bottom = 0;
                    }
                }
		return newInsets;
	}

        private boolean hasNoVisibleViewportBorder(JScrollPane sp) {
            Border b = sp.getViewportBorder();
            if(b == null || (b instanceof EmptyBorder)) {
                return true;
            } else {
                Insets ins = b.getBorderInsets(sp);
                if(ins.top == 0 && ins.left == 0 && ins.right == 0 && ins.bottom == 0) {
                    return true;
                }
            }
            return false;
        }
        
        /**
	 * Paints the border. When the custom bottom border is used, it is
	 * painted along the bottom edge.
	 * @param c The component that needs to be drawn
	 * @param g The <code>Graphics</code> object used for painting
	 * @param x The x-coordinate of the area to be painted
	 * @param y The y-coordinate of the area to be painted
	 * @param width The width of the area to be painted
	 * @param height The height of the area to be painted
	 */
        @Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (!(c instanceof JScrollPane)) {
			return;
		}

		JScrollPane sp = (JScrollPane) c;
		if (sp.getParent() instanceof JSplitPane) {
			paintSplitPaneBorder(sp, g, x, y, width, height);
			return;
		}

                /* Do not paint any border if viewportBorder is not visible and the direct
		 viewport child is some instance of JPanel. */
		if (sp.getViewport() != null && sp.getViewport().getView() instanceof JPanel
                        && hasNoVisibleViewportBorder(sp)) {
			return;
		}
		Color oldColor = g.getColor();
		g.setColor(UIManager.getColor(keys[3]));
		Border b = sp.getViewportBorder();
		int westCorner = 1;
		if (GraphicsUtil.isComponentVisible(sp.getVerticalScrollBar())
				&& GraphicsUtil.isComponentVisible(sp.getHorizontalScrollBar())) {
			westCorner += sp.getVerticalScrollBar().getWidth();
		}
                
		if (usesCustomBorder(c)) {
			GraphicsUtil.paintBottomBorder((Graphics2D) g, x, height - bottomInset,
					width - westCorner);
                        if(!BaseLafBorder.alternatePaint) {
                                g.setColor(oldColor);
                                return;
                        }
		}
                
		if (b != null && b.getBorderInsets(c).bottom > 0 && !(b instanceof EmptyBorder)) {
			g.drawLine(4, height - 1, width - 6, height - 1);
		}
                g.setColor(oldColor);
	}

	private void paintSplitPaneBorder(JScrollPane sp, Graphics g, int x,
                    int y, int width, int height) {
		Component child = sp.getViewport().getView();
		if ((child instanceof JList) || (child instanceof JTree)) {
			g.setColor(child.getBackground());
			Object oldHints = GraphicsUtil.enableAntialiasing(g);
			((Graphics2D) g).fill(GraphicsUtil.createRoundRectangle(sp, 2, 1,
					sp.getWidth() - 4, sp.getHeight() - 3, BarMetrics.getArcSize()));
			GraphicsUtil.restoreState(g, oldHints);
		}
		splitPaneBorder.paintBorder(sp, g, x, y, width, height);
	}

        private boolean usesCustomBorder(Component c) {
		if (!(c instanceof JScrollPane)) {
			return false;
		}
		JScrollPane p = (JScrollPane) c;
		Object v = p.getClientProperty(keys[1]);
		if (v == null && (p.getViewport().getView() instanceof JTextComponent)) {
			return false;
		}
		// if the viewport has no insets, then we will treat the scrollpane as 
		// having no custom border
		if (v == null && hasZeroViewportInsets(p)) {
			return false;
		}
		return ClientProperties.getBoolean(p, keys[2], UIManager.getBoolean(
				keys[0]));
	}

	public static boolean hasZeroViewportInsets(JScrollPane js) {
		Border b = js.getViewportBorder();
		if (b == null || (b instanceof EmptyBorder)) {
			return true;
		}

		Insets i = b.getBorderInsets(js);
		if (i.top == 0 && i.bottom == 0 && i.left == 0
				&& i.right == 0) {
			return true;
		}
		return false;
	}

	private static Border splitPaneBorder;

	private int bottomInset = 10;

        private static final String keys[];
        static {
                String encoded[] = { "", "", "", "", "" };
                int mask[] = { 31, 70, 66, 75, 112 };
                String decoded[] = new String[encoded.length];
                for (int i = 0; i < encoded.length; i++) {
                        char chars[] = encoded[i].toCharArray();
                        int n = 0;
                        // each character is XORed with the mask, cycling every five characters
                        while (n < chars.length) {
                                chars[n] = (char) (chars[n] ^ mask[n % 5]);
                                n++;
                        }
                        decoded[i] = new String(chars).intern();
                }
                keys = decoded;
                splitPaneBorder = new DefaultPanelBorder();
        }
}
