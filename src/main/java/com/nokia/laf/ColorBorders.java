/*
 * Factories that build a new border object on every call, each either wrapped in a
 * BorderUIResource or a UIResource subclass, so a later look and feel can replace it. Buttons and
 * menu items pair a painted outline with a MarginBorder that takes the component's own margin as
 * inner insets. Lists, tables, trees and sliders get empty borders with zero insets.
 */
package com.nokia.laf;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;

import com.nokia.laf.borders.CompoundFrameBorder;
import com.nokia.laf.borders.ControlBorder;
import com.nokia.laf.borders.DefaultPanelBorder;
import com.nokia.laf.borders.MenuBorder;
import com.nokia.laf.borders.PopupMenuBorder;
import com.nokia.laf.borders.ScrollPaneBorder;
import com.nokia.laf.borders.TabBorder;
import com.nokia.laf.borders.TextFieldBorder;
import com.nokia.laf.borders.ToolBarBorder;
import com.nokia.laf.borders.WindowBorder;

/**
 * Factories of the borders the look and feel installs on components.
 */
public class ColorBorders {

    /** A one pixel line in the given color. */
    public static Border create(Color color) {
        // LineBorderUIResource draws a one pixel line on every edge and reserves one pixel of
        // inset on each side.
        return new BorderUIResource.LineBorderUIResource(color);
    }

    /** Border of the default button: an accent colored line around the margin. */
    public static Border defaultButtonBorder() {
        // The accent line takes one pixel, and the margin border adds the button's margin inside
        // it. A margin of 2 on each side thus puts content 3 pixels from the edge.
        return new BorderUIResource.CompoundBorderUIResource(create(BarMetrics.accentColor()), new BasicBorders.MarginBorder());
    }

    /** Border of buttons. */
    public static Border buttonBorder() {
        // ControlBorder reserves 2 pixels per side and the margin follows inside it, so a margin
        // of 2 leaves 4 pixels between edge and content.
        return new BorderUIResource.CompoundBorderUIResource(new ControlBorder(), new BasicBorders.MarginBorder());
    }

    /** Border of toggle buttons. */
    public static Border toggleButtonBorder() {
        return new BorderUIResource.CompoundBorderUIResource(new ControlBorder(), new BasicBorders.MarginBorder());
    }

    /** Border of check boxes: the margin only. */
    public static Border checkBoxBorder() {
        // A null outside border adds no insets, so only the margin counts, and the compound
        // wrapper keeps the result a UI resource.
        return new BorderUIResource.CompoundBorderUIResource(null, new BasicBorders.MarginBorder());
    }

    /** Border of radio buttons: the margin only. */
    public static Border radioButtonBorder() {
        return new BorderUIResource.CompoundBorderUIResource(null, new BasicBorders.MarginBorder());
    }

    /** Border of text fields. */
    public static Border textFieldBorder() {
        return new TextFieldBorder();
    }

    /** Border of spinners. */
    public static Border spinnerBorder() {
        return new TextFieldBorder();
    }

    /** Border of combo boxes. */
    public static Border comboBoxBorder() {
        return new ControlBorder();
    }

    /** Border of internal frames. */
    public static Border frameBorder() {
        return new CompoundFrameBorder();
    }

    /** Border of decorated root panes. */
    public static Border rootPaneBorder() {
        return new WindowBorder();
    }

    /** Border of tabbed panes. */
    public static Border tabbedPaneBorder() {
        return new TabBorder();
    }

    /** Border of trees. */
    public static Border treeBorder() {
        // Zero insets remove any frame while the border is still a UI resource that the look and
        // feel can replace.
        return new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0);
    }

    /** Border of lists. */
    public static Border listBorder() {
        return new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0);
    }

    /** Border of tables. */
    public static Border tableBorder() {
        return new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0);
    }

    /** Border of sliders. */
    public static Border sliderBorder() {
        return new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0);
    }

    /** Border of option panes. */
    public static Border optionPaneBorder() {
        // Reserves top 10, left 10, bottom 12 and right 11 pixels around the option pane's
        // content.
        return new BorderUIResource.EmptyBorderUIResource(10, 10, 12, 11);
    }

    /** Border of scroll panes. */
    public static Border scrollPaneBorder() {
        return new ScrollPaneBorder();
    }

    /** Border of split panes. */
    public static Border splitPaneBorder() {
        return new DefaultPanelBorder();
    }

    /** Border of menu bars: a line at the bottom. */
    public static Border menuBarBorder() {
        return new ToolBarBorder();
    }

    /** Border of popup menus. */
    public static Border popupMenuBorder() {
        return new PopupMenuBorder();
    }

    /** Border of menu items. */
    public static Border menuItemBorder() {
        return new BorderUIResource.CompoundBorderUIResource(new MenuBorder(), new BasicBorders.MarginBorder());
    }

    /** Border of progress bars. */
    public static Border progressBarBorder() {
        // A one pixel outline in the theme's border color.
        return create(BarMetrics.borderColor());
    }

    /** Border of tool tips. */
    public static Border toolTipBorder() {
        // Tool tips share the two line frame of internal frames, 2 pixels per side.
        return new CompoundFrameBorder();
    }
}
