/*
 * Swing border for text components under the custom look and feel. getBorderInsets picks one of
 * several shared Insets objects from the component's compact, styled and compressed-combo state.
 * paintBorder draws only for editable JTextComponents. In a table cell it draws a plain
 * focus-coloured box. Elsewhere it draws, in order, a left arrow icon, the outline and bottom
 * frame (enabled and active only), the hover/focus state line, and finally the decorations in the
 * arrow area at the right edge. The icons and insets are static, created once in the static
 * initializer and shared by every instance.
 */
package com.nokia.laf.borders;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.ColorBorders;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.IconTransformer;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RectangularShape;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class TextFieldBorder extends BaseLafBorder {

	/**
	 * Shared by all instances and set once in the static initializer; drawn last by
	 * paintBackground.
	 */
	private static Icon primaryIcon;

	private static Icon secondaryIcon;

	/**
	 * Default width of the right-hand arrow area for components that are not compact;
	 * getArrowAreaWidth derives the real width from it.
	 */
	private static final int arrowAreaWidth = 31;
	private static Insets defaultInsets;
	private static Insets compactInsets;
	private static Insets wideInsets;

	private static Insets compactWideInsets;

	private static Insets noBorderInsets;
	/**
	 * Turns on the bottom frame in paintRoundedFrame, and changes the border-shape height and
	 * gradient height in paintFocusState.
	 */
	protected boolean roundCorners;

	/**
	 * Client-property and UIManager keys, looked up by index throughout the class, so the order of
	 * the entries must not change.
	 */
	private static final String[] s = { decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Default insets leave 20 pixels on the right for the arrow area.
	 */
	public TextFieldBorder() {
		super(new Insets(/* top */2, /* left */2, /* bottom */2, /* right */
		20));
		this.roundCorners = true;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	/**
	 * Branch order decides the result: a compressed combo always gets zero side insets, even if it
	 * is also compact. The static Insets objects are returned shared, so callers must not modify
	 * them. The insets argument is only used by the final fallback.
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		if (GraphicsUtil.isCompressedCombo(c)) {
			return noBorderInsets;
		} else if (isCompact(c)) {
			if (isStyledComponent(c)) {
				return ComponentUtils.isCompact(c) ? compactWideInsets
						: wideInsets;
			}
			return ComponentUtils.isCompact(c) ? compactInsets : defaultInsets;
		} else if (ComponentUtils.isCompact(c)) {
			// In this branch ComponentUtils.isCompact is already true, so the bottom inset comes
			// out as 1 and the result is always (2, 0, 1, 10).
			return new Insets(2, 0, roundCorners && !ComponentUtils.isCompact(c)
					? 2 : 1, 10);
		}
		return super.getBorderInsets(c, insets);
	}

	/**
	 * This is a separate notion from ComponentUtils.isCompact. It reads the client property keyed
	 * by s[12], and it controls the left arrow icon and the larger left insets that make room for
	 * it.
	 */
	private boolean isCompact(Component comp) {
		return ClientProperties.getBoolean((JComponent) comp,
				s[12]);
	}

	public TextFieldBorder(int top, int left, int bottom, int right) {
		super(top, left, bottom, right);
		roundCorners = true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		// Antialiasing is switched on for the whole border and the previous hint is restored at
		// the end of the method.
		Graphics2D g2 = (Graphics2D) g;
		Object rh = GraphicsUtil.enableAntialiasing(g2);

		JComponent comp = (JComponent) c;

		boolean isText = comp instanceof JTextComponent;

		if (!isText) {
			return;
		}

		if (isText && !((JTextComponent) comp).isEditable()) {
			return;
		}

		// When the field is a table cell editor, only a focus-coloured box inset by one pixel is
		// drawn, and none of the other layers.
		if (c.getParent() instanceof JTable) {
			ColorBorders.create(CustomMetalLookAndFeel.getFocusColor())
					.paintBorder(comp, g2, 1, 1, width - 2, height - 2);
			return;
		}

		// The arrow is painted before the outline and state lines so those lines draw over it.
		// Decorations come last so their icons sit on top.
		paintArrow(g, comp);

		int radius = BarMetrics.getCornerRadius(comp);
		boolean arcCorners = ClientProperties.getBoolean(comp, s[0]);
		if (comp.isEnabled() && !ComponentUtils.isInactive(comp)) {
			// normal state border
			paintOutline(g, comp, x, y, width, height, radius, arcCorners);
			paintRoundedFrame(g, comp, x, y, width, height, radius);
		}
		paintFocusState(g2, comp, x, y, width, height, radius, arcCorners);

		if (!(c.getParent() instanceof JTable)
				&& !GraphicsUtil.isDecoratedElsewhere(comp)) {
			paintDecorations(g2, comp);
		}

		GraphicsUtil.restoreState(g2, rh);

	}

	/**
	 * Paints the arrow icon at the left side of compact text fields, using the
	 * disabled variant when the component is disabled.
	 */
	protected void paintArrow(Graphics g, JComponent comp) {
		// Only components carrying the s[12] property get an arrow, which matches the left insets
		// reserved for them in getBorderInsets.
		if (!isCompact(comp)) {
			return;
		}
		Icon arrow = getArrowIcon(comp);
		if (!comp.isEnabled()) {
			arrow = UIManager.getLookAndFeel().getDisabledIcon(comp,
					arrow);
		}
		// The icon is vertically centred: with a height of 24 and a 16-pixel icon it is drawn at y
		// = 4.
		arrow.paintIcon(comp, g, ComponentUtils.isCompact(comp) ? 5 : 10,
				comp.getHeight() / 2 - arrow.getIconHeight() / 2);
	}

	private ImageIcon getArrowIcon(JComponent comp) {
		// The s[14] property selects the alternate arrow image.
		if (ClientProperties
				.getBoolean(comp, s[14])) {
			return IconFactory.getAlternateArrowIcon();
		} else {
			return IconFactory
					.getArrowIcon();
		}
	}

	/**
	 * Paints the outline around the text field.
	 * 
	 * @param g
	 *            the Graphics object
	 * @param comp
	 *            the component being drawn
	 * @param x
	 *            x coordinate for the outline
	 * @param y
	 *            y coordinate for the outline
	 * @param width
	 *            width of the outline
	 * @param height
	 *            height of the outline
	 * @param radius
	 *            corner radius of the outline
	 * @param arcCorners
	 *            <code>true</code> if the borders corner should be arced
	 */
	protected void paintOutline(Graphics g, JComponent comp, int x, int y,
			int width, int height, int radius, boolean arcCorners) {

		g.setColor(UIManager.getColor(s[15]));
		Shape oldClip = g.getClip();

		// Without arced corners the clip stops one pixel short of the right edge.
		int widthAdjustment = arcCorners ? 0 : 1;

		int arcInc;
		Shape area = null;
		// Each branch draws a shape rounded toward the bottom and then clips to the upper part, so
		// only the top and sides show. Widening the shape by 1000 pushes its right end past the
		// clip, which leaves that side open.
		if (arcCorners) {
			arcInc = radius - 1;
			area = GraphicsUtil
					.createRoundedShape(null, x + 1, y + 1, width + 1000,
							height - radius / 2, arcInc, SwingConstants.SOUTH);
			g.clipRect(x, y, width - widthAdjustment, height);
		} else if (isCompact(comp)) {
			// Compact fields use an arc almost as tall as the field and show only the top half.
			// For a height of 24 the arc is 22 and the clip height is 12.
			arcInc = height - 2;
			area = GraphicsUtil
					.createRoundedShape(null, x, y + 1, width,
							height - radius / 2, arcInc, SwingConstants.SOUTH);
			g.clipRect(x, y, width - widthAdjustment, height / 2);
		} else {
			arcInc = radius - 2;
			area = GraphicsUtil
					.createRoundedShape(comp, x + 1,
							y + 1, width - 1, height - radius / 2, arcInc, SwingConstants.SOUTH);
			// The outline stops 4 pixels above the bottom. paintRoundedFrame starts its clip 5
			// pixels above the bottom, so the two overlap by one row.
			g.clipRect(x, y, width - widthAdjustment, height - 4);
		}
		((Graphics2D) g).draw(area);
		g.setClip(oldClip);

	}

	/**
	 * Paints a rounded frame around the text field.
	 * 
	 * @param g
	 *            the Graphics object
	 * @param comp
	 *            the component being drawn
	 * @param x
	 *            x coordinate for the frame
	 * @param y
	 *            y coordinate for the frame
	 * @param width
	 *            width of the frame
	 * @param height
	 *            height of the frame
	 * @param radius
	 *            corner radius of the frame
	 */
	protected void paintRoundedFrame(Graphics g, JComponent comp, int x, int y,
			int width, int height, int radius) {

		// The s[22] property, or roundCorners being false, suppresses the frame entirely.
		if (ClientProperties.getBoolean(comp,
				s[22])
				|| !roundCorners) {
			return;
		}

		boolean hovered = ComponentUtils.isHovered(comp);
		g.setColor(UIManager.getColor(s[20]));

		// compact text fields indent the frame on both sides
		if (isCompact(comp)) {
			x = x + 4;
			width = width - 8;
		}

		// only the bottom edge of the frame is painted
		Shape clip = g.getClip();
		// The clip keeps only the bottom 5 rows of the frame rectangle.
		g.clipRect(x, y + height - 5, width, height);
		Object aa = GraphicsUtil.enableAntialiasing(g);

		if (ClientProperties
				.getBoolean(comp, s[19])) {
			// The rectangle is 12 pixels wider than the clip, so its right end is cut off and the
			// frame stays open on that side. With doubleStroke a closed copy is drawn as well.
			g.drawRoundRect(x, y, width + 12, y + height - 1, radius + 2,
					radius + 2);
			if (BaseLafBorder.doubleStroke) {
				g.drawRoundRect(x, y, width - 1, y + height - 1, radius + 2,
						radius + 2);
			}
		} else {
			g.drawRoundRect(x, y, width - 1, y + height - 1, radius + 2,
					radius + 2);
		}

		// Hovering draws a second pass in the first colour of the s[21] colour array.
		if (hovered) {
			g.setColor(((Color[]) UIManager
					.get(s[21]))[0]);
			g.drawRoundRect(x, y, width - 1, y + height - 1, radius + 2,
					radius + 2);
		}
		GraphicsUtil.restoreState(g, aa);
		g.setClip(clip);

	}

	private void paintFocusState(Graphics2D g, JComponent comp, int x, int y,
			int width, int height, int radius, boolean arcCorners) {

		boolean eightdoubles = BaseLafBorder.doubleStroke;
		int paintWidth = width;
		int paintHeight = height;
		RectangularShape border = null;
		boolean flatStyled = ClientProperties.getBoolean(comp,
				s[6]);
		boolean busy = ClientProperties.getBoolean(comp,
				s[9]);
		boolean ioBusy = ClientProperties.getBoolean(comp,
				s[10]);

		boolean editable = isEditableStyle(comp);

		if (arcCorners) {
			// Adding 1000 moves an edge far outside the component, so the gradient is not drawn on
			// that side.
			paintWidth = paintWidth + 1000;
		}

		if (flatStyled) {
			paintHeight = paintHeight + 1000;
		}

		boolean compressedCombo = GraphicsUtil.isCompressedCombo(comp);

		int extraHeight = 0;
		if (flatStyled) {
			extraHeight = 1000;
		}
		// This overrides the flat-style value, so round corners win when both apply.
		if (roundCorners && !compressedCombo) {
			extraHeight = -1;
		}

		int xInc = 0;
		// The -34 shift matches the extra arrow-area width that getArrowAreaWidth gives
		// editable-style components.
		if (editable) {
			xInc = -34;
			if (eightdoubles && arcCorners) {
				xInc = 1000;
			}
		} else if (arcCorners) {
			xInc = 1000;
		}
		border = GraphicsUtil.createBorderShape(comp, xInc, extraHeight);
		boolean inactive = ComponentUtils.isInactive(comp);
		boolean paintGradient = true;
		// plain border when component is disabled or inactive
		if (!comp.isEnabled() || inactive) {
			g.setColor(BarMetrics.getDisabledBorderColor());
			g.draw(border);
			paintGradient = eightdoubles;
		}
		// The gradient is skipped while the field has focus, and also while it is hovered unless
		// an I/O-busy state is flagged. The busy flag turns the radius into height − 1, fully
		// rounding the ends.
		if (paintGradient && !comp.isFocusOwner()
				&& (ioBusy || !ComponentUtils.isHovered(comp))) {
			GraphicsUtil.paintGradientBorder(g, (Color[]) UIManager
					.get(s[8]), (Color[]) UIManager
					.get(s[7]), x, y, paintWidth - 1,
					paintHeight - (roundCorners ? 2 : 1),
					busy ? comp.getHeight() - 1 : radius);
		}
		// keep the state color out of the right half of the arrow area
		boolean showArrowArea = ClientProperties.getBoolean(comp,
				s[11], true);
		boolean handleClip = ComponentUtils.hasArrowArea(comp)
				&& showArrowArea && !compressedCombo;
		Shape clip = null;
		if (handleClip) {
			clip = g.getClip();
			// Example: a width of 200 and an arrow area of 31 give a clip width of 200 − 15 = 185.
			g.clipRect(0, 0, comp.getWidth() - getArrowAreaWidth(comp) / 2,
					comp.getHeight());
		}

		// A null result means neither hovered nor focused, so no state line is drawn.
		Color stateColor = getStateColor(comp, ioBusy, compressedCombo);

		if (stateColor != null && !inactive) {
			g.setColor(stateColor);
			g.draw(border);
		}

		if (clip != null) {
			g.setClip(clip);
		}
	}

	private static boolean isEditableStyle(JComponent comp) {
		return ClientProperties.getBoolean(comp,
				s[13]);
	}

	private Color getStateColor(JComponent comp, boolean busy,
			boolean compressedCombo) {

		// Hover is checked before focus, so a focused field under the mouse gets the highlight
		// colour instead of the focus colour.
		if (ComponentUtils.isHovered(comp) && !busy
				&& !compressedCombo) {
			return BarMetrics.getHighlightBorderColor();
		} else if (comp.isFocusOwner() && comp.isEnabled()) {
			return CustomMetalLookAndFeel.getCurrentTheme().getFocusColor();
		} else {
			return null;
		}
	}

	/**
	 * Paints the decorations in the arrow area at the right edge of the text
	 * field.
	 */
	public void paintDecorations(Graphics2D g2, JComponent comp) {

		// Each check below is a separate decoration. Without doubleStroke, the first one that
		// applies returns. With doubleStroke, the later ones are drawn as well.
		boolean eightDoubles = BaseLafBorder.doubleStroke;
		// The s[17] property shows only the default decoration icon and skips everything else.
		if (ClientProperties.getBoolean(comp,
				s[17], false)) {
			paintIconAt(g2, comp, IconFactory.getDefaultDecorationIcon(),
					ComponentUtils.isCompact(comp) ? -5 : 0, 0);
			return;
		}

		boolean showBackground = ClientProperties.getBoolean(comp,
				s[18], true);
		Insets insets = comp.getInsets();
		// This centres icons against uneven insets: top 2 and bottom 1 give 0, top and bottom 2
		// give −1.
		int verticalIconAdjustment = insets.top - insets.bottom - 1;

		if (ComponentUtils.needsDecoration(comp)) {
			int xInc = isEditableStyle(comp) ? -34 : 0;
			GraphicsUtil.paintDecoration(g2, comp, xInc
					+ (ComponentUtils.isCompact(comp) ? 3 : 0),
					ComponentUtils.isCompact(comp) ? verticalIconAdjustment : 0);
			if (!eightDoubles) {
				return;
			}
		}

		if (ComponentUtils.hasArrowArea(comp)) {
			if (showBackground) {
				paintBackground(g2, comp);
				if (!eightDoubles) {
					return;
				}
			}
		}

		if (isMarkedComponent(comp)) {
			paintIconAt(g2, comp, IconFactory.getIcon(comp,
					IconFactory.getMarkIcon()),
					ComponentUtils.isCompact(comp) ? -4 : 4,
					verticalIconAdjustment);
			if (!eightDoubles) {
				return;
			}
		}

		if (ClientProperties.getBoolean(comp,
				s[16])) {
			// Compact fields first get a reduced selection icon. Without doubleStroke that is all;
			// with it, the full-size icon is also drawn at offset 4.
			if (ComponentUtils.isCompact(comp)) {
				Icon icon = IconTransformer.transform(
						IconFactory.getSelectionIcon(), 14);
				paintIconAt(g2, comp, icon, -4, 0);
				if (!eightDoubles) {
					return;
				}
			}
			paintIconAt(g2, comp, IconFactory.getSelectionIcon(), 4, 0);
		}

	}

	private void paintBackground(Graphics2D g2, JComponent comp) {

		boolean doubles = BaseLafBorder.doubleStroke;
		RectangularShape background;
		// The s[5] property uses a plain rectangle running past the right edge instead of the
		// rounded border shape.
		if (ClientProperties
				.getBoolean(comp, s[5])) {
			background = new Rectangle(1, 0, comp.getWidth() + 1,
					comp.getHeight());
		} else {
			background = GraphicsUtil.createBorderShape(
					comp, 1, 0);
		}
		Shape backgroundClip = g2.getClip();
		int arrowAreaWidth = getArrowAreaWidth(comp);
		// The fill is limited to the arrow area. With a width of 200 and an arrow area of 31 it
		// starts at x = 171 and runs past the right edge.
		g2.clipRect(comp.getWidth() - arrowAreaWidth + 2, 0,
				arrowAreaWidth + 100, comp.getHeight());
		// Enabled fields get the painter background for key s[4], with an extra s[3] fill under
		// doubleStroke. Disabled fields get only the s[3] fill.
		if (comp.isEnabled()) {
			BackgroundPainter.paintBackground(comp,
					g2, s[4], background);
			if (doubles) {
				g2.setColor(UIManager.getColor(s[3]));
				g2.fill(background);
			}
		} else {
			g2.setColor(UIManager.getColor(s[3]));
			g2.fill(background);
		}
		g2.setClip(backgroundClip);
		// Compact fields show the secondary icon. Without doubleStroke the primary icon is then
		// skipped.
		if (ComponentUtils.isCompact(comp)) {
			paintIconAt(g2, comp, secondaryIcon, -1, -1);
			if (!doubles) {
				return;
			}
		}
		paintIconAt(g2, comp, primaryIcon, 0, 0);

	}

	/**
	 * Reads the mark property from the enclosing spinner or editable combo box
	 * when the text field is part of one.
	 */
	private boolean isMarkedComponent(JComponent comp) {

		// The text field of a standard spinner sits in the spinner's editor panel
		JComponent component = comp.getParent() instanceof JSpinner.DefaultEditor
				? (JComponent) comp.getParent() : comp;

		// Climbs at most one more level, to a spinner or editable combo, so the mark is read from
		// the outer widget.
		if (isInSpinnerOrCombo(component)) {
			component = (JComponent) component.getParent();
		}
		// Only Boolean.TRUE counts; a missing or non-Boolean property gives false.
		return Boolean.TRUE.equals(component
				.getClientProperty(s[1]));
	}

	private boolean isInSpinnerOrCombo(JComponent comp) {
		
		// && binds tighter than ||, so any spinner parent qualifies, but a combo box parent only
		// when it is editable.
		return comp.getParent() instanceof JSpinner
				|| comp.getParent() instanceof JComboBox
						&& ((JComboBox) comp.getParent()).isEditable();
	}

	/**
	 * Paints an icon in the arrow area at the right edge of the component.
	 */
	private void paintIconAt(Graphics2D g2, JComponent comp, Icon icon,
			int xAdjustment, int yAdjustment) {

		// Positions the icon relative to the arrow area's left edge. Example: a width of 200, an
		// area of 31, a 16-pixel icon and an adjustment of 4 give x = 200 − 31 + 8 + 4 = 181. The
		// icon is vertically centred plus the y adjustment.
		icon.paintIcon(comp,
				g2,
				comp.getWidth()
						- getArrowAreaWidth(comp)
						+ icon.getIconWidth()
						/ 2
						+ xAdjustment,
				comp.getHeight() / 2 - icon.getIconHeight()
						/ 2
						+ yAdjustment);
	}

	/**
	 * Editable-style fields add 34 pixels: 31 + 34 = 65 normally, 21 + 34 = 55 when compact.
	 */
	private static int getArrowAreaWidth(JComponent comp) {
		int xInc = isEditableStyle(comp) ? -34 : 0;
		int width = ComponentUtils.isCompact(comp) ? 21 : arrowAreaWidth;
		return width - xInc;
	}

	/**
	 * Styled components receive the wide insets, which have 10 more pixels on the left than the
	 * plain ones.
	 */
	private boolean isStyledComponent(Component comp) {
		return ClientProperties.getBoolean((JComponent) comp,
				s[2]);
	}

	/**
	 * Restores an obfuscated string literal.
	 */
	private static String decode(String value) {
		// Each character is XORed with a key chosen by its index modulo 5. For example, index 7
		// gives 7 % 5 = 2, which uses key 110. Applying the same keys again reverses the
		// operation.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal keys share one String instance.
		return new String(chars).intern();
	}

	static {
		// Runs once when the class loads, so every border shares these icons and insets.
		primaryIcon = GraphicsUtil.loadIcon(decode(""));
		Icon icon = GraphicsUtil.loadIcon(decode(""));
		secondaryIcon = IconTransformer.transform(icon, 13);
		// The left insets of 28 and 20 leave room for the arrow that paintArrow draws at x = 10 or
		// x = 5. The wide variants add 10 more pixels.
		defaultInsets = new Insets(/* top */2, /* left */28, /* bottom */
		2, /* right */
		20);
		compactInsets = new Insets(/* top */2, /* left */20, /* bottom */
		1, /* right */
		20);
		wideInsets = new Insets(/* top */2, /* left */38, /* bottom */
		2, /* right */
		20);
		compactWideInsets = new Insets(/* top */2, /* left */30,
				/* bottom */
		1, /* right */20);
		noBorderInsets = new Insets(/* top */2, /* left */0, /* bottom */2,
				/* right */
				0);
	}
}
