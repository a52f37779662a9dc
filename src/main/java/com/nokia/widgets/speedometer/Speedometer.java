package com.nokia.widgets.speedometer;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.numberrangemodel.NumberRangeModel;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.NumberFormatter;

/**
 *
 * @param <T> the type of the number property in the {@link NumberRangeModel}.
 */
public class Speedometer<T extends Number> extends JComponent {

    private boolean paintLabels = true;

    private NumberRangeModel<T> model = null;

    private T tickSpacing;
    private int radius = 160;
    private Color pointerColor = Color.RED;
    private boolean paintMajorTicks = true;
    private int majorTickLength = 20;
    private boolean paintMinorTicks = true;
    private T minorTickSpacing;
    private int minorTickLength = 10;
    private String text = "";
    private boolean valueDisplayed = true;
    private InternationalFormatter valueFormatter = createFormatter(1, 1);
    private InternationalFormatter tickLabelFormatter = createFormatter(1, 0);
    private int innerMargin = 20;
    // -216 degrees in radian
    private double minAngle = -3.7699111843077517;
    // 36 degrees in radian
    private double maxAngle = 0.6283185307179586;
    private boolean showOuterGlow = true;
    private Font currentValueFont = UIManager.getFont(strings[1]).deriveFont(Font.BOLD, 38);
    private Font textFont = UIManager.getFont(strings[0]).deriveFont(Font.BOLD, 17);

    private static final String[] strings;


    /**
     * Creates a Speedometer with the specified minimum and maximum values; the initial value is the minimum.
     *
     * @param min the minimum
     * @param max the maximum
     */
    public Speedometer(T min, T max) {

        this(new DefaultNumberRangeModel(min, min, max));
    }

    /**
     * Creates a Speedometer with the specified minimum, value, and maximum values.
     *
     * @param min   the minimum
     * @param value the initial value
     * @param max   the maximum
     */
    public Speedometer(T min, T value, T max) {

        this(new DefaultNumberRangeModel(min, value, max));
    }

    /**
     * Creates a Speedometer with the <code>NumberRangeModel</code>.
     *
     * @param model the model for the Speedometer
     */
    public Speedometer(NumberRangeModel<T> model) {
        super();
        boolean flag = (SpeedometerUI.activations != 0);
        updateUI();
        setForeground(Color.WHITE);
        setBackground(Color.BLACK);
        setBorder(BorderFactory.createEmptyBorder(24, 24, 24, 24));
        setFont(UIManager.getFont(strings[2]).deriveFont(Font.BOLD).deriveFont(18f));

        this.model = model;
        if (this.model.getValue() instanceof Integer) {
            valueFormatter = createIntegerFormatter();
        }
        if (flag) ++WidgetCounter.count;


    }

    /**
     * Creates a Speedometer with numbers 0, 0, 100 as minimum, value, and maximum.
     */
    @SuppressWarnings({"unchecked"})
    public Speedometer() {
        this(new DefaultNumberRangeModel(0d, 0d, 100d));
    }

    public void updateUI() {
        setUI(new SpeedometerUI<T>());
    }

    public SpeedometerUI getSpeedometerUI() {
        return (SpeedometerUI) ui;
    }

    /**
     * Sets whether an outer glow should be drawn.
     *
     * @param showOuterGlow true if an outer glow ring should be shown, false otherwise
     */
    public void setShowOuterGlow(boolean showOuterGlow) {
        boolean old = this.showOuterGlow;
        this.showOuterGlow = showOuterGlow;
        firePropertyChange(strings[3], old, this.showOuterGlow);
    }

    public boolean isShowOuterGlow() {
        return showOuterGlow;
    }

    /**
     * Sets the radius of the Speedometer in pixels .
     *
     * @param radius The radius to set.
     */
    public void setRadius(int radius) {
        int old = this.radius;
        this.radius = radius;
        firePropertyChange(strings[20], old, this.radius);
    }

    /**
     * Returns the radius of the Speedometer.
     *
     * @return the radius of the Speedometer
     */
    public int getRadius() {
        return radius;
    }

    /**
     * Returns <code>true</code> if the Speedometer paints labels for major ticks.
     *
     * @return true if paints labels of major ticks
     */
    public boolean isPaintLabels() {
        return paintLabels;
    }


    /**
     * Returns the <code>NumberRangeModel</code> of this Speedometer instance.
     *
     * @return the NumberRangeModel
     */
    public NumberRangeModel<T> getModel() {
        return model;
    }

    public String formatValue(double value) {
        if (valueFormatter == null) {
            return String.valueOf(value);
        } else {
            try {
                return valueFormatter.valueToString(value);
            } catch (ParseException e) {
                // formatting the value as double failed
                return String.valueOf(value);
            }
        }
    }

    public String formatTickLabel(double value) {
        if (tickLabelFormatter == null) {
            return formatValue(value);
        }

        try {
            return tickLabelFormatter.valueToString(value);
        } catch (ParseException e) {
            // formatting the value as double failed
            return String.valueOf(value);
        }
    }

    /**
     * Sets the <code>NumberRangeModel</code> of this Speedometer instance.
     *
     * @param model The model to set in the <code>Speedometer</code>
     */
    public void setModel(NumberRangeModel<T> model) {
        NumberRangeModel old = this.model;
        this.model = model;
        firePropertyChange(strings[8], old, this.model);
    }

    /**
     * Retrieves the value.
     *
     * @return The value from the model of the <code>Speedometer</code>
     */
    public T getValue() {
        return getModel().getValue();
    }

    /**
     * Sets the value.
     *
     * @param value The value to set.
     * @throws NullPointerException if <code>value</code> is <code>null</code>
     */
    public void setValue(T value) {
        NumberRangeModel numberRangeModel = getModel();
        Number old = numberRangeModel.getValue();
        if (value.equals(old)) return;
        numberRangeModel.setValue(value);
        if (accessibleContext != null) {
            accessibleContext.firePropertyChange(strings[13], old, numberRangeModel.getValue());
        }
        firePropertyChange(strings[14], old, value);
    }


    /**
     * Returns the lower bound of the range model.
     *
     * @return the minimum
     */
    public Number getMinimum() {
        return getModel().getMinimum();
    }

    /**
     * Sets the lower bound of the range model.
     *
     * @param min the minimum
     */
    public void setMinimum(T min) {
        Number old = getModel().getMinimum();
        getModel().setMinimum(min);
        firePropertyChange(strings[11], old, min);
    }

    /**
     * Returns the upper bound of the range model.
     *
     * @return the maximum
     */
    public Number getMaximum() {
        return getModel().getMaximum();
    }

    /**
     * Sets the upper bound of the range model.
     *
     * @param max the maximum
     */
    public void setMaximum(T max) {
        Number old = getModel().getMaximum();
        getModel().setMaximum(max);
        firePropertyChange(strings[12], old, max);
    }

    /**
     * Sets whether <code>Speedometer</code> should paint labels for major ticks.
     *
     * @param paintLabels set to <code>true</code> paints labels of major ticks
     */
    public void setPaintLabels(boolean paintLabels) {
        boolean old = this.paintLabels;
        this.paintLabels = paintLabels;
        firePropertyChange(strings[7], old, this.paintLabels);
    }

    /**
     * Returns the value of the major tickSpacing property.
     *
     * @return the value of the major tick spacing property
     */
    public T getTickSpacing() {
        return tickSpacing;
    }

    /**
     * Sets the value of the major tickSpacing property.
     *
     * @param tickSpacing The tick spacing value to set.
     */
    public void setTickSpacing(T tickSpacing) {
        Number old = this.tickSpacing;
        this.tickSpacing = tickSpacing;
        firePropertyChange(strings[15], old, this.tickSpacing);
    }

    /**
     * Sets the <code>Formatter</code> that will format the tick labels painted on the Speedometer.
     *
     * @param tickLabelFormatter the formatter to format the tick labels
     */
    public void setTickLabelFormatter(InternationalFormatter tickLabelFormatter) {
        InternationalFormatter old = this.tickLabelFormatter;
        this.tickLabelFormatter = tickLabelFormatter;
        firePropertyChange(strings[6], old, this.tickLabelFormatter);
    }


    /**
     * Sets the color of the pointer.
     *
     * @param pointerColor The color to set.
     */
    public void setPointerColor(Color pointerColor) {
        Color old = this.pointerColor;
        this.pointerColor = pointerColor;
        firePropertyChange(strings[24], old, this.pointerColor);
    }

    /**
     * Returns the color of the pointer.
     *
     * @return the pointer color
     */
    public Color getPointerColor() {
        return pointerColor;
    }


    public boolean isPaintMajorTicks() {
        return paintMajorTicks;
    }

    /**
     * Determines whether minor ticks are shown on the Speedometer.
     *
     * @param paintMinorTicks set to <code>true</code> paints minor ticks
     */
    public void setPaintMinorTicks(boolean paintMinorTicks) {
        boolean old = this.paintMinorTicks;
        this.paintMinorTicks = paintMinorTicks;
        firePropertyChange(strings[23], old, this.paintMinorTicks);
    }

    /**
     * Determines whether major ticks are shown on the Speedometer.
     *
     * @param paintMajorTicks set to <code>true</code> paints major ticks
     */
    public void setPaintMajorTicks(boolean paintMajorTicks) {
        boolean old = this.paintMajorTicks;
        this.paintMajorTicks = paintMajorTicks;
        firePropertyChange(strings[10], old, this.paintMajorTicks);
    }

    /**
     * Returns <code>true</code> if the Speedometer paints minor ticks.
     *
     * @return true if paints minor ticks
     */
    public boolean isPaintMinorTicks() {
        return paintMinorTicks;
    }

    /**
     * Returns the length of the major ticks in pixels.
     *
     * @return the length in pixels
     */
    public int getMajorTickLength() {
        return majorTickLength;
    }

    /**
     * Returns the length of the minor ticks in pixels.
     *
     * @return the length in pixels
     */
    public int getMinorTickLength() {
        return minorTickLength;
    }


    /**
     * Returns the value for one minor tick.
     *
     * @return the value for one minor tick
     */
    public T getMinorTickSpacing() {
        return minorTickSpacing;
    }

    /**
     * Sets the minor tickSpacing property.
     *
     * @param minorTickSpacing The tick spacing value to set.
     */
    public void setMinorTickSpacing(T minorTickSpacing) {
        Number old = this.minorTickSpacing;
        this.minorTickSpacing = minorTickSpacing;
        firePropertyChange(strings[9], old, this.minorTickSpacing);
    }


    /**
     * Sets a text string that is painted on the Speedometer.
     *
     * @param text the text to paint.
     */
    public void setText(String text) {
        String old = this.text;
        this.text = text;
        firePropertyChange(strings[22], old, this.text);
    }

    /**
     * Returns the text string that is painted on the Speedometer.
     *
     * @return text the text to paint
     */
    public String getText() {
        return text;
    }

    public boolean isValueDisplayed() {
        return valueDisplayed;
    }

    /**
     * Sets whether the current value should be displayed.
     *
     * @param valueDisplayed true if the current value should be displayed
     */
    public void setValueIsDisplayed(boolean valueDisplayed) {
        boolean old = this.valueDisplayed;
        this.valueDisplayed = valueDisplayed;
        firePropertyChange(strings[17], old, this.valueDisplayed);
    }

    /**
     * Sets the <code>Formatters</code> that will format the current value painted on the Speedometer.
     *
     * @param valueFormatter the formatter to format the current value
     */
    public void setValueFormatter(InternationalFormatter valueFormatter) {
        InternationalFormatter old = this.valueFormatter;
        this.valueFormatter = valueFormatter;
        firePropertyChange(strings[16], old, this.valueFormatter);
    }


    public int getInnerMargin() {
        return innerMargin;
    }

    /**
     * Sets the inner margin in pixels.
     *
     * @param innerMargin the new inner margin in pixels
     */
    public void setInnerMargin(int innerMargin) {
        int old = this.innerMargin;
        this.innerMargin = innerMargin;
        firePropertyChange(strings[21], old, this.innerMargin);
    }

    private static NumberFormatter createFormatter(int max, int min) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(min);
        format.setMaximumFractionDigits(max);
        format.setGroupingUsed(false);
        return new NumberFormatter(format);
    }

    private static NumberFormatter createIntegerFormatter() {
        return createFormatter(0, 0);
    }


    /**
     * Returns the minimum angle of this Speedometer in radian.
     *
     * @return the minimum
     */
    public double getMinAngle() {
        return minAngle;
    }

    /**
     * Sets the minimum angle of this Speedometer in radian.
     *
     * @param minAngle the minimum angle of this Speedometer in radian
     */
    public void setMinAngle(double minAngle) {
        double old = this.minAngle;
        this.minAngle = minAngle;
        firePropertyChange(strings[5], old, this.minAngle);
    }

    /**
     * Returns the maximum angle of this Speedometer in radian.
     *
     * @return the maximum
     */
    public double getMaxAngle() {
        return maxAngle;
    }

    /**
     * Sets the maximum angle of this Speedometer in radian.
     *
     * @param maxAngle the maximum
     */
    public void setMaxAngle(double maxAngle) {
        double old = this.maxAngle;
        this.maxAngle = maxAngle;
        firePropertyChange(strings[18], old, this.maxAngle);
    }

    /**
     * Returns the font, which is used for painting the current value.
     *
     * @return the font which is used for painting the current value
     */
    public Font getCurrentValueFont() {
        return currentValueFont;
    }

    /**
     * Sets the font, which is used for painting the current value.
     *
     * @param currentValueFont the font to be used
     */
    public void setCurrentValueFont(Font currentValueFont) {
        Font old = this.currentValueFont;
        this.currentValueFont = currentValueFont;
        firePropertyChange(strings[4], old, this.currentValueFont);
    }

    /**
     * Returns the font, which is used for painting the text string.
     *
     * @return the font which is used for painting the text string
     */
    public Font getTextFont() {
        return textFont;
    }

    /**
     * Sets the font, which is used for painting the text string.
     *
     * @param textFont the font to be used
     */
    public void setTextFont(Font textFont) {
        Font old = this.textFont;
        this.textFont = textFont;
        firePropertyChange(strings[19], old, this.textFont);
    }


    static {
        String[] strs = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        // each entry is XOR-decoded with a five-char repeating key
        for (int n = 0; n < strs.length; n++) {
            char[] chars = strs[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strs[n] = new String(chars).intern();
        }
        strings = strs;
    }

}
