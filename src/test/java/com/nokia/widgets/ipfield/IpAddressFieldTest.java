/*
 * Tests the IP address field: rejected input routed to handleInvalidInput, the static strictness
 * flag shared by all fields, whole-address validation by IpTextHandler in each mode, and the
 * segment-wise IpValueComparator. The rejected counter is an instance field so that the anonymous
 * field subclass can increment it.
 */
package com.nokia.widgets.ipfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.nokia.widgets.BackgroundKind;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.text.ValidationException;

public class IpAddressFieldTest {

    private int rejected;

    @Test
    public void rejectedInputGoesToTheInvalidInputHandler() {
        IpAddressField field = new IpAddressField() {
            @Override
            public void handleInvalidInput() {
                rejected++;
            }
        };
        // "1x" contains a letter, so the address stays empty and the handler is called once; "12",
        // a partial first segment, is then accepted without a further call.
        field.setAddress("1x");
        assertEquals("", field.getAddress());
        assertEquals(1, rejected);
        field.setAddress("12");
        assertEquals("12", field.getAddress());
        assertEquals(1, rejected);
        assertTrue(field.getClientProperty(BackgroundKind.STATUS_COMPARATOR_KEY) instanceof IpValueComparator);
    }

    @Test
    public void aFieldWithAWidthLeavesTheOtherFieldsModeAlone() {
        // WidgetCounter.count is static, so it is set to 1 only for this one construction and
        // restored in finally even if the constructor throws.
        int count = WidgetCounter.count;
        WidgetCounter.count = 1;
        try {
            new IpAddressField(IpAddressField.MODE_DEFAULT, 120);
        } finally {
            WidgetCounter.count = count;
        }
        // strictChecks is static and therefore shared; building a field with a width must leave it
        // false, so a later default field still accepts the partial "12".
        assertFalse(IpSegmentFilterBase.strictChecks);
        IpAddressField field = new IpAddressField();
        field.setAddress("12");
        assertEquals("12", field.getAddress());
    }

    private static boolean valid(int mode, String text) {
        try {
            // The lambda supplies the text to validate; a ValidationException means the mode
            // rejects it.
            new IpTextHandler(mode).validate(() -> text);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    @Test
    public void textHandlerChecksTheWholeAddressPerMode() {
        // In default mode an empty address passes and every segment must lie in 0 to 255, so 256
        // fails.
        assertTrue(valid(IpAddressField.MODE_DEFAULT, ""));
        assertTrue(valid(IpAddressField.MODE_DEFAULT, "10.0.0.255"));
        assertFalse(valid(IpAddressField.MODE_DEFAULT, "10.0.0.256"));
        // Strict mode needs all four segments, while loose mode accepts fewer but not an empty
        // segment between dots.
        assertFalse(valid(IpAddressField.MODE_STRICT, "10.0.0"));
        assertTrue(valid(IpAddressField.MODE_LOOSE, "10.0"));
        assertFalse(valid(IpAddressField.MODE_LOOSE, "10..1"));
        // Numeric mode takes a single integer: 10 * 16777216 + 1 = 167772161 is accepted, while
        // the dotted form is refused.
        assertTrue(valid(IpAddressField.MODE_NUMERIC, "167772161"));
        assertFalse(valid(IpAddressField.MODE_NUMERIC, "10.0.0.1"));
    }

    @Test
    public void comparatorComparesSegmentValues() {
        IpValueComparator comparator = new IpValueComparator();
        // Segments compare as numbers, so a leading zero makes no difference and 2 sorts before
        // 10.
        assertEquals(0, comparator.compare("010.0.0.1", "10.0.0.1"));
        assertTrue(comparator.compare("10.0.0.2", "10.0.0.10") < 0);
        // null and the empty string compare equal, and an address with a fourth segment sorts
        // after its three-segment prefix.
        assertEquals(0, comparator.compare(null, ""));
        assertTrue(comparator.compare("10.0.0.1", "10.0.0") > 0);
    }
}
