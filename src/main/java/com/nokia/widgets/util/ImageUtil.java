/*
 * Builds small image helpers on BufferedImage and chains them to derive icons. renderIcon paints
 * any Icon into a transparent ARGB image. tint, getHighlightedIcon, createDerivedIcon and
 * createAdjustedIcon each start from that image and wrap their result in a new ImageIcon. Sizes
 * are clamped to at least one pixel, so a zero-sized icon still yields a 1×1 image rather than an
 * exception. Every Graphics2D created here is disposed before its image is returned.
 */
package com.nokia.widgets.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Creates, renders and recolours images and icons.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Creates an opaque image.
     */
    public static BufferedImage createImage(int width, int height) {
        // BufferedImage rejects a width or height of zero or less, so both are raised to at least
        // 1. A 0×16 request gives a 1×16 image.
        return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Creates an opaque image filled with the background colour.
     */
    public static BufferedImage createImage(int width, int height, Color background) {
        BufferedImage image = createImage(width, height);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        // Fills the image's real size, which may be the clamped 1 rather than the requested value.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    /**
     * Creates a fully transparent image.
     */
    public static BufferedImage createTranslucentImage(int width, int height) {
        return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Paints the icon into a new translucent image of the icon's size.
     */
    public static BufferedImage renderIcon(Component c, Icon icon) {
        // The icon is painted at the origin onto a fully transparent ARGB canvas, so pixels the
        // icon leaves untouched keep alpha 0.
        BufferedImage image = createTranslucentImage(icon.getIconWidth(), icon.getIconHeight());
        Graphics2D g = image.createGraphics();
        icon.paintIcon(c, g, 0, 0);
        g.dispose();
        return image;
    }

    /**
     * Returns the image scaled to the given size with bilinear interpolation.
     */
    public static Image scale(BufferedImage image, int width, int height) {
        BufferedImage scaled = createTranslucentImage(width, height);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Stretches the whole source onto the target's clamped size. The observer can be null
        // because a BufferedImage is already fully loaded.
        g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        return scaled;
    }

    /**
     * Returns the icon painted in one colour, keeping its shape and transparency.
     */
    public static ImageIcon tint(JComponent c, Icon icon, Color color) {
        BufferedImage image = renderIcon(c, icon);
        Graphics2D g = image.createGraphics();
        // SrcIn keeps the icon's per-pixel alpha and replaces its colour with the fill colour. A
        // pixel that was fully transparent stays transparent, so only the icon's shape is
        // recoloured.
        g.setComposite(AlphaComposite.SrcIn);
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return new ImageIcon(image);
    }

    /**
     * Returns a brighter copy of the icon, painted while the mouse is over a button.
     */
    public static Icon getHighlightedIcon(JComponent c, Icon icon) {
        BufferedImage image = renderIcon(c, icon);
        // The three colour channels are scaled by 1.2 and then raised by 16, while alpha keeps
        // factor 1 and offset 0. A channel of 100 becomes 136. A channel of 220 becomes 280, which
        // RescaleOp clamps to 255.
        float[] factors = { 1.2f, 1.2f, 1.2f, 1f };
        float[] offsets = { 16f, 16f, 16f, 0f };
        return new ImageIcon(new RescaleOp(factors, offsets, null).filter(image, null));
    }

    /**
     * Returns the icon painted in the label's foreground colour.
     */
    public static Icon createDerivedIcon(JLabel label, Icon icon) {
        return tint(label, icon, label.getForeground());
    }

    /**
     * Returns the icon scaled to the screen resolution (see {@link ScaleUtil}).
     */
    public static Icon createAdjustedIcon(JLabel label, Icon icon) {
        int width = ScaleUtil.scale(icon.getIconWidth());
        int height = ScaleUtil.scale(icon.getIconHeight());
        // When scaling changes neither side, as at a factor of 1, the same icon instance is
        // returned and no image is built. At a factor of 1.5, a 16×16 icon becomes 24×24.
        if (width == icon.getIconWidth() && height == icon.getIconHeight()) {
            return icon;
        }
        return new ImageIcon(scale(renderIcon(label, icon), width, height));
    }

    /**
     * Reads a block of pixels as default RGB ints, like {@link BufferedImage#getRGB(int, int, int, int, int[], int, int)}.
     */
    public static void readColumn(BufferedImage image, int x, int y, int width, int height, int[] rgb) {
        // The scan width equals the block width, so rgb must hold at least width × height ints,
        // stored row by row from offset 0.
        image.getRGB(x, y, width, height, rgb, 0, width);
    }

    /**
     * Writes a block of pixels from default RGB ints, like {@link BufferedImage#setRGB(int, int, int, int, int[], int, int)}.
     */
    public static void writeColumn(BufferedImage image, int x, int y, int width, int height, int[] rgb) {
        // Uses the same row-by-row layout as readColumn, so a block read there can be written back
        // unchanged.
        image.setRGB(x, y, width, height, rgb, 0, width);
    }
}
