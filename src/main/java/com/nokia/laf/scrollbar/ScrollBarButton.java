/*
 * Paints a Metal scroll bar arrow button with its own background, arrow and border, each shaped by
 * the button's direction and by the enclosing scroll pane. paint runs the background, the arrow
 * icon and then the border inside one saved graphics state. The background outline and the inner
 * border both look up the grandparent scroll pane and check its row-header client property, corner
 * component and viewport border. From these they decide whether edges are rounded, square or
 * pushed outside the button's bounds. Lookup keys, arrow colors and arc size are held in static
 * fields filled once when the class loads.
 */
package com.nokia.laf.scrollbar;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalScrollButton;

public final class ScrollBarButton extends MetalScrollButton {
  /**
   * Passing true makes the Metal button free-standing; the custom border is installed here, and
   * the button is made non-opaque so areas outside the painted shape are not filled.
   */
  public ScrollBarButton(int direction, int width) {
    super(direction, width, true);
    setBorder(new ScrollButtonBorder());
    setOpaque(false);
  }

  /**
   * Border whose insets are 1 on every side and 2 on the side named by the button's direction;
   * paintBorder picks one painter per direction.
   */
  private class ScrollButtonBorder extends AbstractBorder {
    /**
     * Large offset used to push chosen sides of the outline far outside the button's bounds, so
     * only the remaining sides are visible.
     */
    private final static int OUTER_OFFSET = 1000;

    @Override
    public Insets getBorderInsets(Component component, Insets insets) {
      // Overwrites and returns the caller's Insets object instead of a copy; for example NORTH
      // gives top 2 and left, bottom, right 1.
      Insets newInsets = insets;
      newInsets.top = 1;
      newInsets.left = 1;
      newInsets.bottom = 1;
      newInsets.right = 1;

      if (getDirection() == NORTH) {
        newInsets.top = 2;
      }
      else if (getDirection() == SOUTH) {
        newInsets.bottom = 2;
      }
      else if (getDirection() == WEST) {
        newInsets.left = 2;
      }
      else {
        newInsets.right = 2;
      }

      return newInsets;
    }

    @Override
    public Insets getBorderInsets(Component component) {
      // A fresh Insets is passed so the caller gets an object no one else holds.
      return getBorderInsets(component, new Insets(0, 0, 0, 0));
    }

    @Override
    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {      
      graphics.translate(x, y);
      
      Object savedMode = GraphicsUtil.saveState(graphics);
      Color storedColor = graphics.getColor();

      Color borderColor = UIManager.getColor(borderDecodedStrings[1]);
      JScrollPane sp = getScrollPane(component);

      boolean isUsingTable = (sp != null) && (sp.getViewport().getView() instanceof JTable);
      // The focus flag is read from the parent's client property, not from the button's own focus
      // state.
      boolean hasFocus = ClientProperties.getBoolean((JComponent) getParent(), borderDecodedStrings[0]);

      // When the view is a JTable the edge color follows the table's border color; a focus flag
      // replaces it below.
      Color focusColor = isUsingTable ? GraphicsUtil.getTableBorderColor(sp) : borderColor;

      graphics.setColor(borderColor);

      if (hasFocus) {
        focusColor = CustomMetalLookAndFeel.getFocusColor();
      }

      // Computed once here and handed to every direction painter so they agree on whether the
      // viewport side is hidden.
      boolean viewportEdgeInVisible = isViewportEdgeHidden(sp);
      Graphics2D g2 = (Graphics2D) graphics;

      // One rounded outline is shared by the painters, which move it with setFrame while keeping
      // its arc size.
      RectangularShape outline = new RoundRectangle2D.Double(x, y, width, height, arcSize, arcSize);

      // At most one of the four branches runs; a direction outside these four draws no border.
      if (getDirection() == NORTH) {
        paintTopBorder(component, g2, width, height, outline, borderColor, sp, focusColor, hasFocus, viewportEdgeInVisible);
      }

      if (getDirection() == SOUTH) {
        paintBottomBorder(component, g2, width, height, outline, borderColor, sp, isUsingTable, focusColor, hasFocus, viewportEdgeInVisible);
      }
      
      if (getDirection() == EAST) {
        paintRightEdge(g2, sp, width, height, outline, borderColor, focusColor, viewportEdgeInVisible);
      }

      if (getDirection() == WEST) {
        paintLeftEdge(g2, sp, width, height, outline, borderColor, focusColor, viewportEdgeInVisible);
      }
      
      // The translation, color and saved state are undone here so later painting sees the graphics
      // as they were passed in.
      graphics.translate(-x, -y);
      graphics.setColor(storedColor);
      GraphicsUtil.restoreState(graphics, savedMode);
    }

    private void paintTopBorder(Component component, Graphics2D g2, int width, int height, RectangularShape outline, Color borderColor,
                                JScrollPane sp, Color focusColor, boolean hasFocus, boolean viewportEdgeHidden) {

      g2.setColor(borderColor);

      // With focus set, only the viewport edge is painted and the method returns before the corner
      // and inner-edge cases.
      if (hasFocus) {
        paintViewportEdge(g2, sp, width, height, focusColor);
        return;
      }

      if (hasCornerComponent(sp)) {
        paintOuterFrame(g2, width, height, outline);
      }
      else {
        paintInnerEdge(component, g2, width, height, outline, viewportEdgeHidden);
      }

      // Leaves the focus color set; paintBorder restores the stored color afterwards.
      g2.setColor(focusColor);
    }

    /**
     * The left divider is drawn in the color already set by the caller, before the switch to the
     * given color for the remaining edges.
     */
    private void paintViewportEdge(Graphics2D g2, JScrollPane sp, int width, int height, Color color) {
      // Separate edge between viewport and component for focus
      g2.drawLine(0, 0, 0, height - 1);

      g2.setColor(color);

      // When the scroll pane carries this flag, a rounded shape starting at x -1 replaces the
      // plain right and top lines.
      if (ClientProperties.getBoolean(sp, borderDecodedStrings[6])) {
        g2.draw(GraphicsUtil.createRoundedShape(ScrollBarButton.this, -1, 0, width + 1, height + 1, arcSize, SOUTH, WEST));
      }
      else {
        g2.drawLine(width - 1, 0, width - 1, height - 1);
        g2.drawLine(0, 0, width - 1, 0);
      }
    }

    /**
     * Paints a frame around the button when the scroll pane has a corner component.
     */
    private void paintOuterFrame(Graphics2D g2, int width, int height, RectangularShape outline) {
      // With OUTER_OFFSET 1000 the frame runs from x -1000 to width - 1 and from y -1000 to height
      // + 1000, so only its right side falls inside the button.
      outline.setFrame(-OUTER_OFFSET, -OUTER_OFFSET, width + OUTER_OFFSET - 1, height + 2 * OUTER_OFFSET);

      // The color is restored so the caller's color survives this call.
      Color storedColor = g2.getColor();

      g2.setColor(UIManager.getColor(borderDecodedStrings[5]));
      g2.draw(outline);
      g2.drawLine(0, 0, 0, height - 1);
      g2.setColor(storedColor);
    }

    private void paintInnerEdge(Component component, Graphics2D g2, int width, int height, RectangularShape outline, boolean viewportEdgeHidden) {
      // The frame is 0 to width - 1 across and height + 1000 deep, so the top, left and right show
      // while the bottom sits far below the button.
      if (viewportEdgeHidden) {
        outline.setFrame(0, 0, width - 1, height + OUTER_OFFSET);
        g2.draw(outline);
        return;
      }

      // Uses the button's own size rather than the width and height parameters; the extra pixel of
      // height extends the shape past the bottom edge.
      Shape shape = GraphicsUtil.createRoundedShape((JComponent) component, 0, 0, getWidth(), getHeight() + 1, arcSize, WEST, SOUTH);
      BackgroundPainter.paintBackground((JComponent) component, g2, borderDecodedStrings[7], shape);
      g2.drawLine(0, 1, 0, height - 1);
    }

    private void paintBottomBorder(Component component, Graphics2D g2, int width, int height, RectangularShape outline, Color borderColor,
                                   JScrollPane sp, boolean isUsingTable, Color focusColor, boolean hasFocus, boolean viewportEdgeHidden) {
      // The key must map to a Color array of at least two entries on the gradient path, or the
      // cast or gradient[1] fails.
      Color[] gradient = (Color[]) UIManager.get(borderDecodedStrings[3]);
      // Starting at y -1 with one extra pixel of height moves the shape's top edge above the
      // button.
      Shape shape = GraphicsUtil.createRoundedShape((JComponent) component, 0, -1, getWidth(), getHeight() + 1, arcSize, WEST, NORTH);

      // A visible row header replaces the rounded shape with a plain rectangle.
      if (isRowHeaderVisible(sp)) {
        shape = new Rectangle2D.Double(0, -1, getWidth() - 1, getHeight());
      }

      if (viewportEdgeHidden) {
        // The frame spans y -1000 to height - 1, so the bottom and sides show and the top is off
        // the button.
        outline.setFrame(0, -OUTER_OFFSET, width - 1, OUTER_OFFSET + height - 1);
        g2.setColor(focusColor);
        g2.draw(outline);
      }
      else {
        if (isUsingTable) {
          g2.setColor(GraphicsUtil.getTableBorderColor(sp));
          g2.draw(shape);
        }
        else {
          if (hasFocus) {
            g2.setColor(CustomMetalLookAndFeel.getFocusColor());

            // This scroll-pane flag swaps in a rectangle at -1, -1 of size width by height, so
            // only its right and bottom sides are inside the button.
            if (ClientProperties.getBoolean(sp, borderDecodedStrings[4])) {
              shape = new Rectangle2D.Double(-1, -1, width, height);
            }

            g2.draw(shape);
          }
          else {
            BackgroundPainter.paintGradient((JComponent) component, g2, new Color[] {UIManager.getColor(borderDecodedStrings[2]), gradient[1]}, shape);
          }
        }
      }

      g2.setColor(borderColor);

      // The left divider is skipped when the viewport edge is hidden so it doesn't cut through the
      // outline drawn above.
      if (!viewportEdgeHidden) {
        g2.drawLine(0, 0, 0, height - 2);
      }
    }

    private void paintRightEdge(Graphics2D g2, JScrollPane sp, int width, int height, RectangularShape outline, Color borderColor, Color focusColor, boolean viewportEdgeHidden) {
      g2.setColor(focusColor);

      if (isRowHeaderVisible(sp)) {
        // Starting at x -1 puts the rectangle's left side outside the button.
        g2.drawRect(-1, 0, getWidth(), getHeight() - 1);
      }
      else {
        // Example at 17 by 17 with the edge shown: offset 1000 gives frame -1000, -1000, 1016,
        // 1016, so only the right side at x 16 and bottom at y 16 show.
        int offset = viewportEdgeHidden ? 0 : OUTER_OFFSET;
        outline.setFrame(-OUTER_OFFSET, -offset, OUTER_OFFSET + width - 1, height + offset - 1);
        g2.draw(outline);

        if (!viewportEdgeHidden) {
          g2.setColor(borderColor);
          // The top edge hidden by the offset is redrawn here as a short line in the border color.
          g2.drawLine(0, 0, width - 2, 0);
        }
      }
    }

    private void paintLeftEdge(Graphics2D g2, JScrollPane sp, int width, int height, RectangularShape outline, Color borderColor, Color focusColor, boolean viewportEdgeHidden) {
      g2.setColor(focusColor);

      if (isRowHeaderVisible(sp)) {
        g2.drawRect(0, 0, getWidth(), getHeight() - 1);
      }
      else {
        int offset = viewportEdgeHidden ? 0 : OUTER_OFFSET;
        // The frame extends 1000 past the right side, so the left side at x 0 is drawn and the
        // right side is not.
        outline.setFrame(0, -offset, width + OUTER_OFFSET, height + offset - 1);
        g2.draw(outline);

        if (!viewportEdgeHidden) {
          g2.setColor(borderColor);
          g2.drawLine(1, 0, width - 1, 0);
        }
      }
    }

    /**
     * Keys used by the border: 0 parent focus flag, 1 border color, 2 gradient start color, 3
     * gradient array, 4 and 6 scroll-pane flags, 5 corner frame color, 7 background key.
     */
    private final static String[] borderDecodedStrings;

    static {
      borderDecodedStrings = new String[8];
      borderDecodedStrings[0] = decodeBorderString("");
      borderDecodedStrings[1] = decodeBorderString("");
      borderDecodedStrings[2] = decodeBorderString("");
      borderDecodedStrings[3] = decodeBorderString("");
      borderDecodedStrings[4] = decodeBorderString("");
      borderDecodedStrings[5] = decodeBorderString("");
      borderDecodedStrings[6] = decodeBorderString("");
      borderDecodedStrings[7] = decodeBorderString("");
    }

  }

  /**
   * Replaces the component paint chain; the border is painted last so it sits over the background
   * and arrow.
   */
  @Override
  public void paint(Graphics graphics) {
    Object savedMode = GraphicsUtil.saveState(graphics);

    paintBackground(graphics);
    paintArrowIcon(graphics);
    paintBorder(graphics);

    GraphicsUtil.restoreState(graphics, savedMode);
  }

  private void paintBackground(Graphics graphics) {
    int height = getHeight();
    int width = getWidth();

    // The current color follows the scroll bar's enabled state before the background painter runs.
    graphics.setColor(getParent().isEnabled() ? CustomMetalLookAndFeel.getWhite() : CustomMetalLookAndFeel.getControl());

    JScrollPane sp = getScrollPane(ScrollBarButton.this);

    // The table flag comes from a scroll-pane client property rather than from checking the view's
    // type.
    Shape background = createOutline(height, width, sp, 
                                     ClientProperties.getBoolean((JComponent) getParent(), decodedStrings[4]),
                                     ClientProperties.getBoolean(sp, decodedStrings[3]));

    // createOutline returns null for focused east or west buttons without headers; no background
    // is painted then.
    if (background != null){
      if (isVerticalDirection()) {
        BackgroundPainter.paintBackground(this, graphics, decodedStrings[1], background);
      }
      else {
        BackgroundPainter.paintHorizontalGradient(this, graphics, decodedStrings[2], background);
      }
    }
  }

  /**
   * The header is taken from a scroll-pane client property and cast to JComponent; it counts only
   * when visible and taller than zero.
   */
  private boolean isRowHeaderVisible(JScrollPane scrollPane) {
    JComponent header = null;

    if (scrollPane != null) {
      header = (JComponent) scrollPane.getClientProperty(decodedStrings[5]);
    }

    if ((header != null) && (header.getHeight() > 0) && header.isVisible()) {
      return true;
    }

    return false;
  }

  private Shape createOutline(int height, int width, JScrollPane sp, boolean hasFocus, boolean usesTable) {
    Shape outline;
    boolean hasHeaders = isRowHeaderVisible(sp);

    // && binds tighter than ||, so a full rectangle is used for NORTH with a corner component or
    // for the other three directions with a visible row header.
    if ((getDirection() == NORTH) && hasCornerComponent(sp) || 
        (getDirection() == SOUTH || getDirection() == WEST || getDirection() == EAST) && hasHeaders) {
      outline = new Rectangle2D.Double(0, 0, width, height);
    }
    else {
      if (hasFocus) {
        if (getDirection() == NORTH) { // Drawing for top scrollbars only
          if (usesTable) {
            outline = GraphicsUtil.createRoundedShape(this, 0, 0, width, height, ScrollBarButton.arcSize, SOUTH, WEST);
          }
          else {
            // For example, a focused NORTH button that is not in a table gets a rectangle one
            // pixel shorter than the button.
            outline = new Rectangle2D.Double(0, 0, width, height - 1);
          }                    
        }
        else if (getDirection() == SOUTH) { // Drawing for bottom scrollbars only
          if (usesTable) {
            outline = new Rectangle2D.Double(0, 0, width, height);
          }
          else {
            outline = GraphicsUtil.createRoundedShape(this, 0, -1, width + 1, height + 1, ScrollBarButton.arcSize, NORTH, WEST);
          }
        }
        else {
          outline = null;
        }
      }
      else {
        outline = createButtonShape(width, height);
      }
    }

    return outline;
  }

  private void paintArrowIcon(Graphics graphics) {
    int width = getWidth();
    // Integer division: a 17-pixel-wide button gives an icon width of 4.
    int iconWidth = width/4;

    Color arrowColor = ScrollBarButton.arrowColor;

    // The disabled color takes precedence over the rollover color.
    if (!isEnabled()) {
      arrowColor = ScrollBarButton.disabledArrowColor;
    }
    else if(getModel().isRollover()) {
      arrowColor = BarMetrics.getRolloverColor();
    }

    ArrowIcon2 arrowIcon = new ArrowIcon2(width, iconWidth, arrowColor, getDirection());

    arrowIcon.paintIcon(this, graphics, 0, 0);
  }

  @Override
  public Dimension getPreferredSize() {
    // Fixed size regardless of the width passed to the constructor.
    return new Dimension(17, 17);
  }

  private Shape createButtonShape(int width, int height) {
    // A hidden viewport edge rounds one corner instead of two in each case below.
    boolean viewportEdgeInVisible = isViewportEdgeHidden(getScrollPane(ScrollBarButton.this));
    switch (getDirection()) {
      case NORTH:
        // Only NORTH reduces the arc by one, matching its one-pixel inset on both the left and
        // top.
        return viewportEdgeInVisible ?
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 1, 1, width - 1, height - 1, ScrollBarButton.arcSize - 1, SOUTH) :
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 1, 1, width - 1, height - 1, ScrollBarButton.arcSize - 1, WEST, SOUTH);

      case SOUTH:
        return viewportEdgeInVisible ?
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 1, 0, width - 1, height, ScrollBarButton.arcSize, NORTH) :
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 1, 0, width - 1, height, ScrollBarButton.arcSize, WEST, NORTH);
      case EAST:
        return viewportEdgeInVisible ?
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 0, 1, width, height - 1, ScrollBarButton.arcSize, WEST) :
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 0, 1, width, height - 1, ScrollBarButton.arcSize, WEST, NORTH);
      // WEST and any other direction use the same geometry as EAST but with the EAST corner set.
      default:
        return viewportEdgeInVisible ?
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 0, 1, width, height - 1, ScrollBarButton.arcSize, EAST) :
               GraphicsUtil.createRoundedShape(ScrollBarButton.this, 0, 1, width, height - 1, ScrollBarButton.arcSize, EAST, NORTH);
    }
  }

  private boolean isVerticalDirection() {
    return (getDirection() == NORTH || getDirection() == SOUTH);
  }

  private boolean hasCornerComponent(JScrollPane sp) {
    return sp != null && GraphicsUtil.isComponentVisible(sp.getCorner(decodedStrings[6]));
  }

  private JScrollPane getScrollPane(Component c) {
    // Assumes the button has a parent and a grandparent; the grandparent is returned only when it
    // is a JScrollPane.
    Component scrollPane = c.getParent().getParent();
    return (scrollPane instanceof JScrollPane) ? (JScrollPane) scrollPane : null;
  }

  private boolean isViewportEdgeHidden(JScrollPane scrollPane) {
    // A set parent flag or a missing scroll pane always counts as a visible edge.
    if (ClientProperties.getBoolean((JComponent) getParent(), decodedStrings[0]) || scrollPane == null) {
      return false;
    }

    Border viewportBorder = scrollPane.getViewportBorder();

    if (viewportBorder == null) {
      return true;
    }

    // Insets are read before the EmptyBorder check, which returns true for an empty border
    // regardless of its insets.
    Insets scrollborderInsets = viewportBorder.getBorderInsets(scrollPane);

    if (viewportBorder instanceof EmptyBorder) {
      return true;
    }

    // SOUTH buttons: a table view always shows the edge; a visible vertical bar with a left-inset
    // viewport border shows it too; otherwise only a zero bottom inset hides it.
    if (getDirection() == SOUTH) {
      if (scrollPane.getViewport().getView() instanceof JTable) {
        return false;
      }
      else {
        if (GraphicsUtil.isComponentVisible(scrollPane.getVerticalScrollBar()) && 
            (scrollPane.getViewportBorder() != null) &&
            (scrollPane.getViewportBorder().getBorderInsets(scrollPane).left > 0)) {
          return false;
        }        
        else {
          return scrollborderInsets.bottom == 0;
        }
      }
    }

    // Other directions hide the edge only when all four insets are zero.
    return scrollborderInsets.equals(new Insets(0, 0, 0, 0));
  }

  private final static String[] decodedStrings;

  private static final Insets EMPTY_INSETS;

  private static Color arrowColor;
  private static Color disabledArrowColor;

  /**
   * Read once when the class loads, so later changes in BarMetrics do not reach existing or new
   * buttons.
   */
  private static int arcSize;

  static {
    // Keys: 0 parent flag that keeps the viewport edge visible, 1 vertical background, 2
    // horizontal gradient, 3 table flag, 4 focus flag, 5 row-header property, 6 corner key.
    decodedStrings = new String[7];
    decodedStrings[0] = decode("");
    decodedStrings[1] = decode("");
    decodedStrings[2] = decode("");
    decodedStrings[3] = decode("");
    decodedStrings[4] = decode("");
    decodedStrings[5] = decode("");
    decodedStrings[6] = decode("");

    EMPTY_INSETS = new Insets(0, 0, 0, 0);
    arcSize = BarMetrics.getArcSize();

    // Arrow colors are fetched from UIManager once when the class loads, not on each paint.
    arrowColor = UIManager.getColor(decode(""));
    disabledArrowColor = UIManager.getColor(decode(""));
  }

  // Reverses the XOR obfuscation of the button's string literals.
  private static String decode(String encoded) {
    // Each char is XORed with one of five keys chosen by its index modulo 5; XOR is its own
    // inverse, so the same routine turns the text back.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 63;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning lets equal keys share one String instance.
    return new String(chars).intern();
  }

  // Reverses the XOR obfuscation of the border's string literals.
  private static String decodeBorderString(String encoded) {
    // Same scheme as decode but with a different set of five keys.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 24;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
