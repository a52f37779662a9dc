/*
 * Paints a round gauge for a Speedometer: optional glow rings, a filled face, minor and major
 * ticks with labels, the value and text below the centre, and a pointer on top. Values map to
 * angles linearly between the speedometer's minimum and maximum angles, clamped at both ends.
 * Every property change of the component triggers a revalidate and a repaint, so painting always
 * reads the current settings.
 */
package com.nokia.widgets.speedometer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate of a {@link Speedometer}: paints the dial, its ticks and labels,
 * the pointer at the current value, the value and the text. Repaints the
 * dial whenever a property of the speedometer changes.
 *
 * @param <T> the number type of the speedometer's model
 */
public class SpeedometerUI<T extends Number> extends ComponentUI implements PropertyChangeListener {

    /**
     * Counter that is read as a flag by the speedometer; non-zero selects the alternative flow.
     */
    public static int activations;

    /** Alphas of the outer glow rings, from the inside out */
    private static final int[] GLOW_ALPHAS = { 90, 50, 25, 10 };

    private Speedometer<T> speedometer;

    @SuppressWarnings("unchecked")
    public void installUI(JComponent c) {
        speedometer = (Speedometer<T>) c;
        // Only the circle is painted, so the component must not claim to fill its corners.
        c.setOpaque(false);
        c.addPropertyChangeListener(this);
    }

    public void uninstallUI(JComponent c) {
        c.removePropertyChangeListener(this);
        speedometer = null;
    }

    /**
     * Any property change of the speedometer may change the dial: lay it out and paint it again.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        speedometer.revalidate();
        speedometer.repaint();
    }

    public Dimension getPreferredSize(JComponent c) {
        Insets insets = c.getInsets();
        // The preferred size is the dial's diameter plus the insets; radius 100 with insets of 5
        // gives 210 by 210.
        int size = 2 * speedometer.getRadius();
        return new Dimension(size + insets.left + insets.right, size + insets.top + insets.bottom);
    }

    public void paint(Graphics g, JComponent c) {
        // Painting on a copy keeps the hints and strokes set here from leaking into later
        // painting; the copy is disposed of at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Insets insets = c.getInsets();
        int w = c.getWidth() - insets.left - insets.right;
        int h = c.getHeight() - insets.top - insets.bottom;
        double cx = insets.left + w / 2.0;
        double cy = insets.top + h / 2.0;
        // The dial shrinks to fit: radius 150 in a 300 by 200 area without insets gives r = 100.
        double r = Math.min(speedometer.getRadius(), Math.min(w, h) / 2.0);

        if (speedometer.isShowOuterGlow()) {
            paintGlow(g2, cx, cy, r);
        }
        g2.setColor(speedometer.getBackground());
        g2.fill(new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r));

        double tickRadius = r - speedometer.getInnerMargin();
        g2.setColor(speedometer.getForeground());
        if (speedometer.isPaintMinorTicks()) {
            // Minor ticks come first, so the major ticks and labels draw over them.
            paintTicks(g2, cx, cy, tickRadius, speedometer.getMinorTickSpacing(), speedometer.getMinorTickLength(), 1f, false);
        }
        if (speedometer.isPaintMajorTicks()) {
            paintTicks(g2, cx, cy, tickRadius, speedometer.getTickSpacing(), speedometer.getMajorTickLength(), 2f,
                    speedometer.isPaintLabels());
        }
        paintTexts(g2, cx, cy, r);
        paintPointer(g2, cx, cy, tickRadius);
        g2.dispose();
    }

    /**
     * Returns the angle in radian at which the given value lies on the dial,
     * clamped to the dial's angles.
     */
    private double toAngle(double value) {
        double min = speedometer.getMinimum().doubleValue();
        double max = speedometer.getMaximum().doubleValue();
        // Equal or inverted bounds give a fraction of 0, which avoids dividing by zero. Example:
        // minimum 0, maximum 200, angles from π to 2π radians; the value 50 gives a fraction of
        // 0.25 and an angle of 1.25π, while 250 is clamped to 1 and gives 2π.
        double fraction = max > min ? (value - min) / (max - min) : 0;
        fraction = Math.max(0, Math.min(1, fraction));
        return speedometer.getMinAngle() + fraction * (speedometer.getMaxAngle() - speedometer.getMinAngle());
    }

    private void paintGlow(Graphics2D g2, double cx, double cy, double r) {
        Color color = speedometer.getForeground();
        g2.setStroke(new BasicStroke(2f));
        for (int i = 0; i < GLOW_ALPHAS.length; i++) {
            // The rings lie r + 1, r + 3, r + 5 and r + 7 pixels from the centre, with falling
            // alpha, fading the foreground colour outward around the face.
            double gr = r + 1 + 2 * i;
            g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), GLOW_ALPHAS[i]));
            g2.draw(new Ellipse2D.Double(cx - gr, cy - gr, 2 * gr, 2 * gr));
        }
    }

    private void paintTicks(Graphics2D g2, double cx, double cy, double tickRadius, Number spacing, int length,
            float width, boolean labels) {
        // Without a positive spacing the count below would be infinite or undefined, so nothing is
        // drawn.
        if (spacing == null || spacing.doubleValue() <= 0) {
            return;
        }
        double min = speedometer.getMinimum().doubleValue();
        double max = speedometer.getMaximum().doubleValue();
        double step = spacing.doubleValue();
        g2.setStroke(new BasicStroke(width));
        g2.setFont(speedometer.getFont());
        FontMetrics metrics = g2.getFontMetrics();
        // The small epsilon keeps floating-point error from dropping the last tick: 0.3 / 0.1 is
        // 2.9999999999999996, which floors to 3 only with it. Ticks start at the minimum and
        // include it, so 0 to 100 by 20 gives six.
        int count = (int) Math.floor((max - min) / step + 1e-9);
        for (int i = 0; i <= count; i++) {
            double value = min + i * step;
            double angle = toAngle(value);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            g2.draw(new Line2D.Double(cx + cos * (tickRadius - length), cy + sin * (tickRadius - length),
                    cx + cos * tickRadius, cy + sin * tickRadius));
            if (labels) {
                String label = speedometer.formatTickLabel(value);
                // Labels sit inside the ticks, pulled in by half the text height and by half the
                // text width scaled by the absolute cosine, so wide labels near the sides stay
                // clear of the ticks.
                double labelRadius = tickRadius - length - 4 - metrics.getHeight() / 2.0
                        - metrics.stringWidth(label) / 2.0 * Math.abs(cos);
                float x = (float) (cx + cos * labelRadius - metrics.stringWidth(label) / 2.0);
                // Adding half the ascent to the baseline centres the label vertically on its
                // point.
                float y = (float) (cy + sin * labelRadius + metrics.getAscent() / 2.0 - 1);
                g2.drawString(label, x, y);
            }
        }
    }

    private void paintTexts(Graphics2D g2, double cx, double cy, double r) {
        // The value's baseline lies r / 2.5 below the centre, for example 40 pixels when r = 100.
        double y = cy + r / 2.5;
        if (speedometer.isValueDisplayed()) {
            g2.setFont(speedometer.getCurrentValueFont());
            FontMetrics metrics = g2.getFontMetrics();
            String value = speedometer.formatValue(speedometer.getValue().doubleValue());
            g2.drawString(value, (float) (cx - metrics.stringWidth(value) / 2.0), (float) y);
            // The text's baseline falls one ascent of the text font below the value's descent;
            // without a value, the text starts from the same base line.
            y += metrics.getDescent();
        }
        String text = speedometer.getText();
        if (text != null && text.length() > 0) {
            g2.setFont(speedometer.getTextFont());
            FontMetrics metrics = g2.getFontMetrics();
            g2.drawString(text, (float) (cx - metrics.stringWidth(text) / 2.0), (float) (y + metrics.getAscent()));
        }
    }

    private void paintPointer(Graphics2D g2, double cx, double cy, double tickRadius) {
        double angle = toAngle(speedometer.getValue().doubleValue());
        double length = tickRadius - 4;
        g2.setColor(speedometer.getPointerColor());
        g2.setStroke(new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.draw(new Line2D.Double(cx, cy, cx + Math.cos(angle) * length, cy + Math.sin(angle) * length));
        g2.fill(new Ellipse2D.Double(cx - 8, cy - 8, 16, 16));
    }
}
