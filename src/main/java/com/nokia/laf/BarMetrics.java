/*
 * Metal theme whose colors, fonts and corner arcs are static. Borders, icons and delegates read
 * them directly, while the theme overrides expose some of the same objects to Metal through its
 * palette slots and font getters. Changing one static value therefore changes both the custom
 * painting and the Metal-painted parts that use the matching slot.
 */
package com.nokia.laf;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

import com.nokia.widgets.util.ComponentUtils;

/**
 * The Metal theme of CustomMetalLookAndFeel. Its colors, fonts and corner sizes are static, so
 * borders and UI delegates read them without a theme instance.
 */
public class BarMetrics extends DefaultMetalTheme {

    /**
     * Being ColorUIResource values, these count as look and feel defaults, so a later look and
     * feel may replace them where they were installed, unlike colors that application code sets.
     */
    public static final ColorUIResource backgroundColor = new ColorUIResource(242, 242, 242);
    /**
     * Read by the arrow icons of ComponentDefaults for drop downs, combo boxes, split buttons and
     * spinners.
     */
    public static final ColorUIResource primaryColor = new ColorUIResource(51, 51, 51);
    public static final ColorUIResource foregroundColor = new ColorUIResource(0, 0, 0);
    /**
     * Read by the ascending and descending sort arrows of table headers.
     */
    public static final ColorUIResource mutedForegroundColor = new ColorUIResource(110, 110, 110);
    public static final ColorUIResource inactiveForegroundColor = new ColorUIResource(150, 150, 150);
    public static final ColorUIResource lightColor = new ColorUIResource(250, 250, 250);
    public static final ColorUIResource mediumColor = new ColorUIResource(225, 225, 225);
    public static final ColorUIResource darkColor = new ColorUIResource(200, 200, 200);
    public static final ColorUIResource rowColor = new ColorUIResource(246, 246, 246);
    public static final ColorUIResource linkColor = new ColorUIResource(0, 102, 204);
    public static final ColorUIResource infoColor = new ColorUIResource(255, 255, 225);
    public static final ColorUIResource noticeColor = new ColorUIResource(255, 244, 206);
    /**
     * Shared by the row, separator, table header and tool bar borders for their divider lines.
     */
    public static final ColorUIResource dividerColor = new ColorUIResource(210, 210, 210);
    public static final ColorUIResource accentTextColor = new ColorUIResource(255, 255, 255);
    public static final ColorUIResource activeColor = new ColorUIResource(56, 128, 224);
    public static final ColorUIResource hoverColor = new ColorUIResource(229, 239, 252);
    public static final ColorUIResource subtleColor = new ColorUIResource(235, 235, 235);
    public static final ColorUIResource controlColor = new ColorUIResource(238, 238, 238);
    public static final ColorUIResource controlTextColor = new ColorUIResource(0, 0, 0);
    public static final ColorUIResource menuColor = new ColorUIResource(250, 250, 250);
    public static final ColorUIResource menuTextColor = new ColorUIResource(0, 0, 0);
    public static final ColorUIResource textColor = new ColorUIResource(255, 255, 255);
    public static final ColorUIResource windowColor = new ColorUIResource(255, 255, 255);
    public static final ColorUIResource windowTextColor = new ColorUIResource(0, 0, 0);
    /**
     * Also returned as the secondary 1 palette slot, so Metal parts drawn from that slot match the
     * outer ring of CompoundFrameBorder.
     */
    public static final ColorUIResource OUTLINE_COLOR = new ColorUIResource(140, 140, 140);
    public static final ColorUIResource BAR_COLOR = new ColorUIResource(51, 51, 51);

    /**
     * baseFont is a plain Font, and every UI resource font below is derived from it, so changing
     * its family or size moves all of them.
     */
    public static final Font baseFont = new Font(Font.DIALOG, Font.PLAIN, 12);
    public static final Font secondaryFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    public static final FontUIResource defaultFont = new FontUIResource(baseFont);
    /**
     * deriveFont with a float sets only the size and with an int only the style. smallFont is thus
     * the base face at 11 points, and boldFont is bold at the base's 12.
     */
    public static final FontUIResource smallFont = new FontUIResource(baseFont.deriveFont(11.0F));
    public static final FontUIResource boldFont = new FontUIResource(baseFont.deriveFont(Font.BOLD));
    public static final FontUIResource titleFont = new FontUIResource(baseFont.deriveFont(Font.BOLD, 13.0F));
    /**
     * Bold at an explicit 12 points, equal to boldFont while the base stays at 12, but it keeps 12
     * if the base size changes.
     */
    public static final FontUIResource headerFont = new FontUIResource(baseFont.deriveFont(Font.BOLD, 12.0F));

    /**
     * Private colors are reached only through the accessors below. Several also fill the Metal
     * palette slots (activeBorder, accent, highlight, border), so editing one changes both the
     * custom painting and the Metal parts drawn from that slot.
     */
    private static final ColorUIResource highlight = new ColorUIResource(141, 174, 245);
    /**
     * Returned by borderColor() and secondary 2. It is read by the control, panel, tab, table
     * header and progress bar borders.
     */
    private static final ColorUIResource border = new ColorUIResource(170, 170, 170);
    /**
     * Equal by value to the public activeColor but a separate object, so changing one does not
     * change the other.
     */
    private static final ColorUIResource accent = new ColorUIResource(56, 128, 224);
    private static final ColorUIResource shadow = new ColorUIResource(128, 128, 128);
    private static final ColorUIResource disabled = new ColorUIResource(160, 160, 160);
    private static final ColorUIResource controlShadow = new ColorUIResource(184, 184, 184);
    private static final ColorUIResource rollover = new ColorUIResource(38, 101, 196);
    private static final ColorUIResource disabledBorder = new ColorUIResource(200, 200, 200);
    private static final ColorUIResource highlightBorder = new ColorUIResource(244, 117, 0);
    private static final ColorUIResource activeBorder = new ColorUIResource(99, 130, 191);
    private static final ColorUIResource inactiveBorder = new ColorUIResource(153, 153, 153);
    private static final ColorUIResource selection = new ColorUIResource(198, 216, 252);

    /** Selection and default button color. */
    public static ColorUIResource highlightColor() {
        return highlight;
    }

    /** Border line color of controls. */
    public static ColorUIResource borderColor() {
        return border;
    }

    /** Accent color of selected and focused parts. */
    public static ColorUIResource accentColor() {
        return accent;
    }

    /** Color of shadows. */
    public static ColorUIResource shadowColor() {
        return shadow;
    }

    /** Text color of disabled components. */
    public static ColorUIResource disabledColor() {
        return disabled;
    }

    /** The control shadow system color. */
    public static ColorUIResource getControlShadowColor() {
        return controlShadow;
    }

    /** Background of selected rows. */
    public static ColorUIResource getSelectionColor() {
        return selection;
    }

    /** Arrow color of rolled over buttons. */
    public static ColorUIResource getRolloverColor() {
        return rollover;
    }

    /** Border color of disabled or inactive components. */
    public static ColorUIResource getDisabledBorderColor() {
        return disabledBorder;
    }

    /** Border color of highlighted text fields. */
    public static ColorUIResource getHighlightBorderColor() {
        return highlightBorder;
    }

    /** Border color of the selected internal frame. */
    public static ColorUIResource activeBorderColor() {
        return activeBorder;
    }

    /** Border color of internal frames that are not selected. */
    public static ColorUIResource inactiveBorderColor() {
        return inactiveBorder;
    }

    /** Arc of rounded corners. */
    public static int getArcSize() {
        // Arc width and height passed to drawRoundRect by the rounded borders, giving corner
        // curves 7 pixels across.
        return 7;
    }

    /** Arc of rounded corners of compact components. */
    public static int getCompactArc() {
        return 4;
    }

    /** Corner radius of the given component: smaller for compact ones. */
    public static int getCornerRadius(JComponent c) {
        // Example: a component that ComponentUtils reports as compact gets 4, and any other gets
        // 7.
        return ComponentUtils.isCompact(c) ? getCompactArc() : getArcSize();
    }

    /**
     * MetalTheme derives its named colors from these six slots, for example the focus color from
     * primary 2 and the control color from secondary 3. They therefore shape every part that Metal
     * paints and this look and feel does not.
     */
    @Override
    protected ColorUIResource getPrimary1() {
        return activeBorder;
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return accent;
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return highlight;
    }

    @Override
    protected ColorUIResource getSecondary1() {
        return OUTLINE_COLOR;
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return border;
    }

    @Override
    protected ColorUIResource getSecondary3() {
        return controlColor;
    }

    /**
     * Control, system, user and menu text all share the 12 point plain defaultFont. Only window
     * titles (bold 13) and sub text (11) differ.
     */
    @Override
    public FontUIResource getControlTextFont() {
        return defaultFont;
    }

    @Override
    public FontUIResource getSystemTextFont() {
        return defaultFont;
    }

    @Override
    public FontUIResource getUserTextFont() {
        return defaultFont;
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return defaultFont;
    }

    @Override
    public FontUIResource getWindowTitleFont() {
        return titleFont;
    }

    @Override
    public FontUIResource getSubTextFont() {
        return smallFont;
    }
}
