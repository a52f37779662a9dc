/*
 * Answers platform and runtime questions, mostly by asking Toolkit, system properties or the
 * installed UIManager look and feel on each call. The screen-size answer is the exception: it is
 * computed once when the class loads and never changes afterwards. The look-and-feel questions
 * need a look and feel to be installed. nearlyEqual is a plain numeric helper that keeps no state.
 */
package com.nokia.widgets.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Facts about the platform, the Java runtime and the installed look and feel.
 */
public final class PlatformUtil {

    /** Screens lower than this many pixels get the compact metrics. */
    private static final int COMPACT_SCREEN_HEIGHT = 600;

    /**
     * Checks isHeadless first because Toolkit.getScreenSize throws HeadlessException without a
     * display. Headless runs are therefore never compact. A 1024×576 screen is compact, while a
     * 1024×600 screen is not.
     */
    private static final boolean COMPACT = !GraphicsEnvironment.isHeadless()
            && Toolkit.getDefaultToolkit().getScreenSize().height < COMPACT_SCREEN_HEIGHT;

    private PlatformUtil() {
    }

    /**
     * Returns true on a small screen, where the layouts use compact margins.
     */
    public static boolean isCompact() {
        return COMPACT;
    }

    /**
     * Returns true unless the desktop runs in high contrast mode, where icons are painted unchanged.
     */
    public static boolean isIconHighlightingEnabled() {
        // The desktop property may be missing or not a Boolean. Boolean.TRUE.equals treats both
        // cases as "not high contrast", so highlighting stays enabled.
        return !Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
    }

    /**
     * Returns true on a Java runtime of version 6 or later (row sorting, desktop font hints).
     */
    public static boolean isModernRuntime() {
        // Compares the feature release number, for example 17, with 6.
        return Runtime.version().feature() >= 6;
    }

    /**
     * Returns true unless the system antialiasing settings are switched off
     * (system property <code>awt.useSystemAAFontSettings=off</code>).
     */
    public static boolean isDesktopHintsEnabled() {
        // An unset property gives null, which counts as enabled. The comparison is case-sensitive,
        // so only the exact lowercase "off" disables the hints.
        return !"off".equals(System.getProperty("awt.useSystemAAFontSettings"));
    }

    /**
     * Returns true if the installed look and feel is the platform's native one.
     */
    public static boolean isNativePlatform() {
        return UIManager.getLookAndFeel().isNativeLookAndFeel();
    }

    /**
     * Returns true if the installed look and feel is supported on this platform.
     */
    public static boolean isSupported() {
        return UIManager.getLookAndFeel().isSupportedLookAndFeel();
    }

    /**
     * Returns true if the two values differ by less than <code>epsilon</code>.
     */
    public static boolean nearlyEqual(double a, double b, double epsilon) {
        // The comparison is strict, so a difference equal to epsilon is not near. A NaN on either
        // side always gives false.
        return Math.abs(a - b) < epsilon;
    }
}
