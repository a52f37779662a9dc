package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.EventListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

/**
 * Predicates on the state, style and mouse position of components.
 */
public final class ComponentUtils {

    /** Client property holding the size variant: "regular", "small" or "mini". */
    public static final String SIZE_VARIANT_KEY = "JComponent.sizeVariant";

    private static final String READ_ONLY_KEY = "readOnly";
    private static final String EMBEDDED_KEY = "embedded";
    private static final String ARROW_STYLE_KEY = "arrowStyle";
    private static final String DROP_DOWN_STYLE_KEY = "dropDownStyle";
    private static final String POPUP_SUPPRESSED_KEY = "popupSuppressed";
    private static final String ARROW_AREA_KEY = "arrowArea";
    private static final String DECORATION_KEY = "decoration";
    private static final String ALTERNATE_STYLE_KEY = "alternateStyle";
    private static final String NO_SIDE_LINES_KEY = "noSideLines";
    private static final String SUPPRESSED_KEY = "suppressed";
    private static final String EXCLUDED_FROM_FOCUS_KEY = "excludedFromFocus";

    private ComponentUtils() {
    }

    /**
     * Returns true on a compact platform and for the "small" and "mini" size variants.
     */
    public static boolean isCompact(Component c) {
        if (PlatformUtil.isCompact()) {
            return true;
        }
        Object variant = c instanceof JComponent ? ((JComponent) c).getClientProperty(SIZE_VARIANT_KEY) : null;
        return "small".equals(variant) || "mini".equals(variant);
    }

    /**
     * Returns true if the component is laid out left to right.
     */
    public static boolean isLeftToRight(Component c) {
        return c.getComponentOrientation().isLeftToRight();
    }

    /**
     * Returns true if the component shows its value but does not let the user change it.
     */
    public static boolean isReadOnly(Component c) {
        return isFlagSet(c, READ_ONLY_KEY);
    }

    /**
     * Returns true if the component is embedded in another one and acts only as its part.
     */
    public static boolean isEmbeddedComponent(Component c) {
        return isFlagSet(c, EMBEDDED_KEY);
    }

    /**
     * Returns true if the combo box paints a plain arrow in its arrow region.
     */
    public static boolean isArrowStyle(JComboBox<?> c) {
        return isFlagSet(c, ARROW_STYLE_KEY);
    }

    /**
     * Returns true if the combo box paints a drop-down button in its arrow region.
     */
    public static boolean isDropDownStyle(JComboBox<?> c) {
        return isFlagSet(c, DROP_DOWN_STYLE_KEY);
    }

    /**
     * Returns true if the combo box must not show its popup.
     */
    public static boolean isPopupSuppressed(JComboBox<?> c) {
        return isFlagSet(c, POPUP_SUPPRESSED_KEY);
    }

    /**
     * Returns true if the window holding the component is not the active one.
     */
    public static boolean isInactive(JComponent c) {
        Window window = SwingUtilities.getWindowAncestor(c);
        return window != null && !window.isActive();
    }

    /**
     * Returns true if the text field has an arrow area at its trailing edge.
     */
    public static boolean hasArrowArea(JComponent c) {
        return isFlagSet(c, ARROW_AREA_KEY);
    }

    /**
     * Returns true if the text field shows a decoration in its arrow area.
     */
    public static boolean needsDecoration(JComponent c) {
        return isFlagSet(c, DECORATION_KEY);
    }

    /**
     * Returns true if the mouse is over the component or one of its children.
     */
    public static boolean isHovered(JComponent c) {
        return mousePosition(c) != null;
    }

    /**
     * Returns true if <code>listener</code> is registered on the component as a listener of the given type.
     */
    public static <T extends EventListener> boolean hasListener(JComponent c, Class<T> type, Object listener) {
        for (T registered : c.getListeners(type)) {
            if (registered == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the table uses its alternate, unstriped style.
     */
    public static boolean isAlternateStyle(JTable table) {
        return isFlagSet(table, ALTERNATE_STYLE_KEY);
    }

    /**
     * Returns true if no side lines are painted beside the table.
     */
    public static boolean suppressesSideLines(JTable table) {
        return isFlagSet(table, NO_SIDE_LINES_KEY);
    }

    /**
     * Returns true if the row gets the striped background.
     */
    public static boolean isStripedRow(JTable table, int row) {
        return row >= 0 && !isAlternateStyle(table);
    }

    /**
     * Returns true if the mouse is over the row.
     */
    public static boolean isRolloverRow(JTable table, int row) {
        Point p = mousePosition(table);
        return p != null && table.rowAtPoint(p) == row;
    }

    /**
     * Returns true if the mouse is over the cell.
     */
    public static boolean isRolloverCell(JTable table, int row, int column) {
        Point p = mousePosition(table);
        return p != null && table.rowAtPoint(p) == row && table.columnAtPoint(p) == column;
    }

    /**
     * Returns true if the cell is selected.
     */
    public static boolean isSelectedCell(JTable table, int row, int column) {
        return table.isCellSelected(row, column);
    }

    /**
     * Returns true if the mouse is over the header of the (view) column.
     */
    public static boolean isRolloverColumn(JTableHeader header, int column) {
        Point p = mousePosition(header);
        return p != null && header.columnAtPoint(p) == column;
    }

    /**
     * Returns true if the slider only shows its value and takes no input.
     */
    public static boolean isSuppressed(JSlider slider) {
        return isFlagSet(slider, SUPPRESSED_KEY);
    }

    /**
     * Returns true if the platform's menu shortcut key is not Ctrl, so the text keymap must translate it.
     */
    public static boolean needsKeymap(JTextComponent c) {
        return !GraphicsEnvironment.isHeadless()
                && c.getToolkit().getMenuShortcutKeyMaskEx() != InputEvent.CTRL_DOWN_MASK;
    }

    /**
     * Returns true if focus traversal must skip the component.
     */
    public static boolean isExcludedFromFocus(JComponent c) {
        return isFlagSet(c, EXCLUDED_FROM_FOCUS_KEY);
    }

    private static boolean isFlagSet(Component c, String key) {
        return c instanceof JComponent && ClientProperties.getBoolean((JComponent) c, key);
    }

    /** The mouse position over the component or its children, null if elsewhere or headless. */
    private static Point mousePosition(Container c) {
        if (GraphicsEnvironment.isHeadless() || !c.isShowing()) {
            return null;
        }
        return c.getMousePosition(true);
    }
}
