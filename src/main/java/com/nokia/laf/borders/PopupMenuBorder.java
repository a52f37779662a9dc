/*
 * Paints the border of a popup menu, or of another component that names its invoker in a client
 * property, as a rounded frame. paintBorder turns on antialiasing, finds the invoker and whether
 * the popup belongs to a top-level menu bar item, then paints three layers in order: separator
 * edges, a rounded band along the top, and a shadow band near the bottom. The rendering hints are
 * restored at the end. For top-level popups the edge is painted in two clipped passes, so that the
 * part under the invoker differs from the rest.
 */
package com.nokia.laf.borders;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class PopupMenuBorder extends BaseLafBorder {

        public PopupMenuBorder() {
                // Top 5, sides 4 and bottom 10 leave room for the top band and the bottom shadow
                // painted below.
                super(new Insets(5, 4, 10, 4));
        }

        @Override
        public void paintBorder(Component c, Graphics g1, int x, int y, int w, int h) {
                Object oldHints = GraphicsUtil.enableAntialiasing(g1);
                JComponent component = (JComponent) c;
                int radius = BarMetrics.getCornerRadius(component);
                Component invoker = getPopupInvoker(component);
                boolean isTopLevel = isTopLevelMenuPopup(component, invoker);
                // These edge insets are separate from the border insets and only shape the painted
                // separator lines.
                Insets edge = new Insets(1, 4, 5, 4);
                Graphics2D g = (Graphics2D) g1;
                // The order matters: the top band and the shadow are painted over the edges, so
                // swapping the calls would let the edges cover them.
                paintSeparatorEdge(g, component, invoker, x, y, w, h, radius, edge, isTopLevel);
                paintMenuShape(g, component, x, y, w, radius, isTopLevel);
                paintBottomShadow(g, component, x, y, w, h, radius);
                GraphicsUtil.restoreState(g1, oldHints);
        }

        /**
         * Checks if this menu is top level menu, which appears as the result of
         * clicking a top level menu item on an MenuBar.
         *
         * @param menu the menu instance
         * @return true is the menu is top level menu
         */
        protected boolean isTopLevelMenuPopup(JComponent menu, Component invoker) {
                // This is true only for a JPopupMenu whose invoker is a JMenu that reports itself
                // as top-level; a null invoker gives false.
                if (menu instanceof JPopupMenu) {
                        if ((invoker instanceof JMenu) && ((JMenu) invoker).isTopLevelMenu()) {
                                return true;
                        }
                        return false;
                }
                return false;
        }

        /**
         * Fetches the popup invoker component.
         *
         * @param menu the menu instance
         * @return the invoker of this popup, or for other components the
         * component stored in their client property
         */
        protected Component getPopupInvoker(JComponent menu) {
                if (menu instanceof JPopupMenu) {
                        return ((JPopupMenu) menu).getInvoker();
                }
                // Any non-null client property must be a Component, or the cast throws
                // ClassCastException.
                return (Component) menu.getClientProperty(keys[0]);
        }

        private void paintMenuShape(Graphics2D g2, JComponent component, int x, int y, int w, int radius,
                boolean isTopLevel) {
                Shape s = createMenuShape(component, x, y, w, radius, isTopLevel);
                BackgroundPainter.paintBackground(component, g2, s);
        }

        private void paintBottomShadow(Graphics2D g2, JComponent component, int x, int y, int w, int h, int radius) {
                // The shadow is 12 pixels tall and ends 4 pixels above the bottom. For h = 100 it
                // spans y+84 to y+96, from x+4 and w-7 wide.
                Shape shadowShape = GraphicsUtil.createRoundedShape(component, x + 4, y + h - 5 - 11, w - 7, 12, radius, SwingConstants.NORTH);
                BackgroundPainter.paintBackground(component, g2, shadowShape);
        }

        private Shape createMenuShape(JComponent component, int x, int y, int w, int radius, boolean isTopLevel) {
                Shape s;
                // Only popups of top-level menus, and non-popup components, also get the WEST side
                // passed, which changes which corners the rounded shape gets.
                if (!isTopLevel && (component instanceof JPopupMenu)) {
                        s = GraphicsUtil.createRoundedShape(component, x + 4, y + 1, w - 7, 9, radius - 1, SwingConstants.SOUTH);
                } else {
                        s = GraphicsUtil.createRoundedShape(component, x + 4, y + 1, w - 7, 9, radius - 1, SwingConstants.SOUTH, SwingConstants.WEST);
                }
                return s;
        }

        private void paintSeparatorEdge(Graphics2D g2, JComponent component, Component invoker, int x, int y, int w, int h, int radius, Insets edge, boolean isTopLevel) {
                Color[] sepColors = (Color[]) UIManager.get(keys[1]);
                // Plain submenus and components without an invoker get one full pass. In the
                // branch below, invoker is never null: either the component is a top-level popup
                // with a JMenu invoker, or a non-popup with a non-null invoker.
                if (((component instanceof JPopupMenu) || (invoker == null))
                        && (!isTopLevel)) {
                        GraphicsUtil.paintEdges(g2, sepColors, edge, x, y, w, h, radius);
                        return;
                }
                Shape prevClip = g2.getClip();

                // Under the invoker's width, the shape is shifted 1000 pixels up and starts
                // clipped at row 1, so no top edge is drawn where the popup meets its menu item.
                g2.clipRect(0, 1, invoker.getWidth(), h);
                GraphicsUtil.paintEdges(g2, sepColors, edge, x, y - 1000, w, h + 1000, radius);
                g2.setClip(prevClip);
                // clipRect intersects with the current clip, so the previous clip must be restored
                // before narrowing to the area right of the invoker.
                g2.clipRect(invoker.getWidth(), 0, w, h);
                GraphicsUtil.paintEdges(g2, sepColors, edge, x, y, w, h, radius - 1);

                g2.setClip(prevClip);
                if (BaseLafBorder.alternatePaint) {
                        GraphicsUtil.paintEdges(g2, sepColors, edge, x, y, w, h, radius);
                }
        }

        private static final String keys[];
        static {
                String encoded[] = { "", "" };
                int mask[] = { 57, 96, 5, 22, 62 };
                String decoded[] = new String[encoded.length];
                for (int i = 0; i < encoded.length; i++) {
                        char chars[] = encoded[i].toCharArray();
                        int n = 0;
                        // each character is XORed with the mask, cycling every five characters
                        while (n < chars.length) {
                                chars[n] = (char) (chars[n] ^ mask[n % 5]);
                                n++;
                        }
                        // The two resulting strings are the client-property key used by
                        // getPopupInvoker and the UIManager key for the separator color array.
                        decoded[i] = new String(chars).intern();
                }
                keys = decoded;
        }
}
