/*
 * Lays out a row of buttons: a leading component near the left edge, up to four tagged components
 * pinned at fixed offsets from the right edge, and any other components flowed left to right after
 * the leading one. addLayoutComponent records which component holds each tagged slot in per-slot
 * fields, and removeLayoutComponent clears them. layoutContainer and preferredLayoutSize read
 * those fields together with the size ComponentSizes.largestSize returns for all children. Every
 * component except the leading one is sized to that shared size, and all are centred vertically in
 * the parent.
 */
package com.nokia.widgets.layout;

import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.util.PlatformUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public class ButtonBarLayout extends LayoutBase {
    public static final Object leadingTag = decode("");
    public static final Object thirdFromEndTag = decode("");
    public static final Object secondFromEndTag = decode("");
    public static final Object penultimateTag = decode("");
    public static final Object lastTag = decode("");
    public static final int spacing = 9;
    public static final int trailingMargin = 28;
    public static final int edgeMargin = 26;
    /**
     * Vertical space added above and below the row in preferredLayoutSize: 12 when
     * PlatformUtil.isCompact is true, otherwise 20, fixed at class load.
     */
    public static final int verticalPadding = (PlatformUtil.isCompact() ? 12 : 20);
    /**
     * Slot holders set by addLayoutComponent; a null field means no component is pinned there.
     * layoutContainer compares by identity, so a child held in no field falls into the
     * left-to-right flow.
     */
    private Component leadingComponent;
    private Component thirdFromEndComponent;
    private Component secondFromEndComponent;
    private Component penultimateComponent;
    private Component lastComponent;

    // Restores a string constant stored XOR-masked with a five-character key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public void layoutContainer(Container parent) {
        Component[] components = parent.getComponents();
        Insets insets = parent.getInsets();
        int parentHeight = parent.getHeight();
        int parentWidth = parent.getWidth();
        Dimension maxSize = ComponentSizes.largestSize(components);
        // Flow position for untagged components, moved past the leading component's preferred
        // width plus spacing when one exists.
        int pos = edgeMargin;

        if (leadingComponent != null) {
            pos += leadingComponent.getPreferredSize().width + spacing;
        }

        for (int i = 0; i < components.length; i++) {
            Component component = components[i];

            if (component == leadingComponent) {
                component.setSize(component.getPreferredSize());
            } else {
                component.setSize(maxSize);
            }

            // Centred in the full parent height; top and bottom insets are not taken into account.
            int y = (parentHeight - component.getHeight()) / 2;
            int x = insets.left;

            // Left edge that puts a component's right edge trailingMargin inside the right inset;
            // the tagged slots count back from here. Example: parent 500 wide, no insets, shared
            // size 80 gives itemRight = 500 - 28 - 80 = 392, so last sits at 392, penultimate at
            // 303, secondFromEnd at 392 - 107 - 80 = 205 and thirdFromEnd at 392 - 107 - 160 - 9 =
            // 116, leaving 18 pixels between the two pairs and 9 within each.
            int itemRight = parentWidth - insets.right - trailingMargin;
            itemRight -= component.getWidth();

            if (component == leadingComponent) {
                x = insets.left + spacing;
            } else if (component == thirdFromEndComponent) {
                x = itemRight - paddedWidth(maxSize.width) - 2 * component.getWidth() - spacing;
            } else if (component == secondFromEndComponent) {
                x = itemRight - paddedWidth(maxSize.width) - component.getWidth();
            } else if (component == penultimateComponent) {
                x = itemRight - spacing - component.getWidth();
            } else if (component == lastComponent) {
                x = itemRight;
            } else {
                x = pos;
                pos += component.getWidth() + spacing;
            }

            component.setLocation(x, y);
        }

    }

    /**
     * One shared-size slot plus 27, used to open the wider gap between the secondFromEnd and
     * penultimate slots; 80 gives 107.
     */
    private int paddedWidth(int width) {
        return width + 18 + 9;
    }

    /**
     * Width assumes three shared-size buttons plus one padded slot, whatever the actual child
     * count. Example on a non-compact platform with shared size 80x24 and no insets: width 240 +
     * 107 + 9 + 28 = 384, height 24 + 40 = 64; a leading component adds its preferred width and
     * can raise the height.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Component[] components = parent.getComponents();
        Dimension max = ComponentSizes.largestSize(components);
        Insets insets = parent.getInsets();
        int height = max.height;

        if (leadingComponent != null) {
            height = Math.max(max.height, leadingComponent.getPreferredSize().height);
        }

        height += 2 * verticalPadding + insets.top + insets.bottom;

        int width = 3 * max.width + paddedWidth(max.width) + spacing + trailingMargin + insets.left + insets.right;

        if (leadingComponent != null) {
            width += leadingComponent.getPreferredSize().width;
        }

        return new Dimension(width, height);
    }

    /**
     * A HelpButton goes to the leading slot whatever its constraint; otherwise the first tag equal
     * to the constraint picks the slot. A component put in a taken slot replaces the previous
     * holder, which then flows with the untagged ones. A null or unmatched constraint leaves the
     * component in no slot.
     */
    public void addLayoutComponent(Component component, Object constraints) {
        if (leadingTag.equals(constraints) || component instanceof HelpButton) {
            this.leadingComponent = component;
        } else if (thirdFromEndTag.equals(constraints)) {
            this.thirdFromEndComponent = component;
        } else if (secondFromEndTag.equals(constraints)) {
            this.secondFromEndComponent = component;
        } else if (penultimateTag.equals(constraints)) {
            this.penultimateComponent = component;
        } else if (lastTag.equals(constraints)) {
            this.lastComponent = component;
        }
    }

    /**
     * Clears only the first slot holding the component; untagged components need no bookkeeping
     * because layoutContainer reads the parent's children directly.
     */
    public void removeLayoutComponent(Component component) {
        if (component == leadingComponent) {
            leadingComponent = null;
        } else if (component == thirdFromEndComponent) {
            thirdFromEndComponent = null;
        } else if (component == secondFromEndComponent) {
            secondFromEndComponent = null;
        } else if (component == penultimateComponent) {
            penultimateComponent = null;
        } else if (component == lastComponent) {
            lastComponent = null;
        }
    }
}
