/*
 * Provides a Metal-based Swing look-and-feel delegate for JComboBox. It paints the combo
 * transparent and supplies a themed arrow button, a searchable popup, a custom text editor and its
 * own layout. installUI runs the Metal install, which calls the create* factories and
 * installListeners, then binds a status manager and copies one combo property onto the arrow
 * button, editor component and popup list. The delegate registers itself as property-change, popup
 * and focus listener. Its property handler rebuilds the arrow icon, adjusts borders inside tables
 * or forwards values to the editor as client properties. Client-property keys come from the
 * STRINGS, EDITOR_STRINGS and LAYOUT_STRING tables, which are decoded once when the class
 * initializes.
 */
package com.nokia.laf;

import com.nokia.laf.combobox.ComboBoxRenderer;
import com.nokia.laf.combobox.SearchComboPopup;
import com.nokia.laf.combobox.ThemedComboBoxButton;
import com.nokia.laf.table.TableComboBox;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ComponentTracker;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.AlignmentConstants;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.status.ComponentStatusBinder;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Acts as its own PropertyChangeListener, PopupMenuListener and FocusListener, so installListeners
 * and uninstallListeners add and remove the delegate itself.
 */
public class NokiaComboBoxUI extends MetalComboBoxUI implements
    PropertyChangeListener, PopupMenuListener, FocusListener {

  public static final int BUTTON_SIZE = 13;
  public static final float FONT_SCALE = 0.7123288F;

  // encoded strings of the UI delegate
  private static final String[] STRINGS = decodeAll(new String[] {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""},
      106, 98, 36, 67, 59);
  // encoded strings of the combo editor
  private static final String[] EDITOR_STRINGS = decodeAll(new String[] {
      "", "", "", "", "", "", "", "", ""},
      30, 7, 74, 82, 46);
  // encoded string of the layout manager
  private static final String LAYOUT_STRING = decode("", 55, 21, 2, 65, 126);

  protected static final Icon arrowIcon =
      GraphicsUtil.loadIcon(decode("", 106, 98, 36, 67, 59));
  /**
   * Editor text-field margin: 3 px on the left, 6 px on the right, none above or below.
   */
  private static final Insets EDITOR_MARGIN = new Insets(0, 3, 0, 6);
  /**
   * Created in installUI and released in uninstallUI, so uninstallUI relies on installUI having
   * run first.
   */
  protected ComponentStatusBinder statusManager = null;
  /**
   * Built lazily by getDefaultSize and cleared on uninstall, so a reinstalled delegate measures
   * with a renderer bound to its new combo.
   */
  public ListCellRenderer defaultRenderer;
  /**
   * A single instance is kept so that the removeMouseListener calls can find the same object that
   * was added earlier.
   */
  private MouseListener hoverListener = new HoverMouseListener();

  /**
   * constructor
   */
  protected NokiaComboBoxUI() {
    super();
  }

  /** xor-decodes the given strings in place with a five-part rotating key */
  private static String[] decodeAll(final String[] encoded, final int k0, final int k1, final int k2,
      final int k3, final int k4) {
    // Overwrites each entry of the given array and returns that same array, so the static
    // initializers receive the decoded array itself.
    for (int i = 0; i < encoded.length; i++) {
      encoded[i] = decode(encoded[i], k0, k1, k2, k3, k4);
    }
    return encoded;
  }

  /** xor-decodes a string with a five-part rotating key */
  private static String decode(final String encoded, final int k0, final int k1, final int k2,
      final int k3, final int k4) {
    // Each character is XORed with one of five keys chosen by its index modulo 5. For example,
    // index 7 uses k2 and index 10 wraps back to k0. Because XOR undoes itself, applying the same
    // keys again gives back the input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int k;
      switch (i % 5) {
        case 0:
          k = k0;
          break;
        case 1:
          k = k1;
          break;
        case 2:
          k = k2;
          break;
        case 3:
          k = k3;
          break;
        default:
          k = k4;
          break;
      }
      chars[i] = (char) (chars[i] ^ k);
    }
    // Interned so that equal decoded keys share one String instance.
    return new String(chars).intern();
  }

  /**
   * creates UI delegate
   */
  public static ComponentUI createUI(final JComponent component) {
    return new NokiaComboBoxUI();
  }

  public void installUI(final JComponent component) {
    // Set before super.installUI, so the property is already on the combo while the Metal install
    // runs the create and install steps.
    component.putClientProperty(STRINGS[31], -7);
    super.installUI(component);
    // Bound after super.installUI because BasicComboBoxUI.installUI is what assigns the comboBox
    // field; before that call the field is still null.
    statusManager = ComponentStatusBinder.ofComboBox(this.comboBox);
    // Only editable combos whose editor component is a JComponent get this flag.
    if (comboBox.isEditable() && comboBox.getEditor().getEditorComponent() instanceof JComponent) {
      ((JComponent) comboBox.getEditor().getEditorComponent()).putClientProperty(
          STRINGS[34], Boolean.TRUE);
    }
    // A click on the arrow repaints the whole combo, not just the button.
    arrowButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        component.repaint();
      }
    });
    // One combo property value is copied under separate keys to the button, the editor component
    // and the popup list. onEditorPropertyChange repeats the same kind of copy when STRINGS[14]
    // changes.
    Object propertyValue = component.getClientProperty(STRINGS[30]);
    getArrowButton().putClientProperty(STRINGS[35], propertyValue);
    putEditorProperty(STRINGS[33], propertyValue);

    // getLafPopup is null when the popup is not a SearchComboPopup.
    if (getLafPopup() != null) {
      getLafPopup().getList().putClientProperty(STRINGS[32], propertyValue);
    }
    
    // UI is transparent
    comboBox.setOpaque(false);
  }

  public void uninstallUI(final JComponent component) {
    // Released before super.uninstallUI, because BasicComboBoxUI.uninstallUI sets comboBox to
    // null.
    statusManager.release(this.comboBox);
    super.uninstallUI(component);
    defaultRenderer = null;
  }

  protected void installListeners() {
    super.installListeners();
    comboBox.addPropertyChangeListener(this);
    comboBox.addPopupMenuListener(this);
    comboBox.addFocusListener(this);
    if (comboBox.getEditor() != null) {
      // Gives the editor component the hover and focus listeners, so hovering over or focusing the
      // editor repaints the combo and arrow. This code expects getEditorComponent to be non-null.
      comboBox.getEditor().getEditorComponent().addMouseListener(hoverListener);
      comboBox.getEditor().getEditorComponent().addFocusListener(this);
    }
    // Paired with untrack in uninstallListeners.
    ComponentTracker.getInstance().track(comboBox);
  }

  protected void uninstallListeners() {
    super.uninstallListeners();
    comboBox.removePropertyChangeListener(this);
    comboBox.removePopupMenuListener(this);
    comboBox.removeFocusListener(this);
    if (comboBox.getEditor() != null) {
      comboBox.getEditor().getEditorComponent().removeMouseListener(hoverListener);
      comboBox.getEditor().getEditorComponent().removeFocusListener(this);
    }
    ComponentTracker.getInstance().untrack(comboBox);
  }

  protected void installKeyboardActions() {
    // Embedded combos get no keyboard actions at all, not even the Metal defaults.
    if (ComponentUtils.isEmbeddedComponent(comboBox)) {
      return;
    }
    super.installKeyboardActions();
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
    // Space runs PopupToggleAction, which opens the popup only for a non-editable combo whose
    // popup is hidden.
    comboBox.getInputMap(JComponent.WHEN_FOCUSED).put(key, STRINGS[28]);
    comboBox.getActionMap().put(STRINGS[28], new PopupToggleAction());
  }

  /**
   * With a searchable popup, the arrow keys move the list selection through moveSelection instead
   * of using the Metal behaviour.
   */
  protected void selectNextPossibleValue() {
    final SearchComboPopup popup = getLafPopup();
    if ((popup != null) && (popup.isSearchable())) {
      moveSelection(true);
    } else {
      super.selectNextPossibleValue();
    }
  }

  protected void selectPreviousPossibleValue() {
    final SearchComboPopup popup = getLafPopup();
    if ((popup != null) && (popup.isSearchable())) {
      moveSelection(false);
    } else {
      super.selectPreviousPossibleValue();
    }
  }

  /**
   * Steps one item forward or back, staying within bounds. With 5 items and index 4, "next" does
   * nothing, and "previous" at index 0 does nothing. If the combo has no selection (-1) and the
   * popup is closed, "next" selects index 0. Only the popup list's selection and scroll position
   * change here.
   */
  private void moveSelection(final boolean next) {
    int index = 0;
    // when the popup is open, start from the list selection
    if (comboBox.isPopupVisible()) {
      index = listBox.getSelectedIndex();
    } else {
      index = comboBox.getSelectedIndex();
    }
    if (next) {
      if (index < (comboBox.getModel().getSize() - 1)) {
        listBox.setSelectedIndex(index + 1);
        listBox.ensureIndexIsVisible(index + 1);
        comboBox.repaint();
      }
    } else {
      if (index > 0) {
        listBox.setSelectedIndex(index - 1);
        listBox.ensureIndexIsVisible(index - 1);
        comboBox.repaint();
      }
    }
  }

  /**
   * The button receives the combo's current value pane and list, and it listens to combo property
   * changes. unconfigureArrowButton removes that listener again.
   */
  protected JButton createArrowButton() {
    Icon arrowIcon = createArrowIcon(ComponentUtils.isCompact(comboBox));
    ThemedComboBoxButton theButton =
        new ThemedComboBoxButton(this.comboBox, arrowIcon, comboBox.isEditable(), this.currentValuePane,
            listBox, false);
    comboBox.addPropertyChangeListener(theButton);
    configureArrowButton(theButton, ComponentUtils.isCompact(comboBox));
    return theButton;
  }

  public void unconfigureArrowButton() {
    super.unconfigureArrowButton();
    if (arrowButton instanceof PropertyChangeListener) {
      comboBox.removePropertyChangeListener((PropertyChangeListener) arrowButton);
    }
  }

  /**
   * Runs at creation and again from propertyChange, so it must give the same result when repeated.
   * Border and margin come from UIManager, and one flag is copied only when the combo's boolean
   * property is true.
   */
  protected void configureArrowButton(final JButton theButton, final boolean isCompact) {
    theButton.setBorder(UIManager.getBorder(STRINGS[8]));
    theButton.setMargin(UIManager.getInsets(STRINGS[6]));
    theButton.setFocusPainted(true);
    if (ClientProperties.getBoolean(comboBox, STRINGS[4])) {
      theButton.putClientProperty(STRINGS[3], Boolean.TRUE);
    }
    theButton.putClientProperty(STRINGS[5], comboBox.getClientProperty(STRINGS[7]));
  }

  /** creates the arrow icon */
  protected Icon createArrowIcon(final boolean compact) {
    // Compact takes priority over embedded, and otherwise the default icon is kept. The result is
    // wrapped in ArrowIcon, which shifts where it is painted.
    Icon icon = UIManager.getIcon(STRINGS[0]);
    if (compact) {
      icon = UIManager.getIcon(STRINGS[1]);
    } else if (ComponentUtils.isEmbeddedComponent(comboBox)) {
      icon = UIManager.getIcon(STRINGS[2]);
    }
    return new ArrowIcon(icon);
  }

  public JButton getArrowButton() {
    return arrowButton;
  }

  protected ComboBoxEditor createEditor() {
    return new ComboEditor();
  }

  protected LayoutManager createLayoutManager() {
    return new ComboLayoutManager();
  }

  /**
   * creates popup
   * 
   * @return SearchComboPopup
   */
  protected ComboPopup createPopup() {
    // The popup listens to combo property changes, and its accessible parent is the combo.
    SearchComboPopup popup = new SearchComboPopup(comboBox);
    comboBox.addPropertyChangeListener(popup);
    popup.getAccessibleContext().setAccessibleParent(comboBox);
    return popup;
  }

  protected ListCellRenderer createRenderer() {
    return new ComboBoxRenderer(comboBox);
  }

  /**
   * Opaque combos inside a CellRendererPane or table header use Metal's update. Inside a JTable
   * they are filled with the table's selection colour, and elsewhere they get the background
   * painter plus an overlay. installUI turns opacity off, so these branches run only if opacity is
   * switched on later.
   */
  public void update(final Graphics g, final JComponent c) {
    if (c.isOpaque()) {
      if ((c.getParent() instanceof CellRendererPane)
          || (c.getParent() instanceof JTableHeader)) {
        super.update(g, c);
        return;
      } else if (c.getParent() instanceof JTable) {
        // fill component with the table's selection background
        g.setColor(((JTable) c.getParent()).getSelectionBackground());
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
      } else {
        BackgroundPainter.paintBackground(c, g);
        GraphicsUtil.paintOverlay(g, c);
      }
    }
    paint(g, c);
  }

  /**
   * Measures the renderer for a single-space value at index -1, not selected and without focus,
   * then returns a fresh Dimension.
   */
  protected Dimension getDefaultSize() {
    // size is taken from the list cell renderer
    if (defaultRenderer == null) {
      // this is the standard ComboBoxRenderer
      defaultRenderer = new ComboBoxRenderer(comboBox);
    }
    // listbox is used as parent param only
    Dimension size =
        getSizeForComponent(defaultRenderer.getListCellRendererComponent(this.listBox, " ", -1, false, false));
    return new Dimension(size.width, size.height);
  }

  /**
   * The component is briefly added to currentValuePane so its preferred size is computed inside a
   * container with the combo's font, then removed so the pane does not keep it. The component's
   * font stays changed.
   */
  protected Dimension getSizeForComponent(final Component comp) {
    currentValuePane.add(comp);
    comp.setFont(comboBox.getFont());
    Dimension prefSize = comp.getPreferredSize();
    currentValuePane.remove(comp);
    return prefSize;
  }

  /**
   * get laf popup
   * 
   * @return SearchComboPopup
   */
  public SearchComboPopup getLafPopup() {
    // Returns null when the popup is not yet created or is not a SearchComboPopup.
    if (this.popup instanceof SearchComboPopup) {
      return (SearchComboPopup) this.popup;
    }
    return null;
  }

  public void propertyChange(final PropertyChangeEvent e) {
    final String propName = e.getPropertyName();
    // For these three properties the arrow icon is rebuilt and the button reconfigured. The
    // minimum size is marked dirty so the next size query recalculates it. This relies on the
    // arrow button being a MetalComboBoxButton.
    if (STRINGS[24].equals(e.getPropertyName()) || STRINGS[25].equals(propName)
        || STRINGS[27].equals(propName)) {
      ((MetalComboBoxButton) this.arrowButton).setComboIcon(createArrowIcon(ComponentUtils.isCompact(comboBox)));
      configureArrowButton(this.arrowButton, ComponentUtils.isCompact(comboBox));
      this.isMinimumSizeDirty = true;
      return;
    }
    if (STRINGS[26].equals(propName)) {
      comboBox.revalidate();
      comboBox.repaint();
      return;
    }
    // Applies only when the combo is a direct child of a JTable. It sets a 1 px empty border
    // around a margin border, and an editable text editor gets margins of 1,1,2,0.
    if (STRINGS[23].equals(propName)) {
      if (!(comboBox.getParent() instanceof JTable)) {
        return;
      }
      comboBox.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
          new BasicBorders.MarginBorder()));
      if (comboBox.isEditable() && comboBox.getEditor().getEditorComponent() instanceof JTextComponent) {
        ((JTextComponent) comboBox.getEditor().getEditorComponent()).setMargin(new Insets(1, 1, 2, 0));
      }
      return;
    }
    // Property names not handled above go to the editor handler.
    onEditorPropertyChange(e);
  }

  private void onEditorPropertyChange(final PropertyChangeEvent e) {
    final String propName = e.getPropertyName();
    final Object newValue = e.getNewValue();

    // When the editor is replaced, the new ComboBoxEditor is the new value. Listeners are removed
    // before being added, because ComboEditor's constructor already attached them.
    if (STRINGS[17].equals(propName)) {
      // removed first so that the listeners are not added twice
      ((ComboBoxEditor) newValue).getEditorComponent().removeFocusListener(this);
      ((ComboBoxEditor) newValue).getEditorComponent().removeMouseListener(hoverListener);
      Component editorComp = ((ComboBoxEditor) e.getNewValue()).getEditorComponent();
      editorComp.addFocusListener(this);
      editorComp.addMouseListener(hoverListener);

      if (!(editorComp instanceof JTextComponent)) {
        return;
      }
      JTextComponent comp = (JTextComponent) editorComp;
      comp.putClientProperty(STRINGS[12], Boolean.TRUE);

      // Only a UIResource border is replaced, so a border set by the application is kept.
      if (!(comp.getBorder() instanceof javax.swing.plaf.UIResource)) {
        return;
      }
      comp.setBorder(UIManager.getBorder(STRINGS[11]));
      return;
    }
    if (STRINGS[18].equals(propName)) {
      // Focusability is the inverse of the boolean client property.
      comboBox.setFocusable(!ClientProperties.getBoolean(comboBox, STRINGS[10]));
      return;
    }
    // Forwards the value to the arrow button, the editor component and the popup list, under
    // separate keys.
    if (STRINGS[14].equals(propName)) {
      getArrowButton().putClientProperty(STRINGS[16], newValue);
      putEditorProperty(STRINGS[15], newValue);

      if (getLafPopup() == null) {
        return;
      }

      getLafPopup().getList().putClientProperty(STRINGS[19], newValue);
      return;
    }
    if (STRINGS[9].equals(propName)) {
      putEditorProperty(STRINGS[13], newValue);
      comboBox.repaint();
    }
  }

  // ---------- POPUP-LISTENER STUFF ---------------

  public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
    // The editor gets true when the popup opens and false when it closes or is cancelled, each
    // under its own key, followed by a repaint.
    putEditorProperty(STRINGS[21], Boolean.valueOf(true));
    comboBox.repaint();
  }

  public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
    putEditorProperty(STRINGS[22], Boolean.valueOf(false));
    comboBox.repaint();
  }
  
  public void popupMenuCanceled(final PopupMenuEvent e) {
    putEditorProperty(STRINGS[20], Boolean.valueOf(false));
    comboBox.repaint();
    // Cancelling the popup inside a JTable also cancels cell editing, so the table leaves edit
    // mode.
    if (comboBox.getParent() instanceof JTable) {
      TableCellEditor cellEditor = ((JTable) comboBox.getParent()).getCellEditor();
      if (cellEditor != null) {
        cellEditor.cancelCellEditing();
      }
    }
  }

  // ---------END---POPUP-LISTENER STUFF ---------------

  private void putEditorProperty(final Object key, final Object value) {
    // Does nothing when the editor component is not a JComponent. It expects getEditor to be
    // non-null.
    ComboBoxEditor editor = comboBox.getEditor();
    if (editor.getEditorComponent() instanceof JComponent) {
      ((JComponent) editor.getEditorComponent())
          .putClientProperty(key, value);
    }
  }

  /**
   * @see BasicComboBoxUI#isFocusTraversable(javax.swing.JComboBox)
   */
  public boolean isFocusTraversable(final JComboBox c) {
    // Embedded combos and editable combos are not traversable, since the editor takes focus in an
    // editable combo. This checks the comboBox field rather than the argument.
    if (ComponentUtils.isEmbeddedComponent(c)) {
      return false;
    }
    return !comboBox.isEditable();
  }

  /**
   * Editor focus only repaints. A non-editable combo inside a JTable opens its popup as soon as it
   * gains focus.
   */
  public void focusGained(final FocusEvent e) {

    if (e.getComponent() == comboBox.getEditor().getEditorComponent()) {
      comboBox.repaint();
      return;
    } else if (comboBox.getParent() instanceof JTable
        && e.getSource() == comboBox && !comboBox.isEditable()) {
      setPopupVisible(comboBox, true);
    }
  }

  public void focusLost(final FocusEvent e) {
    Component comp = e.getComponent();
    // Returns quietly when comboBox or its editor is null.
    if (comboBox == null || comboBox.getEditor() == null) {
      return;
    }
    if (comp == comboBox.getEditor().getEditorComponent()) {
      comboBox.repaint();
      return;
    }
  }

  // ---------- LAYOUT-MANAGER STUFF ---------------

  /**
   * ComboLayoutManager
   */
  private class ComboLayoutManager extends ComboBoxLayoutManager {
    private ComboLayoutManager() {
      super();
    }

    /**
     * A non-editable, disabled or embedded combo lets the arrow button cover the whole inner area,
     * so the button acts as the whole face. In editable mode with width 120, height 22 and insets
     * of 2, buttonHeight and buttonSize are 18, and in left-to-right layout the button sits at x =
     * 120 - (18 + 2) = 100.
     */
    public void layoutContainer(final Container parent) {
      final JComboBox cb = (JComboBox) parent;
      if (!cb.isEditable() || !cb.isEnabled() || ComponentUtils.isEmbeddedComponent(cb)) {
        // default setting
        if (arrowButton != null) {
          Insets insets = comboBox.getInsets();
          // adjust also size for insets
          arrowButton
              .setBounds(
                  insets.left,
                  insets.top,
                  comboBox.getWidth() - (insets.left + insets.right),
                  comboBox.getHeight() - (insets.top + insets.bottom));
        }
        return;
      }

      final int width = cb.getWidth();
      final int height = cb.getHeight();
      final Insets insets = getInsets();
      final int buttonHeight = height - (insets.top + insets.bottom);

      // the button is at least 12 pixels wide
      int buttonSize = buttonHeight;
      // With height 12 and insets of 2, buttonHeight is 8 but the width is raised to 12; the
      // height stays 8.
      if (buttonSize < 12) {
        buttonSize = 12;
      }
      if (arrowButton != null) {
        if (ComponentUtils.isLeftToRight(cb)) {
          // fixed, narrower arrow button inside tables
          if ((comboBox.getParent() instanceof JTable)||(comboBox instanceof TableComboBox)) {
            // In a table the width is fixed: 15, or 17 for TableComboBox. With width 120 and a
            // right inset of 2, x = 120 - 15 - 2 = 103.
            int buttonWidth = 15;
            if(comboBox instanceof TableComboBox)
            {
              buttonWidth += 2;
            }
            arrowButton.setBounds(width - buttonWidth - insets.right,
                insets.top, buttonWidth, buttonHeight);
          } else {
            arrowButton
                .setBounds(width - (buttonSize + insets.right),
                    insets.top, buttonSize, buttonHeight);
          }
        } else {
          // In right-to-left layout the button goes at the left inset.
          arrowButton
              .setBounds(insets.left, insets.top, buttonSize, buttonHeight);
        }
        
        // hide the arrow button when the flag is set
        if (ClientProperties.getBoolean(comboBox, LAYOUT_STRING)) {
          // When the flag is set, the button is moved off-screen with zero size, so it stays
          // installed but is not visible.
          arrowButton.setBounds(-100, -100, 0, 0);
        }
      }
      if (editor == null) {
        return;
      }
      // The editor fills the current-value rectangle, made one pixel wider inside a JTable.
      Rectangle cvb = rectangleForCurrentValue();

      // compensate for table border
      if (comboBox.getParent() instanceof JTable) {
        editor.setBounds(cvb.x, cvb.y, cvb.width + 1, cvb.height);
      } else {
        editor.setBounds(cvb);
      }
    }
  }
  
  
  // ---------- LISTENER STUFF ---------------

  /**
   * repaints the arrow button when the mouse enters or leaves the editor
   */
  private class HoverMouseListener extends MouseAdapter {

    /**
     * Repaints the arrow button when the mouse enters or leaves the editor.
     */
    public void mouseEntered(final MouseEvent mouseEvent) {
      getArrowButton().repaint();
    }

    public void mouseExited(final MouseEvent mouseEvent) {
      getArrowButton().repaint();
    }
  }

  // ---------- INNER CLASSES ---------------
  /**
   * for editor
   */
  public class ComboEditor extends BasicComboBoxEditor implements UIResource {

    /**
     * Replaces BasicComboBoxEditor's text field with a 9-column PTextField. Its setText ignores
     * text equal to the current text, so unchanged values fire no document edits. A null argument
     * is still passed through to super.setText.
     */
    public ComboEditor() {
      // replaces the default text field
      editor = new PTextField("", 9) {
        // skips writing an unchanged value
        public void setText(final String t) {
          if (getText().equals(t)) {
            return;
          }
          super.setText(t);
        }
      };
      editor.addMouseListener(hoverListener);
      editor.setMargin(EDITOR_MARGIN);
      editor.setBorder(UIManager.getBorder(EDITOR_STRINGS[5]));
      // Combo client properties are copied onto the field only here, at construction, under the
      // EDITOR_STRINGS keys.
      editor.putClientProperty(EDITOR_STRINGS[7], true);
      editor.putClientProperty(EDITOR_STRINGS[3], comboBox.getClientProperty(EDITOR_STRINGS[8]));
      editor.putClientProperty(EDITOR_STRINGS[2], comboBox.getClientProperty(EDITOR_STRINGS[1]));
      editor.addFocusListener(NokiaComboBoxUI.this);
      editor.putClientProperty(EDITOR_STRINGS[4], comboBox.getClientProperty(EDITOR_STRINGS[6]));
    }

    /**
     * @see javax.swing.plaf.basic.BasicComboBoxEditor#getEditorComponent()
     */
    public Component getEditorComponent() {

      // Alignment is reapplied each time the component is requested, unless the property equals
      // AlignmentConstants.DEFAULT.
      Integer align = ClientProperties.getInteger(comboBox, EDITOR_STRINGS[0]);
      if (!AlignmentConstants.DEFAULT.equals(align)) {
        editor.setHorizontalAlignment(align);
      }
      return super.getEditorComponent();
    }

  }

  /**
   * PopupToggleAction
   */
  private class PopupToggleAction extends AbstractAction {
    /**
     * Disabled for editable combos and while the popup is open, so Space has no effect in those
     * cases.
     */
    public boolean isEnabled() {
      return !comboBox.isEditable() && !comboBox.isPopupVisible();
    }

    /**
     * Opens only non-editable combos. In a compact combo inside a JTable, the selected cell is
     * scrolled into view before the popup opens.
     */
    public void actionPerformed(final ActionEvent e) {
      if (!comboBox.isEditable()) {
        if (ComponentUtils.isCompact(comboBox)
            && comboBox.getParent() instanceof JTable) {
          final JTable table = (JTable) comboBox.getParent();
          // scroll the selected cell into view
          table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(),
              table.getSelectedColumn(), true));
        }
        comboBox.setPopupVisible(true);
      }
    }
  }

  /**
   * Wraps a theme icon and shifts where it is painted, while reporting the wrapped icon's size
   * unchanged. paintIcon expects its component to be a ThemedComboBoxButton.
   */
  public static class ArrowIcon implements Icon {
    // Var initialized in constructor
    private Icon icon;

    public ArrowIcon(final Icon icon) {
      this.icon = icon;
    }

    /**
     * Offsets add up case by case. A compact, non-editable combo moves by x+5 and y+2-1, giving
     * (+5,+1). A non-compact, editable, disabled combo nets x-1+1=0 and y+1. An embedded,
     * non-compact, non-editable combo moves by (+3,+1).
     */
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
      int xOffset = x;
      int yOffset = y;
      ThemedComboBoxButton b = (ThemedComboBoxButton) c;
      JComboBox cb = b.getComboBox();
      final boolean isCompact = ComponentUtils.isCompact(cb);

      if (isCompact) {
        xOffset += b.getComboBox().isEditable() ? 3 : 5;
      }
      if (!cb.isEditable()) {
        yOffset += isCompact ? 2 : 1;
      } else {
        // slightly inset when editable
        xOffset += -1;
      }

      if (b.getComboBox().isEditable() && c.isEnabled() == false) {
        yOffset += 1;
        xOffset += 1;
      }

      if (isCompact) {
        yOffset += -1;
      }
      if (ComponentUtils.isEmbeddedComponent(c) && !isCompact) {
        xOffset += 3;
      }
      icon.paintIcon(c, g, xOffset, yOffset);
    }

    public int getIconHeight() {
      return icon.getIconHeight();
    }

    public int getIconWidth() {
      return icon.getIconWidth();
    }
  }

}
