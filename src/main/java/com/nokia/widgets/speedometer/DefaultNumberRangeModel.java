/*
 * Stores a minimum, a value and a maximum in plain fields. Every getter returns what was last set,
 * and no setter checks the order of the three or tells anyone about a change.
 */
package com.nokia.widgets.speedometer;

import com.nokia.widgets.numberrangemodel.NumberRangeModel;

/**
 * A number range model holding its minimum, value and maximum.
 *
 * @param <T> the number type
 */
public class DefaultNumberRangeModel<T extends Number> implements NumberRangeModel<T> {

    private T minimum;
    private T value;
    private T maximum;

    /**
     * Creates a model.
     *
     * @param minimum the minimum
     * @param value the value
     * @param maximum the maximum
     */
    public DefaultNumberRangeModel(T minimum, T value, T maximum) {
        // The arguments come in range order, minimum first and maximum last, and null values are
        // stored as given.
        this.minimum = minimum;
        this.value = value;
        this.maximum = maximum;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getMinimum() {
        return minimum;
    }

    public void setMinimum(T minimum) {
        this.minimum = minimum;
    }

    public T getMaximum() {
        return maximum;
    }

    public void setMaximum(T maximum) {
        this.maximum = maximum;
    }
}
