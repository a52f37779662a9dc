/*
 * Paints and lays out the title bar of a JInternalFrame for this look and feel. The constructor
 * installs FrameBorder, and createLayout wraps the basic layout in TitlePaneLayout, which parks
 * the menu bar off-pane and places the close, maximize and iconify buttons from the trailing edge.
 * paintComponent then reads those button bounds to work out how much width the title text may use.
 * A nonzero CustomMetalLookAndFeel.harmony switches several colour, icon and position choices.
 * UIManager keys and client property names come from the strings and borderStrings tables, which
 * static initializers build before any instance exists.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.widgets.util.ComponentUtils;

/**
 * Title pane of a <code>JInternalFrame</code>.
 */
public class FrameTitlePane extends BasicInternalFrameTitlePane {

    public FrameTitlePane(JInternalFrame frame) {
        super(frame);
        // FrameBorder's insets feed TitlePaneLayout.minimumLayoutSize, so the pane's height
        // depends on this border.
        setBorder(new FrameBorder());
    }

    protected LayoutManager createLayout() {
        // Keeps the basic layout only for add, remove and base minimum width; TitlePaneLayout does
        // its own button placement.
        return new TitlePaneLayout(super.createLayout());
    }

    protected void paintTitleBackground(Graphics g) {
        // Index 11 is used when the frame is selected and index 10 when it is not; both are passed
        // to BackgroundPainter unchanged.
        String selected = strings[11], notSelected = strings[10];

        // Fills rows 1 through height minus 2, leaving the top row and the bottom row unpainted
        // for the border.
        BackgroundPainter.paintBackground(this,
                          g,
                          frame.isSelected()
                              ? selected
                              : notSelected,
                          0,
                          1,
                          getWidth(),
                          getHeight() - 2);

    }

    public JInternalFrame getFrame() {
        // Exposes the superclass's protected frame field to callers outside this class hierarchy.
        return frame;
    }

    public void paintComponent(Graphics g) {
        // Read on each paint, so a change to the flag shows up on the next repaint without
        // rebuilding the pane.
        boolean harmony = CustomMetalLookAndFeel.harmony != 0;

        CustomMetalLookAndFeel.applyRenderingHints(g);

        paintTitleBackground(g);


        // The background is already painted, so a frame with no title still gets its bar, just no
        // text; the graphics font is not yet changed here.
        if (frame.getTitle() == null) {
            return;
        }
        boolean isSelected = frame.isSelected();
        int titleX;
        int titleY;
        String title;
        Font f = g.getFont();
        g.setFont(getFont());

        if (isSelected) {
            g.setColor(selectedTextColor);
            // With harmony on, a selected frame uses the not-selected text colour, so the title
            // colour is the same in both states.
            if (harmony) {
                g.setColor(notSelectedTextColor);
            }
        } else {
            g.setColor(notSelectedTextColor);
        }

        // Center text
        FontMetrics fm = frame.getFontMetrics(getFont());
        // Places the baseline so the glyph body is centred vertically, e.g. height 20, ascent 12,
        // leading 0, descent 3 gives (20 + 12 - 0 - 3) / 2 = 14.
        titleY = ((getHeight() + fm.getAscent() - fm.getLeading()
                - fm.getDescent()) / 2);

        // Stays at x 0 when the frame has none of the three buttons, which the left-to-right
        // branch below treats as "no button found".
        Rectangle maxRect = new Rectangle(0, 0, 0, 0);

        // Bounds of the first present button, checked iconify, maximize, close
        found: {
            // Without harmony the first present button in iconify, maximize, close order wins;
            // with harmony each later present button overwrites it, so the last one present is
            // used.
            if (frame.isIconifiable()) {
                maxRect = iconButton.getBounds();
                if (!harmony) {
                    break found;
                }
            }

            if (frame.isMaximizable()) {
                maxRect = maxButton.getBounds();
                if (!harmony) {
                    break found;
                }
            }

            if (frame.isClosable()) {
                maxRect = closeButton.getBounds();
            }
        }

        title = frame.getTitle();

        if (ComponentUtils.isLeftToRight(frame)) {
            // Falls back to the frame's inner right edge so the title may run to the frame border
            // when no button bounds were taken.
            if (maxRect.x == 0) {
                maxRect.x = frame.getWidth() - frame.getInsets().right;
            }

            // Truncate the text
            titleX = menuBar.getX() + menuBar.getWidth() + 7;

            // Space left between the text start and the chosen button minus a 3 pixel gap, e.g.
            // button x 150 and text start 6 give 150 - 6 - 3 = 141 pixels.
            int lastwidth = (maxRect.x - titleX) - 3;

            // The inherited getTitle clips the text to the given width, ending it with an ellipsis
            // when it does not fit.
            title = getTitle(frame.getTitle(), fm, lastwidth);

            // Under harmony the truncated title is right-aligned so its end sits 2 pixels left of
            // the menu bar's x.
            if (harmony) {
                titleX = menuBar.getX() - 2;
                titleX = titleX - fm.stringWidth(title);
            }
        } else {
            // Right-to-left titles are not truncated; the full text is right-aligned 2 pixels
            // before the menu bar's x.
            titleX = menuBar.getX() - 2;
            titleX = titleX - fm.stringWidth(title);
        }

        g.drawString(title, titleX, titleY);
        // Only the font is restored; the colour set above stays on the Graphics.
        g.setFont(f);
    }

    protected void setButtonIcons() {
        boolean harmony = CustomMetalLookAndFeel.harmony != 0;

        // The superclass sets the normal icons first; the calls below then replace only the
        // pressed icons to match the iconified or maximized state.
        super.setButtonIcons();

        // Set mouse pressed icons both in iconified & normal state.
        if (frame.isIcon()) {
            iconButton.setPressedIcon(UIManager
                    .getIcon(strings[8]));
            // Under harmony this overrides the iconified pressed icon, so the button keeps the
            // same pressed icon in both states.
            if (harmony) {
                iconButton.setPressedIcon(UIManager
                        .getIcon(strings[6]));
            }
        } else {
            iconButton.setPressedIcon(UIManager
                    .getIcon(strings[6]));
        }

        if (frame.isMaximum()) {
            maxButton.setPressedIcon(UIManager
                    .getIcon(strings[9]));
            // Same override as for the iconify button: with harmony the maximized state reuses the
            // normal pressed icon.
            if (harmony) {
                maxButton.setPressedIcon(UIManager
                        .getIcon(strings[7]));
            }
        } else {
            maxButton.setPressedIcon(UIManager
                    .getIcon(strings[7]));
        }
    }

    /**
     * Adds no items; the system menu stays empty.
     */
    protected void addSystemMenuItems(JMenu systemMenu) {
    }

    protected void createButtons() {
        // The superclass creates the three buttons, so they must exist before these properties and
        // icons are applied.
        super.createButtons();
        // Each button gets a Boolean.TRUE client property under its own key, read by whatever UI
        // code checks those keys.
        maxButton.putClientProperty(strings[0], Boolean.TRUE);
        maxButton.setPressedIcon(UIManager.getIcon(strings[5]));
        maxButton.setContentAreaFilled(false);

        iconButton.putClientProperty(strings[2], Boolean.TRUE);
        iconButton.setPressedIcon(UIManager.getIcon(strings[1]));
        iconButton.setContentAreaFilled(false);

        closeButton.putClientProperty(strings[4], Boolean.TRUE);
        closeButton.setPressedIcon(UIManager.getIcon(strings[3]));

        closeButton.setContentAreaFilled(false);
        // One empty border instance is shared by all three buttons.
        Border emptyBorder = BorderFactory.createEmptyBorder();
        closeButton.setBorder(emptyBorder);
        maxButton.setBorder(emptyBorder);
        iconButton.setBorder(emptyBorder);
    }

    static {
        // Builds the twelve-entry key table with a small state machine. Each pass takes the
        // current encoded text, XORs each character with a key that cycles through five values by
        // position, interns the result and stores it at index. The state then moves the index on
        // by one; state -1 fills slot 0 and state 10 fills slot 11, then publishes the table to
        // strings and stops.
        String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int state = -1;
        decoding: while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int pending;
            // A one-character input goes straight to the XOR step; longer input first checks
            // whether every character is done.
            if (length == 1) {
                pending = 0;
            } else {
                pending = 1;
            }
            while (true) {
                if (pending == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char c = work[slot];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 42;
                                break;
                            case 1:
                                key = 101;
                                break;
                            case 2:
                                key = 15;
                                break;
                            case 3:
                                key = 48;
                                break;
                            default:
                                key = 19;
                                break;
                        }
                        work[slot] = (char) (c ^ key);
                        position++;
                        // With a nonzero limit only one character is changed per pass, and control
                        // returns to the outer check, which decides whether to XOR again or
                        // finish.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    pending = 1;
                    continue;
                }
                // Once position reaches the length, the whole buffer has been converted and can be
                // stored.
                if (limit <= position) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decoding;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decoding;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decoding;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decoding;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decoding;
                        case 5:
                            target[index] = decoded;
                            target = table;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decoding;
                        case 6:
                            target[index] = decoded;
                            target = table;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decoding;
                        case 7:
                            target[index] = decoded;
                            target = table;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decoding;
                        case 8:
                            target[index] = decoded;
                            target = table;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decoding;
                        case 9:
                            target[index] = decoded;
                            target = table;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decoding;
                        case 10:
                            target[index] = decoded;
                            // strings is only assigned here, after all twelve slots are filled, so
                            // readers never see a partial table.
                            strings = table;
                            break decoding;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decoding;
                    }
                }
                pending = 0;
            }
        }
    }

    private static final String[] strings;

    /**
     * Draws the one-pixel frame edge around the title pane and reports its insets to the layout.
     */
    private class FrameBorder extends AbstractBorder implements UIResource {

        public Insets getBorderInsets(Component c, Insets newInsets) {
            // Every side is 1 pixel; an iconified frame gets a 2 pixel bottom to make room for the
            // extra line paintBorder draws at h - 2.
            newInsets.right = newInsets.left = newInsets.bottom =
                                  newInsets.top = 1;
            if (frame.isIcon()) {
                newInsets.bottom = 2;
            }
            return newInsets;
        }

        public Insets getBorderInsets(Component c) {
            // Allocates fresh Insets on each call, so callers may change the result freely.
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w,
                                int h) {
            ColorUIResource myShade;
            // A selected but disabled frame is drawn with the inactive colour.
            if (frame.isSelected() && frame.isEnabled()) {
                myShade = BarMetrics.activeBorderColor();
            } else {
                myShade = BarMetrics.inactiveBorderColor();
            }

            // Translating lets all lines below use 0-based coordinates; the matching negative
            // translate at the end restores the caller's origin.
            g.translate(x, y);

            // use ColorBorders class to draw frame border
            ColorBorders.create(myShade).paintBorder(c, g, 0, 0, w, h);
            Color oldColor = g.getColor();
            g.setColor(myShade);
            if (!frame.isIcon()) {
                // These two calls each draw a single pixel at the bottom corners in the shade
                // colour, before the bottom line switches to another colour.
                g.drawLine(0, h - 1, 0, h - 1);
                g.drawLine(w - 1, h - 1, w - 1, h - 1);
                g.setColor(UIManager.getColor(borderStrings[1]));
                g.drawLine(1, h - 1, w - 2, h - 1);

                if (CustomMetalLookAndFeel.harmony != 0) {

                    g.setColor(UIManager.getColor(borderStrings[0]));
                    g.drawLine(1, h - 2, w - 2, h - 2);
                }
            } else {

                // Iconified frames skip the bottom corner pixels and the h - 1 line and draw only
                // the line one row up.
                g.setColor(UIManager.getColor(borderStrings[0]));
                g.drawLine(1, h - 2, w - 2, h - 2);
            }

            // Colour and translation are put back so later painting on the same Graphics is
            // unaffected.
            g.setColor(oldColor);
            g.translate(-x, -y);
        }

        private final static String[] borderStrings;

        static {
            // Same state machine as the outer table with a different five-value key cycle; state
            // -1 fills slot 0, state 0 fills slot 1 and publishes the table to borderStrings.
            String[] table = new String[2];
            String[] target = table;
            int index = 0;
            String encoded = "";
            int state = -1;
            decoding: while (true) {
                int current = state;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int position = 0;
                int limit = length;
                char[] buffer = chars;
                int pending;
                if (length == 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending == 0) {
                        char[] work = buffer;
                        int slot = position;
                        while (true) {
                            char c = work[slot];
                            int key;
                            switch (position % 5) {
                                case 0:
                                    key = 53;
                                    break;
                                case 1:
                                    key = 11;
                                    break;
                                case 2:
                                    key = 63;
                                    break;
                                case 3:
                                    key = 76;
                                    break;
                                default:
                                    key = 16;
                                    break;
                            }
                            work[slot] = (char) (c ^ key);
                            position++;
                            if (limit != 0) {
                                break;
                            }
                            work = buffer;
                            slot = limit;
                        }
                        pending = 1;
                        continue;
                    }
                    if (limit <= position) {
                        String decoded = new String(buffer).intern();
                        switch (current) {
                            case 0:
                                target[index] = decoded;
                                borderStrings = table;
                                break decoding;
                            default:
                                target[index] = decoded;
                                target = table;
                                index = 1;
                                encoded = "";
                                state = 0;
                                continue decoding;
                        }
                    }
                    pending = 0;
                }
            }
        }
    }

    /**
     * Delegates component bookkeeping to the wrapped layout but computes height and button
     * positions itself.
     */
    private class TitlePaneLayout implements LayoutManager {
        LayoutManager layout;

        public TitlePaneLayout(LayoutManager layout) {
            this.layout = layout;
        }

        public void addLayoutComponent(String s, Component c) {
            layout.addLayoutComponent(s, c);
        }

        public void removeLayoutComponent(Component c) {
            layout.removeLayoutComponent(c);
        }

        public Dimension preferredLayoutSize(Container c) {
            // Preferred size equals minimum size, so the title bar never asks for more height than
            // text or icon need.
            return minimumLayoutSize(c);
        }

        public Dimension minimumLayoutSize(Container c) {
            // Only the width is kept from the wrapped layout; the height is replaced below.
            Dimension dim = layout.minimumLayoutSize(c);

            Icon icon = frame.getFrameIcon();
            int fontHeight = 0;

            fontHeight = frame.getFontMetrics(getFont()).getHeight();

            int iconHeight = 0;
            if (icon != null) {
                // Frame icons taller than 13 pixels do not make the bar taller.
                iconHeight = Math.min(icon.getIconHeight(), 13);
            }

            // e.g. font height 15 and a 16 pixel icon capped at 13 give 15; with FrameBorder's
            // insets the result is 17, or 18 when iconified.
            dim.height = Math.max(fontHeight, iconHeight);

            if (getBorder() != null) {
                Insets insets = getBorder().getBorderInsets(c);
                dim.height += insets.top + insets.bottom;
                dim.width += insets.left + insets.right;
            }

            return dim;
        }

        public void layoutContainer(Container c) {
            boolean leftToRight = ComponentUtils.isLeftToRight(frame);
            int w = getWidth();
            int h = getHeight();

            // All three buttons take the close button's icon size, so that icon must be set before
            // layout runs.
            int buttonHeight = closeButton.getIcon().getIconHeight();
            int buttonWidth = closeButton.getIcon().getIconWidth();
            int boxLoc;

            if (leftToRight) {
                // Left-to-right puts the first button 3 pixels in from the right edge;
                // right-to-left puts it 3 pixels in from the left.
                boxLoc = w - buttonWidth - 3;
            } else {
                boxLoc = 3;
            }

            // The menu bar is moved to -1, -1 with zero size, which hides it; paintComponent still
            // reads its position to place the title.
            menuBar.setBounds(-1, -1, 0, 0);
            // Centres the buttons and then nudges them down one pixel, e.g. height 20 and button
            // height 14 give (20 - 14) / 2 + 1 = 4; iconified frames lose the nudge.
            int top = ((h) - buttonHeight) / 2 + 1;

            if (frame.isIcon()) {
                top = top - 1;
            }
            // Each present button takes the slot at lastLoc and moves it by width plus 2, e.g.
            // width 200 and 16 pixel buttons put close at 181, maximize at 163 and iconify at 145;
            // absent buttons take no slot.
            int lastLoc = boxLoc;
            if (frame.isClosable()) {
                int newLoc;
                if (leftToRight) {
                    newLoc = lastLoc - (buttonWidth + 2);
                } else {
                    newLoc = lastLoc + buttonWidth + 2;
                }
                closeButton.setBounds(lastLoc, top, buttonWidth, buttonHeight);
                lastLoc = newLoc;
            }

            if (frame.isMaximizable()) {
                int newLoc;
                if (leftToRight) {
                    newLoc = lastLoc - (buttonWidth + 2);
                } else {
                    newLoc = lastLoc + buttonWidth + 2;
                }
                maxButton.setBounds(lastLoc, top, buttonWidth, buttonHeight);

                lastLoc = newLoc;
            }

            if (frame.isIconifiable()) {
                // Iconify is placed last, so no further slot is computed after it.
                iconButton.setBounds(lastLoc, top, buttonWidth, buttonHeight);
            }
        }
    }
}
