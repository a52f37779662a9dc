/*
 * Exercises the two checks behind an integer size field. The document rejects any edit whose
 * resulting text breaks its rules, while the validator rejects finished text outside the bounds.
 */
package com.nokia.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules of the font chooser's size field: its document refuses text that
 * cannot become a size within the range, its validator a size below it.
 */
public class FontSizeFieldTest {

    @Test
    public void documentRefusesNonDigitsAndValuesBeyondTheRange() throws Exception {
        PTextField field = IntegerFieldFactory.createIntegerField(8, 100);
        IntegerDocument document = (IntegerDocument) field.getDocument();
        field.setText("12");
        // Appending "0" would make 120, above the maximum of 100; the leading "-" and the letter
        // are refused too, so each insert leaves "12" unchanged.
        document.insertString(2, "0", null);
        document.insertString(0, "-", null);
        document.insertString(1, "a", null);
        assertEquals("12", field.getText());

        // Raising the maximum to 200 takes effect on the existing document, so the same append now
        // succeeds.
        document.setMaximum(200);
        document.insertString(2, "0", null);
        assertEquals("120", field.getText());

        IntegerDocument negative = new IntegerDocument(-50, 50);
        negative.insertString(0, "-5", null);
        // Inserting "5" would give -55, below the minimum of -50, so the text stays "-5".
        negative.insertString(2, "5", null);
        assertEquals("-5", negative.getText(0, negative.getLength()));
    }

    @Test
    public void validatorAcceptsOnlySizesFromMinimumToMaximum() throws Exception {
        FontSizeValidator validator = new FontSizeValidator(8, 100);
        PTextField field = new PTextField();
        field.setText("8");
        validator.validate(field);
        // 7 is below 8, 101 is above 100, and empty or non-numeric text has no size at all.
        for (String text : new String[] { "7", "101", "", "x" }) {
            field.setText(text);
            try {
                validator.validate(field);
                fail(text + " must be rejected");
            } catch (ValidationException expected) {
                // refused
            }
        }
        // Lowering the minimum to 6 brings 7 into range.
        validator.setMinimum(6);
        field.setText("7");
        validator.validate(field);
    }
}
