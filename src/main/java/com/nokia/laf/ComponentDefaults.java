/*
 * Builds the icons the look and feel puts into its defaults. Arrows are ArrowIcon2 instances made
 * from fixed numbers, a theme color and a direction. Frame, tree, menu and file icons come from
 * MetalIconFactory. Button icons are assembled from loaded images. A state icon picks its image at
 * paint time from the button model, so one icon instance follows pressed, rollover and disabled
 * changes without being replaced.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalIconFactory;

import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.ArrowIcon2;

/**
 * Factories of the icons the look and feel puts into its defaults. The class also anchors the
 * look and feel's image resources.
 */
public class ComponentDefaults {

    /** Arrow of drop down buttons. */
    public static Icon dropDownArrowIcon() {
        return new ArrowIcon2(8, 4, BarMetrics.primaryColor, SwingConstants.SOUTH);
    }

    /** Arrow of combo boxes. */
    public static Icon comboArrowIcon() {
        return new ArrowIcon2(10, 5, BarMetrics.primaryColor, SwingConstants.SOUTH);
    }

    /** Arrow of split buttons. */
    public static Icon splitArrowIcon() {
        return new ArrowIcon2(7, 4, BarMetrics.primaryColor, SwingConstants.SOUTH);
    }

    /** Arrow of spinners. */
    public static Icon spinnerArrowIcon() {
        return new ArrowIcon2(6, 3, BarMetrics.primaryColor, SwingConstants.NORTH);
    }

    /** Arrow of columns sorted in ascending order. */
    public static Icon sortAscendingIcon() {
        return new ArrowIcon2(7, 4, BarMetrics.mutedForegroundColor, SwingConstants.NORTH);
    }

    /** Arrow of columns sorted in descending order. */
    public static Icon sortDescendingIcon() {
        return new ArrowIcon2(7, 4, BarMetrics.mutedForegroundColor, SwingConstants.SOUTH);
    }

    /** Close button icon. */
    public static Icon closeIcon() {
        // MetalIconFactory returns a close icon for the given size, here 16 pixels.
        return MetalIconFactory.getInternalFrameCloseIcon(16);
    }

    /** Tree handle of an expanded node. */
    public static Icon expandedIcon() {
        // getTreeControlIcon takes whether the node is collapsed, so false gives the expanded
        // handle and true the collapsed one.
        return MetalIconFactory.getTreeControlIcon(false);
    }

    /** Tree handle of a collapsed node. */
    public static Icon collapsedIcon() {
        return MetalIconFactory.getTreeControlIcon(true);
    }

    /** Check mark of check box menu items. */
    public static Icon menuCheckIcon() {
        return MetalIconFactory.getCheckBoxMenuItemIcon();
    }

    /** Icon of files. */
    public static Icon fileIcon() {
        return MetalIconFactory.getTreeLeafIcon();
    }

    /** Icon of folders. */
    public static Icon folderIcon() {
        return MetalIconFactory.getTreeFolderIcon();
    }

    /**
     * Check box icon: with its frame, or without one as in menus.
     */
    public static Icon createCheckBoxIcon(boolean framed) {
        // framed false gives the menu item check mark, which has no box drawn around it.
        return framed ? MetalIconFactory.getCheckBoxIcon() : MetalIconFactory.getCheckBoxMenuItemIcon();
    }

    /**
     * Button icon built from the images of its normal, rollover, pressed and disabled states.
     */
    public static Icon createStateIcon(String normal, String rollover, String pressed, String disabled) {
        // Each name goes through GraphicsUtil.loadIcon. If that yields null for a state, that
        // state paints nothing, because paintIcon skips a null icon. A null normal image also
        // makes the size 0 by 0.
        return new StateIcon(GraphicsUtil.loadIcon(normal), GraphicsUtil.loadIcon(rollover), GraphicsUtil.loadIcon(pressed),
                GraphicsUtil.loadIcon(disabled));
    }

    /**
     * Button icon built from the images of its normal, rollover and pressed states; the disabled
     * state is derived from the normal image.
     */
    public static Icon create(String normal, String rollover, String pressed) {
        // A null disabled image makes paintIcon ask the current look and feel to derive one from
        // the normal image each time a disabled button is painted.
        return new StateIcon(GraphicsUtil.loadIcon(normal), GraphicsUtil.loadIcon(rollover), GraphicsUtil.loadIcon(pressed), null);
    }

    /**
     * Paints the image of the button's state; on other components the normal image.
     */
    private static class StateIcon implements Icon, UIResource {
        private final Icon normal;
        private final Icon rollover;
        private final Icon pressed;
        private final Icon disabled;

        StateIcon(Icon normal, Icon rollover, Icon pressed, Icon disabled) {
            this.normal = normal;
            this.rollover = rollover;
            this.pressed = pressed;
            this.disabled = disabled;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Components that are not buttons, and enabled buttons neither pressed nor rolled
            // over, keep the normal image.
            Icon icon = normal;
            if (c instanceof AbstractButton) {
                ButtonModel model = ((AbstractButton) c).getModel();
                // Disabled is checked first, so a disabled button never shows its pressed or
                // rollover image, whatever else the model reports.
                if (!model.isEnabled()) {
                    icon = disabled != null ? disabled : UIManager.getLookAndFeel().getDisabledIcon((AbstractButton) c, normal);
                } else if (model.isPressed() && model.isArmed()) {
                    icon = pressed;
                } else if (model.isRollover()) {
                    icon = rollover;
                }
            }
            if (icon != null) {
                icon.paintIcon(c, g, x, y);
            }
        }

        @Override
        public int getIconWidth() {
            // Size always comes from the normal image. Other state images are painted at the same
            // x and y without scaling, so images of another size overflow or underfill the
            // reserved area.
            return normal == null ? 0 : normal.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return normal == null ? 0 : normal.getIconHeight();
        }
    }
}
