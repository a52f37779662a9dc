/*
 * Lays out a container's children in one row split into keyed groups: a leading group packed from
 * the left margin, a trailing group packed from the right margin, and a centre group centred in
 * the container but pushed clear of the leading run. addLayoutComponent files each component into
 * a list in the groups map under its constraint string or a default key, and may record one anchor
 * component flagged through a client property; the anchor keeps its preferred size and, when the
 * leading group exists, is placed first in it. With uniform sizing on, measureGroup must run on a
 * group before applyUniformSize, since it stores that group's largest clamped preferred size in
 * shared fields. All sizes pass through clampSize against the optional minimum and maximum.
 */
package com.nokia.widgets.layout;

import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.PlatformUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class ConstraintFlowLayout implements LayoutManager2 {

    private static final int DEFAULT_HGAP = 5;
    private static final int DEFAULT_SIDE_MARGIN = 17;
    /**
     * 11 when PlatformUtil.isCompact is true, otherwise 18, fixed at class load.
     */
    private static final int DEFAULT_TOP_MARGIN = (PlatformUtil.isCompact() ? 11 : 18);
    private static final Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    private static final String[] ITEM_KEYS;
    public static final String LEADING_KEY;
    public static final String CENTER_KEY;
    public static final String TRAILING_KEY;
    private int hgap;
    private int sideMargin;
    private int topMargin;
    /**
     * Group key to a list of components in insertion order; groupFor creates each list on first
     * use.
     */
    private Map groups;
    private Dimension minSize;
    private Dimension maxSize;
    private boolean uniformSize;
    /**
     * Largest clamped preferred size of the group last passed to measureGroup; only used while
     * uniformSize is true and overwritten for each group.
     */
    private int maxPrefWidth;
    private int maxPrefHeight;
    private int verticalAlignment;
    /**
     * Keeps its own preferred size and is left out of uniform sizing and of maxPreferredHeight;
     * only the latest flagged component is held.
     */
    private Component anchorComponent;
    /**
     * When true, preferredLayoutSize takes 3 off the vertical margins.
     */
    private boolean adjustForBorder;

    /**
     * This form turns uniform sizing off; the three-argument and no-argument forms turn it on with
     * no size limits.
     */
    public ConstraintFlowLayout(int hgap, int sideMargin, int topMargin, Dimension minSize, Dimension maxSize) {
        this(hgap, sideMargin, topMargin, minSize, maxSize, false);
    }

    public ConstraintFlowLayout(int hgap, int sideMargin, int topMargin, Dimension minSize, Dimension maxSize, boolean uniformSize) {
        verticalAlignment = SwingConstants.CENTER;
        adjustForBorder = true;
        maxPrefWidth = 0;
        maxPrefHeight = 0;
        groups = new HashMap();
        this.hgap = hgap;
        this.sideMargin = sideMargin;
        this.topMargin = topMargin;
        this.minSize = minSize;
        this.maxSize = maxSize;
        setUniformSize(uniformSize);
    }

    public ConstraintFlowLayout(int hgap, int sideMargin, int topMargin) {
        this(hgap, sideMargin, topMargin, null, null, true);
    }

    public ConstraintFlowLayout() {
        this(DEFAULT_HGAP, DEFAULT_SIDE_MARGIN, DEFAULT_TOP_MARGIN);
    }

    public ConstraintFlowLayout(Dimension minSize, Dimension maxSize) {
        this(DEFAULT_HGAP, DEFAULT_SIDE_MARGIN, DEFAULT_TOP_MARGIN, minSize, maxSize, true);
    }

    public ConstraintFlowLayout(Dimension minSize, Dimension maxSize, boolean hasUniformSize) {
        this(DEFAULT_HGAP, DEFAULT_SIDE_MARGIN, DEFAULT_TOP_MARGIN, minSize, maxSize, hasUniformSize);
    }

    public void setAdjustForBorder(boolean adjustForBorder) {
        this.adjustForBorder = adjustForBorder;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void addLayoutComponent(String key, Component component) {
        addLayoutComponent(component, key);
    }

    /**
     * Default group is ITEM_KEYS[0]; a JComponent whose client property ITEM_KEYS[2] reads true
     * becomes the anchor and defaults to ITEM_KEYS[1]. A non-null constraint then overrides the
     * group through toString, but the anchor is still recorded. Adding the same component twice
     * lists it twice.
     */
    public void addLayoutComponent(Component component, Object key) {
        String groupKey = ITEM_KEYS[0];

        if (component instanceof JComponent && ClientProperties.getBoolean((JComponent)component, ITEM_KEYS[2])) {
            groupKey = ITEM_KEYS[1];
            anchorComponent = component;
        }

        if (key != null) {
            groupKey = key.toString();
        }

        List group = groupFor(groupKey);
        group.add(component);
    }

    public void removeLayoutComponent(Component component) {
        Iterator iterator = groups.values().iterator();

        // Stops after the first group that contained the component
        while (iterator.hasNext() && !((List)iterator.next()).remove(component)) {
        }

        // The anchor reference is dropped only when the removed component has a true client
        // property under ITEM_KEYS[6].
        if (component instanceof JComponent && ClientProperties.getBoolean((JComponent)component, ITEM_KEYS[6])) {
            anchorComponent = null;
        }
    }

    private List groupFor(Object key) {
        List groupList = null;

        if (!groups.containsKey(key)) {
            groupList = new ArrayList();
            groups.put(key, groupList);
        } else {
            groupList = (List)groups.get(key);
        }

        return groupList;
    }

    /**
     * Tallest preferred height among children other than the anchor, used as the band height for
     * vertical centring; 0 for an empty container.
     */
    private int maxPreferredHeight(Container container) {
        int height = 0;
        Component[] components = container.getComponents();

        for (int i = 0; i < components.length; i++) {
            if (components[i] != anchorComponent) {
                height = Math.max(height, components[i].getPreferredSize().height);
            }
        }

        return height;
    }

    public void layoutContainer(Container container) {
        Insets insets = container.getInsets();
        // All groups share this top y; with CENTER alignment each child is moved down by half the
        // difference between maxHeight and its own height.
        int y = insets.top + topMargin;
        int leadingX = insets.left + sideMargin;
        int trailingX = container.getWidth() - insets.right - sideMargin;
        int leadingLength = 0;
        int maxHeight = maxPreferredHeight(container);
        List leadingComponents = (List)groups.get(ITEM_KEYS[9]);

        // Leading run: anchor first at its preferred size, then the other members left to right,
        // each followed by hgap. Example with hgap 5 and members 60 and 70 wide: leadingLength =
        // 65 + 75 = 140, which the centre group later uses.
        if (leadingComponents != null) {
            int nextX = leadingX;
            measureGroup(leadingComponents);

            if (anchorComponent != null) {
                anchorComponent.setSize(anchorComponent.getPreferredSize());
                int anchorY = y;
                if (verticalAlignment == SwingConstants.CENTER) {
                    anchorY = y + (maxHeight - anchorComponent.getHeight()) / 2;
                }

                anchorComponent.setLocation(nextX, anchorY);
                nextX += anchorComponent.getWidth() + hgap;
                leadingLength += anchorComponent.getWidth() + hgap;
            }

            Iterator iterator = leadingComponents.iterator();

            while (iterator.hasNext()) {
                Component component = (Component)iterator.next();
                // Already placed before the loop.
                if (component == anchorComponent) {
                    continue;
                }
                Dimension size = applyUniformSize(component.getPreferredSize());
                int childY = y;
                if (verticalAlignment == SwingConstants.CENTER) {
                    childY = y + (maxHeight - size.height) / 2;
                }

                component.setBounds(nextX, childY, size.width, size.height);
                nextX += size.width + hgap;
                leadingLength += size.width + hgap;
            }
        }

        List trailingComponents = (List)groups.get(ITEM_KEYS[8]);

        if (trailingComponents != null) {
            int nextX = trailingX;
            measureGroup(trailingComponents);
            
            // Walks the list backwards from the right margin so members keep list order from left
            // to right. With trailingX 383, hgap 5 and two visible 80-wide members, the last goes
            // at 303 and the first at 218. An invisible member still takes its width but adds no
            // gap.
            for (int i = trailingComponents.size() - 1; i >= 0; i--) {	
                Component component = (Component)trailingComponents.get(i);
                Dimension size = applyUniformSize(component.getPreferredSize());
                int childY = y;
                if (verticalAlignment == SwingConstants.CENTER) {
                    childY = y + (maxHeight - size.height) / 2;
                }

                nextX -= size.width;
                component.setBounds(nextX, childY, size.width, size.height);

                if (component.isVisible()) {
                    nextX -= hgap;
                }

            }
        }

        List centerComponents = (List)groups.get(ITEM_KEYS[7]);

        if (centerComponents != null) {
            int centerLength = 0;
            measureGroup(centerComponents);
            
            for (int i = 0; i < centerComponents.size(); i++) {
                Component component = (Component)centerComponents.get(i);
                Dimension size = applyUniformSize(component.getPreferredSize());
                centerLength = (int)(centerLength + size.getWidth());
                
                if (i < centerComponents.size() - 1) {
                    centerLength += hgap;
                }
            }

            // Centre on the container width, then move right past the leading run if they would
            // overlap. Example: width 400 and two 80-wide members with hgap 5 give centerLength
            // 165 and nextX 200 - 82 = 118; with leadingX 17 and leadingLength 140 the start moves
            // to 157.
            int nextX = container.getWidth() / 2 - centerLength / 2;

            if (nextX < leadingX + leadingLength && leadingComponents != null) {
                nextX = leadingX + leadingLength;
            }


            for (int i = 0; i < centerComponents.size(); i++) {
                Component component = (Component)centerComponents.get(i);
                Dimension size = applyUniformSize(component.getPreferredSize());
                int childY = y;
                if (verticalAlignment == SwingConstants.CENTER) {
                    childY = y + (maxHeight - size.height) / 2;
                }

                component.setBounds(nextX, childY, size.width, size.height);
                nextX += size.width + hgap;
            }
        }

    }

    /**
     * Sums each group's widths with hgap between members, plus one hgap after a non-empty leading
     * group and after a non-empty centre group, plus side margins and horizontal insets; height is
     * the tallest member plus vertical space. Example with topMargin 18, no insets and
     * adjustForBorder on: 36 - 3 = 33 is added. An empty layout gets height 0 with no vertical
     * space added, though width still includes the side margins.
     */
    public Dimension preferredLayoutSize(Container container) {
        Insets insets = container.getInsets();
        int horizontalSpace = insets.left + insets.right + sideMargin * 2;
        int verticalSpace = insets.top + insets.bottom + topMargin * 2 - (adjustForBorder ? 3 : 0);
        int width = 0;
        int height = 0;
        int leadingWidth = 0;
        int trailingWidth = 0;
        int centerWidth = 0;
        List leadingComponents = (List)groups.get(ITEM_KEYS[3]);
        if (leadingComponents != null) {
            measureGroup(leadingComponents);
            Iterator iterator = leadingComponents.iterator();

            while (iterator.hasNext()) {
                Component component = (Component)iterator.next();
                Dimension componentSize = component.getPreferredSize();
                // The anchor keeps its raw preferred size here, as in layoutContainer.
                if (component != anchorComponent) {
                    componentSize = applyUniformSize(componentSize);
                }

                height = Math.max(height, componentSize.height);
                leadingWidth += componentSize.width;
                if (iterator.hasNext()) {
                    leadingWidth += hgap;
                }
            }
        }

        width += leadingWidth;
        List centerComponents = (List)groups.get(ITEM_KEYS[4]);
        if (centerComponents != null) {
            measureGroup(centerComponents);
            Iterator iterator = centerComponents.iterator();

            while (iterator.hasNext()) {
                Component component = (Component)iterator.next();
                Dimension componentSize = applyUniformSize(component.getPreferredSize());
                height = Math.max(height, componentSize.height);
                centerWidth += componentSize.width;
                if (iterator.hasNext()) {
                    centerWidth += hgap;
                }
            }
        }

        width += centerWidth;
        List trailingComponents = (List)groups.get(ITEM_KEYS[5]);
        if (trailingComponents != null) {
            measureGroup(trailingComponents);
            Iterator iterator = trailingComponents.iterator();

            while (iterator.hasNext()) {
                Component component = (Component)iterator.next();
                Dimension componentSize = applyUniformSize(component.getPreferredSize());
                height = Math.max(height, componentSize.height);
                trailingWidth += componentSize.width;
                if (iterator.hasNext()) {
                    trailingWidth += hgap;
                }
            }
        }

        width += trailingWidth;
        if (leadingWidth > 0) {
            width += hgap;
        }
        if (centerWidth > 0) {
            width += hgap;
        }

        width += horizontalSpace;
        if (height > 0) {
            height += verticalSpace;
        }

        return new Dimension(width, height);
    }

    /**
     * Returns at once when uniformSize is off, so applyUniformSize then only clamps. Otherwise
     * resets the shared maxima and recomputes them from this group's clamped preferred sizes,
     * skipping the anchor.
     */
    private void measureGroup(List components) {
        if (!uniformSize) {
            return;
        }
        
        maxPrefWidth = 0;
        maxPrefHeight = 0;
        Iterator iterator = components.iterator();

        while (true) {
            while (iterator.hasNext()) {
                Component component = (Component)iterator.next();
                if (component != anchorComponent) {
                    Dimension size = clampSize(component.getPreferredSize());
                    maxPrefWidth = Math.max(size.width, maxPrefWidth);
                    maxPrefHeight = Math.max(size.height, maxPrefHeight);
                }
            }

            return;
        }
    }

    /**
     * Overwrites the given Dimension in place with the shared maxima when uniform, then clamps;
     * the maxima are only valid for the group measureGroup last saw.
     */
    private Dimension applyUniformSize(Dimension size) {
        if (uniformSize) {
            size.width = maxPrefWidth;
            size.height = maxPrefHeight;
        }

        return clampSize(size);
    }

    /**
     * Applies the maximum first and the minimum second, so when minSize exceeds maxSize the
     * minimum wins: width 120 with max 100 and min 110 ends at 110. Changes and returns the
     * argument itself.
     */
    private Dimension clampSize(Dimension source) {
        if (maxSize != null) {
            source.width = Math.min(source.width, maxSize.width);
            source.height = Math.min(source.height, maxSize.height);
        }

        if (minSize != null) {
            source.width = Math.max(source.width, minSize.width);
            source.height = Math.max(source.height, minSize.height);
        }

        return source;
    }

    /**
     * Same as the preferred size, so the row reports no room to shrink.
     */
    public Dimension minimumLayoutSize(Container container) {
        return preferredLayoutSize(container);
    }

    public Dimension maximumLayoutSize(Container container) {
        return MAX_SIZE;
    }

    public float getLayoutAlignmentX(Container container) {
        return 0.5F;
    }

    public float getLayoutAlignmentY(Container container) {
        return 0.5F;
    }

    /**
     * Nothing cached to clear; the uniform maxima are recomputed on every layout and size pass.
     */
    public void invalidateLayout(Container container) {
    }

    public void setHgap(int horizontalGap) {
        hgap = horizontalGap;
    }

    public int getHgap() {
        return hgap;
    }

    public void setSideMargin(int margin) {
        sideMargin = margin;
    }

    public int getSideMargin() {
        return sideMargin;
    }

    public void setTopMargin(int margin) {
        topMargin = margin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setUniformSize(boolean uniformSize) {
        this.uniformSize = uniformSize;
    }

    public boolean isUniformSize() {
        return uniformSize;
    }

    // Restores a string constant stored XOR-masked with a five-character key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 38;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        // Public keys and the ten internal keys are built once at class load; the layout and size
        // passes find groups, and addLayoutComponent and removeLayoutComponent read client
        // properties, by index into ITEM_KEYS.
        CENTER_KEY = decode("");
        LEADING_KEY = decode("");
        TRAILING_KEY = decode("");

        String[] keys = new String[10];
        keys[0] = decode("");
        keys[1] = decode("");
        keys[2] = decode("");
        keys[3] = decode("");
        keys[4] = decode("");
        keys[5] = decode("");
        keys[6] = decode("");
        keys[7] = decode("");
        keys[8] = decode("");
        keys[9] = decode("");
        ITEM_KEYS = keys;
    }
}
