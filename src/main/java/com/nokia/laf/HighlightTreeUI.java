/*
 * Supplies a Metal-based tree delegate that paints full-width rows with optional alternating
 * stripes, selection fills, hover highlights, focus borders, dashed lines under last children, and
 * search-term highlights inside renderer labels. update paints the background, stripes and
 * selection first, and then paint lets the superclass draw each row through paintRow. Hover state
 * lives in one mutable Point stored as a tree client property. The hover handler and the property
 * watcher write its x as the hovered row (-1 for none), and paintRow reads it. A mouse wrapper
 * sets mousePressed only while the inherited press handling runs, so getPathBounds widens path
 * bounds only during that call.
 */
package com.nokia.laf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.labels.highlight.PartHighlighter;
import com.nokia.widgets.tree.HighlightingTreeCellRenderer;
import com.nokia.widgets.tree.SearchMatch;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.HighlightColors;
import com.nokia.widgets.util.ScaleUtil;

/**
 * createUI makes one instance per tree, because it holds per-tree state. The handler objects in
 * the fields must stay the same, so that uninstallListeners removes exactly what installListeners
 * added.
 */
public class HighlightTreeUI
  extends MetalTreeUI
{
  /**
   * Registered as both mouse and motion listener, so one object tracks entering, moving and
   * leaving.
   */
  protected MouseInputAdapter mouseHandler = new RowHoverHandler();
  
  protected FocusListener focusHandler = new FocusRepaintListener();
  
  protected PropertyChangeListener propertyHandler = new PropertyWatcher();
  
  /**
   * Filled once by the static block below; its entries serve as client-property and UIManager keys
   * throughout the class.
   */
  private static final String[] strings;

  // Decodes the XOR-obfuscated string table.
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    int[] key = { 93, 123, 24, 37, 45 };
    strings = new String[encoded.length];
    // Each character is XORed with the key entry at its index modulo five, so the key repeats
    // every five characters; index 7, for example, uses key[2].
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char) (chars[k] ^ key[k % 5]);
      }
      // Interning makes equal keys share one instance.
      strings[n] = new String(chars).intern();
    }
  }

  /**
   * The component argument is unused; each call returns a fresh delegate.
   */
  public static ComponentUI createUI(JComponent c)
  {
    return new HighlightTreeUI();
  }
  
  @Override
  protected TreeCellRenderer createDefaultCellRenderer()
  {
    return new HighlightingTreeCellRenderer();
  }
  
  @Override
  protected MouseListener createMouseListener()
  {
    // Wraps the inherited listener so that a press can be flagged while the superclass handles it.
    return new MouseDelegate(super.createMouseListener());
  }
  
  @Override
  protected void installDefaults()
  {
    super.installDefaults();
    
    // Registration lets tooltips from the renderer show for this tree.
    ToolTipManager.sharedInstance().registerComponent(this.tree);
    LookAndFeel.installBorder(this.tree, strings[18]);
    // The row height comes from one of two UIManager ints, chosen by compact mode, then scaled;
    // PropertyWatcher repeats the same computation.
    int rowHeight = ScaleUtil.scale(ComponentUtils.isCompact(this.tree) ? UIManager.getInt(strings[19]) : UIManager.getInt(strings[17]));
    this.tree.setRowHeight(rowHeight);
    // Creates the shared hover Point with no row hovered; the hover handlers and paintRow read
    // this Point, so it has to exist before mouse events arrive.
    this.tree.putClientProperty(strings[16], new Point(-1, -1));
    this.tree.setShowsRootHandles(true);
    this.tree.setExpandsSelectedPaths(true);
  }
  

  @Override
  protected void installListeners()
  {
    super.installListeners();
    
    this.tree.addMouseListener(this.mouseHandler);
    this.tree.addMouseMotionListener(this.mouseHandler);
    this.tree.addFocusListener(this.focusHandler);
    this.tree.addPropertyChangeListener(this.propertyHandler);
    // selectionHandler is assigned in the constructor, so it is non-null by the time installUI
    // calls this.
    this.tree.addTreeSelectionListener(this.selectionHandler);
  }
  

  @Override
  protected void uninstallListeners()
  {
    super.uninstallListeners();
    
    this.tree.removeMouseListener(this.mouseHandler);
    this.tree.removeMouseMotionListener(this.mouseHandler);
    this.tree.removeFocusListener(this.focusHandler);
    this.tree.removePropertyChangeListener(this.propertyHandler);
    this.tree.removeTreeSelectionListener(this.selectionHandler);
  }
  

  @Override
  public void update(Graphics g, JComponent c)
  {
    // The opaque fill has to come first, because stripes, selection and then rows are painted over
    // it.
    if (c.isOpaque()) {
      g.setColor(c.getBackground());
      g.fillRect(0, 0, c.getWidth(), c.getHeight());
    }
    
    paintRowStripes(g);
    // Setting this tree client property to TRUE suppresses the full-row selection fill.
    if (!Boolean.TRUE.equals(this.tree.getClientProperty(strings[28]))) {
      paintSelection(g);
    }
    paint(g, c);
  }
  
  @Override
  public Rectangle getPathBounds(JTree t, TreePath path)
  {
    // Widening applies only during a press with the full-width property (default true), so a click
    // anywhere on the row hits the path. A non-leaf at x 40 in a 300-px tree gets width 260; a
    // leaf gets x 0 and width 300.
    Rectangle bounds = super.getPathBounds(t, path);
    boolean fullWidth = ClientProperties.getBoolean(t, strings[1], true);
    if ((this.mousePressed) && (fullWidth) && 
      (bounds != null)) {
      if (this.treeModel.isLeaf(path.getLastPathComponent()))
        bounds.x = 0;
      bounds.width = (t.getWidth() - bounds.x);
    }
    
    return bounds;
  }
  

  /**
   * True only while MouseDelegate runs the wrapped mousePressed.
   */
  private boolean mousePressed = false;
  

  private void paintRowStripes(Graphics g)
  {
    // Stripes are painted only when this tree client property is true.
    if (!ClientProperties.getBoolean(this.tree, strings[2])) {
      return;
    }
    Rectangle clip = g.getClipBounds();
    
    // Maps the top and bottom of the clip to the nearest rows. With 20-px rows and a clip at y 50
    // of height 100, y 50 gives row 2 and y 149 gives row 7.
    int firstRow = getRowForPath(this.tree, getClosestPathForLocation(this.tree, 0, clip.y));
    int lastRow = getRowForPath(this.tree, getClosestPathForLocation(this.tree, 0, clip.y + clip.height - 1));
    
    if ((firstRow < 0) || (lastRow < 0)) {
      return;
    }
    for (int row = firstRow; row <= lastRow; row++)
    {

      if (getPathForRow(this.tree, row) != null)
      {

        Rectangle rowBounds = this.tree.getRowBounds(row);
        
        if (rowBounds != null)
        {

          // Even rows take one UIManager colour and odd rows another, filled across the whole tree
          // width.
          g.setColor(row % 2 == 0 ? UIManager.getColor(strings[4]) : UIManager.getColor(strings[3]));
          
          g.fillRect(0, rowBounds.y, this.tree.getWidth(), rowBounds.height);
        } }
    }
  }
  
  @Override
  public void paint(Graphics g, JComponent c)
  {
    // When this client property is TRUE, cached row sizes are invalidated on every paint.
    if ((this.treeState != null) && (Boolean.TRUE.equals(c.getClientProperty(strings[0]))))
    {
      this.treeState.invalidateSizes();
    }
    // The empty-tree text is drawn when there are no rows, and the superclass paint still runs
    // afterwards.
    if ((this.tree != null) && (this.tree.getRowCount() <= 0)) {
      GraphicsUtil.paintEmptyText(g, this.tree, getEmptyTreeMessage());
    }
    super.paint(g, c);
  }
  
  /**
   * A per-tree client property takes precedence over the UIManager default; the result is null
   * when neither is set.
   */
  protected String getEmptyTreeMessage() {
    Object message = this.tree.getClientProperty(strings[26]);
    if (message == null) {
      message = UIManager.get(strings[27]);
    }
    return message == null ? null : message.toString();
  }
  
  /**
   * Fills every selected row across the full width with the renderer's background, then outlines
   * the focused row when the tree owns focus.
   */
  protected void paintSelection(Graphics g)
  {
    int flag = CustomMetalLookAndFeel.controlFlag;
    int[] selectionRows = this.tree.getSelectionRows();
    int focusedRow = getFocusedRow();
    // Without a known focused row, row 0 is treated as focused, both for the renderer call and for
    // the outline.
    if (focusedRow < 0) {
      focusedRow = 0;
    }
    if (selectionRows != null) {
      for (int k = 0; k < selectionRows.length; k++) {
        int row = selectionRows[k];
        
        Rectangle rowBounds = this.tree.getRowBounds(row);
        if ((rowBounds != null) || 
          (flag != 0)) {
          // The renderer component is requested only for its background colour, so the expanded
          // and leaf arguments are passed as false.
          Component rendererComponent = this.currentCellRenderer.getTreeCellRendererComponent(this.tree, this.tree.getPathForRow(row).getLastPathComponent(), this.tree.isRowSelected(row), false, false, row, focusedRow == row);
          

          Color background = rendererComponent.getBackground();
          // When the renderer gives no background and controlFlag is zero, the selection colour
          // from BarMetrics is used.
          if (background == null) {
            g.setColor(BarMetrics.getSelectionColor());
            if (flag != 0) {
              g.setColor(background);
            }
          } else {
            g.setColor(background);
          }
          g.fillRect(0, rowBounds.y, this.tree.getWidth(), rowBounds.height);
        }
      }
    }
    if ((focusedRow >= 0) && (this.tree.isFocusOwner())) {
      Rectangle focusBounds = this.tree.getRowBounds(focusedRow);
      if (focusBounds != null) {
        g.setColor(CustomMetalLookAndFeel.getCurrentTheme().getFocusColor());
        // One pixel is subtracted from width and height so that the outline stays inside the row.
        g.drawRect(0, focusBounds.y, this.tree.getWidth() - 1, focusBounds.height - 1);
      }
    }
  }
  

  @Override
  protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
  {
    // The row being edited is skipped, since the editor component is drawn in its place.
    if ((this.editingComponent != null) && (this.editingRow == row)) {
      return;
    }
    int focusedRow = getFocusedRow();
    // With focus but no lead path, row 0 counts as focused, matching paintSelection.
    if ((this.tree.isFocusOwner()) && (focusedRow < 0)) {
      focusedRow = 0;
    }
    // Search text comes from a tree client property and may be null or empty, in which case no
    // highlighting happens.
    String searchText = (String)this.tree.getClientProperty(strings[10]);
    
    boolean selected = this.tree.isRowSelected(row);
    
    Component rendererComponent = this.currentCellRenderer.getTreeCellRendererComponent(this.tree, path.getLastPathComponent(), selected, isExpanded, isLeaf, row, focusedRow == row);
    


    // Striping is applied to the renderer background before the highlighting and painting below.
    applyRowBackground(rendererComponent, row, selected);
    
    int hoverInset = 0;
    if ((rendererComponent instanceof JComponent)) {
      JComponent jc = (JComponent)rendererComponent;
      // Flags the selected state on the renderer and reads a hover inset from it, defaulting to 4.
      jc.putClientProperty(strings[12], selected);
      hoverInset = ClientProperties.getInteger(jc, strings[8], Integer.valueOf(4));
    }
    
    // Returns the label that received highlights, if any; those highlights are cleared after
    // painting so the shared renderer starts clean on the next row.
    JLabel label = highlightLabels(path, null, searchText, rendererComponent);
    

    boolean hovered = false;
    // Only the Point's x is used here: it is the hovered row, and a disabled tree never shows
    // hover.
    Point hoverPoint = (Point)this.tree.getClientProperty(strings[14]);
    if (hoverPoint != null) {
      hovered = row == (int)hoverPoint.getX() && (this.tree.isEnabled());
    }
    
    this.rendererPane.paintComponent(g, rendererComponent, this.tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
    


    if ((hovered) && (!selected) && (ClientProperties.getBoolean(this.tree, strings[15], true))) {
      // Hover area starts after the inset and spans the renderer's preferred width. With bounds.x
      // 20, inset 4 and preferred width 100, it is x 24, width 95.
      Rectangle hoverArea = new Rectangle(bounds.x + hoverInset, bounds.y, rendererComponent.getPreferredSize().width - hoverInset - 1, bounds.height - 2);
      
      GraphicsUtil.paintHoverHighlight(g, rendererComponent, 1, bounds.y, this.tree.getWidth() - 3, bounds.height - 1, hoverArea, UIManager.getColor(strings[13]));
    }
    
    // The focus border is drawn unless this client property is TRUE.
    if ((focusedRow == row) && (this.tree.isFocusOwner()) && (!Boolean.TRUE.equals(this.tree.getClientProperty(strings[9]))))
    {
      paintFocusBorder(g, bounds);
    }
    
    // The connector line is drawn unless this client property is TRUE.
    if (!Boolean.TRUE.equals(this.tree.getClientProperty(strings[11]))) {
      paintConnectorLine((Graphics2D)g, bounds, path, row);
    }
    
    if (label != null) {
      clearHighlight(label);
    }
  }
  
  /**
   * Uses the same parity scheme as paintRowStripes, but with its own enabling property and colour
   * keys; selected rows keep the renderer background.
   */
  protected void applyRowBackground(Component component, int row, boolean selected)
  {
    if ((ClientProperties.getBoolean(this.tree, strings[23])) && 
      (!selected)) {
      component.setBackground(row % 2 == 0 ? UIManager.getColor(strings[25]) : UIManager.getColor(strings[24]));
    }
  }
  

  /**
   * Splits the search text into words and highlights each word's occurrences in the label. A word
   * also gets current-match colouring when the stored SearchMatch is on this path and the label
   * contains that word. Returns the highlighted label, the label found among the children, or the
   * passed label when the search text is empty.
   */
  protected JLabel highlightLabels(TreePath path, JLabel label, String searchText, Component component)
  {
    int flag = CustomMetalLookAndFeel.controlFlag;
    JLabel resultLabel = label;
    
    if ((searchText == null) || (searchText.isEmpty())) {
      return resultLabel;
    }
    if ((component instanceof JLabel)) {
      resultLabel = (JLabel)component;
      String labelText = resultLabel.getText();
      if (labelText != null) {
        String[] words = searchText.split(strings[5]);
        
        for (int n = 0; n < words.length; n++) {
          String word = words[n];
          highlightSearchText(resultLabel, word, false);
          
          // The match is re-read for each word, so highlightRange can run once per matching word.
          SearchMatch match = (SearchMatch)this.tree.getClientProperty(strings[6]);
          
          if ((match != null) && 
            (path.equals(match.getPath())) && (
            (labelText.toLowerCase().contains(word.toLowerCase()))))
          {
            highlightRange(resultLabel, match);
          }
        }
        if (flag != 0) {
          highlightChildLabels(path, resultLabel, searchText, component);
        }
      }
    } else {
      // A component that is not a label is searched through its children instead.
      resultLabel = highlightChildLabels(path, resultLabel, searchText, component);
    }
    
    return resultLabel;
  }
  

  /**
   * Walks children depth-first and highlights each JLabel through highlightLabels; the last label
   * returned is passed back. With controlFlag zero, a JLabel child is not also descended into as a
   * container.
   */
  protected JLabel highlightChildLabels(TreePath path, JLabel label, String searchText, Component component)
  {
    int flag = CustomMetalLookAndFeel.controlFlag;
    
    if ((component instanceof Container)) {
      Component[] children = ((Container)component).getComponents();
      for (int n = 0; n < children.length; n++) {
        Component child = children[n];
        if ((child instanceof JLabel)) {
          label = highlightLabels(path, label, searchText, child);
          if (flag == 0) {
            continue;
          }
        }
        if ((child instanceof Container)) {
          label = highlightChildLabels(path, label, searchText, child);
        }
      }
    }
    return label;
  }
  
  /**
   * Draws only the top and bottom edges of the row, not its sides.
   */
  private void paintFocusBorder(Graphics g, Rectangle bounds) {
    g.setColor(CustomMetalLookAndFeel.getCurrentTheme().getFocusColor());
    g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
    g.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width, bounds.y + bounds.height - 1);
  }
  

  protected int getFocusedRow()
  {
    // Stays -1 unless the tree owns focus; otherwise it is the lead selection path's row.
    int row = -1;
    if (this.tree.isFocusOwner()) {
      row = getRowForPath(this.tree, this.tree.getLeadSelectionPath());
    }
    return row;
  }
  
  /**
   * Draws a dashed full-width line under a row that is its parent's last child, is collapsed and
   * is not the last row; root paths are skipped.
   */
  private void paintConnectorLine(Graphics2D g2, Rectangle bounds, TreePath path, int row) {
    TreePath parentPath = path.getParentPath();
    
    if (parentPath == null) {
      return;
    }
    // The last row is found as the row closest to the tree's bottom edge.
    int lastRow = getRowForPath(this.tree, getClosestPathForLocation(this.tree, 0, this.tree.getHeight()));
    TreePath lastChildPath = getLastChildPath(parentPath);
    
    if ((row != lastRow) && (!this.tree.isExpanded(row)) && ((lastChildPath != null) && (lastChildPath.equals(path))))
    {
      // Colour and stroke are saved and restored so that later painting is not affected.
      Color oldColor = g2.getColor();
      Stroke oldStroke = g2.getStroke();
      
      g2.setColor(UIManager.getColor(strings[22]));
      g2.setStroke(this.dashedStroke);
      g2.drawLine(0, bounds.y + bounds.height - 1, this.tree.getWidth() - 1, bounds.y + bounds.height - 1);
      

      g2.setColor(oldColor);
      g2.setStroke(oldStroke);
    }
  }

  /**
   * Builds the dashed stroke as 1-px dashes separated by 2-px gaps, with butt caps and round
   * joins.
   */
  public HighlightTreeUI() { this.dashedStroke = new BasicStroke(1.0F, 0, 1, 0.0F, new float[] { 1.0F, 2.0F }, 1.0F);
    

    this.mousePressed = false;
    // Created here rather than as a field initializer; installListeners and PropertyWatcher both
    // rely on it being set.
    this.selectionHandler = new SelectionRepainter(); }
  
  private class RowHoverHandler extends MouseInputAdapter {
    private RowHoverHandler() {}
    
    private static final String[] hoverStrings;

    // Decodes the XOR-obfuscated string table.
    static
    {
      String[] encoded = { "", "" };
      int[] key = { 6, 114, 61, 23, 125 };
      hoverStrings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for (int k = 0; k < chars.length; k++) {
          chars[k] = (char) (chars[k] ^ key[k % 5]);
        }
        hoverStrings[n] = new String(chars).intern();
      }
    }
    

    @Override
    public void mouseEntered(MouseEvent e)
    {
      // Entering is handled as a move, so the hover row is set immediately.
      mouseMoved(e);
    }
    
    @Override
    public void mouseExited(MouseEvent e)
    {
      Point hoverPoint = (Point)HighlightTreeUI.this.tree.getClientProperty(hoverStrings[0]);
      // The old row is copied before the reset so that its strip can still be repainted.
      Point oldPoint = (Point)hoverPoint.clone();
      hoverPoint.move(-1, -1);
      int oldRow = (int)oldPoint.getX();
      Rectangle oldBounds = HighlightTreeUI.this.tree.getRowBounds(oldRow);
      if (oldBounds != null) {
        oldBounds.x = 0;
        oldBounds.width = HighlightTreeUI.this.tree.getWidth();
        HighlightTreeUI.this.tree.repaint(oldBounds);
      }
    }
    
    @Override
    public void mouseMoved(MouseEvent e)
    {
      Point hoverPoint = (Point)HighlightTreeUI.this.tree.getClientProperty(hoverStrings[1]);
      int oldRow = (int)hoverPoint.getX();
      // The closest row may not lie under the pointer, for example below the last row, so the
      // containment check below resets it to -1.
      int row = HighlightTreeUI.this.tree.getClosestRowForLocation(e.getX(), e.getY());
      Rectangle rowBounds = HighlightTreeUI.this.tree.getRowBounds(row);
      if (rowBounds == null) {
        rowBounds = new Rectangle(0, 0);
        if (CustomMetalLookAndFeel.controlFlag != 0) {

          rowBounds.x = 0;
          rowBounds.width = HighlightTreeUI.this.tree.getWidth();
        }
      } else {
        rowBounds.x = 0;
        rowBounds.width = HighlightTreeUI.this.tree.getWidth();
      }
      if (!rowBounds.contains(e.getPoint())) {
        row = -1;
      }
      // Only x changes; y is carried over untouched.
      hoverPoint.move(row, (int)hoverPoint.getY());
      
      // Both the old and the new row strips are repainted at full width, which clears the old
      // hover and draws the new one.
      Rectangle oldBounds = HighlightTreeUI.this.tree.getRowBounds(oldRow);
      if (oldBounds != null) {
        oldBounds.x = 0;
        oldBounds.width = HighlightTreeUI.this.tree.getWidth();
        HighlightTreeUI.this.tree.repaint(oldBounds);
      }
      if (rowBounds != null) {
        rowBounds.x = 0;
        rowBounds.width = HighlightTreeUI.this.tree.getWidth();
        HighlightTreeUI.this.tree.repaint(rowBounds);
      }
    }
  }
  
  protected void highlightRange(JLabel label, SearchMatch match) {
    // Highlights from offset to offset plus text length; offset 3 with text "abc" gives the range
    // 3 to 6.
    paintHighlight(label, match.getOffset(), match.getOffset() + match.getText().length(), HighlightColors.getCurrentMatchColor());
  }
  
  public void highlightText(JLabel label, String text)
  {
    highlightSearchText(label, text, true);
  }
  
  /**
   * Matching is case-insensitive, because both the label and the search text are lowercased. When
   * the text is missing or not found, existing highlights are cleared only if clearIfMissing is
   * set.
   */
  private void highlightSearchText(JLabel label, String text, boolean clearIfMissing) {
    String searchText = text;
    String labelText = label.getText().toLowerCase();
    
    if ((searchText == null) || (labelText.indexOf(searchText.toLowerCase()) < 0))
    {
      if (clearIfMissing) {
        clearHighlight(label);
      }
      return;
    }
    
    // The pattern is built from the lowercased search text after a replaceAll on two table
    // entries, and every find is painted in the match colour.
    Pattern pattern = Pattern.compile(searchText.toLowerCase().replaceAll(strings[21], strings[20]));
    Matcher matcher = pattern.matcher(labelText);
    
    while (matcher.find()) {
      paintHighlight(label, matcher.start(), matcher.end(), HighlightColors.getMatchColor());
    }
  }
  



  public void paintHighlight(JLabel label, int start, int end, Color color)
  {
    GraphicsUtil.highlightRange(label, start, end, color);
  }
  
  public void clearHighlight(JLabel label)
  {
    // The highlighter is kept as a label client property; a label without one is left unchanged.
    PartHighlighter highlighter = (PartHighlighter)label.getClientProperty(strings[7]);
    if (highlighter != null) {
      highlighter.clear();
    }
  }
  
  /**
   * Forwards all five mouse callbacks unchanged; only mousePressed adds the flag around the call.
   */
  private class MouseDelegate
    implements MouseListener {
    MouseListener wrapped;
    
    public MouseDelegate(MouseListener listener) {
      this.wrapped = listener;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
      this.wrapped.mouseClicked(e);
    }
    
    @Override
    public void mousePressed(MouseEvent e)
    {
      // The flag is true only for the duration of the wrapped call, which is when getPathBounds
      // may be queried for hit testing.
      HighlightTreeUI.this.mousePressed = true;
      this.wrapped.mousePressed(e);
      HighlightTreeUI.this.mousePressed = false;
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
      this.wrapped.mouseReleased(e);
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
      this.wrapped.mouseEntered(e);
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
      this.wrapped.mouseExited(e);
    }
  }
  
  private class FocusRepaintListener extends FocusAdapter {
    private FocusRepaintListener() {}
    
    @Override
    public void focusGained(FocusEvent e) {
      // Gaining and losing focus are handled the same way, since both change how the focused row
      // is painted.
      focusLost(e);
    }
    
    @Override
    public void focusLost(FocusEvent e)
    {
      if (HighlightTreeUI.this.tree == null) {
        return;
      }
      int leadRow = HighlightTreeUI.this.tree.getLeadSelectionRow();
      // Math.max maps a missing lead row (-1) to row 0, matching the row-0 focus fallback used
      // during painting. The whole tree is repainted when there are no bounds.
      Rectangle rowBounds = HighlightTreeUI.this.tree.getRowBounds(Math.max(leadRow, 0));
      if (rowBounds == null) { HighlightTreeUI.this.tree.repaint();
        return;
      }
      Rectangle rect = new Rectangle(rowBounds);
      rect.x = 0;
      rect.width = HighlightTreeUI.this.tree.getWidth();
      HighlightTreeUI.this.tree.repaint(rect);
    }
  }
  
  private Stroke dashedStroke;
  public TreeSelectionListener selectionHandler;
  

  /**
   * Handles three property names. One recomputes the row height as installDefaults does. One, when
   * its new value is null, resets the hover row. One moves the selection listener to the new
   * selection model. With controlFlag zero, handling stops after either of the first two cases.
   */
  private class PropertyWatcher
    implements PropertyChangeListener
  {
    private static final String[] propertyStrings;

    // Decodes the XOR-obfuscated string table.
    static
    {
      String[] encoded = { "", "", "", "", "", "" };
      int[] key = { 25, 104, 95, 42, 89 };
      propertyStrings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for (int k = 0; k < chars.length; k++) {
          chars[k] = (char) (chars[k] ^ key[k % 5]);
        }
        propertyStrings[n] = new String(chars).intern();
      }
    }
    

    private PropertyWatcher() {}
    
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
      int flag = CustomMetalLookAndFeel.controlFlag;
      String propertyName = e.getPropertyName();
      if (propertyStrings[2].equals(propertyName)) {
        int rowHeight = ScaleUtil.scale(ComponentUtils.isCompact(HighlightTreeUI.this.tree) ? UIManager.getInt(propertyStrings[3]) : UIManager.getInt(propertyStrings[1]));
        HighlightTreeUI.this.tree.setRowHeight(rowHeight);
        HighlightTreeUI.this.tree.revalidate();
        HighlightTreeUI.this.tree.repaint();
        if (flag == 0) {
          return;
        }
      }
      if ((propertyStrings[0].equals(e.getPropertyName())) && 
        (e.getNewValue() == null) && 
        (HighlightTreeUI.this.tree != null)) {
        Point point = (Point)HighlightTreeUI.this.tree.getClientProperty(propertyStrings[5]);
        if (point == null) {
          return;
        }
        point.move(-1, -1);
        if (flag == 0) {
          return;
        }
      }
      if (!propertyStrings[4].equals(e.getPropertyName())) {
        return;
      }
      
      Object oldValue = e.getOldValue();
      if ((oldValue instanceof TreeSelectionModel)) {
        ((TreeSelectionModel)oldValue).removeTreeSelectionListener(HighlightTreeUI.this.selectionHandler);
      }
      Object newValue = e.getNewValue();
      if ((newValue instanceof TreeSelectionModel)) {
        ((TreeSelectionModel)newValue).addTreeSelectionListener(HighlightTreeUI.this.selectionHandler);
      }
    }
  }
  
  /**
   * On each selection change, only the bounds of row 0 are repainted, and only when that row
   * exists.
   */
  private class SelectionRepainter implements TreeSelectionListener {
    private SelectionRepainter() {}
    
    @Override
    public void valueChanged(TreeSelectionEvent e) {
      Rectangle bounds = null;
      if (HighlightTreeUI.this.tree != null) {
        bounds = HighlightTreeUI.this.tree.getRowBounds(0);
      }
      if (bounds != null)
        HighlightTreeUI.this.tree.repaint(bounds);
    }
  }
}
