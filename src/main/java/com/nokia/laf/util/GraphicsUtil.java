/*
 * Static helpers shared by the look and feel, grouped as colours, rendering state, shapes,
 * painting, text, predicates and icons. Most painting helpers draw on a graphics copy and dispose
 * it, leaving the caller's colour and hints unchanged; enableAntialiasing, createShape, prepare
 * and the simple line helpers change the given graphics instead. Label highlighting keeps a
 * Highlight object as a client property of the label, holding the plain text and the HTML that
 * shows its ranges, and restores the plain text on uninstall. The caps lock warning in finish
 * depends on installKeyboard having been called on the component, so key changes trigger a
 * repaint.
 */
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.net.URL;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import com.nokia.laf.BarMetrics;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.icons.EmptyIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.HighlightColors;

/**
 * Colours, shapes, text and painting helpers of the look and feel.
 */
public final class GraphicsUtil {

    /** Client property of a table header that sits in a form rather than in a scroll pane. */
    public static final String FORM_COMPONENT_KEY = "formComponent";

    /** The arc of a button outline. */
    private static final int BUTTON_ARC = 14;

    /**
     * Appended by clipText, which subtracts its width before counting how many characters fit.
     */
    private static final String ELLIPSIS = "...";

    /** Repaints a text component when caps lock is pressed, so {@link #finish} follows the key. */
    private static final KeyListener CAPS_LOCK_WATCHER = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK) {
                e.getComponent().repaint();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // Release goes through the same check, so both pressing and releasing caps lock
            // repaint.
            keyPressed(e);
        }
    };

    private GraphicsUtil() {
    }

    // ---------------------------------------------------------------- colours

    /**
     * Parses a colour written as "#rrggbb", "rrggbb", "#aarrggbb", "0xrrggbb" or a decimal integer.
     *
     * @return the colour, or null for null or text that is no colour
     */
    public static Color parseColor(String text) {
        if (text == null) {
            return null;
        }
        String digits = text.trim();
        // The radix comes from the form of the text: '#' or '0x' mean hexadecimal, and bare text
        // of 6 or 8 characters is hexadecimal too; anything else is decimal. So "ff0000" is red,
        // "255" is decimal blue, and "100000" is read as hexadecimal.
        int radix = 10;
        if (digits.startsWith("#")) {
            digits = digits.substring(1);
            radix = 16;
        } else if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
            radix = 16;
        } else if (digits.length() == 6 || digits.length() == 8) {
            radix = 16;
        }
        try {
            // Parsed as a long so that 8 hex digits above 7fffffff fit; negative values and
            // anything wider than 32 bits give null, and so does text that is no number.
            long value = Long.parseLong(digits, radix);
            if (value < 0 || value > 0xFFFFFFFFL) {
                return null;
            }
            // Only 8 hex digits carry alpha in the top byte, so "#80ff0000" is red at alpha 128; 6
            // digits and decimal values give an opaque colour and their top byte is ignored.
            return (radix == 16 && digits.length() == 8) ? new Color((int) value, true) : new Color((int) value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Parses each text with {@link #parseColor(String)}.
     */
    public static Color[] parseColors(String[] texts) {
        // Positions are kept: an entry that does not parse leaves null at its index.
        Color[] colors = new Color[texts.length];
        for (int i = 0; i < texts.length; i++) {
            colors[i] = parseColor(texts[i]);
        }
        return colors;
    }

    /**
     * Returns the colour with the given alpha (0..255).
     */
    public static Color withAlpha(Color color, int alpha) {
        // An alpha outside 0..255 makes the Color constructor throw IllegalArgumentException.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /**
     * Returns the colour of the defaults under the key, null when there is none.
     */
    public static Color getColor(String key) {
        // Also null when the value under the key is not a Color.
        return UIManager.getColor(key);
    }

    /**
     * Returns the colour of the edge between a scroll pane and the table it shows: the focus colour
     * while the table has the focus, else the table's grid colour.
     */
    public static Color getTableBorderColor(JScrollPane scrollPane) {
        // A scroll pane without a viewport or view falls through to the border colour of
        // BarMetrics.
        Component view = scrollPane.getViewport() == null ? null : scrollPane.getViewport().getView();
        // The focus colour wins over the grid colour, and a focused view that is not a table gets
        // it too.
        if (view != null && view.isFocusOwner()) {
            return MetalLookAndFeel.getFocusColor();
        }
        return view instanceof JTable ? ((JTable) view).getGridColor() : BarMetrics.borderColor();
    }

    // ---------------------------------------------------------------- rendering state

    /**
     * Saves the rendering hints of the graphics.
     *
     * @return a token for {@link #restoreState(Graphics, Object)}
     */
    public static Object saveState(Graphics g) {
        // The token is the hints map, or null for a graphics that is not a Graphics2D;
        // restoreState ignores the null.
        return (g instanceof Graphics2D) ? ((Graphics2D) g).getRenderingHints() : null;
    }

    /**
     * Saves the rendering hints, then switches antialiasing on.
     *
     * @return a token for {@link #restoreState(Graphics, Object)}
     */
    public static Object enableAntialiasing(Graphics g) {
        // The hints are saved before the change, so restoreState can switch antialiasing back.
        Object state = saveState(g);
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return state;
    }

    /**
     * Puts back the rendering hints saved by {@link #saveState} or {@link #enableAntialiasing}.
     */
    public static void restoreState(Graphics g, Object state) {
        // setRenderingHints replaces all hints with the saved map, so hints set after saving are
        // dropped as well.
        if (g instanceof Graphics2D && state instanceof Map) {
            ((Graphics2D) g).setRenderingHints((Map<?, ?>) state);
        }
    }

    /**
     * Switches text antialiasing on.
     */
    public static void prepareTextRendering(Graphics g) {
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

    /**
     * Sets the component's font and foreground on the graphics before the component is painted.
     */
    public static void prepare(Graphics g, JComponent c) {
        g.setFont(c.getFont());
        g.setColor(c.getForeground());
    }

    // ---------------------------------------------------------------- shapes

    /**
     * Creates a rectangle with rounded corners whose given sides stay square.
     *
     * @param flatSides SwingConstants.NORTH, EAST, SOUTH or WEST: the corners on these sides are not rounded
     */
    public static Shape createRoundedShape(JComponent c, int x, int y, int w, int h, int arc, int... flatSides) {
        // Starts from a fully rounded rectangle and adds a plain rectangle over each half named in
        // flatSides, which squares the two corners on that side.
        Area area = new Area(new RoundRectangle2D.Double(x, y, w, h, arc, arc));
        for (int side : flatSides) {
            switch (side) {
            case SwingConstants.NORTH:
                area.add(new Area(new Rectangle(x, y, w, h / 2)));
                break;
            case SwingConstants.EAST:
                // w - w / 2 covers an odd pixel: with w 11, the east half starts at x + 5 and is 6
                // wide.
                area.add(new Area(new Rectangle(x + w / 2, y, w - w / 2, h)));
                break;
            case SwingConstants.SOUTH:
                area.add(new Area(new Rectangle(x, y + h / 2, w, h - h / 2)));
                break;
            case SwingConstants.WEST:
                area.add(new Area(new Rectangle(x, y, w / 2, h)));
                break;
            // Any other constant, such as CENTER, changes nothing, and no flat sides give a plain
            // rounded rectangle.
            default:
                break;
            }
        }
        return area;
    }

    /**
     * Creates a rectangle with all four corners rounded.
     */
    public static RoundRectangle2D createRoundRectangle(JComponent c, int x, int y, int w, int h, int arc) {
        return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
    }

    /**
     * Creates the rounded outline of the whole component, widened and heightened by the given amounts.
     */
    public static RoundRectangle2D createBorderShape(JComponent c, int extraWidth, int extraHeight) {
        // Width and height less 1 put the outline's right and bottom edges on the last pixel when
        // it is drawn; the extra amounts widen or heighten it, and the arc is the component's
        // corner radius from BarMetrics.
        return createRoundRectangle(c, 0, 0, c.getWidth() - 1 + extraWidth, c.getHeight() - 1 + extraHeight,
                BarMetrics.getCornerRadius(c));
    }

    /**
     * Creates the shape of the knob of a toggle button.
     */
    public static Shape createKnobShape(Component c, int x, int y, int w, int h) {
        return new RoundRectangle2D.Double(x, y, w, h, BUTTON_ARC, BUTTON_ARC);
    }

    /**
     * Creates a tab shape of the given size at the bottom left of the component, its top right
     * corner curving down. Switches antialiasing on for filling it.
     */
    public static GeneralPath createShape(Graphics g, JComponent c, int w, int h) {
        // The hints of the graphics passed in change here and stay changed after the call.
        enableAntialiasing(g);
        int bottom = c.getHeight();
        int top = bottom - h;
        // The curve radius is the height, capped at 12 and never negative.
        int curve = Math.max(0, Math.min(h, 12));
        GeneralPath path = new GeneralPath();
        path.moveTo(0, top);
        path.lineTo(w, top);
        // The curve bends from the top right corner out and down by curve pixels, so the shape is
        // w + curve wide: with w 40 and h 20 it ends at x 52, y top + 12, and the right edge then
        // runs straight to the bottom.
        path.quadTo(w + curve, top, w + curve, top + curve);
        path.lineTo(w + curve, bottom);
        path.lineTo(0, bottom);
        path.closePath();
        return path;
    }

    /**
     * Returns a rectangle of the given size centred in an area of the size of <code>bounds</code> at the origin.
     *
     * @param result the rectangle to reuse, may be null
     */
    public static Rectangle centerRectangle(Rectangle bounds, int w, int h, Rectangle result) {
        Rectangle r = (result == null) ? new Rectangle() : result;
        // Centres relative to 0,0 and ignores bounds.x and bounds.y: a 10 by 10 rectangle in
        // bounds 5,5,30,20 lands at 10,5, and a rectangle larger than the bounds gets negative
        // offsets.
        r.setBounds((bounds.width - w) / 2, (bounds.height - h) / 2, w, h);
        return r;
    }

    /**
     * Returns the rectangle moved inside the component's border insets.
     */
    public static Rectangle insetBounds(JComponent c, int x, int y, int w, int h) {
        Insets in = c.getInsets();
        // Width and height shrink by the insets and go negative for an area smaller than the
        // insets.
        return new Rectangle(x + in.left, y + in.top, w - in.left - in.right, h - in.top - in.bottom);
    }

    /**
     * Sets the rectangle to 0,0,0,0.
     */
    public static void reset(Rectangle r) {
        r.setBounds(0, 0, 0, 0);
    }

    // ---------------------------------------------------------------- painting

    /**
     * Draws the given separator colours as nested rounded outlines around the area inside the edge insets,
     * the first colour outermost.
     */
    public static void paintEdges(Graphics2D g, Color[] colors, Insets edge, int x, int y, int w, int h, int radius) {
        if (colors == null) {
            return;
        }
        // The outline starts one pixel outside the insets and is 1 larger, since drawRoundRect
        // covers w + 1 by h + 1 pixels, so it encloses the inner area with one pixel to spare on
        // every side.
        int ex = x + edge.left - 1;
        int ey = y + edge.top - 1;
        int ew = w - edge.left - edge.right + 1;
        int eh = h - edge.top - edge.bottom + 1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != null) {
                g.setColor(colors[i]);
                // Each next colour steps one pixel in on every side, so colours[1] is drawn at ex
                // + 1, ey + 1 and 2 pixels smaller; a null entry leaves its ring out but keeps the
                // spacing.
                g.drawRoundRect(ex + i, ey + i, ew - 2 * i, eh - 2 * i, radius, radius);
            }
        }
    }

    /**
     * Draws the outline of a button area in the border colour.
     */
    public static void paintEffects(Graphics2D g, JComponent c, int x, int y, int w, int h) {
        paintBorder(g, BarMetrics.borderColor(), x, y, w, h, BarMetrics.getCornerRadius(c));
    }

    /**
     * Draws a rounded outline of the given size in the colour.
     */
    public static void paintBorder(Graphics g, Color color, int x, int y, int w, int h, int arc) {
        if (color == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        enableAntialiasing(g2);
        g2.setColor(color);
        // w - 1 and h - 1, because the outline covers one pixel more than its width and height.
        g2.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
        g2.dispose();
    }

    /**
     * Fills a rounded area and draws its outline.
     */
    public static void paintRoundedBorder(JScrollPane scrollPane, Graphics g, int x, int y, int w, int h,
            Color fill, Color line, int arc) {
        // A null fill skips the fill, and a null line makes paintBorder return without drawing.
        if (fill != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            enableAntialiasing(g2);
            g2.setColor(fill);
            g2.fillRoundRect(x, y, w - 1, h - 1, arc, arc);
            g2.dispose();
        }
        paintBorder(g, line, x, y, w, h, arc);
    }

    /**
     * Draws a rounded outline in the outer gradient and one pixel inside it one in the inner gradient.
     * A null array leaves its outline out.
     */
    public static void paintGradientBorder(Graphics2D g, Color[] outer, Color[] inner, int x, int y, int w, int h,
            int radius) {
        drawGradient(g, outer, new RoundRectangle2D.Double(x, y, w, h, radius, radius));
        // The inner outline is 1 pixel in, 2 smaller and has an arc 1 smaller, so both lines stay
        // parallel along the curve.
        drawGradient(g, inner, new RoundRectangle2D.Double(x + 1, y + 1, w - 2, h - 2, radius - 1, radius - 1));
    }

    /**
     * Draws only the shape's stroke, with the gradient across its bounds, on the caller's
     * graphics; the previous paint is put back afterwards.
     */
    private static void drawGradient(Graphics2D g, Color[] colors, Shape shape) {
        Paint paint = BackgroundPainter.createGradient(colors, shape.getBounds(), false);
        if (paint != null) {
            Paint old = g.getPaint();
            g.setPaint(paint);
            g.draw(shape);
            g.setPaint(old);
        }
    }

    /**
     * Draws the bottom line of a border in the current colour.
     */
    public static void paintBottomBorder(Graphics2D g, int x, int y, int w) {
        // Covers w pixels from x.
        g.drawLine(x, y, x + w - 1, y);
    }

    /**
     * Draws the highlight along the top edge of a raised border.
     */
    public static void paintTopEdge(Graphics2D g, JComponent c, int w) {
        int arc = BarMetrics.getCornerRadius(c);
        g.setColor(BarMetrics.highlightColor());
        // The line stops half an arc short of each end so it stays on the straight part of a
        // rounded top: with radius 8 and w 100 it runs from 4 to 95.
        g.drawLine(arc / 2, 0, w - 1 - arc / 2, 0);
    }

    /**
     * Draws a divider line, etched with a white line below it.
     */
    public static void drawHorizontalLine(Graphics2D g, int x, int y, int length, boolean etched) {
        g.setColor(BarMetrics.dividerColor);
        g.drawLine(x, y, x + length - 1, y);
        if (etched) {
            g.setColor(MetalLookAndFeel.getWhite());
            // The etch line is the row right under the divider.
            g.drawLine(x, y + 1, x + length - 1, y + 1);
        }
    }

    /**
     * Draws a focus rectangle covering the given area.
     */
    public static void drawFocusRectangle(Graphics g, int x, int y, int w, int h) {
        g.setColor(MetalLookAndFeel.getFocusColor());
        // w - 1 and h - 1, so the rectangle covers exactly w by h pixels.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Paints the drop-down arrow of a combo box, placed like the combo's arrow icons.
     */
    public static void paintArrow(Graphics2D g, JComponent c, int xOffset, int yOffset) {
        // Enabled components draw the arrow in their foreground, disabled ones in the disabled
        // control colour.
        Color color = c.isEnabled() ? c.getForeground() : MetalLookAndFeel.getControlDisabled();
        Icon arrow = new ArrowIcon2(8, 4, color, SwingConstants.SOUTH);
        // x sits 19 pixels in from the right edge plus xOffset, and y centres the icon's height
        // plus yOffset.
        arrow.paintIcon(c, g, c.getWidth() - 21 + xOffset + 2, c.getHeight() / 2 - arrow.getIconHeight() / 2 + yOffset);
    }

    /**
     * Paints the decoration icon of a text field, centred in its right inset.
     */
    public static void paintDecoration(Graphics2D g, JComponent c, int xOffset, int yOffset) {
        Icon icon = IconFactory.getDefaultDecorationIcon();
        int right = c.getInsets().right;
        // Centres the icon within the right inset: on a field 100 wide with a right inset of 20, a
        // 16-wide icon lands at 80 + 2 = 82.
        icon.paintIcon(c, g, c.getWidth() - right + (right - icon.getIconWidth()) / 2 + xOffset,
                (c.getHeight() - icon.getIconHeight()) / 2 + yOffset);
    }

    /**
     * Marks a component that has a tool tip with a small triangle in its top right corner.
     */
    public static void paintDecorations(Graphics g, JComponent c) {
        String tip = c.getToolTipText();
        // A null or empty tool tip paints nothing.
        if (tip == null || tip.isEmpty()) {
            return;
        }
        int w = c.getWidth();
        g.setColor(MetalLookAndFeel.getControlDarkShadow());
        // A right triangle with 5-pixel legs in the top right corner.
        g.fillPolygon(new int[] {w - 5, w, w}, new int[] {0, 0, 5}, 3);
    }

    /**
     * Lays the rollover tint over a component while the mouse is over it.
     */
    public static void paintOverlay(Graphics g, JComponent c) {
        // Skipped for disabled components and while the mouse is elsewhere.
        if (!c.isEnabled() || !ComponentUtils.isHovered(c)) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        enableAntialiasing(g2);
        // Alpha 40 of 255 gives a faint tint over the component's rounded outline.
        g2.setColor(withAlpha(BarMetrics.getRolloverColor(), 40));
        g2.fill(createBorderShape(c, 0, 0));
        g2.dispose();
    }

    /**
     * Paints the marker of an editable cell: a small triangle pointing left at x, centred on y.
     */
    public static void paintEditMarker(Graphics g, JComponent c, int x, int y, int size) {
        Graphics2D g2 = (Graphics2D) g.create();
        enableAntialiasing(g2);
        g2.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
        int half = size / 2;
        // The tip is at x,y and the base lies size / 2 to the right, from y - half to y + half:
        // with size 8 at 10,20 the points are 10,20, 14,16 and 14,24.
        g2.fill(new Polygon(new int[] {x, x + half, x + half}, new int[] {y, y - half, y + half}, 3));
        g2.dispose();
    }

    /**
     * Fills the area of a table without rows with the table's background.
     */
    public static void paintEmptyArea(Graphics g, JTable table, Rectangle bounds) {
        g.setColor(table.getBackground());
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Paints the message of an empty tree at the top, centred.
     */
    public static void paintEmptyText(Graphics g, JTree tree, String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        g.setFont(tree.getFont());
        g.setColor(MetalLookAndFeel.getInactiveControlTextColor());
        FontMetrics fm = g.getFontMetrics();
        Insets in = tree.getInsets();
        // Centred, but never left of the left inset, so a message wider than the tree starts at
        // the inset.
        int x = Math.max(in.left, (tree.getWidth() - fm.stringWidth(message)) / 2);
        // The baseline sits 4 pixels plus the ascent below the top inset.
        g.drawString(message, x, in.top + 4 + fm.getAscent());
    }

    /**
     * Tints the hovered row and outlines the hovered node in the colour.
     */
    public static void paintHoverHighlight(Graphics g, Component renderer, int x, int y, int w, int h,
            Rectangle hoverArea, Color color) {
        if (color == null) {
            return;
        }
        // A JComponent renderer uses its own corner radius, any other renderer the shared arc
        // size.
        int arc = (renderer instanceof JComponent) ? BarMetrics.getCornerRadius((JComponent) renderer)
                : BarMetrics.getArcSize();
        Graphics2D g2 = (Graphics2D) g.create();
        enableAntialiasing(g2);
        // The row gets the colour at alpha 60, then the hover area gets the opaque outline.
        g2.setColor(withAlpha(color, 60));
        g2.fillRoundRect(x, y, w, h, arc, arc);
        g2.setColor(color);
        g2.drawRoundRect(hoverArea.x, hoverArea.y, hoverArea.width, hoverArea.height, arc, arc);
        g2.dispose();
    }

    /**
     * Outlines the layout of a label for debugging: the view in red, the icon in blue and the gap
     * between icon and text in green.
     */
    public static void paintLayoutBounds(Graphics g, JComponent c, String text, Icon icon, int textPosition,
            Rectangle viewRect, Rectangle iconRect, int gap) {
        Color old = g.getColor();
        g.setColor(Color.RED);
        g.drawRect(viewRect.x, viewRect.y, viewRect.width - 1, viewRect.height - 1);
        if (icon != null) {
            g.setColor(Color.BLUE);
            g.drawRect(iconRect.x, iconRect.y, iconRect.width - 1, iconRect.height - 1);
            if (text != null && !text.isEmpty()) {
                // Decides whether the text lies left of the icon: always for LEFT, for LEADING in
                // left-to-right, for TRAILING in right-to-left; the green gap bar goes on that
                // side.
                boolean ltr = c.getComponentOrientation().isLeftToRight();
                boolean textFirst = textPosition == SwingConstants.LEFT
                        || (textPosition == SwingConstants.LEADING && ltr)
                        || (textPosition == SwingConstants.TRAILING && !ltr);
                g.setColor(Color.GREEN);
                g.fillRect(textFirst ? iconRect.x - gap : iconRect.x + iconRect.width, iconRect.y, gap, iconRect.height);
            }
        }
        // The previous colour is put back, since this draws on the caller's graphics.
        g.setColor(old);
    }

    /**
     * Fills the rounded background of a text component that is not opaque.
     */
    public static void fillBackground(Graphics g, JTextComponent c) {
        Graphics2D g2 = (Graphics2D) g.create();
        enableAntialiasing(g2);
        // Disabled or read-only components are filled with the control colour instead of their
        // background.
        g2.setColor(c.isEnabled() && c.isEditable() ? c.getBackground() : MetalLookAndFeel.getControl());
        g2.fill(createBorderShape(c, 0, 0));
        g2.dispose();
    }

    /**
     * Finishes painting a text component: while it has the focus and caps lock is on, a warning
     * triangle shows at its trailing edge.
     */
    public static void finish(Graphics g, JTextComponent c) {
        // Draws only while the component owns the focus and caps lock is on.
        if (!c.isFocusOwner() || !isCapsLockOn()) {
            return;
        }
        int size = 8;
        // An 8-pixel triangle ending 1 pixel left of the right inset, centred vertically.
        int x = c.getWidth() - c.getInsets().right - size - 1;
        int y = (c.getHeight() - size) / 2;
        Graphics2D g2 = (Graphics2D) g.create();
        enableAntialiasing(g2);
        g2.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
        g2.fill(new Polygon(new int[] {x, x + size / 2, x + size}, new int[] {y + size, y, y + size}, 3));
        g2.dispose();
    }

    private static boolean isCapsLockOn() {
        try {
            return Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    /**
     * Lets the text component repaint when caps lock is pressed (see {@link #finish}).
     */
    public static void installKeyboard(JTextComponent c) {
        // Removing first keeps a single registration when this runs again on the same component.
        c.removeKeyListener(CAPS_LOCK_WATCHER);
        c.addKeyListener(CAPS_LOCK_WATCHER);
    }

    // ---------------------------------------------------------------- text

    /**
     * Draws a text with its mnemonic underlined, over a shadow moved by <code>shift</code> pixels
     * down (up when negative).
     *
     * @param shadow the shadow colour, null for no shadow
     */
    public static void drawText(Graphics g, String text, int mnemonicIndex, int x, int y, Color foreground,
            Color shadow, int shift) {
        // The shadow is drawn first, so the text covers it.
        if (shadow != null) {
            g.setColor(shadow);
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y + shift);
        }
        g.setColor(foreground);
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
    }

    /**
     * Draws a part of a label's text in the label's foreground, underlining the mnemonic.
     *
     * @param mnemonic the displayed mnemonic key code, 0 when used up
     * @param index the displayed mnemonic index
     * @return true if the mnemonic has been used up
     */
    public static boolean drawString(JLabel label, Graphics g, String text, int x, int y, int mnemonic, int index) {
        g.setColor(label.getForeground());
        // Sets the label's foreground, then searches for the mnemonic as drawDisabledString does.
        return drawMnemonicString(g, text, mnemonic, index, x, y);
    }

    /**
     * Draws a text in the current colour, underlining the mnemonic.
     *
     * @return true if the mnemonic has been used up
     */
    public static boolean drawDisabledString(Graphics g, String text, int mnemonic, int x, int y, int index) {
        // Keeps the colour the caller set, such as a disabled colour.
        return drawMnemonicString(g, text, mnemonic, index, x, y);
    }

    private static boolean drawMnemonicString(Graphics g, String text, int mnemonic, int index, int x, int y) {
        int underline = -1;
        // A mnemonic of 0 means none: nothing is underlined and the result is false.
        if (mnemonic != 0) {
            // Compared in upper case, so mnemonic 'S' matches the 's' in "save".
            char key = Character.toUpperCase((char) mnemonic);
            // Uses the given index when the character there matches; otherwise the first matching
            // character in the text.
            if (index >= 0 && index < text.length() && Character.toUpperCase(text.charAt(index)) == key) {
                underline = index;
            } else {
                for (int i = 0; i < text.length() && underline < 0; i++) {
                    if (Character.toUpperCase(text.charAt(i)) == key) {
                        underline = i;
                    }
                }
            }
        }
        // An underline of -1 draws the text without an underline.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underline, x, y);
        return underline >= 0;
    }

    /**
     * Draws a text in the current colour over a match-coloured background behind the characters
     * from start (inclusive) to end (exclusive), underlining the character at the mnemonic index.
     *
     * @return true if the mnemonic has been used up
     */
    public static boolean drawStringRange(Graphics g, String text, int x, int y, int index, int start, int end) {
        FontMetrics fm = g.getFontMetrics();
        // start and end are clamped to the text, and an end before start gives an empty range:
        // start 2 and end 99 on "hello" highlight "llo".
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        Color foreground = g.getColor();
        g.setColor(HighlightColors.getMatchColor());
        // The box starts at the width of the text before the range and spans the line height from
        // the top of the ascent.
        g.fillRect(x + fm.stringWidth(text.substring(0, from)), y - fm.getAscent(),
                fm.stringWidth(text.substring(from, to)), fm.getHeight());
        g.setColor(foreground);
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, index, x, y);
        // Reports the mnemonic as used whenever the index lies inside the text.
        return index >= 0 && index < text.length();
    }

    /**
     * Lays out icon and text of a label like SwingUtilities.layoutCompoundLabel, with the text
     * rectangle as high as the given text extent (several lines).
     *
     * @param textExtent the height of the whole text
     * @param limitTextWidth true to clip the text to the available width
     * @return the resulting text
     */
    public static String layoutCompoundLabel(JLabel label, FontMetrics fm, String text, Icon icon,
            int verticalAlignment, int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition,
            Rectangle viewRect, Rectangle iconRect, Rectangle textRect, int gap, int textExtent,
            boolean limitTextWidth) {
        // The standard layout runs first; it fills the rectangles and may shorten the text.
        String result = SwingUtilities.layoutCompoundLabel(label, fm, text, icon, verticalAlignment,
                horizontalAlignment, verticalTextPosition, horizontalTextPosition, viewRect, iconRect, textRect, gap);
        if (text == null || text.isEmpty()) {
            return result;
        }
        // Without width limiting, the full text is kept even if the standard layout shortened it,
        // and the text rectangle widens to the full width.
        if (!limitTextWidth && !text.equals(result)) {
            result = text;
            textRect.width = SwingUtilities.computeStringWidth(fm, text);
        }
        // Multi-line text grows the rectangle to the whole extent and moves it up by half the
        // extra for CENTER and by all of it for BOTTOM; TOP keeps y. Three 15-pixel lines against
        // one measured line give an extra 30, so centred text moves up 15.
        int extra = textExtent - textRect.height;
        if (extra > 0) {
            textRect.height = textExtent;
            if (verticalAlignment == SwingConstants.CENTER) {
                textRect.y -= extra / 2;
            } else if (verticalAlignment == SwingConstants.BOTTOM) {
                textRect.y -= extra;
            }
        }
        return result;
    }

    /**
     * Lays out a label inside its insets: fills in the view, icon and text rectangles.
     */
    public static void layoutLabel(JLabel label, FontMetrics fm, Rectangle viewRect, Rectangle iconRect,
            Rectangle textRect, boolean limitTextWidth) {
        Insets in = label.getInsets();
        viewRect.setBounds(in.left, in.top, label.getWidth() - in.left - in.right,
                label.getHeight() - in.top - in.bottom);
        // Reset so nothing from a previous layout carries over.
        reset(iconRect);
        reset(textRect);
        String text = label.getText();
        // Null text counts as one line.
        int lines = (text == null) ? 1 : splitLines(text).length;
        // A disabled label is laid out with its disabled icon.
        layoutCompoundLabel(label, fm, text, label.isEnabled() ? label.getIcon() : label.getDisabledIcon(),
                label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(),
                label.getHorizontalTextPosition(), viewRect, iconRect, textRect, label.getIconTextGap(),
                fm.getHeight() * lines, limitTextWidth);
    }

    /**
     * Splits a text at its line breaks.
     */
    public static String[] splitLines(String text) {
        // "\r\n" is tried first so it counts as one break, and limit -1 keeps trailing empty
        // lines, so "a\n" gives 2 lines.
        return text.split("\r\n|\r|\n", -1);
    }

    /**
     * Shortens a text to the width with "..." at the given position: SwingConstants.LEFT or LEADING
     * keeps the end, CENTER both ends, anything else (also null) the start.
     */
    public static String clipText(String text, FontMetrics fm, int width, Integer position) {
        // Text that fits comes back unchanged.
        if (fm.stringWidth(text) <= width) {
            return text;
        }
        // When the width cannot even hold the ellipsis, available goes negative, no characters fit
        // and only "..." remains.
        int available = width - fm.stringWidth(ELLIPSIS);
        // A null position acts as TRAILING and keeps the start.
        int where = (position == null) ? SwingConstants.TRAILING : position.intValue();
        if (where == SwingConstants.LEFT || where == SwingConstants.LEADING) {
            // Keeps as many characters from the end as fit, so "report.txt" may become
            // "...ort.txt".
            return ELLIPSIS + text.substring(text.length() - fittingChars(text, fm, available, false));
        }
        if (where == SwingConstants.CENTER) {
            // The head gets half the space, and the tail gets whatever the head did not use; the
            // tail is counted only over the text after the head, so the two never overlap.
            int head = fittingChars(text, fm, available / 2, true);
            int tail = fittingChars(text.substring(head), fm, available - fm.stringWidth(text.substring(0, head)), false);
            return text.substring(0, head) + ELLIPSIS + text.substring(text.length() - tail);
        }
        return text.substring(0, fittingChars(text, fm, available, true)) + ELLIPSIS;
    }

    /** Counts how many characters from the start (or the end) of the text fit into the width. */
    private static int fittingChars(String text, FontMetrics fm, int width, boolean fromStart) {
        int count = 0;
        while (count < text.length()) {
            // Adds one character per step from the chosen end and stops before the first part
            // wider than the width; the result is 0 when even one character is too wide.
            String part = fromStart ? text.substring(0, count + 1) : text.substring(text.length() - count - 1);
            if (fm.stringWidth(part) > width) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Gives the characters from start (inclusive) to end (exclusive) of a label's text the
     * background colour. Several ranges can be highlighted; the label keeps them until its text
     * is set anew or {@link #uninstallHighlight(JLabel)} is called.
     */
    public static void highlightRange(JLabel label, int start, int end, Color color) {
        String text = label.getText();
        Highlight highlight = (Highlight) label.getClientProperty(Highlight.class);
        // A new Highlight starts when the label has none or its text is no longer the HTML the
        // highlight produced, which means the text was set anew; the old ranges are dropped then.
        if (highlight == null || !highlight.html.equals(text)) {
            // Null and HTML texts are not highlighted.
            if (text == null || BasicHTML.isHTMLString(text)) {
                return;
            }
            highlight = new Highlight(text);
            label.putClientProperty(Highlight.class, highlight);
        }
        // Offsets are clamped to the plain text, and an empty or reversed range does nothing.
        int from = Math.max(0, Math.min(start, highlight.text.length()));
        int to = Math.min(end, highlight.text.length());
        if (from >= to) {
            return;
        }
        highlight.add(from, to, color);
        // The label shows the rebuilt HTML, and comparing its text with it later tells whether the
        // text has been set since.
        label.setText(highlight.html);
    }

    /**
     * Highlights every occurrence of the text (ignoring case) in the label in the match colour.
     */
    public static void installHighlight(JLabel label, String searched) {
        String text = label.getText();
        if (searched == null || searched.isEmpty() || text == null) {
            return;
        }
        String lower = text.toLowerCase();
        String key = searched.toLowerCase();
        // Matches do not overlap: searching "aa" in "aaaa" marks 0..2 and 2..4. Every match goes
        // through highlightRange, which rebuilds the HTML each time.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            highlightRange(label, i, i + key.length(), HighlightColors.getMatchColor());
        }
    }

    /**
     * Takes the highlighting off the label and gives it back its plain text.
     */
    public static void uninstallHighlight(JLabel label) {
        Highlight highlight = (Highlight) label.getClientProperty(Highlight.class);
        if (highlight == null) {
            return;
        }
        // Dropping the property first means a later highlightRange starts fresh.
        label.putClientProperty(Highlight.class, null);
        // The plain text comes back only while the label still shows the highlight's HTML; a text
        // set in the meantime is kept.
        if (highlight.html.equals(label.getText())) {
            label.setText(highlight.text);
        }
    }

    /** The plain text of a highlighted label and the HTML text showing its ranges. */
    private static final class Highlight {
        final String text;
        /**
         * One colour per character of the plain text, null where nothing is highlighted; a later
         * range overwrites an earlier one where they meet.
         */
        final Color[] colors;
        /**
         * Empty until the first add.
         */
        String html = "";

        Highlight(String text) {
            this.text = text;
            this.colors = new Color[text.length()];
        }

        /**
         * Rebuilds the whole HTML each time from the colours of all characters.
         */
        void add(int from, int to, Color color) {
            for (int i = from; i < to; i++) {
                colors[i] = color;
            }
            StringBuilder sb = new StringBuilder("<html>");
            int i = 0;
            while (i < text.length()) {
                Color runColor = colors[i];
                int j = i;
                // A run is a stretch of the same Color object; two equal but distinct objects only
                // split it into two spans of the same colour.
                while (j < text.length() && colors[j] == runColor) {
                    j++;
                }
                if (runColor != null) {
                    // The mask drops alpha and leaves six hex digits, so any transparency of the
                    // colour is lost.
                    sb.append(String.format("<span style=\"background-color:#%06x\">", runColor.getRGB() & 0xFFFFFF));
                }
                appendEscaped(sb, text.substring(i, j));
                if (runColor != null) {
                    sb.append("</span>");
                }
                i = j;
            }
            html = sb.append("</html>").toString();
        }

        /**
         * Escapes the markup characters so the plain text cannot open tags, and turns spaces into
         * non-breaking ones so runs of spaces survive HTML whitespace collapsing.
         */
        private static void appendEscaped(StringBuilder sb, String part) {
            for (char ch : part.toCharArray()) {
                switch (ch) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case ' ':
                    sb.append("&nbsp;");
                    break;
                default:
                    sb.append(ch);
                }
            }
        }
    }

    // ---------------------------------------------------------------- predicates

    /**
     * Returns true if the component is the text field inside a combo box.
     */
    public static boolean isCompressedCombo(Component c) {
        // True for any direct child of a JComboBox.
        return c.getParent() instanceof JComboBox;
    }

    /**
     * Returns true if the combo box or its editor has the focus.
     */
    public static boolean isComboFocused(JComboBox<?> comboBox) {
        if (comboBox.isFocusOwner()) {
            return true;
        }
        // An editable combo also counts as focused while its editor component has the focus.
        return comboBox.isEditable() && comboBox.getEditor() != null
                && comboBox.getEditor().getEditorComponent().isFocusOwner();
    }

    /**
     * Returns true if the component exists and is visible.
     */
    public static boolean isComponentVisible(Component c) {
        return c != null && c.isVisible();
    }

    /**
     * Returns true if the text field is part of a combo box or spinner, which paint its decorations.
     */
    public static boolean isDecoratedElsewhere(JComponent c) {
        // A direct child of a combo, or anywhere inside a spinner.
        return c.getParent() instanceof JComboBox || SwingUtilities.getAncestorOfClass(JSpinner.class, c) != null;
    }

    /**
     * Returns true if the icon is missing or was set by the look and feel.
     */
    public static boolean isDefaultIcon(Icon icon) {
        return icon == null || icon instanceof UIResource;
    }

    /**
     * Returns true if the header has the {@link #FORM_COMPONENT_KEY} property set to true.
     */
    public static boolean isFormComponent(JTableHeader header) {
        // Only Boolean.TRUE counts; a missing property or a null header gives false.
        return header != null && Boolean.TRUE.equals(header.getClientProperty(FORM_COMPONENT_KEY));
    }

    /**
     * Returns true if the look and feel may replace the border: it is missing or its own.
     */
    public static boolean isReplaceableBorder(Border border) {
        return border == null || border instanceof UIResource;
    }

    /**
     * Returns true if the component is enabled and the mouse is over it.
     */
    public static boolean isRolloverAllowed(JComponent c) {
        return c.isEnabled() && ComponentUtils.isHovered(c);
    }

    /**
     * Returns true if the button paints its content area and border, and so can show the inactive look.
     */
    public static boolean supportsInactivePainting(AbstractButton b) {
        return b.isContentAreaFilled() && b.isBorderPainted();
    }

    /**
     * Returns true if the table's background was set by the look and feel, so a disabled table may
     * give its cells the disabled background.
     */
    public static boolean usesDisabledBackground(JTable table) {
        return table.getBackground() instanceof UIResource;
    }

    /**
     * Returns true if the menu shortcut key (Ctrl, or Command on the Mac) is down.
     */
    public static boolean shouldSwapShortcutModifier(MouseEvent e) {
        // getMenuShortcutKeyMaskEx gives the platform's shortcut modifier in the extended form
        // that getModifiersEx uses.
        return (e.getModifiersEx() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0;
    }

    /**
     * Returns true if the combo box has nothing selected, so it shows its placeholder.
     */
    public static boolean isPlaceholderShown(JComboBox<?> comboBox) {
        // Only a null selection counts, so an item that is an empty string does not show the
        // placeholder.
        return comboBox.getSelectedItem() == null;
    }

    // ---------------------------------------------------------------- icons

    /**
     * Loads an image icon from the class path.
     *
     * @return the icon, or an empty icon when the path is empty or holds no image
     */
    public static Icon loadIcon(String path) {
        if (path != null && !path.isEmpty()) {
            // The path resolves relative to this class's package unless it starts with '/'.
            URL url = GraphicsUtil.class.getResource(path);
            if (url != null) {
                ImageIcon icon = new ImageIcon(url);
                // ImageIcon waits for the image to load, and any status other than COMPLETE gives
                // the empty icon.
                if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
                    return icon;
                }
            }
        }
        // A 0 by 0 icon, so callers never get null.
        return new EmptyIcon(0, 0);
    }
}
