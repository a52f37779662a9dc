/*
 * Checks that ClientProperties reads Integer and Boolean client properties from a component and
 * falls back to a default when the key is unset or the stored value has another type.
 */
package com.nokia.widgets.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;

import org.junit.Test;

import com.nokia.widgets.AlignmentConstants;

public class ClientPropertiesTest {

    @Test
    public void absentOrWrongTypedValuesGiveTheDefaults() {
        JPanel c = new JPanel();
        c.putClientProperty("text", "yes");
        // The empty key was never set, so the one-argument read gives AlignmentConstants.DEFAULT.
        assertEquals(AlignmentConstants.DEFAULT, ClientProperties.getInteger(c, ""));
        // "text" holds a String, not an Integer, so the read falls back just as for a missing key.
        assertEquals(AlignmentConstants.DEFAULT, ClientProperties.getInteger(c, "text"));
        assertEquals(7, ClientProperties.getInteger(c, "text", 7));
        assertFalse(ClientProperties.getBoolean(c, ""));
        // The String value is not a Boolean, so the given default true comes back.
        assertTrue(ClientProperties.getBoolean(c, "text", true));
        assertFalse(ClientProperties.hasProperty(c, ""));
    }

    @Test
    public void setValuesAreRead() {
        JPanel c = new JPanel();
        c.putClientProperty("align", Integer.valueOf(4));
        c.putClientProperty("flag", Boolean.TRUE);
        assertEquals(Integer.valueOf(4), ClientProperties.getInteger(c, "align"));
        // The form with a default gives a plain int, which is compared with 4.
        assertEquals(4, ClientProperties.getInteger(c, "align", 0));
        assertTrue(ClientProperties.getBoolean(c, "flag"));
        assertTrue(ClientProperties.getBoolean(c, "flag", false));
        assertTrue(ClientProperties.hasProperty(c, "align"));
    }
}
