/*
 * Defines the boxed Integer codes 0 to 4 for panel background kinds, which
 * WidgetCounter.setPanelType stores as a client property. It also holds the string keys for a
 * title border's font and a change comparator. Boxing lets the codes be stored directly as client
 * property values.
 */
package com.nokia.widgets;

/**
 * Panel background kinds and the client property keys that go with them.
 */
public final class BackgroundKind {

    /** Normal panel background. */
    public static final Integer NORMAL = Integer.valueOf(0);

    /** Dark panel background. */
    public static final Integer DARK = Integer.valueOf(1);

    /** Light background of the panel's colour role. */
    public static final Integer ColorRole = Integer.valueOf(2);

    /** Background of a button bar. */
    public static final Integer BUTTON_BAR = Integer.valueOf(3);

    /** Highlighted background. */
    public static final Integer HIGHLIGHT = Integer.valueOf(4);

    /** Client property holding the Font of a title border. */
    public static final String TITLE_FONT_KEY = "titleFont";

    /** Client property holding the Comparator that decides whether a value changed. */
    public static final String STATUS_COMPARATOR_KEY = "statusComparator";

    private BackgroundKind() {
    }
}
