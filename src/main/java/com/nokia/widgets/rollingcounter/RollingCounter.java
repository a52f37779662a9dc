package com.nokia.widgets.rollingcounter;

import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.numberrangemodel.NumberRangeModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.NumberFormatter;

/**
 * RollingCounter component is a counter visualization similar to counters used in
 * electronic watches etc.
 * <p>
 * The component provides increasingly ordered stream of values and organizes them
 * to steps defined by <tt>stepValue</tt>.
 * <p>
 * By setting the valueFormatter you can define how the value labels are printed.
 * <p>
 * Component might also have an <tt>Icon</tt> to be drawn under the label.
 *
 */
public class RollingCounter<T extends Number> extends JComponent {
    
    
    /**
     * Reference to number range model used for storing min,max and value.
     */
    private NumberRangeModel<T> model;

    /**
     * Formatter used to print the value.
     */
    private InternationalFormatter valueFormatter = createValueFormatter();

    /**
     * Step spacing in pixels.
     */
    private int stepSpacing = 100;

    /**
     * Value of single step.
     */
    private Number stepValue;

    /**
     * Icon shown in the bottom of this counter.
     */
    private Icon icon = null;

    /**
     * Should we interpolate rolling speed, or use constant speed?
     */
    private boolean interpolateRollingSpeed = true;

    /**
     * Should we paint label text
     */
    private boolean paintLabels = true;

    /**
     * Should we paint arrow pointers
     */
    private boolean showPointer = true;

    /**
     * Should the counter wrap if value goes beyond maximum.
     */
    private boolean wrapOnOverflow = true;

    /**
     * How big is the margine between widget border and value label.
     */
    private int innerMargin = 16;

    /**
     * Should the widget be painted using circle parallell projection.
     */
    private boolean circleProjection = true;

    /**
     * Should the edges of the widget be dimmed away.
     */
    private boolean dimmedEdges = true;

    private boolean animateBackwardRolling = false;

    /**
     * Constructs a new RollingCounter.
     * @param model is the number range model the counter gets its data from.
     * @param stepValue is the initial step value. Can be any number.
     */
    public RollingCounter(NumberRangeModel<T> model, Number stepValue) {
        this.model = model;
        this.stepValue = stepValue;
        setFont(UIManager.getFont(strings[7]).deriveFont(22.0f));
        setBackground(Color.WHITE);
        setBorder(new ShadowBorder());
        updateUI();
    }


    /**
     * Forces UI delegate to update in sync with the LaF
     */
    public void updateUI() {
        setUI(new RollingCounterUI());
    }

    public RollingCounterUI getCounterUI() {
        return (RollingCounterUI)ui;
    }

    /**
     * Should the counter be drawn using circle-projection method?
     * <p>
     * Is this value true, the counter's value area is wrapped
     * to a cylindrical shape using parallel projection.
     *
     * @return true if cylindrical parallel projection rendering is used.
     */
    public boolean isCircleProjection() {
        return circleProjection;
    }

    /**
     * Should the counter be drawn using circle-projection method?
     * @see #isCircleProjection()
     * @param circleProjection use cylindrical shape when rendering the counter.
     */
    public void setCircleProjection(boolean circleProjection) {
        boolean oldValue = this.circleProjection;
        this.circleProjection = circleProjection;
        firePropertyChange(strings[6], oldValue, this.circleProjection);
    }

    /**
     * Should the widget be painted with dimmed edges.
     */
    public boolean isDimmedEdges() {
        return dimmedEdges;
    }

    /**
     * Should the counter wrap if value goes beyond maximum.
     * @param wrapOnOverflow true to wrap values above the maximum.
     */
    public void setWrapOnOverflow(boolean wrapOnOverflow) {
        this.wrapOnOverflow = wrapOnOverflow;
    }

    /**
     * Should the edges be rendered with alpha-channel making the edges dimmed.
     * @param dimmedEdges should we have dimmed edges?
     * @see #setValue(Number)
     */
    public void setDimmedEdges(boolean dimmedEdges) {
        boolean oldValue = this.dimmedEdges;
        this.dimmedEdges = dimmedEdges;
        firePropertyChange(strings[0], oldValue, this.dimmedEdges);
    }

    /**
     * Set whether to paint value labels or not
     * @param paintLabels is true if value labels are painted, false otherwise
     */
    public void setPaintLabels(boolean paintLabels) {
        boolean oldValue = this.paintLabels;
        this.paintLabels = paintLabels;
        firePropertyChange(strings[4], oldValue, this.paintLabels);
    }

    /**
     * Does this widget paint label or not
     */
    public boolean isPaintLabels() {
        return paintLabels;
    }

    /**
     * Set whether to show pointer arrows or not
     * @param showPointer is true if arrow pointers are shown, false otherwise
     */
    public void setShowPointer(boolean showPointer) {
        boolean oldValue = this.showPointer;
        this.showPointer = showPointer;
        firePropertyChange(strings[1], oldValue, this.showPointer);
    }

    /**
     * Does this widget paint pointer arrows.
     */
    public boolean isShowPointer() {
        return showPointer;
    }

    /**
     * Whether the rolling speed should be constant, or (interpolated) according to
     * change rate;
     * @param interpolateRollingSpeed true to interpolate the rolling speed.
     */
    public void setInterpolateRollingSpeed(boolean interpolateRollingSpeed) {
        this.interpolateRollingSpeed = interpolateRollingSpeed;
    }

    /**
     * RolledCounter can either roll at constant rate, or interpolate
     * rolling speed according to change rate.
     */
    public boolean isInterpolateRollingSpeed() {
        return interpolateRollingSpeed;
    }

    /**
     * Sets an icon for this widget. Icon can be static, or value dependent.
     * @param icon the icon to show, or null for none.
     */
    public void setIcon(Icon icon) {
        Icon oldValue = this.icon;
        this.icon = icon;
        firePropertyChange(strings[5], oldValue, this.icon);
    }

    /**
     * Returns icon associated with this widget, null if not icon is set.
     */
    public Icon getIcon() {
        return icon;
    }

    public Icon getIconForValue(double value) {
        return getIcon();
    }

    /**
     * Sets the spacing between each number.
     * @param stepSpacing is the width of one step.
     */
    public void setStepSpacing(int stepSpacing) {
        this.stepSpacing = stepSpacing;
    }

    /**
     * Returns the spacing between steps.
     * @see  #setStepSpacing(int)
     */
    public int getStepSpacing() {
        return stepSpacing;
    }

    /**
     * Sets the value formatter.
     * @param valueFormatter the formatter used for value labels.
     */
    public void setValueFormatter(InternationalFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Sets the new value.
     * @param number the new value.
     */
    public void setValue(T number) {
        Number oldValue = model.getValue();
        T newValue = wrapValue(number);
        model.setValue(newValue);
        firePropertyChange(strings[2], oldValue, newValue);
    }

    /**
     * Wraps the given value to fit inside the min/max range, provided the
     * associated property is set.
     * @see #setWrapOnOverflow(boolean)
     * @param number the value to wrap
     * @return min + (value-min) % (max-min), of the same number type as value
     */
    private T wrapValue(T number) {
        double value = number.doubleValue();
        double max = model.getMaximum().doubleValue();
        if (wrapOnOverflow && value > max) {
            double min = model.getMinimum().doubleValue();
            double range = max - min;
            value = value - Math.floor((value - min) / range) * range;
            if (number instanceof Integer) {
                return (T) Integer.valueOf((int) value);
            }
            if (number instanceof Long) {
                return (T) Long.valueOf((long) value);
            }
            if (number instanceof Float) {
                return (T) Float.valueOf((float) value);
            }
            return (T) Double.valueOf(value);
        }
        return number;
    }

    public void setAnimateBackwardRolling(boolean animateBackwardRolling) {
        this.animateBackwardRolling = animateBackwardRolling;
    }

    public boolean isAnimateBackwardRolling() {
        return animateBackwardRolling;
    }

    /**
     * Formats the value according the formatter associated with this counter.
     * @param value the value to format.
     */
    public String formatValue(double value) {
        try {
            if (valueFormatter == null) {
                return String.valueOf(value);
            }
            return valueFormatter.valueToString(value);
        } catch (ParseException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns the value of this counter.
     */
    public T getValue() {
        return getModel().getValue();
    }

    /**
     * Returns the number range model related to this counter.
     */
    private NumberRangeModel<T> getModel() {
        return model;
    }

    private static NumberFormatter createValueFormatter() {
        NumberFormat format = NumberFormat.getInstance();
        // Only allow 0 digits (integers only)
        format.setMaximumFractionDigits(0);
        // Disable grouping separators
        format.setGroupingUsed(false);

        return new NumberFormatter(format);
    }

    public Number getStepValue() {
        return stepValue;
    }

    public T getMinimum() {
        return getModel().getMinimum();
    }

    public void setMinimum(T min) {
        Number oldValue = getModel().getMinimum();
        getModel().setMinimum(min);
        firePropertyChange(strings[3], oldValue, min);
    }

    public Number getMaximum() {
        return getModel().getMaximum();
    }

    /**
     * Inner margin between widget frame and value label.
     * @param innerMargin is margin size in pixels.
     */
    public void setInnerMargin(int innerMargin) {
        int oldInnerMargin = this.innerMargin;
        this.innerMargin = innerMargin;
        if (oldInnerMargin != this.innerMargin) {
            revalidate();
            repaint();
        }
    }

    /**
     * Inner margin between widget frame and value label.
     * @return margin size in pixels.
     */
    public int getInnerMargin() {
        return innerMargin;
    }

    public void setMaximum(T max) {
        Number oldValue = getModel().getMaximum();
        getModel().setMaximum(max);
        firePropertyChange(strings[8], oldValue, max);
    }

    private static class ShadowBorder extends AbstractBorder {

        private static Color[] shadowColors = {
            GraphicsUtil.withAlpha(Color.BLACK, 4),
            GraphicsUtil.withAlpha(Color.BLACK, 5),
            GraphicsUtil.withAlpha(Color.BLACK, 5),
            GraphicsUtil.withAlpha(Color.BLACK, 3)
        };

        public void paintBorder(Component component, Graphics graphics, int x, int y, int w, int h) {
            boolean guard = RollingCounter.guard;
                graphics.setColor(shadowColors[0]);
                graphics.drawLine(x + 50, h - 3, w - 50, h - 3);
                graphics.setColor(shadowColors[1]);
                graphics.drawLine(x+22, h-3, w-22, h-3);
                graphics.setColor(shadowColors[2]);
                graphics.drawLine(x+31, h-2, w-31, h-2);
                graphics.setColor(shadowColors[3]);
                graphics.drawLine(x+36, h-1, w-36, h-1);
            if (guard) {
                WidgetCounter.count++;
            }
        }

        public Insets getBorderInsets(Component component, Insets insets) {
            insets.top = 0;
            insets.left = 0;
            insets.right = 0;
            insets.bottom = 3;
            return insets;
        }

        public Insets getBorderInsets(Component component) {
            Insets insets = new Insets(0, 0, 0, 0);
            return getBorderInsets(component, insets);
        }
    }

    /**
     * Shared flag; when set it changes the label loop, projection and
     * animation paths of the UI delegate.
     */
    public static boolean guard;

    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Reverses the XOR cipher applied to the string table.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
