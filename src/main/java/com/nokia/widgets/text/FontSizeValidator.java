/*
 * Validator that parses the trimmed text as an int and rejects it unless it lies between the
 * bounds, both included. The bounds can be changed after construction.
 */
package com.nokia.widgets.text;

/**
 * Accepts a font size: an integer from the minimum to the maximum.
 */
public class FontSizeValidator implements TextValidator {

    private int minimum;
    private int maximum;

    /**
     * Creates a validator.
     *
     * @param minimum the smallest allowed size
     * @param maximum the largest allowed size
     */
    public FontSizeValidator(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    /**
     * @throws ValidationException naming the allowed range if the text is not a size within it
     */
    public void validate(TextInput input) throws ValidationException {
        int size;
        try {
            // Surrounding spaces are ignored; text such as "12.5", "" or a number beyond int range
            // fails to parse.
            size = Integer.parseInt(input.getText().trim());
        } catch (NumberFormatException e) {
            // Both kinds of failure throw the same message, the range written as minimum-maximum,
            // e.g. "6-72".
            throw new ValidationException(minimum + "-" + maximum);
        }
        if (size < minimum || size > maximum) {
            throw new ValidationException(minimum + "-" + maximum);
        }
    }
}
