/*
 * Builds the library's icons from vector shapes: each public method passes a lambda to drawn,
 * which wraps it in an Icon that scales a 16-unit design square to the requested pixel size. The
 * arrow methods reuse ArrowIcon2. getArrowIcon, getAlternateArrowIcon and getIcon flatten an Icon
 * into an ImageIcon through toImageIcon, which paints it once into an ARGB image. Shapes in Metal
 * theme colours look them up each time they paint, while image icons keep the colour they had when
 * created. Every call returns a new icon; nothing is cached.
 */
package com.nokia.widgets.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Creates the library's icons. They are painted in code; icons with no shape
 * of their own are empty placeholders of the usual size.
 */
public final class IconFactory {

    /**
     * Fixed colours that do not follow the Metal theme, unlike the shapes that call
     * MetalLookAndFeel each time they paint.
     */
    private static final Color ALERT_COLOR = new Color(0xE8A317);
    private static final Color STOP_COLOR = new Color(0xCC2222);
    private static final Color NOTE_COLOR = new Color(0x2A6EBB);
    private static final Color CLEAR_COLOR = new Color(0x9A9A9A);

    private IconFactory() {
    }

    /** Paints a shape in a 16 x 16 design square. */
    private interface Shape16 {
        void paint(Graphics2D g);
    }

    /** A square icon that scales a {@link Shape16} to its size. */
    private static Icon drawn(final int size, final Shape16 shape) {
        // The lambda sees only design coordinates, and strokes scale too, so a 2-unit stroke at
        // size 14 is 1.75 pixels wide.
        return new Icon() {
            public int getIconWidth() {
                return size;
            }

            public int getIconHeight() {
                return size;
            }

            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.translate(x, y);
                // Scales 16 design units to size pixels: at 32 the factor is 2, so the point (8,
                // 1) lands at (16, 2) from the icon's corner.
                g2.scale(size / 16.0, size / 16.0);
                shape.paint(g2);
                g2.dispose();
            }
        };
    }

    private static ImageIcon toImageIcon(Icon icon, Component c) {
        // BufferedImage rejects zero or negative sizes, so each side is at least 1 pixel.
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // The component may be null: icons from drawn ignore it, and ArrowIcon2 reads it only when
        // it has no colour.
        icon.paintIcon(c, g, 0, 0);
        g.dispose();
        return new ImageIcon(image);
    }

    /** The option pane's warning icon: a triangle with an exclamation mark. */
    public static Icon alertIcon() {
        // Drawn at 32 pixels; the white bar and dot form the exclamation mark inside the triangle.
        return drawn(32, g -> {
            Path2D.Double triangle = new Path2D.Double();
            triangle.moveTo(8, 1);
            triangle.lineTo(15.5, 14.5);
            triangle.lineTo(0.5, 14.5);
            triangle.closePath();
            g.setColor(ALERT_COLOR);
            g.fill(triangle);
            g.setColor(Color.WHITE);
            g.fill(new Rectangle2D.Double(7.2, 5, 1.6, 5.5));
            g.fill(new Rectangle2D.Double(7.2, 11.7, 1.6, 1.6));
        });
    }

    /** The option pane's error icon: a red disc with a bar. */
    public static Icon stopIcon() {
        return drawn(32, g -> {
            g.setColor(STOP_COLOR);
            g.fill(new Ellipse2D.Double(0.5, 0.5, 15, 15));
            g.setColor(Color.WHITE);
            g.fill(new Rectangle2D.Double(3.5, 7, 9, 2));
        });
    }

    /** The option pane's information icon. */
    public static Icon noteIcon() {
        // Same shape as getInfoIcon, drawn at 32 pixels instead of 16.
        return infoIcon(32);
    }

    /** A small information icon. */
    public static Icon getInfoIcon() {
        return infoIcon(16);
    }

    private static Icon infoIcon(int size) {
        return drawn(size, g -> {
            g.setColor(NOTE_COLOR);
            g.fill(new Ellipse2D.Double(0.5, 0.5, 15, 15));
            g.setColor(Color.WHITE);
            g.fill(new Rectangle2D.Double(7.1, 3.3, 1.8, 1.8));
            g.fill(new Rectangle2D.Double(7.1, 6.5, 1.8, 6.2));
        });
    }

    /** The clear button of text fields: a grey disc with a cross. */
    public static Icon clearIcon() {
        return drawn(14, g -> {
            g.setColor(CLEAR_COLOR);
            g.fill(new Ellipse2D.Double(0.5, 0.5, 15, 15));
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(2f));
            g.draw(new Line2D.Double(5, 5, 11, 11));
            g.draw(new Line2D.Double(11, 5, 5, 11));
        });
    }

    /** A magnifying glass. */
    public static Icon searchIcon() {
        return drawn(14, g -> {
            // getControlInfo is read on each paint, so the icon follows changes of the Metal
            // theme.
            g.setColor(MetalLookAndFeel.getControlInfo());
            g.setStroke(new BasicStroke(1.8f));
            g.draw(new Ellipse2D.Double(1.5, 1.5, 9, 9));
            g.setStroke(new BasicStroke(2.6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(new Line2D.Double(9.5, 9.5, 14, 14));
        });
    }

    /** A pencil, marking editable cells. */
    public static Icon getEditableIcon() {
        return drawn(12, g -> {
            g.setColor(MetalLookAndFeel.getControlInfo());
            g.setStroke(new BasicStroke(3f));
            g.draw(new Line2D.Double(5, 11, 13, 3));
            Path2D.Double tip = new Path2D.Double();
            tip.moveTo(1.5, 14.5);
            tip.lineTo(2.7, 10.3);
            tip.lineTo(5.7, 13.3);
            tip.closePath();
            g.fill(tip);
        });
    }

    /** A padlock, marking read-only cells. */
    public static Icon getReadOnlyIcon() {
        return drawn(12, g -> {
            g.setColor(MetalLookAndFeel.getControlInfo());
            // A body rectangle with an upper half-arc as the shackle; the two short lines join the
            // arc's ends to the body.
            g.fill(new Rectangle2D.Double(2.5, 7, 11, 8));
            g.setStroke(new BasicStroke(2f));
            g.draw(new Arc2D.Double(4.5, 1.5, 7, 10, 0, 180, Arc2D.OPEN));
            g.draw(new Line2D.Double(4.5, 6.5, 4.5, 7.5));
            g.draw(new Line2D.Double(11.5, 6.5, 11.5, 7.5));
        });
    }

    /** A funnel, shown on filtered columns. */
    public static Icon getFilterIcon() {
        return drawn(10, g -> {
            Path2D.Double funnel = new Path2D.Double();
            funnel.moveTo(1, 2);
            funnel.lineTo(15, 2);
            funnel.lineTo(9.5, 8.5);
            funnel.lineTo(9.5, 15);
            funnel.lineTo(6.5, 13);
            funnel.lineTo(6.5, 8.5);
            funnel.closePath();
            g.setColor(MetalLookAndFeel.getControlInfo());
            g.fill(funnel);
        });
    }

    /** An upright page. */
    public static Icon getPortraitIcon() {
        return page(3, 1, 10, 14);
    }

    /** A page on its side. */
    public static Icon getLandscapeIcon() {
        return page(1, 3, 14, 10);
    }

    /**
     * Draws a white sheet with a thin outline and ruled lines every 1.5 units, starting 2 units
     * below its top and stopping 1.5 units above its bottom. The portrait sheet (y 1, height 14)
     * gets seven lines from 3 to 12; the landscape sheet (y 3, height 10) gets five lines from 5
     * to 11.
     */
    private static Icon page(final double x, final double y, final double w, final double h) {
        return drawn(32, g -> {
            Rectangle2D.Double sheet = new Rectangle2D.Double(x, y, w, h);
            g.setColor(Color.WHITE);
            g.fill(sheet);
            g.setColor(MetalLookAndFeel.getControlDarkShadow());
            g.setStroke(new BasicStroke(0.6f));
            g.draw(sheet);
            for (double line = y + 2; line < y + h - 1.5; line += 1.5) {
                g.draw(new Line2D.Double(x + 1.5, line, x + w - 1.5, line));
            }
        });
    }

    /** A check mark. */
    public static Icon getSelectionIcon() {
        return drawn(16, g -> {
            g.setColor(MetalLookAndFeel.getControlInfo());
            g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            Path2D.Double check = new Path2D.Double();
            check.moveTo(3, 8.5);
            check.lineTo(6.5, 12);
            check.lineTo(13, 4);
            g.draw(check);
        });
    }

    /** A dot marking a component. */
    public static Icon getMarkIcon() {
        // The 10-unit disc scales to 5 pixels at size 8 and sits centred in the icon.
        return drawn(8, g -> {
            g.setColor(MetalLookAndFeel.getControlInfo());
            g.fill(new Ellipse2D.Double(3, 3, 10, 10));
        });
    }

    /** A placeholder for the default text field decoration. */
    public static Icon getDefaultDecorationIcon() {
        // Each placeholder is a new 16-by-16 EmptyIcon that keeps layout space without drawing.
        return new EmptyIcon(16, 16);
    }

    /** A placeholder for the default icon of the look and feel defaults. */
    public static Icon getDefaultIcon() {
        return new EmptyIcon(16, 16);
    }

    /** A placeholder for the secondary icon of the look and feel defaults. */
    public static Icon getSecondaryIcon() {
        return new EmptyIcon(16, 16);
    }

    /** A placeholder for the icon of compact indeterminate progress bars. */
    public static Icon getCompactIcon() {
        return new EmptyIcon(16, 16);
    }

    /** The drop-down arrow of text fields. */
    public static ImageIcon getArrowIcon() {
        // Painted once into an image with no component; a colour is passed so ArrowIcon2 never
        // needs a component foreground, and the image keeps the theme colour of this moment.
        return toImageIcon(new ArrowIcon2(8, 4, MetalLookAndFeel.getControlInfo()), null);
    }

    /** The drop-down arrow of text fields, light for dark backgrounds. */
    public static ImageIcon getAlternateArrowIcon() {
        return toImageIcon(new ArrowIcon2(8, 4, MetalLookAndFeel.getWhite()), null);
    }

    /** The drop-down arrow of combo boxes. */
    public static Icon dropDownArrow() {
        // Unlike getArrowIcon, this returns a live ArrowIcon2 rather than an image, so it is
        // repainted with its current settings each time.
        return new ArrowIcon2(8, 4, MetalLookAndFeel.getControlInfo(), SwingConstants.SOUTH);
    }

    /**
     * Returns the icon as it shows on the component: greyed out while the
     * component is disabled.
     *
     * @param c the component
     * @param icon the icon
     * @return an image of the icon
     */
    public static ImageIcon getIcon(JComponent c, Icon icon) {
        // Paints the icon with the component, then greys the image with GrayFilter if the
        // component is disabled; the enabled state is read only now, so after enabling or
        // disabling the component the caller must call again.
        ImageIcon image = toImageIcon(icon, c);
        if (!c.isEnabled()) {
            return new ImageIcon(GrayFilter.createDisabledImage(image.getImage()));
        }
        return image;
    }
}
