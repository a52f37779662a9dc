/*
 * Turns message keys into display text, mnemonic key codes and icons, all through getString.
 * getString looks the bundle up on every call and falls back to the key itself. Because of that
 * fallback, getMnemonic falls back to the key's first character, and getIcon tries the key itself
 * as a resource path.
 */
package com.nokia.widgets.util;

import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Localized texts, mnemonics and icons of the widgets, read from the resource bundle
 * <code>com.nokia.widgets.util.messages</code>. A key the bundle does not hold stands for itself.
 */
public final class Messages {

    private static final String BUNDLE_NAME = "com.nokia.widgets.util.messages";

    private Messages() {
    }

    /**
     * Returns the text for the key, or the key itself when no bundle holds it; never null.
     */
    public static String getString(String key) {
        try {
            // Both a missing bundle and a missing key throw MissingResourceException, and the
            // catch below handles both.
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the key code of the first character of the key's text, 0 for an empty text.
     */
    public static int getMnemonic(String key) {
        String text = getString(key);
        // Takes only the first character. A text of "Save" gives the extended key code of 'S'.
        return text.isEmpty() ? 0 : KeyEvent.getExtendedKeyCodeForChar(text.charAt(0));
    }

    /**
     * Returns the icon whose resource path is the key's text, or null when there is none.
     */
    public static Icon getIcon(String key) {
        String path = getString(key);
        // Class.getResource resolves a path without a leading slash against this class's package,
        // and an absolute path from the classpath root. An unknown key is tried as a path as it
        // stands.
        URL url = path.isEmpty() ? null : Messages.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
