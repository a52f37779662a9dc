/*
 * Static, stateless helpers for the look and feel's buttons: setting the default font, measuring
 * content, building and filling the rounded outline, and reading the button's state. The painting
 * helper draws on a graphics copy with antialiasing and disposes it, and it passes its gradient to
 * BackgroundPainter.
 */
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import com.nokia.widgets.util.ComponentUtils;

/**
 * The style of the look and feel's buttons: their font, size, outline and states.
 */
public final class ButtonStyle {

    /** The arc of a button outline. */
    private static final int ARC = 14;

    private ButtonStyle() {
    }

    /**
     * Gives the button the font of its defaults ("font" after the prefix), two points smaller
     * for compact buttons. A font the program set is kept.
     */
    public static void applyStyle(AbstractButton b, String propertyPrefix) {
        Font font = UIManager.getFont(propertyPrefix + "font");
        // Returns early when the defaults hold no font, or when the program set a font of its own
        // (not a UIResource), so only unset or look-and-feel fonts get replaced.
        if (font == null || !(b.getFont() == null || b.getFont() instanceof UIResource)) {
            return;
        }
        // Compact buttons get a font 2 points smaller, so 13 becomes 11, wrapped as FontUIResource
        // so it still counts as replaceable the next time; other buttons get the font as read from
        // the defaults.
        b.setFont(ComponentUtils.isCompact(b) ? new FontUIResource(font.deriveFont(font.getSize2D() - 2f)) : font);
    }

    /**
     * Returns the preferred size of the button's icon, text and insets.
     */
    public static Dimension getButtonSize(AbstractButton b, int iconTextGap) {
        return BasicGraphicsUtils.getPreferredButtonSize(b, iconTextGap);
    }

    /**
     * Returns the size of the button's icon and text, laid out with the gap, plus its insets.
     * With <code>checkChildren</code> a button that holds components has no such size (null),
     * as in {@link #getButtonSize}.
     */
    public static Dimension computeContentSize(AbstractButton b, int iconTextGap, boolean checkChildren) {
        // With checkChildren, a button holding child components gets null, and callers must handle
        // it.
        if (checkChildren && b.getComponentCount() > 0) {
            return null;
        }
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        // A view of Short.MAX_VALUE in each direction, so the text is never clipped or shortened
        // and its full width counts.
        Rectangle viewR = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);
        // Without text no gap is added, so an icon-only button is exactly as wide as its icon.
        SwingUtilities.layoutCompoundLabel(b, b.getFontMetrics(b.getFont()), b.getText(), b.getIcon(),
                b.getVerticalAlignment(), b.getHorizontalAlignment(), b.getVerticalTextPosition(),
                b.getHorizontalTextPosition(), viewR, iconR, textR, b.getText() == null ? 0 : iconTextGap);
        // Union of the icon and text boxes: a 16 by 16 icon beside 40 by 14 text with gap 4 gives
        // 60 by 16, before the insets are added.
        Rectangle r = iconR.union(textR);
        Insets insets = b.getInsets();
        return new Dimension(r.width + insets.left + insets.right, r.height + insets.top + insets.bottom);
    }

    /**
     * Returns the rounded outline of a button.
     */
    public static Shape getOutlineShape(JComponent c) {
        // The outline starts 2 pixels in from the left and 1 from the top, and is 3 pixels
        // narrower and 3 lower than the component.
        return GraphicsUtil.createRoundRectangle(c, 2, 1, c.getWidth() - 3, c.getHeight() - 3, ARC);
    }

    /**
     * Fills the rounded area of a button with the colours, a gradient from top to bottom.
     */
    public static void paintButtonBorderAt(Graphics g, AbstractButton b, int x, int y, int w, int h, Color[] colors) {
        Graphics g2 = g.create();
        // Antialiasing is switched on in the copy, so the rounded edge is smooth without touching
        // the caller's hints.
        GraphicsUtil.enableAntialiasing(g2);
        BackgroundPainter.paintGradient(b, g2, colors, GraphicsUtil.createRoundRectangle(b, x, y, w, h, ARC));
        g2.dispose();
    }

    /**
     * Returns true if the button is disabled.
     */
    public static boolean isInactive(AbstractButton b) {
        return !b.isEnabled();
    }

    /**
     * Returns true if the button is its root pane's default button.
     */
    public static boolean isDefault(AbstractButton b) {
        // Only a JButton can be a default button; any other AbstractButton gives false.
        return b instanceof JButton && ((JButton) b).isDefaultButton();
    }

    /**
     * Returns true while the button is held down with the mouse over it.
     */
    public static boolean isArmedAndPressed(AbstractButton b) {
        ButtonModel model = b.getModel();
        // Armed means the mouse is still over the button; pressed alone stays true after dragging
        // off it.
        return model.isArmed() && model.isPressed();
    }

    /**
     * Returns true while the mouse is over a button that shows rollover.
     */
    public static boolean isRollover2(AbstractButton b) {
        // Rollover counts only while rollover is enabled on the button.
        return b.isRolloverEnabled() && b.getModel().isRollover();
    }

    /**
     * Returns true if the button has the focus and paints it.
     */
    public static boolean hasFocusIndicator(AbstractButton b) {
        // A focused button that does not paint its focus gives false.
        return b.isFocusPainted() && b.hasFocus();
    }

    /**
     * Returns true if the button is selected.
     */
    public static boolean isSelected(AbstractButton b) {
        return b.isSelected();
    }

    /**
     * Returns true if the program gave the button its own background.
     */
    public static boolean hasCustomStyle(AbstractButton b) {
        // True for any background the program set, null included.
        return !(b.getBackground() instanceof UIResource);
    }

    /**
     * Returns true while the button is pressed.
     */
    public static boolean isPressed(AbstractButton b) {
        return b.getModel().isPressed();
    }
}
