/*
 * Checks that a rolling counter over a number range model of 10 to 20 brings values above the
 * maximum back into the range and returns them as the model's own number type. The helper builds
 * the counter with its UI delegate switched off. It supplies a font in the UI defaults only while
 * the counter is being constructed.
 */
package com.nokia.widgets.rollingcounter;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import javax.swing.UIManager;

import org.junit.Test;

import com.nokia.widgets.speedometer.DefaultNumberRangeModel;

public class RollingCounterTest {

    /**
     * A counter without its UI delegate, which cannot load: its outline colour
     * comes from a hidden (empty) string. The font is read under the same empty key.
     */
    private static <T extends Number> RollingCounter<T> counter(T min, T value, T max) {
        UIManager.put("", new Font(Font.DIALOG, Font.PLAIN, 12));
        try {
            return new RollingCounter<T>(new DefaultNumberRangeModel<T>(min, value, max), 1) {
                @Override
                public void updateUI() {
                }
            };
        } finally {
            // The entry is removed in the finally block, so the UI defaults are left as they were
            // whether construction succeeds or throws.
            UIManager.put("", null);
        }
    }

    @Test
    public void valuesAboveTheMaximumWrapIntoTheRangeAndKeepTheirType() {
        RollingCounter<Integer> counter = counter(10, 10, 20);
        // The expected results fit wrapping by the span max - min = 10: 25 - 10 = 15, 31 - 10 - 10
        // = 11, and 20, the maximum itself, is kept.
        counter.setValue(25);
        // Assigning to an Integer local checks that the getter returns the model's type parameter.
        Integer value = counter.getValue();
        assertEquals(15, value.intValue());
        counter.setValue(31);
        assertEquals(Integer.valueOf(11), counter.getValue());
        counter.setValue(20);
        assertEquals(Integer.valueOf(20), counter.getValue());
    }
}
