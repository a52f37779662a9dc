/*
 * Paints and sizes a JLabel whose text may span several lines, be drawn vertically with lines as
 * columns, or have part of a line highlighted. The highlighted part comes from an index pair in a
 * client property or from a regex fetched from UIManager. installDefaults loads the pattern and
 * creates a ComponentWatcher, installUI attaches it, and propertyChange repaints, re-attaches it
 * or syncs a boolean flag from tooltip changes. paint and getPreferredSize both split the text
 * into lines, pick the widest one and leave geometry to layoutText; vertical text is laid out as a
 * prefix string repeated by buildRepeatedText. Layout rectangles are instance fields reused across
 * calls, while the mode, orientation, prefix and suffix defaults are static and shared by every
 * delegate.
 */
package com.nokia.laf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;
import javax.swing.text.View;

import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.BackgroundKind;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.PlatformUtil;

/**
 * HighlightLabelUI is the UI delegate for a JLabel, when used as a highlightable label.
 * 
 */
public class HighlightLabelUI extends MetalLabelUI {

	/**
	 * Fallback for usesDefaultMode when a label has no mode client property; being static,
	 * setDefaultMode changes it for every label using this delegate.
	 */
	private static String defaultMode;
	/**
	 * Fallback for usesDefaultOrientation when a label has no orientation client property; shared
	 * by all delegates.
	 */
	private static String defaultOrientation;
	
	/**
	 * Fallback returned by getSuffix when the label has no suffix client property; vertical
	 * painting uses its width as the column indent.
	 */
	private static String suffix;
	/**
	 * Fallback returned by getPrefix; buildRepeatedText repeats it once per line to size vertical
	 * columns.
	 */
	private static String prefix;
	
	// -- cached layout state for the preferred size
	private Rectangle prefIconRect = new Rectangle();
	private Rectangle prefTextRect = new Rectangle();
	private Rectangle prefViewRect = new Rectangle();
	/**
	 * Passed to getInsets so the insets are filled in place instead of allocating a new object on
	 * each sizing call.
	 */
	private Insets prefInsets = new Insets(0,0,0,0);

	// -- cached layout state for painting
	private Rectangle iconRect = new Rectangle();
	private Rectangle textRect = new Rectangle();
	private Rectangle viewRect = new Rectangle();
	/**
	 * Reassigned from c.getInsets(viewInsets) at the start of every paint.
	 */
	private Insets viewInsets = new Insets(0,0,0,0);
	
	/**
	 * Scratch rectangles for re-laying out one line or column at a time, so iconRect and textRect
	 * from the main layout stay intact.
	 */
	private Rectangle altIconRect = new Rectangle();
	private Rectangle altTextRect = new Rectangle();
	
    /**
     * Built once in the static initializer after all other static fields are set; createUI still
     * gives each component its own delegate with its own layout state.
     */
    protected final static HighlightLabelUI instance;
	/**
	 * Created in installDefaults, attached in installUI and on one property change, then detached
	 * and cleared in uninstallDefaults, so it can be null between those calls.
	 */
	private ComponentWatcher highlightInstaller;
	
    /**
     * Loaded once per delegate; the matcher is reset for each line in paint rather than recreated.
     */
    private Pattern pattern;
    protected Matcher matcher;
    /**
     * Key and property names filled by position in the static block; methods index into it from 0
     * to 29, so order and length must be kept.
     */
    private static final String[] strings;
	
	static {
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("")
		};
		defaultMode = decode("");
		defaultOrientation = decode("");
		suffix = "";
		prefix = " ";
		instance = new HighlightLabelUI();
	}

	/**
	 * Decode an encoded string constant (XOR with a repeating five character key)
	 * 
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		// toCharArray returns a copy, so the characters are changed in place without touching the
		// argument.
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// The key is chosen by position modulo five, so it repeats every five characters; for
			// example index 7 gives 7 % 5 = 2 and key 7.
			switch (index % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 96;
				break;
			}
			// XOR is its own inverse, so running decode on its own output returns the original
			// characters.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// Interned so equal decoded names share one String instance.
		return new String(chars).intern();
	}
    
    /**
     * Create JLabel UI
     * 
     * @param c the component to create UI for 
     * @return the new UI object
     */
    public static ComponentUI createUI(JComponent c) {
        // A fresh delegate per component, because the cached rectangles, insets and matcher are
        // per-instance state that one shared delegate would mix between labels.
        return new HighlightLabelUI();
    }
    
    /**
     * Create a new UI object (instantiated from sub-classes)
     */
    protected HighlightLabelUI() {}
    
    /**
     * (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicLabelUI#installDefaults(javax.swing.JLabel)
     */
    @Override
    public void installDefaults(JLabel c) {
        // The base defaults are installed first, then the highlight parts are added.
        super.installDefaults(c);
        // The UIManager must hold a Pattern under this key when defaults are first installed,
        // since matcher is called on the result straight away.
        if (pattern == null) {
            pattern = (Pattern) UIManager.get(strings[0]);
            matcher = pattern.matcher("");
        }
		// Created only when absent, so a reinstall after uninstallDefaults cleared it gets a new
		// watcher.
		if (highlightInstaller == null) {
			highlightInstaller = new ComponentWatcher();
		}
    }
    
    /**
     * BasicLabelUI.installUI calls installDefaults, so the watcher already exists when it is
     * attached here.
     */
    @Override
    public void installUI(JComponent c) {
    	super.installUI(c);
    	if (highlightInstaller != null) highlightInstaller.install(c);
    }
    
    /**
     * (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicLabelUI#uninstallDefaults(javax.swing.JLabel)
     */
    @Override
    public void uninstallDefaults(JLabel c) {
        super.uninstallDefaults(c);
    	// The watcher is detached and then dropped, so the next installDefaults builds a new one.
    	if (highlightInstaller != null) highlightInstaller.uninstall(c);
    	highlightInstaller = null;
    }
    
    
    /**
     * Five property names only need a repaint, and while defaultsDepth is zero base handling stops
     * there. Otherwise the base handler runs, then one property re-attaches the watcher and
     * tooltip changes update a flag.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();
     
       if (propName.equals(strings[6])
                || propName.equals(strings[10])
                || propName.equals(strings[5])
                || propName.equals(strings[3])
                || propName.equals(strings[8])) {
			((JLabel)e.getSource()).repaint();
			// Returning here skips super.propertyChange for these properties only when
			// defaultsDepth is zero.
			if (CustomMetalLookAndFeel.defaultsDepth == 0) return;
        }
        
        super.propertyChange(e);
        if (e.getSource() instanceof JComponent) {
        	JComponent c = (JComponent) e.getSource();
    		// A change of this property attaches the watcher to the component again.
    		if (propName.equals(strings[9]) && (highlightInstaller != null)) {
    			highlightInstaller.install(c);
    		}
 
            // On a tooltip-style change, strings[2] is set to whether the new value is non-null
            // with non-empty text, unless strings[7] is Boolean.TRUE, which keeps it as is; a null
            // new value gives false.
            if (propName.equals(strings[4])) {
                Object newToolTipText = e.getNewValue();
                if (!Boolean.TRUE.equals(c.getClientProperty(strings[7]))) {
                    c.putClientProperty(strings[2],
                            newToolTipText != null && !newToolTipText.toString().isEmpty());
                }
            }
        }
    }

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicLabelUI#update(java.awt.Graphics, javax.swing.JComponent)
	 */
	@Override
	public void update(Graphics g, JComponent c) {
		// Opaque labels with the strings[26] flag get the table background and are painted without
		// decorations; other opaque labels are filled with their background colour. Non-opaque
		// labels skip the fill but still get decorations.
		if (c.isOpaque()) {
			if (ClientProperties.getBoolean(c, strings[26], false)) {
				com.nokia.laf.table.TablePainter.paintBackground(g, c);
				paint(g, c);
				return;
			}
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
        GraphicsUtil.paintDecorations(g, c);
		paint(g, c);
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicLabelUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	@Override
    public void paint(Graphics g, JComponent c) {
		// defaultsDepth is read once so every branch in this paint call sees the same value.
		int i=CustomMetalLookAndFeel.defaultsDepth;
		CustomMetalLookAndFeel.applyRenderingHints(g);
		JLabel label = (JLabel) c;
		// When a renderer is present, its cell is laid out with fresh rectangles so iconRect and
		// textRect are unaffected, and paintBefore runs before the icon and text.
		com.nokia.widgets.labels.highlight.HighlightRenderer highlightRenderer = (com.nokia.widgets.labels.highlight.HighlightRenderer) label.getClientProperty(strings[15]);
		FontMetrics fm = g.getFontMetrics();
		Rectangle highlightCell = null;
		if (highlightRenderer != null) {
			highlightCell = new Rectangle();
			GraphicsUtil.layoutLabel(label, fm, new Rectangle(), new Rectangle(), highlightCell, false);
			highlightRenderer.paintBefore(g, label, highlightCell);
		}

        String text = label.getText();
        Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

        // Nothing more to draw, although a renderer's paintBefore has already run.
        if ((icon == null) && (text == null)) {
            return;
        }

        int lineHeight = fm.getHeight();
        int lineAscent = fm.getAscent();
        
        // With null text, lineCount stays 1 and lines holds a single null, so layoutText gets null
        // text and one line of height.
        int lineCount = 1;
        int sizingLine = 0;
        String[] lines = { /* dummy */ null};
        if (text != null) {
        	lines = GraphicsUtil.splitLines(text);
        	lineCount = lines.length;
            int prefWidth = 0;
            // Keeps the pixel-widest line; ties keep the first, so widths 40, 55, 55 give
            // sizingLine 1.
            for (int lp = 0; lp < lineCount; lp++) {
                int currWidth = SwingUtilities.computeStringWidth(fm, lines[lp]);
                if (currWidth > prefWidth) {
                    prefWidth = currWidth;
                    sizingLine = lp;
                }
            }
        } 
        boolean defaultOrientation = usesDefaultOrientation(label); 
        boolean vertical = isVerticalText(label);
        boolean defaultMode = usesDefaultMode(label);

        viewInsets = c.getInsets(viewInsets);

        // The view is the component minus its insets; a width of 100 with insets of 5 and 5 gives
        // x 5 and width 90.
        viewRect.x = viewInsets.left;
        viewRect.y = viewInsets.top;
        viewRect.width = c.getWidth() - (viewInsets.left + viewInsets.right);
        viewRect.height = c.getHeight() - (viewInsets.top + viewInsets.bottom);
        
        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
        textRect.x = textRect.y = textRect.width = textRect.height = 0;

        // Vertical text is laid out as the prefix repeated once per column, with a height of the
        // widest line's character count times the line height and no width limit. When depth is
        // non-zero, a second layout with the widest line overwrites the rectangles.
        if (vertical && text != null) {
            defaultOrientation = false;
            layoutText(label, fm, buildRepeatedText(label, lineCount), icon, viewRect, iconRect, 
            		textRect, lines[sizingLine].length() * lineHeight, false);
            if (i!=0) {
                layoutText(label, fm, lines[sizingLine], icon, viewRect, iconRect, 
                		textRect, lineHeight * lineCount, false);
            }
        } else {
            // Horizontal text: the widest line sets the text width, the height is lineCount times
            // lineHeight, and defaultOrientation decides whether width is limited.
            layoutText(label, fm, lines[sizingLine], icon, viewRect, iconRect, 
            		textRect, lineHeight * lineCount, defaultOrientation);
        }

        // Icons with zero width or height are not painted at all.
        if ((icon != null) && ((icon.getIconHeight() > 0) && (icon.getIconWidth() > 0))) {
        	// With strings[18] set the icon is derived, and at non-zero depth it is also adjusted
        	// when strings[13] is set and the platform supports it. Without strings[18] only the
        	// adjustment applies.
        	if (ClientProperties.getBoolean(label, strings[18])) { 
        		icon = ImageUtil.createDerivedIcon(label, icon);
        		if (i!=0) {
	        		if (ClientProperties.getBoolean(label, strings[13]) && PlatformUtil.isSupported()) {
	        			icon = ImageUtil.createAdjustedIcon(label, icon);
	        		}
        		}
        	} else if (ClientProperties.getBoolean(label, strings[13]) && PlatformUtil.isSupported()) {
        		icon = ImageUtil.createAdjustedIcon(label, icon);
        	}
            icon.paintIcon(c, g, iconRect.x, iconRect.y);        	
        }

        // Labelled so the View branch can leave text painting and still reach the layout-bounds
        // painting at the end.
        textPainting:
        if (text != null) {
        	int mnemonic = label.getDisplayedMnemonic();
            int index = label.getDisplayedMnemonicIndex();

            int currentX = textRect.x;
            // The first baseline is the top of the text rectangle plus the font ascent.
            int currentY = textRect.y + lineAscent;
        	int computedWidth = textRect.width;
        	
			// A View stored on the label paints into textRect; at depth zero that ends text
			// painting, otherwise plain text is drawn on top of it.
			View v = (View) c.getClientProperty(strings[17]);
    		if (v != null) {
    			v.paint(g, textRect);
    			if (i==0) {
    				break textPainting;
    			}
    		}

        	// Each line becomes a column drawn top to bottom one character per row, and columns
        	// advance by the prefix width plus the suffix width.
        	if (vertical) {
        		String prefix = getPrefix(label);
        		String suffix = getSuffix(label);

        		int prefixWidth = fm.stringWidth(prefix);
        		// The suffix width is the cell each character is centred in: indent 12 and a
        		// character 8 wide give offset 2, and wider characters get a negative offset.
        		int indent = fm.stringWidth(suffix);
        		int lineWidth = prefixWidth + indent;
        		
        		for (int lp = 0; lp < lineCount; lp++) {
        			char[] chars = new char[1];
                	// In default mode each column's start is found by laying out the prefix over
                	// that column's character count, so columns of different length are aligned
                	// separately.
                	if (defaultMode) {
                        altIconRect.x = altIconRect.y = altIconRect.width = altIconRect.height = 0;
                        altTextRect.x = altTextRect.y = altTextRect.width = altTextRect.height = 0;
                        layoutText(label, fm, prefix, icon, viewRect, altIconRect, altTextRect, lines[lp].length() * lineHeight, defaultOrientation);
                        currentY = altTextRect.y + lineAscent;
                    }
                    // each column starts at the same vertical position
                    int charY = currentY;
                    for (int clp = 0 ; clp < lines[lp].length(); clp++) {
                    	chars[0] = lines[lp].charAt(clp);
                    	String character = new String(chars);
                    	int offset = (indent - fm.stringWidth(character)) / 2;

                        if (label.isEnabled()) {
                            if (paintText(label, g, character, currentX + offset, charY, mnemonic, index)) {
                                // Once paintText reports the mnemonic as drawn, zero is passed on
                                // so it is not underlined again.
                                mnemonic = 0;
                            }
                        } 
                        else if (paintDisabledText(label, g, character, currentX + offset, charY, mnemonic, index)) {
                            mnemonic = 0;
                        }
                        charY += lineHeight;
                    }
                    // The next column starts one prefix-plus-suffix width to the right.
                    currentX += lineWidth;
        		}
        	} 
        	else 
        	{
                // Horizontal lines stack downward, with the baseline moving one line height each
                // row.
                for (int lp = 0; lp < lineCount; lp++, currentY += lineHeight) {
                    String line = lines[lp];
                    
                    // Default mode lays out each line by itself, taking its x from the alignment
                    // and using the possibly shortened text layoutText returns.
                    if (defaultMode) {
                        altIconRect.x = altIconRect.y = altIconRect.width = altIconRect.height = 0;
                        altTextRect.x = altTextRect.y = altTextRect.width = altTextRect.height = 0;
                        line = layoutText(label, fm, line, icon, viewRect, altIconRect, altTextRect, lineHeight * lineCount, defaultOrientation);
                        currentX = altTextRect.x;
                    }
                    else if (defaultOrientation) {
                        // Otherwise, with default orientation, a line wider than the text
                        // rectangle is clipped using the integer client property strings[14].
                        if (SwingUtilities.computeStringWidth(fm, line) > computedWidth) {
                            line = GraphicsUtil.clipText(line, fm, computedWidth, ClientProperties.getInteger(label, strings[14]));
                        }
                    }

					if (label.isEnabled()) {
						// Highlight background: the range comes from the int[] client property
						// strings[20] if it is non-empty, else from the first regex match.
						if (BackgroundKind.HIGHLIGHT.equals(label.getClientProperty(strings[16]))) {
                            int startIndex = 0;
                            int endIndex = 0;
                            int[] indexes = (int[]) label.getClientProperty(strings[20]);
                            // The start is clamped to 0..length, one element runs to the line end,
                            // and two elements clamp the end to the length. On "abcdef", {2} gives
                            // 2..6 and {-3, 10} gives 0..6.
                            if (indexes!=null && indexes.length > 0) {
                                startIndex = Math.max(indexes[0], 0);
                            	startIndex = Math.min(startIndex, line.length());
                            	if (indexes.length == 1) { 
                            		endIndex = line.length();
                            	}
                            	else {
                            		endIndex = Math.min(indexes[1],line.length());
                            	}
                            }
                            else {
			                    // The regex runs on the unclipped line, so only the end is clamped
			                    // to the painted line; no match leaves 0..0, which paints the line
			                    // plainly.
			                    matcher.reset(lines[lp]);
                        		if (matcher.find()) {
                                	startIndex = matcher.start();
                                    endIndex = Math.min(matcher.end(), line.length());                                
                        		}
                    		}                            
                            // A range with start not below end makes paintTextRange fall back to
                            // paintText.
                            if (paintTextRange(label, g, line, currentX, currentY, mnemonic, index, startIndex, endIndex)) {
                                mnemonic = 0;
                            }
						}
						else if (paintText(label, g, line, currentX, currentY, mnemonic, index)) {
							mnemonic = 0;
						}
					}
					else if (paintDisabledText(label, g, line, currentX, currentY, mnemonic, index)) {
						mnemonic = 0;
					}
					// In the horizontal branch, the renderer's paintAfter runs after each line
					// with the same cell.
					if (highlightRenderer != null) {
						highlightRenderer.paintAfter(g, label, highlightCell);
					}
                }
        	}
        }

        // When the strings[19] flag is set, the final view and icon rectangles are drawn for
        // inspection.
        if (ClientProperties.getBoolean(label, strings[19])) {
        	GraphicsUtil.paintLayoutBounds(g, c, text, icon, label.getHorizontalTextPosition(), viewRect, iconRect, label.getIconTextGap());
        }
    }

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicLabelUI#getPreferredSize(javax.swing.JComponent)
	 */
	@Override
    public Dimension getPreferredSize(JComponent c) {
    	JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = label.getIcon();
        Insets insets = label.getInsets(prefInsets);
        Font font = label.getFont();
        int dx = insets.left + insets.right;
        int dy = insets.top + insets.bottom;
        
        // No icon with no text or no font gives the insets alone. An icon with no text, or an icon
        // and text but no font, gives icon plus insets: a 16x16 icon with insets of 2 on every
        // side gives 20x20.
        if ((icon == null) && ((text == null) || ((text != null) && (font == null)))) {
            return new Dimension(dx, dy);
        } else if ((text == null) || ((icon != null) && (font == null))) {
            return new Dimension(icon.getIconWidth() + dx, icon.getIconHeight() + dy);
        } else {
            // Metrics come from the label's font, not a Graphics, so sizing works before the label
            // is shown.
            FontMetrics fm = label.getFontMetrics(label.getFont());
            int lineHeight = fm.getHeight();
            String[] lines = GraphicsUtil.splitLines(text);
            int lineCount = lines.length;
            String sizingString = "";
            int prefWidth = 0;
            boolean defaultOrientation = usesDefaultOrientation(label); 
            boolean vertical = isVerticalText(label);

            // Picks the widest line by stringWidth, keeping the first on ties; it stays at its
            // initial value if no line has positive width.
            for (int lp = 0; lp < lineCount; lp++) {
                int currWidth = fm.stringWidth(lines[lp]);
                if (currWidth > prefWidth) {
                    prefWidth = currWidth;
                    sizingString = lines[lp];
                }
            }
            
        	prefIconRect.x = prefIconRect.y = prefIconRect.width = prefIconRect.height = 0;
        	prefTextRect.x = prefTextRect.y = prefTextRect.width = prefTextRect.height = 0;
        	
            // The view is made Short.MAX_VALUE wide and high so layout is never limited; only the
            // extent between rectangles matters, since the result is a difference.
            prefViewRect.x = dx;
            prefViewRect.y = dy;
            prefViewRect.width = prefViewRect.height = Short.MAX_VALUE;

            // Vertical sizing uses the same repeated-prefix layout as paint, without the
            // depth-dependent second pass.
            if (vertical) {
                layoutText(label, fm, buildRepeatedText(label, lineCount), icon, prefViewRect, prefIconRect, prefTextRect, 
                		sizingString.length() * lineHeight, false);
            } else {          
                layoutText(label, fm, sizingString, icon, prefViewRect, prefIconRect, prefTextRect, 
                		lineHeight * lineCount, defaultOrientation);
            }

            // The size is the bounding box of the icon and text rectangles plus insets; an icon at
            // x 0 width 16 and text at x 20 width 50 give width 70.
            int iconLeft = Math.min(prefIconRect.x, prefTextRect.x);
            int iconRight = Math.max(prefIconRect.x + prefIconRect.width, prefTextRect.x + prefTextRect.width);
            int iconTop = Math.min(prefIconRect.y, prefTextRect.y);
            int iconBottom = Math.max(prefIconRect.y + prefIconRect.height, prefTextRect.y + prefTextRect.height);
            Dimension rv = new Dimension(iconRight - iconLeft, iconBottom - iconTop);
            rv.width += dx;
            rv.height += dy;
            return rv;
        }
    }
    
    /**
     * Changes the shared fallback for all labels without their own client property; nothing is
     * repainted here.
     */
    public static void setDefaultMode(String value) {
		defaultMode = value;
	}

    public static void setDefaultOrientation(String value) {
        defaultOrientation = value;
    }

    public static void setPrefix(String p) {
        prefix = p;
    }

	public static void setSuffix(String s) {
        suffix = s;
    }

    /**
     * A label's own mode property wins and is true only if it equals strings[29]; otherwise the
     * static default is compared, so it must not be null when consulted.
     */
    protected boolean usesDefaultMode(JLabel label) {
		String mode = (String) label.getClientProperty(strings[28]);
		return (mode != null) ? mode.equals(strings[29]) : defaultMode.equals(strings[27]);
	}

    /**
     * Same rule for orientation: the label's property decides, else the non-null static default is
     * compared with strings[21].
     */
    protected boolean usesDefaultOrientation(JLabel label) {
		String orientation = (String) label.getClientProperty(strings[23]);
		return (orientation != null) ? orientation.equals(strings[22]) : defaultOrientation.equals(strings[21]);
	}
    
    /**
     * There is no static fallback, so labels without this property are drawn horizontally.
     */
    protected boolean isVerticalText(JLabel label) {
        String orientation = (String) label.getClientProperty(strings[11]);
        return (orientation != null) ? orientation.equals(strings[12]) : false;
    }

    /**
     * Per-label prefix override, else the static fallback.
     */
    protected String getPrefix(JLabel label) {
		String p = (String) label.getClientProperty(strings[24]);
		return (p != null) ? p : prefix;
	}

	/**
	 * Per-label suffix override, else the static fallback.
	 */
	protected String getSuffix(JLabel label) {
		String s = (String) label.getClientProperty(strings[1]);
		return (s != null) ? s : suffix;
	}
	
	/**
	 * Layout the text input (lay out icon rectangle and text rectangle within view)
	 * 
	 * @param label the label the text is for
	 * @param fontMetrics the label's current font metrics
	 * @param text the text to be laid out
	 * @param icon the icon associated with the label (if any)
	 * @param viewRect the view rectangle (available space) for layout
	 * @param iconRect the icon rectangle to be updated
	 * @param textRect the text rectangle to be updated
	 * @param maxRowWidth the total text extent passed on to the layout
	 * @param limitTextWidth TRUE to limit the text to the available width
	 * @return the resulting text
	 */
	protected String layoutText(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewRect, Rectangle iconRect, Rectangle textRect, int maxRowWidth, boolean limitTextWidth) {
		// Alignment, text position and gap come from the label; iconRect and textRect are filled
		// in place, and the returned text may differ from the input.
		return GraphicsUtil.layoutCompoundLabel(label, fontMetrics, text, icon, label.getVerticalAlignment(), label.getHorizontalAlignment(),
				label.getVerticalTextPosition(), label.getHorizontalTextPosition(), viewRect, iconRect, textRect, label.getIconTextGap(), maxRowWidth, limitTextWidth);
	}
	
	/**
	 * Paint the required text  
	 * 
	 * @param label the label the text is for
	 * @param g the graphics object
	 * @param text the text to paint
	 * @param currentX the current x position
	 * @param currentY the current y position
	 * @param mnemonic the displayed mnemonic
	 * @param index the displayed mnemonic index
	 * @return TRUE if the mnemonic has been used up
	 */
	protected boolean paintText(JLabel label, Graphics g, String text, int currentX, int currentY, int mnemonic, int index) {
        // GraphicsUtil decides whether the mnemonic was drawn and reports it through the return
        // value.
        return GraphicsUtil.drawString(label, g, text, currentX, currentY, mnemonic, index);
	}
	
	/**
	 * Paint the required text (of specified range) 
	 * 
	 * @param label the label the text is for
	 * @param g the graphics object
	 * @param text the text to paint
	 * @param currentX the current x position
	 * @param currentY the current y position
	 * @param mnemonic the displayed mnemonic
	 * @param index the displayed mnemonic index
	 * @param startIndex the start index (inclusive)
	 * @param endIndex the end index (exclusive)
	 * @return TRUE if the mnemonic has been used up
	 */
	protected boolean paintTextRange(JLabel label, Graphics g, String text, int currentX, int currentY, int mnemonic, int index, int startIndex, int endIndex) {
		// The foreground colour is set before either branch, so both the plain and the ranged
		// drawing use it.
		g.setColor(label.getForeground());
		return (startIndex >= endIndex) ? paintText(label, g, text, currentX, currentY, mnemonic, index) : 
			GraphicsUtil.drawStringRange(g, text, currentX, currentY, index, startIndex, endIndex);
	}
	
	/**
	 * Paint the required disabled text 
	 * 
	 * @param label the label the text is for
	 * @param g the graphics object
	 * @param text the text to paint
	 * @param currentX the current x position
	 * @param currentY the current y position
	 * @param mnemonic the displayed mnemonic
	 * @param index the displayed mnemonic index
	 * @return TRUE if the mnemonic has been used up
	 */
	protected boolean paintDisabledText(JLabel label, Graphics g, String text, int currentX, int currentY, int mnemonic, int index) {
		// The disabled colour comes from UIManager, not from the label.
		g.setColor(UIManager.getColor(strings[25]));
		return GraphicsUtil.drawDisabledString(g, text, mnemonic, currentX, currentY, -1);
	}

	/**
	 * Build a repeated text line from the specified input
	 * 
	 * @param label the label the text is for
	 * @param lineCount the desired number of lines
	 * @return the repeated text (with prefixes and suffixes)
	 */
	protected String buildRepeatedText(JLabel label, int lineCount) {
		// Joins the prefix lineCount times with the suffix between copies and none after the last,
		// so the length is p·n + s·(n−1); prefix "ab", suffix "-" and 3 lines give "ab-ab-ab",
		// length 8. lineCount must be at least 1, since 0 gives a negative array length.
		String prefix = getPrefix(label);
		char[] prefixChars = prefix.toCharArray();
		int prefixLen = prefixChars.length;
		String suffix = getSuffix(label);
		char[] suffixChars = suffix.toCharArray();
		int suffixLen = suffixChars.length;
		char[] chars = new char[(prefixLen * lineCount) + (suffixLen * (lineCount - 1))];
		for (int lp = 0; lp < lineCount; lp++) {
			// Each copy starts one prefix-plus-suffix length after the previous one.
			int symbolOffset = lp * (prefixLen + suffixLen);
		    System.arraycopy(prefixChars, 0, chars, symbolOffset, prefixLen);
			if (lp != lineCount - 1) {
			    System.arraycopy(suffixChars, 0, chars, symbolOffset + prefixLen, suffixLen);
			}
		}
		return new String(chars);
	}
}
