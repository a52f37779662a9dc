/*
 * Paints a JProgressBar either as a determinate bar whose filled length follows the model's
 * percent complete, or as an indeterminate bar of slanted stripes that a Swing timer slides
 * sideways, or as a static icon once icon mode is enabled. installUI reads UIManager defaults into
 * fields and attaches change, property and hierarchy listeners, and uninstallUI stops the
 * animation and detaches them, so the two calls must be paired. The change listener keeps
 * cachedPercent for the percent label, the property listener switches between modes and size
 * variants, and the hierarchy listener starts or stops the timer as the bar gains or loses
 * displayability. All UIManager keys and client property names come from strings decoded by
 * decodeKey and decodeName.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ProgressBarUI;
import javax.swing.plaf.UIResource;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;

public class NokiaProgressBarUI extends ProgressBarUI {
	/**
	 * Preferred sizes before insets are added; getPreferredHorizontalSize and
	 * getPreferredVerticalSize pick the 15-pixel-thick or the 10-pixel-thick pair by comparing
	 * sizeVariant.
	 */
	private static final Dimension horizontalPreferredSize = new Dimension(146, 15);
	private static final Dimension verticalPreferredSize = new Dimension(15, 146);
	private static final Dimension horizontalIndeterminateSize = new Dimension(146, 10);
	private static final Dimension verticalIndeterminateSize = new Dimension(10, 146);
	/**
	 * Whole percent complete, from 0 to 100, kept by ValueChangeListener and drawn by
	 * paintPercentText.
	 */
	private int cachedPercent;
	/**
	 * Read from UIManager at install; getStringInset and getPlainInset return fixed values instead
	 * whenever the string is painted.
	 */
	private int stringInset;
	private int plainInset;
	private Color fillColor;
	private Color textColor;
	/**
	 * Mirrors progressBar.isIndeterminate(); it is refreshed at install and on the indeterminate
	 * property change, and paint and uninstallUI branch on it.
	 */
	private boolean indeterminate = false;
	/**
	 * Created lazily by startAnimation and dropped in uninstallUI, so a reinstalled UI builds a
	 * fresh timer.
	 */
	private AnimationTimer animator;
	private PropertyChangeListener propertyListener;
	protected JProgressBar progressBar;
	protected ChangeListener changeListener;
	/**
	 * Created in installListeners but registered only by startIndeterminate, so it listens only
	 * while the bar is indeterminate.
	 */
	protected HierarchyHandler hierarchyListener;
	/**
	 * Horizontal shift of the stripe pattern in pixels, kept in the range 0 to animationCycle - 1
	 * by advanceAnimation.
	 */
	private int animationOffset = 0;
	/**
	 * POSITIVE_OFFSET is the width of each stripe edge; the negative offsets shift the bottom edge
	 * left to give the slant, by half as much on compact bars.
	 */
	private static final int POSITIVE_OFFSET = 10;
	private static final int NEGATIVE_OFFSET = -10;
	private static final int HALF_NEGATIVE_OFFSET = -5;
	private static final int ARC_OFFSET = 10;
	private static final int STRIPE_WIDTH = 20;
	/**
	 * Equal to the stripe pitch, so wrapping the offset back to 0 leaves the stripe pattern in the
	 * same place and the motion looks continuous.
	 */
	private int animationCycle = STRIPE_WIDTH;
	private int animationDelay;
	/**
	 * When true, the timer fires once per start and AnimationTimer.actionPerformed reschedules it
	 * with a corrected delay instead of letting it repeat.
	 */
	private static boolean singleShotTimers = true;
	/**
	 * Set only by enableIconMode; while true, paint draws an icon and getPreferredSize reports the
	 * icon size.
	 */
	private boolean iconIndeterminate = false;
	/**
	 * Instance initializers run after the static block, so lookupKeys is already filled here;
	 * PropertyHandler later replaces the value from a client property.
	 */
	private String sizeVariant = lookupKeys[22];
	/**
	 * Icons painted in icon mode; secondaryIcon is used for compact bars.
	 */
	private static Icon primaryIcon;
	private static Icon secondaryIcon;
	/**
	 * Filled once by the static block below; its fixed indexes name every UIManager key and client
	 * property used by the painting code.
	 */
	private static final String[] lookupKeys;

	static {
		// Each entry is run through decodeKey before any instance exists, so every lookupKeys
		// index used later is already set.
		final String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		lookupKeys = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			lookupKeys[index] = decodeKey(encoded[index]);
		}
		// The icons are resolved once per class load and shared by every bar using this UI.
		primaryIcon = UIManager.getIcon(decodeKey(""));
		secondaryIcon = IconFactory.getCompactIcon();
	}

	/**
	 * Decodes an obfuscated lookup key.
	 */
	private static String decodeKey(final String encoded) {
		// XORs each character with one of five masks chosen by its index modulo 5; XOR undoes
		// itself, so the same routine turns a plain string into its stored form. The result is
		// interned so equal keys share one String instance.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int mask;
			// For example index 7 gives 7 % 5 = 2, so that character is XORed with 52.
			switch (index % 5) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 52;
				break;
			case 3:
				mask = 71;
				break;
			default:
				mask = 25;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns a new instance per component because the UI keeps per-bar state such as progressBar,
	 * the timer and the animation offset.
	 */
	public static ComponentUI createUI(final JComponent c) {
		return new NokiaProgressBarUI();
	}

	@Override
	public void installUI(final JComponent c) {
		// progressBar must be set before installDefaults and installListeners dereference it, and
		// installListeners must run before startIndeterminate registers hierarchyListener.
		progressBar = (JProgressBar) c;
		installDefaults();
		installListeners();
		indeterminate = progressBar.isIndeterminate();
		if (indeterminate) {
			startIndeterminate();
			// The icon-mode client property is only checked here when the bar is already
			// indeterminate; later changes reach enableIconMode through PropertyHandler.
			final Boolean isIconMode = (Boolean) progressBar.getClientProperty(lookupKeys[27]);
			if (isIconMode != null && isIconMode) {
				enableIconMode();
			}
		}
	}

	@Override
	public void uninstallUI(final JComponent c) {
		// Stopping the animation comes before the listeners are removed and progressBar is
		// cleared, since stopIndeterminate dereferences progressBar and removes hierarchyListener.
		if (indeterminate) {
			stopIndeterminate();
		}
		uninstallDefaults();
		uninstallListeners();
		animator = null;
		progressBar = null;
	}

	protected void installDefaults() {
		// Opaque so that update paints the background itself before calling paint.
		progressBar.setOpaque(true);
		LookAndFeel.installBorder(progressBar, lookupKeys[14]);
		LookAndFeel.installColorsAndFont(progressBar, lookupKeys[9], lookupKeys[7], lookupKeys[6]);
		stringInset = UIManager.getInt(lookupKeys[8]);
		plainInset = UIManager.getInt(lookupKeys[5]);
		fillColor = UIManager.getColor(lookupKeys[10]);
		textColor = UIManager.getColor(lookupKeys[13]);
		ClientProperties.registerProperty(progressBar, lookupKeys[11]);
		ClientProperties.registerProperty(progressBar, lookupKeys[12]);
		// Border and font were just replaced, so layout must be recomputed as well as the bar
		// redrawn.
		revalidateAndRepaint();
	}

	protected void uninstallDefaults() {
		LookAndFeel.uninstallBorder(progressBar);
		fillColor = null;
		textColor = null;
	}

	protected void installListeners() {
		// hierarchyListener is only built here; startIndeterminate adds it to the bar when
		// animation is needed.
		changeListener = new ValueChangeListener();
		progressBar.addChangeListener(changeListener);
		propertyListener = new PropertyHandler();
		progressBar.addPropertyChangeListener(propertyListener);
		hierarchyListener = new HierarchyHandler();
	}

	protected void uninstallListeners() {
		progressBar.removePropertyChangeListener(propertyListener);
		propertyListener = null;
		progressBar.removeChangeListener(changeListener);
		changeListener = null;
		progressBar.removeHierarchyListener(hierarchyListener);
		hierarchyListener = null;
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		// Picks icon, stripes or determinate fill; each branch returns after painting when
		// CustomMetalLookAndFeel.defaultsDepth is zero, and with any other value the later
		// painters also draw over the same area.
		if (indeterminate) {
			if (iconIndeterminate) {
				paintIndeterminateIcon(g, c);
				if (CustomMetalLookAndFeel.defaultsDepth == 0) {
					return;
				}
			}
			paintIndeterminate(g, c);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return;
			}
		}
		paintDeterminate(g, c);
	}

	private void paintIndeterminateIcon(final Graphics g, final JComponent c) {
		// Compact bars get the secondary icon at the origin; the primary icon follows only when
		// defaultsDepth is nonzero or the bar is not compact.
		if (ComponentUtils.isCompact(progressBar)) {
			secondaryIcon.paintIcon(c, g, 0, 0);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return;
			}
		}
		primaryIcon.paintIcon(c, g, 0, 0);
	}

	/**
	 * Fills the rounded track, then draws slanted stripes every STRIPE_WIDTH pixels shifted by
	 * animationOffset and clipped to the track, then overlays a background and the text.
	 */
	public void paintIndeterminate(final Graphics g, final JComponent c) {
		if (!(g instanceof Graphics2D)) {
			return;
		}
		final Insets b = progressBar.getInsets();
		final int barRectWidth = progressBar.getWidth() - (b.left + b.right);
		final int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
		final boolean compact = ComponentUtils.isCompact(c);
		// Compact bars use the smaller arc and half the slant.
		final int cornerSize = compact ? BarMetrics.getCompactArc() : BarMetrics.getArcSize();
		final int negativeOffset = compact ? HALF_NEGATIVE_OFFSET : NEGATIVE_OFFSET;
		g.setColor(UIManager.getColor(lookupKeys[19]));
		final int width = c.getWidth() - 1;
		// The track starts at the top inset, so its height excludes that inset; the shape is
		// reused to clip every stripe.
		final int height = c.getHeight() - 1 - b.top;
		final Area roundRectArea = new Area(new RoundRectangle2D.Double(0.0, b.top, width, height, cornerSize, cornerSize));
		((Graphics2D) g).fill(roundRectArea);
		final Object rhints = GraphicsUtil.enableAntialiasing(g);
		g.setColor(UIManager.getColor(lookupKeys[18]));
		final int[] yPoints = new int[4];
		yPoints[0] = b.top + 1;
		yPoints[1] = b.top + 1;
		yPoints[2] = c.getHeight() - b.bottom - 1;
		yPoints[3] = c.getHeight() - b.bottom - 1;
		// Starts one stripe pitch to the left so a stripe sliding in at the left edge is drawn.
		// With animationOffset 5 and a normal bar: leftX -15, rightX -5, fromX -25, toX -15;
		// rightX is not above 0, so this first stripe is skipped.
		int leftX = animationOffset - STRIPE_WIDTH;
		int rightX = leftX + POSITIVE_OFFSET;
		int fromX = leftX + negativeOffset;
		int toX = fromX + POSITIVE_OFFSET;
		if (rightX > 0) {
			fillStripe(g, roundRectArea, yPoints, leftX, rightX, fromX, toX);
		}
		// In the example fromX becomes -5, the bottom-left corner of the next stripe.
		fromX += STRIPE_WIDTH;
		boolean continueLoop = CustomMetalLookAndFeel.defaultsDepth == 0;
		// The loop alternates a bounds check with a drawing pass; with defaultsDepth zero it
		// checks first, and in the example it next draws a stripe with top edge 5 to 15 and bottom
		// edge -5 to 5. It ends once a stripe's bottom-left corner passes the track width.
		while (true) {
			if (continueLoop) {
				if (fromX > width) {
					// Hints are restored before the overlay and text, and the text gets the
					// determinate bar length so segment highlighting still has a value.
					GraphicsUtil.restoreState(g, rhints);
					BackgroundPainter.paintBackground(c, g, lookupKeys[20], roundRectArea);
					paintText(g, b, barRectWidth, barRectHeight, getBarLength(b, barRectWidth, barRectHeight));
					return;
				}
				continueLoop = false;
				continue;
			}
			leftX += STRIPE_WIDTH;
			toX += STRIPE_WIDTH;
			rightX += STRIPE_WIDTH;
			fillStripe(g, roundRectArea, yPoints, leftX, rightX, fromX, toX);
			fromX += STRIPE_WIDTH;
			continueLoop = true;
		}
	}

	/**
	 * The quadrilateral runs top-left, top-right, bottom-right, bottom-left; intersecting it with
	 * the track keeps the stripe ends inside the rounded corners.
	 */
	private void fillStripe(final Graphics g, final Area roundRectArea, final int[] yPoints, final int leftX, final int rightX, final int fromX, final int toX) {
		final int[] xPoints = new int[4];
		xPoints[0] = leftX;
		xPoints[1] = rightX;
		xPoints[2] = toX;
		xPoints[3] = fromX;
		final Area stripeArea = new Area(new Polygon(xPoints, yPoints, xPoints.length));
		stripeArea.intersect(roundRectArea);
		((Graphics2D) g).fill(stripeArea);
	}

	/**
	 * Each path builds a fresh Dimension before adding insets, so the static size constants are
	 * never altered by callers.
	 */
	@Override
	public Dimension getPreferredSize(final JComponent c) {
		final Insets b = progressBar.getInsets();
		final int fontSize = progressBar.getFont().getSize();
		final FontMetrics fm = progressBar.getFontMetrics(progressBar.getFont());
		Dimension d;
		if (iconIndeterminate) {
			// Icon mode reports a fixed 37 by 37 plus insets.
			d = new Dimension(37, 37);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				d.width += b.left + b.right;
				d.height += b.top + b.bottom;
				return d;
			}
		}
		if (isHorizontal()) {
			d = new Dimension(getPreferredHorizontalSize());
			// For a horizontal bar the width grows to fit the painted string; with the task-bar
			// property set the height grows when the font does not fit, for example base height 15
			// and font size 13 gives 13 > 12, so the height becomes 17.
			final boolean isTaskBarMode = ClientProperties.getBoolean(progressBar, lookupKeys[25]);
			if (progressBar.isStringPainted()) {
				final int stringWidth = fm.stringWidth(progressBar.getString());
				if (stringWidth > d.width) {
					d.width = stringWidth;
				}
				if (isTaskBarMode && fontSize > d.height - 3) {
					d.height = fontSize + 4;
					// With a nonzero defaultsDepth this branch returns the vertical measurement
					// instead.
					if (CustomMetalLookAndFeel.defaultsDepth != 0) {
						d = new Dimension(getPreferredVerticalSize());
						if (progressBar.isStringPainted()) {
							final String stringValue = progressBar.getString();
							if (fontSize > d.width) {
								d.width = fontSize;
							}
							final int heightOfText = fm.stringWidth(stringValue);
							if (heightOfText > d.height) {
								d.height = heightOfText;
							}
						}
						d.width += b.left + b.right;
						d.height += b.top + b.bottom;
						return d;
					}
				}
			}
			d.width += b.left + b.right;
			d.height += b.top + b.bottom;
			return d;
		}
		// Vertical text is drawn rotated, so the font size bounds the width and the string width
		// bounds the height.
		d = new Dimension(getPreferredVerticalSize());
		if (progressBar.isStringPainted()) {
			final String stringValue = progressBar.getString();
			if (fontSize > d.width) {
				d.width = fontSize;
			}
			final int heightOfText = fm.stringWidth(stringValue);
			if (heightOfText > d.height) {
				d.height = heightOfText;
			}
		}
		d.width += b.left + b.right;
		d.height += b.top + b.bottom;
		return d;
	}

	@Override
	public Dimension getMinimumSize(final JComponent c) {
		// Same as the preferred size except that the length along the bar drops to 10; with a
		// nonzero defaultsDepth a horizontal bar also gets height 10.
		final Dimension d = getPreferredSize(progressBar);
		if (isHorizontal()) {
			d.width = 10;
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return d;
			}
		}
		d.height = 10;
		return d;
	}

	@Override
	public Dimension getMaximumSize(final JComponent c) {
		// Lets the bar stretch up to Short.MAX_VALUE along its orientation while the cross size
		// stays preferred.
		final Dimension d = getPreferredSize(progressBar);
		if (isHorizontal()) {
			d.width = Short.MAX_VALUE;
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return d;
			}
		}
		d.height = Short.MAX_VALUE;
		return d;
	}

	protected void startAnimation() {
		// Reuses one AnimationTimer per install; the delay comes from startIndeterminate.
		if (animator == null) {
			animator = new AnimationTimer();
		}
		animator.restart(getAnimationDelay());
	}

	protected void stopAnimation() {
		// Does nothing if no animation was ever started.
		if (animator != null) {
			animator.stop();
		}
	}

	protected Dimension getPreferredHorizontalSize() {
		// Only the variant equal to lookupKeys[29] gets the 15-pixel-high size; any other variant
		// gets the 10-pixel one. The vertical check uses lookupKeys[21].
		if (sizeVariant.equals(lookupKeys[29])) {
			return horizontalPreferredSize;
		} else {
			return horizontalIndeterminateSize;
		}
	}

	protected Dimension getPreferredVerticalSize() {
		if (sizeVariant.equals(lookupKeys[21])) {
			return verticalPreferredSize;
		} else {
			return verticalIndeterminateSize;
		}
	}

	protected Color getFillColor() {
		return fillColor;
	}

	protected Color getTextColor() {
		return textColor;
	}

	protected int getStringInset() {
		if (progressBar.isStringPainted()) {
			return 1;
		}
		return stringInset;
	}

	protected void setStringInset(final int inset) {
		stringInset = inset;
	}

	protected int getPlainInset() {
		if (progressBar.isStringPainted()) {
			return 0;
		}
		return plainInset;
	}

	protected void setPlainInset(final int inset) {
		plainInset = inset;
	}

	/**
	 * Converts percent complete into pixels along the track, rounding; for example a width of 140
	 * at 37 percent gives round(51.8) = 52. A model whose maximum equals its minimum yields 0
	 * without reading the percentage.
	 */
	protected int getBarLength(final Insets b, final int w, final int h) {
		final BoundedRangeModel model = progressBar.getModel();
		int amountFull = 0;
		if (model.getMaximum() - model.getMinimum() != 0) {
			if (isHorizontal()) {
				amountFull = (int) Math.round(w * progressBar.getPercentComplete());
				// With a nonzero defaultsDepth the width-based value is replaced by the
				// height-based one.
				if (CustomMetalLookAndFeel.defaultsDepth == 0) {
					return amountFull;
				}
			}
			amountFull = (int) Math.round(h * progressBar.getPercentComplete());
		}
		return amountFull;
	}

	protected void paintDeterminate(final Graphics g, final JComponent c) {
		if (!(g instanceof Graphics2D)) {
			return;
		}
		final Insets b = progressBar.getInsets();
		final int barRectWidth = progressBar.getWidth() - (b.left + b.right);
		final int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
		final int amountFull = getBarLength(b, barRectWidth, barRectHeight);
		// The clip is saved because the vertical path installs a rounded clip that must be undone
		// before the text is drawn.
		final Shape s = g.getClip();
		final boolean compact = ComponentUtils.isCompact(c);
		final int cornerSize = compact ? 8 : 10;
		// Disabled bars skip the track fill and the two top highlight lines and keep only the
		// outline.
		if (progressBar.isEnabled()) {
			g.setColor(UIManager.getColor(lookupKeys[0]));
			((Graphics2D) g).fillRoundRect(0, b.top, c.getWidth() - 1, c.getHeight() - 1 - b.top, cornerSize, cornerSize);
			g.setColor(UIManager.getColor(lookupKeys[4]));
			g.drawLine(2, b.top + 1, c.getWidth() - 3, b.top + 1);
			g.setColor(UIManager.getColor(lookupKeys[1]));
			g.drawLine(2, b.top + 2, c.getWidth() - 3, b.top + 2);
		}
		paintOutline(g, c, cornerSize);
		if (isHorizontal()) {
			// The filled region is a rectangle from the left inset, intersected with the rounded
			// track so its left end follows the corner arc.
			final Area barLeftArea = new Area(new Rectangle(b.left, b.top, amountFull + b.left, barRectHeight));
			final Area barRightArea = new Area(new RoundRectangle2D.Double(0, b.top, c.getWidth(), c.getHeight() - b.top, cornerSize, cornerSize));
			barRightArea.intersect(barLeftArea);
			BackgroundPainter.paintBackground(progressBar, g, lookupKeys[3], barRightArea);
			paintHighlight(g, b.left, b.top, amountFull, barRightArea);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				g.setClip(s);
				paintText(g, b, barRectWidth, barRectHeight, amountFull);
				return;
			}
		}
		g.setClip(new RoundRectangle2D.Double(0.0, 0.0, c.getWidth(), c.getHeight(), cornerSize, cornerSize));
		// The vertical fill grows upward from the bottom: with a height of 100 and amountFull 30
		// it starts 70 pixels below the top inset, and the rounded clip trims whatever extends
		// past the bar.
		BackgroundPainter.paintBackground(progressBar, g, lookupKeys[2], b.left, (barRectHeight - amountFull) + b.top, barRectWidth, barRectHeight);
		g.setClip(s);
		paintText(g, b, barRectWidth, barRectHeight, amountFull);
	}

	/**
	 * Clips to the filled area so the two lines, drawn one pixel wider on the left and two on the
	 * right, show only over the filled part; the previous clip is restored afterwards.
	 */
	private void paintHighlight(final Graphics g, final int x, final int y, final int barLength, final Shape barRectArea) {
		final Shape s = g.getClip();
		g.setClip(barRectArea);
		g.setColor(UIManager.getColor(lookupKeys[30]));
		g.drawLine(x - 1, y, x + barLength + 2, y);
		g.setColor(UIManager.getColor(lookupKeys[31]));
		g.drawLine(x - 1, y + 1, x + barLength + 2, y + 1);
		g.setClip(s);
	}

	private void paintOutline(final Graphics g, final JComponent c, final int cornerSize) {
		// Enabled bars get an outline painted as a background shape; disabled bars get an
		// antialiased round-rect stroke in the disabled border colour, with colour and hints
		// restored. With a nonzero defaultsDepth enabled bars get both.
		final Insets b = c.getInsets();
		if (progressBar.isEnabled()) {
			BackgroundPainter.paintBackground(c, g, lookupKeys[28], new RoundRectangle2D.Double(0.0, b.top, c.getWidth() - 1, c.getHeight() - 1 - b.top, cornerSize, cornerSize));
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return;
			}
		}
		final Object rh = GraphicsUtil.enableAntialiasing(g);
		final Color prevColor = g.getColor();
		g.setColor(BarMetrics.getDisabledBorderColor());
		((Graphics2D) g).drawRoundRect(0, b.top, c.getWidth() - 1, c.getHeight() - 1 - b.top, cornerSize, cornerSize);
		g.setColor(prevColor);
		GraphicsUtil.restoreState(g, rh);
	}

	/**
	 * Sets the text colour by enabled state, draws the progress string and optionally the percent
	 * label, then restores the caller's colour.
	 */
	private void paintText(final Graphics g, final Insets b, final int barRectWidth, final int barRectHeight, final int amountFull) {
		final Color prevColor = g.getColor();
		g.setColor(progressBar.isEnabled() ? getTextColor() : UIManager.getColor(lookupKeys[17]));
		if (progressBar.isStringPainted()) {
			paintBarContents(g, b.left, b.top, barRectWidth, barRectHeight, amountFull, b);
		}
		// The percent label is drawn only for horizontal bars whose lookupKeys[16] client property
		// is true.
		if (isHorizontal() && ClientProperties.getBoolean(progressBar, lookupKeys[16])) {
			paintPercentText(g, b.left, b.top, barRectHeight);
		}
		g.setColor(prevColor);
	}

	/**
	 * Chooses the segment over which paintStringSegment draws the highlighted copy of the string:
	 * from the left edge for left-to-right bars, ending at the right edge for right-to-left ones,
	 * from the bottom up for vertical bars, and a fixed 0 to 100 for indeterminate bars.
	 */
	protected void paintBarContents(final Graphics g, final int x, final int y, final int barRectWidth, final int barRectHeight, final int amountFull, final Insets b) {
		if (isHorizontal()) {
			if (ComponentUtils.isLeftToRight(progressBar)) {
				if (progressBar.isIndeterminate()) {
					paintStringSegment(g, x, y, barRectWidth, barRectHeight, 0, 100);
					if (CustomMetalLookAndFeel.defaultsDepth == 0) {
						return;
					}
				}
				paintStringSegment(g, x, y, barRectWidth, barRectHeight, x, amountFull);
				if (CustomMetalLookAndFeel.defaultsDepth == 0) {
					return;
				}
			}
			paintStringSegment(g, x, y, barRectWidth, barRectHeight, (x + barRectWidth) - amountFull, amountFull);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return;
			}
		}
		if (progressBar.isIndeterminate()) {
			paintStringSegment(g, x, y, barRectWidth, barRectHeight, 0, 100);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return;
			}
		}
		paintStringSegment(g, x, y, barRectWidth, barRectHeight, (y + barRectHeight) - amountFull, amountFull);
	}

	/**
	 * Places the baseline so the text is vertically centred: y + (height + ascent - leading -
	 * descent) / 2, for example a height of 15, ascent 11, leading 0 and descent 3 give y + 11.
	 * Only task-bar mode also centres horizontally; otherwise the string starts at x.
	 */
	protected Point getStringLocation(final Graphics g, final String progressString, final int x, final int y, final int barRectWidth, final int barRectHeight) {
		final Font font = progressBar.getFont();
		final FontMetrics fontMetrics = progressBar.getFontMetrics(font);
		final int stringWidth = fontMetrics.stringWidth(progressString);
		final boolean isTaskBarMode = ClientProperties.getBoolean(progressBar, lookupKeys[15]);
		if (isHorizontal()) {
			if (isTaskBarMode) {
				return new Point(x + Math.round((barRectWidth / 2.0f) - (stringWidth / 2.0f)), y + ((barRectHeight + fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent()) / 2));
			} else {
				return new Point(x, y + ((barRectHeight + fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent()) / 2));
			}
		} else {
			// For vertical bars the rotated glyph height is centred across the width, plus one
			// pixel, and the string length is centred along the height.
			return new Point(x + ((barRectWidth - fontMetrics.getAscent() + fontMetrics.getLeading() + fontMetrics.getDescent()) / 2) + 1, y + Math.round((barRectHeight / 2.0f) - (stringWidth / 2.0f)));
		}
	}

	protected int getAnimationOffset() {
		return animationOffset;
	}

	protected void advanceAnimation() {
		// Moves the stripes one pixel per tick and wraps, for example offset 19 becomes 0; every
		// tick repaints the bar.
		animationOffset = (getAnimationOffset() + 1) % animationCycle;
		progressBar.repaint();
	}

	private int getCachedPercent() {
		return cachedPercent;
	}

	private void setCachedPercent(final int cachedPercent) {
		this.cachedPercent = cachedPercent;
	}

	/**
	 * Draws the progress string and any highlighted copy; the rendering hints are applied before
	 * the font is chosen and measured.
	 */
	private void paintStringSegment(final Graphics g, final int x, final int y, final int barRectWidth, final int barRectHeight, final int start, final int barLength) {
		if (!(g instanceof Graphics2D)) {
			return;
		}
		CustomMetalLookAndFeel.applyRenderingHints(g);
		final Graphics2D g2 = (Graphics2D) g;
		final String progressString = progressBar.getString();
		Font font = progressBar.getFont();
		// Only a UIResource font is replaced, so a font set by the application is kept; vertical
		// bars and bars with the lookupKeys[36] property switch to the UIManager font.
		if (font instanceof UIResource) {
			if (!isHorizontal() || ClientProperties.getBoolean(progressBar, lookupKeys[36])) {
				font = UIManager.getFont(lookupKeys[34]);
			}
		}
		g2.setFont(font);
		final Point point = getStringLocation(g2, progressString, x, y, barRectWidth, barRectHeight);
		g2.setColor(progressBar.isEnabled() ? UIManager.getColor(lookupKeys[32]) : UIManager.getColor(lookupKeys[37]));
		if (isHorizontal()) {
			// With this property the string is drawn once in the normal colour, then again in
			// white clipped to the segment, so the part over the filled bar turns white.
			if (ClientProperties.getBoolean(progressBar, lookupKeys[33])) {
				g2.drawString(progressString, point.x, point.y);
				final Shape clip = g.getClip();
				g.clipRect(start, y, barLength, barRectHeight);
				g.setColor(CustomMetalLookAndFeel.getWhite());
				g2.drawString(progressString, point.x, point.y);
				g.setClip(clip);
				if (CustomMetalLookAndFeel.defaultsDepth == 0) {
					return;
				}
			}
			// Otherwise the string is drawn one line height plus 2 pixels above its computed
			// position in the lookupKeys[35] colour; the translation and colour are undone right
			// after.
			final int strHeight = g2.getFontMetrics().getHeight();
			final Color c = g2.getColor();
			g2.setColor(UIManager.getColor(lookupKeys[35]));
			g2.translate(0, -strHeight - 2);
			g2.drawString(progressString, point.x, point.y);
			g2.translate(0, strHeight + 2);
			g2.setColor(c);
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return;
			}
		}
		// Vertical bars draw with the font rotated a quarter turn and recompute the location with
		// that font.
		g2.setFont(font.deriveFont(AffineTransform.getRotateInstance(Math.PI / 2)));
		final Point rotatedPoint = getStringLocation(g2, progressString, x, y, barRectWidth, barRectHeight);
		g2.drawString(progressString, rotatedPoint.x, rotatedPoint.y);
	}

	private void paintPercentText(final Graphics g, final int x, final int y, final int barRectHeight) {
		final FontMetrics fontMetrics = progressBar.getFontMetrics(progressBar.getFont());
		g.setFont(progressBar.getFont());
		final int strHeight = fontMetrics.getHeight();
		// The label is the cached whole percent, so it changes only when ValueChangeListener
		// records a new value.
		final String percentText = getCachedPercent() + "";
		if (ClientProperties.getBoolean(progressBar, lookupKeys[23])) {
			// Right-aligned against the width of the fixed lookupKeys[24] string rather than the
			// actual label, so the label's left edge does not move as its digits change; it is
			// also centred vertically.
			g.drawString(percentText, progressBar.getWidth() - fontMetrics.stringWidth(lookupKeys[24]), y + ((barRectHeight - strHeight) / 2) + fontMetrics.getAscent());
			if (CustomMetalLookAndFeel.defaultsDepth == 0) {
				return;
			}
		}
		// Without that property the label is drawn one font height below the bar.
		g.drawString(percentText, x, y + barRectHeight + fontMetrics.getHeight());
	}

	private int getAnimationDelay() {
		return animationDelay;
	}

	private void startIndeterminate() {
		// UIManager.getInt yields 0 for a missing key, so both a missing and a non-positive delay
		// fall back to 100 ms.
		animationDelay = UIManager.getInt(lookupKeys[26]);
		if (animationDelay <= 0) {
			animationDelay = 100;
		}
		animationOffset = 0;
		// The listener is added even when the bar is not yet displayable, so the timer starts once
		// it becomes displayable.
		progressBar.addHierarchyListener(hierarchyListener);
		if (progressBar.isDisplayable()) {
			startAnimation();
		}
	}

	private void stopIndeterminate() {
		// The timer is stopped here only while displayable; the listener is removed either way, so
		// later displayability changes no longer touch the timer.
		if (progressBar.isDisplayable()) {
			stopAnimation();
		}
		animationOffset = 0;
		progressBar.removeHierarchyListener(hierarchyListener);
	}

	private boolean isHorizontal() {
		// Indeterminate bars are always laid out and painted as horizontal, whatever their
		// orientation.
		return progressBar.isIndeterminate() || progressBar.getOrientation() == JProgressBar.HORIZONTAL;
	}

	private void revalidateAndRepaint() {
		progressBar.revalidate();
		progressBar.repaint();
	}

	private void enableIconMode() {
		// Without opacity and a border only the icon is painted, and update skips the background
		// fill.
		progressBar.setOpaque(false);
		LookAndFeel.uninstallBorder(progressBar);
		iconIndeterminate = true;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		// Opaque bars with a UIResource background have their background painted by
		// BackgroundPainter rather than a flat fill; other bars use the default update.
		if (c.isOpaque() && c.getBackground() instanceof UIResource) {
			BackgroundPainter.paintBackground(c, g);
			paint(g, c);
			return;
		}
		super.update(g, c);
	}

	protected Rectangle getTrackBounds(final Rectangle b) {
		return b;
	}

	/**
	 * The <code>ValueChangeListener</code> class updates the cached percentage
	 * complete data when the progress bar's model state changes.
	 */
	public class ValueChangeListener implements ChangeListener {

		/**
		 * Computes the whole percent in long arithmetic so a wide range cannot overflow,
		 * truncating; for example minimum 0, maximum 200 and value 75 give 37. An empty range, or
		 * a nonzero defaultsDepth, gives 0.
		 */
		@Override
		public void stateChanged(final ChangeEvent e) {
			final BoundedRangeModel model = progressBar.getModel();
			int max = model.getMaximum();
			final int min = model.getMinimum();
			int value = model.getValue();

			if (max - min > 0) {
				value = (int) ((100 * (long) (value - min)) / (max - min));
				if (CustomMetalLookAndFeel.defaultsDepth != 0) {
					value = 0;
				}
			} else {
				value = 0;
			}

			final int cachedPercent = getCachedPercent();
			// Repaints only when the whole percent changes, so value changes within the same
			// percent cause no repaint from here.
			if (value != cachedPercent) {
				setCachedPercent(value);
				progressBar.repaint();
			}
		}
	}

	protected void onValueChange(final int newValue) {
	}

	/**
	 * Drives advanceAnimation from a javax.swing.Timer, optionally firing once per start and
	 * correcting each next delay for timer drift.
	 */
	private class AnimationTimer implements ActionListener {
		private Timer timer;
		private long previousDelay;
		private long lastTickTime;
		private int minimumDelay = 5;

		private void restart(final int animationDelay) {
			// lastTickTime is reset so the first tick after a restart does no drift correction.
			previousDelay = animationDelay;
			lastTickTime = 0;
			if (timer == null) {
				timer = new Timer(animationDelay, this);
				if (CustomMetalLookAndFeel.defaultsDepth != 0) {
					timer.setDelay(animationDelay);
				}
			} else {
				timer.setDelay(animationDelay);
			}
			if (singleShotTimers) {
				timer.setRepeats(false);
				timer.setCoalesce(false);
			}
			timer.start();
		}

		private void stop() {
			// timer is always set here because startAnimation calls restart right after creating
			// the animator.
			timer.stop();
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (singleShotTimers) {
				final long currentTime = System.currentTimeMillis();
				if (lastTickTime > 0) {
					int initialDelay = (int) (previousDelay - currentTime + lastTickTime + getAnimationDelay());
					if (initialDelay < minimumDelay) {
						initialDelay = minimumDelay;
					}
					timer.setInitialDelay(initialDelay);
					previousDelay = initialDelay;
				}
				// The single-shot timer is restarted before the animation advances, so the next
				// tick is scheduled even while this one repaints.
				timer.start();
				lastTickTime = currentTime;
			}
			advanceAnimation();
		}
	}

	/**
	 * Reacts to bar property changes by name, using its own decoded name table.
	 */
	private class PropertyHandler implements PropertyChangeListener {
		private static final String[] propertyNames;

		static {
			final String[] encoded = { "", "", "", "", "", "", "" };
			propertyNames = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++) {
				propertyNames[index] = decodeName(encoded[index]);
			}
		}

		/**
		 * Decodes an obfuscated property name.
		 */
		private static String decodeName(final String encoded) {
			final char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				final int mask;
				switch (index % 5) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 7;
					break;
				default:
					mask = 100;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
			}
			return new String(chars).intern();
		}

		@Override
		public void propertyChange(final PropertyChangeEvent e) {
			final String propertyName = e.getPropertyName();
			// Starts or stops the stripe animation when indeterminate changes and repaints; with a
			// nonzero defaultsDepth an animation just started is stopped again at once.
			if (PropertyHandler.propertyNames[6].equals(propertyName)) {
				indeterminate = progressBar.isIndeterminate();
				if (indeterminate) {
					startIndeterminate();
					if (CustomMetalLookAndFeel.defaultsDepth != 0) {
						stopIndeterminate();
					}
				} else {
					stopIndeterminate();
				}
				progressBar.repaint();
				if (CustomMetalLookAndFeel.defaultsDepth == 0) {
					return;
				}
			}
			// These two properties only affect layout and look, so relayout and a repaint are all
			// they need.
			if (PropertyHandler.propertyNames[3].equals(propertyName)) {
				revalidateAndRepaint();
				if (CustomMetalLookAndFeel.defaultsDepth == 0) {
					return;
				}
			}
			if (PropertyHandler.propertyNames[1].equals(propertyName)) {
				revalidateAndRepaint();
				if (CustomMetalLookAndFeel.defaultsDepth == 0) {
					return;
				}
			}
			// Icon mode is enabled only when the Boolean client property named by propertyNames[5]
			// is true; nothing in this class switches it off again.
			if (PropertyHandler.propertyNames[2].equals(propertyName)) {
				final Boolean useTheme = (Boolean) progressBar.getClientProperty(PropertyHandler.propertyNames[5]);
				if (useTheme != null && useTheme) {
					enableIconMode();
					if (CustomMetalLookAndFeel.defaultsDepth == 0) {
						return;
					}
				}
			}
			if (PropertyHandler.propertyNames[0].equals(propertyName)) {
				// The new size variant changes the preferred size, hence the revalidate.
				sizeVariant = (String) progressBar.getClientProperty(PropertyHandler.propertyNames[4]);
				revalidateAndRepaint();
			}
		}
	}

	private class HierarchyHandler implements HierarchyListener {
		@Override
		public void hierarchyChanged(final HierarchyEvent e) {
			// Only displayability changes of an indeterminate bar matter: the timer starts when
			// the bar becomes displayable and stops when it stops being displayable.
			if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
				if (progressBar.isIndeterminate()) {
					if (progressBar.isDisplayable()) {
						startAnimation();
						if (CustomMetalLookAndFeel.defaultsDepth == 0) {
							return;
						}
					}
					stopAnimation();
				}
			}
		}
	}
}
