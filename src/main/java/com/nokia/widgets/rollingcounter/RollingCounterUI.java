/*
 * Paints a RollingCounter as a horizontal strip of step labels that scrolls past a fixed centre,
 * and animates the scrolling when the value changes. The paint method fills the rounded
 * background. It then draws the labels and icons into a cached translucent image centred on the
 * current pixel position, optionally bending that image around a cylinder with a CylinderFilter.
 * Last, it overlays a cached frame image holding the tinted edges, the outline and the pointers.
 * Value changes reach propertyChange, which sets the step size and timer delay and restarts a
 * Swing Timer. Each tick of that timer in actionPerformed moves animationPosition toward the
 * target and repaints. installUI must run before paint because it sets the counter field that
 * every other method reads.
 */
package com.nokia.widgets.rollingcounter;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.painters.CylinderFilter;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.PlatformUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.ComponentUI;

public class RollingCounterUI<T extends Number> extends ComponentUI implements ActionListener, PropertyChangeListener {

    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
    /**
     * Pixels the strip moves per timer tick. The sign gives the direction, and propertyChange
     * recomputes it on every value change.
     */
    private int stepAmount = 3;
    private final static Color outlineColor = Color.decode(decode(""));
    private RollingCounter<T> counter;
    /**
     * Starts with a 6 ms period. propertyChange may change the delay when rolling speed is
     * interpolated.
     */
    private Timer animationTimer = new Timer(6, this);
    /**
     * Pixel x of the strip centre while the animation runs; paint ignores it once the timer stops.
     */
    private int animationPosition = -1;
    /**
     * Both images are reused across paints and rebuilt only when the frame size changes or a
     * property event clears them.
     */
    private BufferedImage labelImage;
    private BufferedImage borderImage;
    private final static ArrowIcon2 topPointer = 
            new ArrowIcon2(10, 5, new Color(0, 0, 200, 50));
    private final static ArrowIcon2 bottomPointer =
            new ArrowIcon2(10, 5, new Color(0, 0, 200, 50), 1);
    private final static Color gradientColor = new Color(18, 65, 145);
    /**
     * Rebuilt in paintLabels whenever the radius, the offset or the label image height no longer
     * match; imageHeight records the height it was built for.
     */
    private CylinderFilter projector;
    /**
     * Used as an alpha mask under DstIn, so only the alpha matters. Labels keep about 18/255 of
     * their opacity at the outer edge and full opacity toward the centre.
     */
    private Color[] fadeColors = {
        GraphicsUtil.withAlpha(gradientColor, 18),
        GraphicsUtil.withAlpha(gradientColor, 255)
    };
    /**
     * Painted normally onto the frame image as a blue tint that fades from alpha 60 at the outer
     * edge to 0 inward.
     */
    private Color[] edgeColors = {
        GraphicsUtil.withAlpha(gradientColor, 60),
        GraphicsUtil.withAlpha(gradientColor, 0)
    };
    private int imageHeight;
    /**
     * Time in milliseconds of the previous value change; it stays 0 until the first one, which
     * turns off interpolation for that first change.
     */
    private double lastUpdateTime;

    public void installUI(JComponent c) {
        counter = (RollingCounter<T>) c;
        animationTimer.setRepeats(true);
        super.installUI(c);
        counter.addPropertyChangeListener(this);
    }

    public void uninstallUI(JComponent c) {
        // The timer is stopped before the counter reference is cleared, so no later tick works
        // with a null counter.
        animationTimer.stop();
        super.uninstallUI(c);
        counter.removePropertyChangeListener(this);
        counter = null;
    }

    public void paint(Graphics g, JComponent c) {
        GraphicsUtil.enableAntialiasing(g);
        Insets insets = c.getInsets();
        // The frame excludes the border insets, so the border paints outside the rounded area.
        int frameWidth = counter.getWidth() - (insets.left + insets.right);
        int frameHeight = counter.getHeight() - (insets.top + insets.bottom);
        g.setColor(counter.getBackground());
        g.fillRoundRect(insets.left, insets.top, frameWidth, frameHeight, 20, 20);
        paintLabels(g, insets.top, insets.left, frameWidth, frameHeight);
        paintFrame(g, insets, frameWidth, frameHeight);
    }

    private void paintFrame(Graphics g, Insets insets, int w, int h) {
        // The frame layer depends only on size and on the edge and pointer flags, so it is redrawn
        // only when the size changes or propertyChange sets it to null.
        if (borderImage == null 
                || borderImage.getWidth() != w 
                || borderImage.getHeight() != h) {
            borderImage = ImageUtil.createTranslucentImage(w, h);
            Graphics2D imgGraphics = borderImage.createGraphics();
            GraphicsUtil.enableAntialiasing(imgGraphics);
            if (counter.isDimmedEdges()) {
                paintEdges(imgGraphics, edgeColors, w + 1, h + 1);
            }
            imgGraphics.setColor(outlineColor);
            imgGraphics.drawRoundRect(0, 0, w - 1, h - 1, 20, 20);
            if (counter.isShowPointer()) {
                paintPointers(imgGraphics, w, h);
            }
            imgGraphics.dispose();
        }
        g.drawImage(borderImage, insets.left, insets.top, null);
    }

    private void paintPointers(Graphics2D imgGraphics, int w, int h) {
        topPointer.paintIcon(
                counter, 
                imgGraphics, 
                w / 2 - topPointer.getIconWidth() / 2, -2);
        bottomPointer.paintIcon(
                counter, 
                imgGraphics, 
                w / 2 - topPointer.getIconWidth() / 2, 
                h - topPointer.getIconHeight() + 1);
    }

    private void paintLabels(Graphics g, int frameTop, int frameLeft, int frameWidth, int frameHeight) {
        boolean guard = RollingCounter.guard;
        double indicatorWidthRatio = 0.33;
        int indicatorWidth = (int) (indicatorWidthRatio * frameWidth);
        GraphicsUtil.prepareTextRendering(g);
        CustomMetalLookAndFeel.applyRenderingHints(g);
        g.setColor(counter.getForeground());
        Font font = counter.getFont();
        g.setFont(font);
        Graphics2D offscreenGraphics = null;
        // Everything outside the middle third is wrapped onto a half cylinder, so the unrolled
        // image is wider than the frame. For frameWidth 300, indicatorWidth is 99, the radius is
        // 100.5 and the image width is (int)(99 + π·100.5) = 414.
        double cylinderRadius = (frameWidth - indicatorWidth) * 0.5;
        int indicatorImageWidth = 
                counter.isCircleProjection() ? (int)(indicatorWidth + Math.PI * cylinderRadius) : frameWidth;
        if (needsNewLabelImage(frameHeight, indicatorImageWidth)) {
            labelImage = ImageUtil.createTranslucentImage(indicatorImageWidth, frameHeight);
            offscreenGraphics = labelImage.createGraphics();
        } else {
            // A reused image is cleared with AlphaComposite.Clear so that labels from the previous
            // frame do not remain.
            offscreenGraphics = labelImage.createGraphics();
            Composite storedComposite = offscreenGraphics.getComposite();
            offscreenGraphics.setComposite(AlphaComposite.Clear);
            offscreenGraphics.fillRect(0, 0, labelImage.getWidth(), labelImage.getHeight());
            offscreenGraphics.setComposite(storedComposite);
        }

        Insets insets = counter.getInsets();
        offscreenGraphics.setFont(font);
        offscreenGraphics.setColor(counter.getForeground());

        int desiredTextY = insets.top + counter.getInnerMargin() + font.getSize() - 2;

        FontMetrics metrics = offscreenGraphics.getFontMetrics();
        // The strip centre comes from the animation while it runs, and from the model value
        // otherwise.
        int value = animationTimer.isRunning() ? animationPosition : toPixelX(counter.getValue().doubleValue());
        int left = value - indicatorImageWidth / 2;
        int right = value + indicatorImageWidth / 2;
        CustomMetalLookAndFeel.applyRenderingHints(offscreenGraphics);
        GraphicsUtil.prepareTextRendering(offscreenGraphics);
        // Shifts drawing so that strip pixel value lands at the middle of the label image.
        offscreenGraphics.translate(-value + indicatorImageWidth / 2.0, 0);
        // Only the steps that cover the visible span are drawn, padded by one on each side. The
        // left index is clamped at 0 because no step lies below the minimum.
        int leftIndex = Math.max(0, toStepIndex(left) - 1);
        int rightIndex = toStepIndex(right) + 1;
        double firstValue = counter.getMinimum().doubleValue();
        double stepValue = counter.getStepValue().doubleValue();
        int stepSpacing = counter.getStepSpacing();
        double currentValue = firstValue + leftIndex * stepValue;
        boolean draw_text = counter.isPaintLabels();
        // With the guard set, the first step is drawn before the bound is checked.
        for (int n = leftIndex; (guard && n == leftIndex) || n <= rightIndex; n++) {
            // Step n sits at (n+1)·stepSpacing, which matches toPixelX, where the minimum maps to
            // stepSpacing.
            int x = (n + 1) * stepSpacing;
            if (draw_text) {
                String valueText = counter.formatValue(currentValue);
                double textWidth = metrics.getStringBounds(valueText, offscreenGraphics).getWidth();
                offscreenGraphics.drawString(valueText, (int) (x - textWidth / 2), desiredTextY);
            }
            Icon componentIcon = counter.getIconForValue(currentValue);
            if (componentIcon != null) {
                componentIcon.paintIcon(
                        counter,
                        offscreenGraphics,
                        x - componentIcon.getIconWidth() / 2,
                        draw_text ? desiredTextY + 6 : frameHeight / 2 - componentIcon.getIconHeight() / 2);
            }
            currentValue += stepValue;
        }
        offscreenGraphics.translate(value - indicatorImageWidth / 2, 0);
        GraphicsUtil.enableAntialiasing(offscreenGraphics);
        // DstIn scales the existing label pixels by the alpha of the edge gradients painted next,
        // which fades the labels at the sides.
        offscreenGraphics.setComposite(AlphaComposite.DstIn);
        if (counter.isDimmedEdges()) {
            paintEdges(offscreenGraphics, fadeColors, indicatorImageWidth, frameHeight);
        }
        labelImage.flush();
        offscreenGraphics.dispose();

        if (counter.isCircleProjection()) {

            if (projector == null
                    || !PlatformUtil.nearlyEqual(cylinderRadius, projector.getRadius(), 0.01)
                    || !PlatformUtil.nearlyEqual(indicatorWidth, projector.getOffset(), 0.01) 
                    || labelImage.getHeight() != imageHeight) {
                projector = new CylinderFilter(cylinderRadius, indicatorWidth);

                imageHeight = labelImage.getHeight();
            }
            ((Graphics2D) g).drawImage(labelImage, projector, frameLeft, frameTop);
            if (!guard) {
                return;
            }
        }
        g.drawImage(labelImage, frameLeft, frameTop, null);
    }

    /**
     * Takes height first, then width, which is the reverse of the call order used for image
     * creation.
     */
    private boolean needsNewLabelImage(int h, int w) {
        return labelImage == null 
                || labelImage.getWidth() != w 
                || labelImage.getHeight() != h;
    }

    /**
     * Maps a value linearly onto strip pixels, with the minimum at stepSpacing. For min 0, max
     * 100, step 10 and spacing 100, there are floor(100/10) = 10 steps. That gives 10·100/100 = 10
     * px per unit, so 25 maps to 100 + 250 = 350, halfway between the steps for 20 (300) and 30
     * (400).
     */
    private int toPixelX(double value) {
        double stepValue = counter.getStepValue().doubleValue();
        double firstValue = counter.getMinimum().doubleValue();
        double lastValue = counter.getMaximum().doubleValue();

        int stepSpacing = counter.getStepSpacing();
        return stepSpacing + (int)(
            ((int)(Math.floor((lastValue - firstValue) / stepValue) + 1.0) - 1) * stepSpacing / (lastValue - firstValue) * (value - firstValue));
    }

    /**
     * Returns the step index where the given x-coord points to.
     * @param x is pixel coordinate.
     */
    private int toStepIndex(double x) {
        // Uses floor so that negative coordinates give negative indices; paintLabels clamps the
        // left index afterward.
        return (int) Math.floor(x / counter.getStepSpacing());
    }

    private void paintEdges(Graphics g, Color[] colors, int w, int h) {
        // Each fade region covers a third of the width. The right edge gets the colours reversed,
        // so both sides fade toward the centre.
        int edgeSize = w / 3;
        Shape leftEdge = GraphicsUtil.createRoundedShape(counter, 0, 0, edgeSize, h, 22, 3);
        Shape rightEdge = GraphicsUtil.createRoundedShape(counter, w - edgeSize - 1, 0, edgeSize+1, h, 22, 7);
        BackgroundPainter.paintHorizontalGradient(counter, g, colors, leftEdge);
        BackgroundPainter.paintHorizontalGradient(counter, g, new Color[]{colors[1], colors[0]}, rightEdge);
    }

    /**
     * With innerMargin 16, font size 22 and no icon, the preferred height is 32 + 22 = 54 plus the
     * insets. The width always shows two steps plus the insets.
     */
    public Dimension getPreferredSize(JComponent c) {
        Font font = counter.getFont();
        int h = 2 * counter.getInnerMargin();
        if (counter.isPaintLabels()) {
            h += font.getSize();
        }
        Icon icon = counter.getIconForValue(counter.getMinimum().doubleValue());
        if (icon != null) {
            h += icon.getIconHeight() + 2;
        }

        int w = 2 * counter.getStepSpacing();
        Insets insets = c.getInsets();
        if (insets != null) {
            w += insets.left + insets.right;
            h += insets.top + insets.bottom;
        }
        return new Dimension(w, h);
    }

    public void actionPerformed(ActionEvent e) {
        boolean guard = RollingCounter.guard;
        Number counterValue = counter.getValue();
        // A positive step advances the strip until one more step would reach or pass the target,
        // then stops the timer. The final repaint then uses the exact model position. For example,
        // from 300 toward 350 by 12, the ticks reach 312, 324, 336 and 348, and then the timer
        // stops.
        if (stepAmount > 0) {
            if (animationPosition + stepAmount < toPixelX(counterValue.doubleValue())) {
                animationPosition += stepAmount;
                if (!guard) {
                    counter.repaint();
                    return;
                }
            }
            animationTimer.stop();
            if (!guard) {
                counter.repaint();
                return;
            }
        }
        // stepAmount can only be zero or negative when backward rolling is enabled, because
        // otherwise distanceLeft is an absolute value and the step is at least 3.
        if (counter.isAnimateBackwardRolling()) {
            if (animationPosition + stepAmount > toPixelX(counterValue.doubleValue())) {
                animationPosition += stepAmount;
                if (guard) {
                    animationTimer.stop();
                }
            } else {
                animationTimer.stop();
            }
        }
        counter.repaint();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (strings[5].equals(evt.getPropertyName())) {
            // Each change restarts the animation from the old value's pixel, even if an earlier
            // animation had not finished.
            animationPosition = toPixelX(((Number) evt.getOldValue()).doubleValue());
            int targetPosition = toPixelX(((Number) evt.getNewValue()).doubleValue());
            int distanceLeft;
            if (counter.isAnimateBackwardRolling()) {
                distanceLeft = targetPosition - animationPosition;
            } else {
                distanceLeft = Math.abs(targetPosition - animationPosition);
            }
            // By default the move takes about 40 ticks, with at least 3 px per tick. A 500 px
            // distance gives 12 px per tick, and −500 gives −12.
            stepAmount = distanceLeft >= 0 ? Math.max(3, distanceLeft / 40)
                    : Math.min(-3, distanceLeft / 40);
            long currentTime = System.currentTimeMillis();
            double timeDiff = currentTime - lastUpdateTime;
            // With interpolation, the move takes about three ticks spread over the time since the
            // previous change, so it ends near when the next update is expected. Changes 300 ms
            // apart over 90 px give 30 px per tick and a 100 ms delay.
            if (counter.isInterpolateRollingSpeed() && lastUpdateTime > 0) {
                stepAmount = distanceLeft >= 0 ? Math.max(1, distanceLeft / 3) : Math.min(-1, distanceLeft / 3);
                animationTimer.setDelay((int) (timeDiff / 3));
            }
            this.lastUpdateTime = currentTime;
            animationTimer.restart();
        }
        if (strings[1].equals(evt.getPropertyName()) 
                || strings[0].equals(evt.getPropertyName()) 
                || strings[2].equals(evt.getPropertyName())
                || strings[6].equals(evt.getPropertyName())) {
            projector = null;
            if (strings[4].equals(evt.getPropertyName())) {
                labelImage = null;
                borderImage = null;
            }
            counter.revalidate();
            counter.repaint();
        }
        // This event affects only the frame layer, so only that cache is dropped.
        if (strings[3].equals(evt.getPropertyName())) {
            borderImage = null;
            counter.revalidate();
            counter.repaint();
        }
    }

    /**
     * Reverses the XOR cipher applied to the string table.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters by position. XOR is its own inverse, so
            // applying the same cycle restores the input.
            switch (index % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
