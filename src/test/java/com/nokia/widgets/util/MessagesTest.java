/*
 * Checks that Messages returns the key itself for an unknown or empty key, a mnemonic of 0 and no
 * icon.
 */
package com.nokia.widgets.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.MessageFormat;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void emptyOrUnknownKeysGiveTheKeyAndNoMnemonicOrIcon() {
        assertEquals("", Messages.getString(""));
        // The empty result has no placeholders, so formatting ignores the argument.
        assertEquals("", MessageFormat.format(Messages.getString(""), "x"));
        assertEquals("unknown.key", Messages.getString("unknown.key"));
        assertEquals(0, Messages.getMnemonic(""));
        assertNull(Messages.getIcon(""));
        assertNull(Messages.getIcon("no/such/icon.png"));
    }
}
