/*
 * Draws the border of tab-style buttons. Its insets and painting vary with button state and with
 * client properties that mark a tab as raised, sunken or attached, or as having edges. Every
 * UIManager key and property name comes from KEYS, which the static block builds once. paintBorder
 * reads the model, picks colors and works out a background rectangle and a line range. It then
 * calls, in this order, highlights, the ButtonStyle background, the outline effects and the edge
 * lines. Many branches stop early only when CustomMetalLookAndFeel.defaultsDepth is 0 and fall
 * through to later steps otherwise.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import com.nokia.laf.borders.BaseButtonBorder;
import com.nokia.laf.util.ButtonStyle;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.tabbutton.TabButtonGroup;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;

public class TabButtonBorder extends BaseButtonBorder {
    // UI keys and client property names, stored XOR-obfuscated
    private static final String[] KEYS;

    static {
        // Holds 27 entries. Code elsewhere refers to them only by index into KEYS, so their order
        // must be kept.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        KEYS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            KEYS[i] = decode(encoded[i]);
        }
    }

    /**
     * XORs char i with a key that cycles through 14, 114, 40, 89, 92; for example char 7 uses 40
     * because 7 % 5 is 2. The result is interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 14; break;
                case 1: key = 114; break;
                case 2: key = 40; break;
                case 3: key = 89; break;
                default: key = 92; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Passes a fresh Insets because the two-argument form may write into and return the object
        // it is given.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }
    
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        boolean dalvik = CustomMetalLookAndFeel.defaultsDepth == 0; 

        Insets borderInsets = super.getBorderInsets(c, insets);

        if (c instanceof JComponent) {
            // True when the integer property under KEYS[10] reads as 0, with 0 also passed as the
            // default.
            boolean isMaemo = ClientProperties.getInteger((JComponent)c, KEYS[10], 0) == 0;

            // The insets from super come back unless defaultsDepth is 0 and that integer property
            // is nonzero.
            if (!dalvik) return borderInsets;

            if (isMaemo) return borderInsets;

            // If no property is set, attached is null; equals on a KEYS entry then gives false, so
            // no branch matches.
            Object attached = ((JComponent)c).getClientProperty(KEYS[12]);

            boolean isBottomAttach =       KEYS[13].equals(attached);
            boolean isTopAndBottomAttach = KEYS[14].equals(attached);
            boolean isTopAttach =          KEYS[11].equals(attached);

            // Add extra border
            if (isBottomAttach) {
                // By this point dalvik is always true, so the first matching attachment sets a
                // 1-pixel side on the caller's insets and returns. Bottom beats top-and-bottom,
                // which beats top.
                insets.bottom = 1;
                if (dalvik) return insets;
            }
            if (isTopAndBottomAttach) {
                insets.bottom = insets.top = 1;
                if (dalvik) return insets;
            }
            if (isTopAttach) {
                insets.top = 1;
            }
            return insets;
        }

        return borderInsets;
    }
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        boolean dalvik = CustomMetalLookAndFeel.defaultsDepth == 0;

        Graphics2D g2d = (Graphics2D) g;
        // Assumes c is an AbstractButton; any other component throws ClassCastException.
        AbstractButton button = ((AbstractButton)c);
        ButtonModel model = button.getModel();

        Object tabStyle = button.getClientProperty(KEYS[5]);
        boolean isStyledTab = KEYS[6].equals(tabStyle) || KEYS[4].equals(tabStyle);

        boolean isSelected  = model.isSelected();
        // Counts as pressed only while also armed, that is, while the press is still over the
        // button.
        boolean isPressed   = model.isPressed() && model.isArmed();
        boolean isRollover  = model.isRollover();
        boolean isFocused   = button.isFocusOwner() && button.isFocusPainted();

        Object attached = button.getClientProperty(KEYS[9]);
        boolean isRaised  = KEYS[8].equals(attached);
        boolean isSunken  = KEYS[7].equals(attached);
        boolean isAttach  = KEYS[3].equals(attached);

        // Edges are on when the integer property under KEYS[2] is 0 or absent.
        boolean hasEdges = ClientProperties.getInteger(button, KEYS[2], 0) == 0;

        // Get colors for repainted area.
        Color[] colors;
        if (!model.isEnabled()) {
            colors = new Color[] { BarMetrics.disabledColor() };
        } else {
            colors = pickColors(tabStyle, isPressed, isSelected, isRollover, isFocused, isStyledTab);
            // When defaultsDepth is not 0, enabled buttons also end up with the single disabled
            // color.
            if (!dalvik) colors = new Color[] { BarMetrics.disabledColor() };
        }

        // Button background area
        int bx = 0, by = 0, bw = button.getWidth(), bh = button.getHeight();
        // Line drawing area
        int lx = 0, lw = width - 1;

        // Moves or widens the background rectangle (bx, by, bw, bh) 1000 pixels past the button on
        // a side, or up to 24 pixels vertically. It also trims the line range (lx, lw) for each
        // attachment. When defaultsDepth is 0, the first matching case exits the block. Example:
        // raised with edges on an 80-pixel border gives bw = width + 1000, lx = 5 and lw = 79 - 5
        // = 74.
        adjust: {
            if (isRaised) {
                if (hasEdges) {
                    bw += 1000;
                    lx = 5;
                    lw -= lx;
                    if (dalvik) break adjust;
                }
                bh += 6 * 2;
                lx = 5;
                lw -= lx;
                if (dalvik) break adjust;
            }

            if (isSunken) {
                if (hasEdges) {
                    bx -= 1000;
                    bw += 2000;
                    if (dalvik) break adjust;
                }
                by -= 6 * 2;
                bh += 6 * 2 * 2;
                if (dalvik) break adjust;
            }

            if (isAttach) {
                if (hasEdges) {
                    bx -= 1000;
                    bw += 1000;
                    lw -= ComponentUtils.isCompact(button) ? 5 : 6;

                    if (dalvik) break adjust;
                }
                by -= 6 * 2;
                bh += 6 * 2;
                lw -= ComponentUtils.isCompact(button) ? 5 : 6;

                if (!dalvik) {
                    lx += 6;
                    lw -= 2 * 6;
                }
            } else {
                lx += 6;
                lw -= 2 * 6;
            }
        }
        paintHighlights(g, button, isRaised, hasEdges, bw, lx, lw);

        ButtonStyle.paintButtonBorderAt(g, button, bx, by, bw, bh, colors);     

        paintOutline(x, y, width, height, g2d, button, isRaised, isSunken, isAttach, hasEdges);
        // Only the first color is used for lines; a null entry falls back to the divider color.
        paintButtonLines(button, g, height, colors[0], isRaised, isSunken, isAttach, hasEdges);
    }

    // Constructs color array for border painting
    private static Color[] pickColors(Object tabStyle, boolean isPressed, boolean isSelected, boolean isRollover, boolean isFocused, boolean isStyledTab) {
        Color[] colors;

        if (isPressed) {
            colors = (Color[])UIManager.get(KEYS[26]);
        } else if (isSelected) {
            if (isRollover || isFocused) {
                colors = new Color[] { GraphicsUtil.getColor(KEYS[24])};
            } else {
                colors = (Color[])UIManager.get(KEYS[23]);
            }
        } else if (isRollover) {
            colors = new Color[] { GraphicsUtil.getColor(KEYS[20])};
        } else if (isFocused) {
            colors = new Color[] { GraphicsUtil.getColor(KEYS[22])};
        } else if (isStyledTab) {
            colors = new Color[] { GraphicsUtil.getColor(KEYS[21])};
        } else {
            colors = new Color[] { GraphicsUtil.getColor(KEYS[25])};
        }
        
        return colors;
    }
    
    private void paintHighlights(Graphics g, AbstractButton button, boolean isRaised, boolean hasEdges, int width, int leftEdge, int lineRange) {
    	boolean dalvik = CustomMetalLookAndFeel.defaultsDepth == 0;
    	
        // Inactive buttons get no highlight at all.
        if (ButtonStyle.isInactive(button)) return;
        
        if (ButtonStyle.isSelected(button)) {          
            // A selected button under rollover that is not also armed and pressed gets no edges.
            if (!ButtonStyle.isArmedAndPressed(button) && ButtonStyle.isRollover2(button)) return;
            paintEdges(g, isRaised, hasEdges, width, leftEdge, lineRange);
            if (dalvik) return;
        } 
        
        if (ButtonStyle.isArmedAndPressed(button)) {
            paintEdges(g, isRaised, hasEdges, width, leftEdge, lineRange);
            if (dalvik) return;
        }
        
        // Selection lines are drawn only when no rollover, focus indicator or custom style
        // applies.
        if (ButtonStyle.isRollover2(button) || ButtonStyle.hasFocusIndicator(button) || ButtonStyle.hasCustomStyle(button)) {
            return;
        }
        paintSelectionLines(g, isRaised, hasEdges, width, leftEdge, lineRange);
    }
    
    private void paintSelectionLines(Graphics g, boolean isRaised, boolean hasEdges, int width, int leftEdge, int lineRange) {
    	// With edges, a line is drawn at y 2 across the trimmed range. Without edges, or when
    	// defaultsDepth is nonzero, a line is drawn at the top of the full width.
    	if (hasEdges) {
    		// Paint line between edge and content
    		g.setColor(GraphicsUtil.getColor(KEYS[16]));
    		g.drawLine(leftEdge, 2, leftEdge + lineRange, 2);
    		if (CustomMetalLookAndFeel.defaultsDepth == 0) return;
    	}
    	
        int y = (isRaised ? 1 : 0);
        int add = (isRaised ? 2 : 0);
        g.setColor(GraphicsUtil.getColor(KEYS[15]));
        // Raised shifts this line down 1 and in by 2 on each side. Example: width 80 draws from x
        // 4 to x 73 at y 2.
        g.drawLine(2 + add, 1 + y, width - 3 - 2 * add, 1 + y);
    }

    private void paintEdges(Graphics g, boolean isRaised, boolean hasEdges, int width, int leftEdge, int lineRange) {
    	if (hasEdges) {
    		// Paint edge of tab button
    		paintTopBorder(g, leftEdge, lineRange);
    		if (CustomMetalLookAndFeel.defaultsDepth == 0) return;
    	}

       	paintBevel(g, isRaised, width);
    }
    
    /**
     * Draws two stacked lines from two UIManager colors, the second one pixel below the first.
     */
    private void paintBevel(Graphics g, boolean isRaised, int width) {
        int y = isRaised ? 1 : 0;
        int add = isRaised ? 2 : 0;
        g.setColor(UIManager.getColor(KEYS[18]));
        g.drawLine(2 + add, 1 + y, width - 3 - 2 * add, 1 + y);

        g.setColor(UIManager.getColor(KEYS[17]));
        // A raised tab's second line runs 3 pixels further right than the other case.
        if (isRaised) {
            g.drawLine(2 + add, 2 + y, width - 1 - 2 * add, 2 + y);
            if (CustomMetalLookAndFeel.defaultsDepth == 0) return;
        }
        g.drawLine(2 + add, 2 + y, width - 4 - 2 * add, 2 + y);
    }

    private void paintTopBorder(Graphics g, int leftEdge, int lineRange) {
        g.setColor(GraphicsUtil.getColor(KEYS[0]));
        g.drawLine(leftEdge, 2, leftEdge + lineRange, 2);
        // Add a lighter color to get a bevel feeling
        g.setColor(GraphicsUtil.getColor(KEYS[1]));
        // One pixel lower, one pixel wider on the left and two on the right, under the first line.
        g.drawLine(leftEdge - 1, 3, leftEdge + lineRange + 2, 3);
    }

    private void paintButtonLines(AbstractButton button, Graphics g, int height, Color lineColor, boolean isRaised, boolean isSunken, boolean isAttach, boolean hasEdges) {
        ButtonModel model = button.getModel();
        boolean isRollover = model.isRollover();
        boolean isFocused = button.isFocusOwner() && button.isFocusPainted();

        if (lineColor == null)
            lineColor = BarMetrics.dividerColor;

        g.setColor(lineColor);
        int btnWidth = button.getWidth();

        // A sunken tab sets both flags; raised sets only the horizontal one, and attach only the
        // vertical one.
        boolean isHorizontal = isRaised || isSunken;
        boolean isVertical = isSunken || isAttach;

        // With edges, vertical edges are drawn instead of horizontal ones when defaultsDepth is 0;
        // otherwise both are drawn.
        if (hasEdges) {
            paintVerticalEdges(button, g, height, isRollover, isFocused, btnWidth, isHorizontal, isVertical);
            if (CustomMetalLookAndFeel.defaultsDepth == 0) return;
        }
    	paintHorizontalEdges(button, g, height, isRollover, isFocused, btnWidth, isHorizontal, isVertical);
    }

    protected void paintHorizontalEdges(AbstractButton button, Graphics g, int height, boolean isRollover, boolean isFocused, int btnWidth, boolean isHorizontal, boolean isVertical) {
        lines: {
            if (isHorizontal) {
                if (isRollover) {
                	// The bottom line at height - 1 shows for rollover, or for focus on a tab the
                	// group reports as unattached.
                	g.drawLine(2, height - 1, btnWidth - 3, height - 1);
                    if (CustomMetalLookAndFeel.defaultsDepth == 0) break lines;
                }
                if (isFocused && isUnattachedTab(button)) {
                	g.drawLine(2, height - 1, btnWidth - 3, height - 1);
                }
            }
        }
        if (isVertical) {        
            if (button.isSelected()) {
                // A selected tab draws its top line in the first color of the UIManager array
                // under KEYS[19].
                g.setColor(((Color[])UIManager.get(KEYS[19]))[0]);
            }
            g.drawLine(2, 0, btnWidth - 3, 0);
        }
    }

    protected void paintVerticalEdges(AbstractButton button, Graphics g, int height, boolean isRollover, boolean isFocused, int btnWidth, boolean isHorizontal, boolean isVertical) {
        lines: {
            if (isHorizontal) {
                if (isRollover) {
                    // The right edge line runs at x = btnWidth - 1 from y 1 to height - 4.
                    g.drawLine(btnWidth-1, 1, btnWidth-1, height-4);
                    if (CustomMetalLookAndFeel.defaultsDepth == 0) break lines;
                }
                if (isFocused && isUnattachedTab(button)) {
                    g.drawLine(btnWidth-1, 1, btnWidth-1, height-4);
                }
            }
        }
        if (isVertical) {        
            // The left edge line is at x 0, over the same vertical span.
            g.drawLine(0, 1, 0, height-4);
        }
    }

    private boolean isUnattachedTab(AbstractButton button) {
        Container p = button.getParent();
        // False for any parent that is not a TabButtonGroup; the cast assumes the button is a
        // JToggleButton.
        return p instanceof TabButtonGroup
                && !((TabButtonGroup)p).isAttached((JToggleButton)button);
    }
    
    private void paintOutline(int x, int y, int width, int height, Graphics2D g2d, AbstractButton button, boolean isRaised, boolean isSunken, boolean isAttach, boolean hasEdges) {
    	boolean dalvik = CustomMetalLookAndFeel.defaultsDepth == 0;

    	// Adjust rendering area
        int rx = x, ry = y, rw = width, rh = height;

        // Disabled buttons get no effects.
        if (!button.isEnabled()) {
            return;
        }

        // Enlarges the effects rectangle past the attached sides, much like the background
        // adjustment. When defaultsDepth is 0, each case paints effects once and returns.
        if (isRaised) {
            if (hasEdges) {
                rw += 1000;
                if (dalvik) {
                    GraphicsUtil.paintEffects(g2d, button, rx, ry, rw, rh);                    
                	return;
                }
            }
            rh += 1000;
            if (dalvik) {
            	GraphicsUtil.paintEffects(g2d, button, rx, ry, rw, rh);                    
            	return;
            }
        }

        if (isSunken) {
            if (hasEdges) {
                rx -= 1000;
                rw += 2000;
                if (dalvik) {
                    GraphicsUtil.paintEffects(g2d, button, rx, ry, rw, rh);                    
                	return;
                }
            }
            ry -= 1000;
            rh += 2000;
            if (dalvik) {
            	GraphicsUtil.paintEffects(g2d, button, rx, ry, rw, rh);                    
                return;
            }
        }

        if (isAttach) {
            if (hasEdges) {
                rx -= 1000;
                rw += 1000;
                // When defaultsDepth is 0, an attached tab with edges extends only to the left;
                // otherwise it also extends upward.
                if (!dalvik) {
                	ry -= 1000;
                	rh += 1000;
                }
                
            } else {
            	ry -= 1000;
            	rh += 1000;                
            }
        }
        GraphicsUtil.paintEffects(g2d, button, rx, ry, rw, rh);
    }

}
