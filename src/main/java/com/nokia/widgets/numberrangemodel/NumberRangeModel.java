/*
 * Holds a value between a minimum and a maximum, all of one number type, each read and written on
 * its own.
 */
package com.nokia.widgets.numberrangemodel;

/**
 * A value with a minimum and a maximum, of any number type.
 *
 * @param <T> the number type
 */
public interface NumberRangeModel<T extends Number> {

    T getValue();

    void setValue(T value);

    T getMinimum();

    void setMinimum(T minimum);

    T getMaximum();

    void setMaximum(T maximum);
}
