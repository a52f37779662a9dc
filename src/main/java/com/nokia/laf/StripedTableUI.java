/*
 * Paints a Swing JTable with striped rows, its own grid lines, hover highlighting, edit markers
 * and status icons, and installs its own cell renderers, cell editors, border and Enter-key
 * handling. BasicTableUI calls installDefaults and then installListeners to set the table up. Each
 * repaint runs update, which refreshes the cached model views and paints the background, then
 * paint, which turns the clip into a row and column range for paintGridLines and paintCells.
 * paintCells calls paintCell for each cell, which styles the renderer through prepareCell and then
 * draws overlays on top. The inner listeners share the table, a hover Point stored as a client
 * property, and the model-row accessor, and they repaint only the regions their events affect.
 */
package com.nokia.laf;

import com.nokia.laf.borders.TabBorder;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ComponentTracker;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.table.CellIconModel;
import com.nokia.widgets.table.CellStateTableModel;
import com.nokia.widgets.table.CellValue;
import com.nokia.widgets.table.CellValueRenderer;
import com.nokia.widgets.table.DisabledCellModel;
import com.nokia.widgets.table.FilteringTable;
import com.nokia.widgets.table.LabelCellRenderer;
import com.nokia.widgets.table.SearchMatch;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.table.TextCellEditor;
import com.nokia.widgets.text.DecimalDocument;
import com.nokia.widgets.text.IntegerDocument;
import com.nokia.widgets.text.NumericDocument;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.HighlightColors;
import com.nokia.widgets.util.PlatformUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

/**
 * Keys for client properties, UIManager entries and reflective method names are read from
 * stringTable by index. Each inner class that needs keys of its own carries a separate table, so
 * the same index can mean a different key in different classes.
 */
public class StripedTableUI extends BasicTableUI {

    /**
     * Swing calls this once per table through UIManager. A new instance is returned each time
     * because the delegate keeps per-table state (cached models, leadColumn, listener instances),
     * and that state must not be shared between tables.
     */
    public static ComponentUI createUI(final JComponent component) {
        return new StripedTableUI();
    }

    /**
     * super runs first so the base defaults exist before they are adjusted. installDefaults runs
     * before installListeners, which is why the hover Point and the renderers are in place before
     * any mouse or property event can arrive.
     */
    protected void installDefaults() {
        super.installDefaults();
        table.putClientProperty(StripedTableUI.stringTable[14], Boolean.TRUE);
        // With this flag set, typing into a selected cell starts the editor and moves keyboard
        // focus into it, instead of leaving focus on the table.
        table.setSurrendersFocusOnKeystroke(true);
        // An absent UIManager entry counts as TRUE here. Only an explicit value other than
        // Boolean.TRUE leaves the client property below unset.
        final Object nativePeerFilter = UIManager.get(StripedTableUI.stringTable[17]);
        if (nativePeerFilter == null || Boolean.TRUE.equals(nativePeerFilter)) {
            table.putClientProperty(StripedTableUI.stringTable[16], Boolean.TRUE);
        }
        installCellRenderers();
        installCellEditors();
        // The row height is set once here and again inside updateIntercellSpacing, so the final
        // height comes from the same font-size formula either way.
        this.updateRowHeight();
        // HoverRepaintHandler reads this Point and mutates it in place, and it fails if the Point
        // is missing. (-1,-1) lies outside every row, so no row starts out hovered.
        table.putClientProperty(StripedTableUI.stringTable[19], new Point(-1, -1));
        this.updateIntercellSpacing();
        // Inside a scroll pane the table and its header lose their look-and-feel borders, because
        // the scroll pane frames them. LookAndFeel.uninstallBorder removes only UIResource
        // borders, so a border set by the application stays. TablePropertyListener repeats this
        // decision whenever the parent changes.
        if (table.getParent() instanceof JViewport && table.getParent().getParent() instanceof JScrollPane) {
            LookAndFeel.uninstallBorder(table);
            if (table.getTableHeader() != null) {
                LookAndFeel.uninstallBorder(table.getTableHeader());
            }
        }
        else {
            // installBorder replaces the border only when the current one is null or a UIResource,
            // so a border set by the application is kept here too.
            LookAndFeel.installBorder(table, StripedTableUI.stringTable[20]);
            if (table.getTableHeader() != null) {
                LookAndFeel.installBorder(table.getTableHeader(), StripedTableUI.stringTable[18]);
            }
        }
        // The method name is looked up once per install. If the lookup throws, modelAccessor stays
        // null and toModelRow maps every row to itself.
        if (PlatformUtil.isModernRuntime()) {
            try {
                this.modelAccessor = table.getClass().getMethod(StripedTableUI.stringTable[15]);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Plain style or hidden horizontal lines get no vertical gap between rows. Otherwise a
     * one-pixel gap is reserved for the line that paintGridLines draws at the bottom of each row.
     * DimensionUIResource marks the value as look-and-feel supplied, so a spacing the application
     * sets is not treated the same way.
     */
    private void updateIntercellSpacing() {
        if (this.isPlainStyle() || !table.getShowHorizontalLines()) {
            table.setIntercellSpacing(new DimensionUIResource(1, 0));
            this.updateRowHeight();
        }
        else {
            table.setIntercellSpacing(new DimensionUIResource(1, 1));
            this.updateRowHeight();
        }
    }

    /**
     * The height scales linearly with the look-and-feel font size delta, relative to a 14-point
     * base. For example, base 26 with delta 2 gives 26 + 26/14*2 = 29.71, which the cast truncates
     * to 29. Delta -2 gives 22.28, truncated to 22. Compact tables use base 20, so delta 2 gives
     * 22.
     */
    private void updateRowHeight() {
        final int fontSizeDelta = CustomMetalLookAndFeel.getFontSizeDelta();
        final int baseHeight = ComponentUtils.isCompact(table) ? 20 : 26;
        final float baseFontSize = 14.0f;
        table.setRowHeight((int)(baseHeight + baseHeight / baseFontSize * fontSizeDelta));
    }

    /**
     * JTable finds a default editor by walking up the column class hierarchy. Integer and Double
     * columns therefore get the Number editor, and any class with no closer entry gets the Object
     * editor.
     */
    private void installCellEditors() {
        table.setDefaultEditor(Boolean.class, new CheckBoxCellEditor());
        table.setDefaultEditor(Object.class, new ValueCellEditor());
        table.setDefaultEditor(Number.class, new NumericCellEditor());
    }

    /**
     * Lookup also walks up superclasses. Long or BigDecimal columns fall to the plain
     * right-aligned Number renderer, Double and Float columns are locale-formatted, and anything
     * without a closer match uses LabelCellRenderer. The Integer entry is set explicitly, so
     * Integer values are shown unformatted.
     */
    private void installCellRenderers() {
        table.setDefaultRenderer(Number.class, new RightAlignedRenderer());
        table.setDefaultRenderer(Integer.class, new RightAlignedRenderer());
        table.setDefaultRenderer(Double.class, new NumberRenderer());
        table.setDefaultRenderer(Float.class, new NumberRenderer());
        table.setDefaultRenderer(Object.class, new LabelCellRenderer());
        table.setDefaultRenderer(Icon.class, new IconRenderer());
        table.setDefaultRenderer(ImageIcon.class, new IconRenderer());
        table.setDefaultRenderer(Date.class, new DateRenderer());
        table.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
        final CellValueRenderer cellValueRenderer = new CellValueRenderer();
        cellValueRenderer.setSizeVariant(StripedTableUI.stringTable[36]);
        table.setDefaultRenderer(CellValue.class, cellValueRenderer);
    }

    protected void installKeyboardActions() {
        super.installKeyboardActions();
        // The keystroke is resolved to the action key that the base class already bound in the
        // ancestor map. The action under that key is then replaced, so the base binding has to
        // exist first, and this must run after super.
        final InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        final KeyStroke keyStroke = KeyStroke.getKeyStroke(StripedTableUI.stringTable[6]);
        // The new action only replaces the entry in the action map. The key binding itself stays
        // as the base class set it.
        table.getActionMap().put(inputMap.get(keyStroke), new EnterKeyAction());
    }

    protected void uninstallKeyboardActions() {
        // The action is removed before super.uninstallKeyboardActions so the input map still holds
        // the binding used to find the action key.
        final InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        final KeyStroke keyStroke = KeyStroke.getKeyStroke(StripedTableUI.stringTable[37]);
        table.getActionMap().remove(inputMap.get(keyStroke));
        super.uninstallKeyboardActions();
    }

    /**
     * The selection listener is attached to the selection model current at install time. If the
     * model is later replaced, TablePropertyListener moves the listener to the new one.
     */
    protected void installListeners() {
        super.installListeners();
        table.addPropertyChangeListener(this.propertyListener);
        table.addMouseMotionListener(this.hoverHandler);
        table.addMouseListener(this.hoverHandler);
        table.addContainerListener(this.containerListener);
        table.addFocusListener(this.focusListener);
        if (table.getSelectionModel() != null) {
            table.getSelectionModel().addListSelectionListener(this.selectionListener);
        }
        // Each track here is paired with untrack in uninstallListeners, so a table that changes
        // look-and-feel is not kept registered.
        ComponentTracker.getInstance().track(table);
    }

    protected void uninstallListeners() {
        // Removal uses the same listener instances that were added, which is why they are fields
        // created once in the constructor and not made anew for each install.
        super.uninstallListeners();
        table.removePropertyChangeListener(this.propertyListener);
        table.removeMouseMotionListener(this.hoverHandler);
        table.removeMouseListener(this.hoverHandler);
        table.removeContainerListener(this.containerListener);
        table.removeFocusListener(this.focusListener);
        if (table.getSelectionModel() != null) {
            table.getSelectionModel().removeListSelectionListener(this.selectionListener);
        }
        ComponentTracker.getInstance().untrack(table);
    }

    /**
     * The model casts are refreshed first, so every paint path below sees the table's current
     * model. A non-opaque table skips all background work and uses the base update.
     */
    public void update(final Graphics graphics, final JComponent component) {
        this.updateModels();
        if (!component.isOpaque()) {
            super.update(graphics, component);
            return;
        }
        final Color color = graphics.getColor();
        // The last argument is 1 when the table sits in a viewport and 0 otherwise, so the painter
        // can tell the two cases apart.
        BackgroundPainter.paintBackground(component, graphics, (component.getParent() instanceof JViewport) ? 1 : 0);
        // This assumes every row has the uniform getRowHeight height. For example, 5 rows of 26
        // give 130, and in a 300-pixel viewport the band from y=130 down is filled as empty area.
        final int rowsHeight = table.getRowCount() * table.getRowHeight();
        if (component.getParent() instanceof JViewport && rowsHeight < component.getParent().getHeight()) {
            // The clip is narrowed only for the empty-area painting and restored straight after,
            // so the cells are still painted with the caller's full clip.
            final Shape clip = graphics.getClip();
            graphics.clipRect(0, rowsHeight, table.getWidth(), table.getHeight());
            GraphicsUtil.paintEmptyArea(graphics, table, SwingUtilities.getLocalBounds(component));
            graphics.setClip(clip);
        }
        // A background set by the application overrides what the painter drew and is filled over
        // the whole table. A look-and-feel background keeps the striped painting.
        if (!(component.getBackground() instanceof UIResource)) {
            graphics.setColor(component.getBackground());
            graphics.fillRect(0, 0, table.getWidth(), table.getHeight());
        }
        graphics.setColor(color);
        this.paint(graphics, component);
    }

    /**
     * Keeps typed views of the model, or null, for the paint helpers. The values are replaced on
     * every update, so a model swapped by setModel is picked up at the next repaint. A direct call
     * to paint without update would use the values from the previous update.
     */
    protected void updateModels() {
        final TableModel model = table.getModel();
        CellStateTableModel editableModel;
        if (model instanceof CellStateTableModel) {
            editableModel = (CellStateTableModel)model;
        }
        else {
            editableModel = null;
        }
        this.editableModel = editableModel;
        this.cellStateModel = ((model instanceof DisabledCellModel) ? ((DisabledCellModel)model) : null);
    }

    /**
     * With no rows or no columns, only the empty message is drawn. Otherwise leadColumn is reset
     * so that paintCell can record afresh the column lying at the left edge during this paint.
     */
    public void paint(final Graphics graphics, final JComponent component) {
        CustomMetalLookAndFeel.applyRenderingHints(graphics);
        if (table.getRowCount() > 0 && table.getColumnCount() > 0) {
            this.leadColumn = -1;
            this.alternateStyle = ComponentUtils.isAlternateStyle(table);
            final Rectangle clipBounds = graphics.getClipBounds();
            // The lower-right point is inclusive, hence the minus one. A clip from y=30 with
            // height 70 ends at y=99, so with 26-pixel rows the range is rows 1 to 3.
            final Point lowerRight = new Point(clipBounds.x + clipBounds.width - 1, clipBounds.y + clipBounds.height - 1);
            final Point upperLeft = clipBounds.getLocation();
            int firstRow = table.rowAtPoint(upperLeft);
            int lastRow = table.rowAtPoint(lowerRight);
            // rowAtPoint returns -1 for points outside the rows. A clip corner below the last row
            // then means that every row down to the end is painted.
            if (firstRow == -1) {
                firstRow = 0;
            }
            if (lastRow == -1) {
                lastRow = table.getRowCount() - 1;
            }
            int firstColumn;
            // In right-to-left order the lower-right corner maps to the lowest column index, so
            // the two corners are swapped to keep firstColumn no greater than lastColumn.
            if (table.getComponentOrientation().isLeftToRight()) {
                firstColumn = table.columnAtPoint(upperLeft);
            }
            else {
                firstColumn = table.columnAtPoint(lowerRight);
            }
            int lastColumn;
            if (table.getComponentOrientation().isLeftToRight()) {
                lastColumn = table.columnAtPoint(lowerRight);
            }
            else {
                lastColumn = table.columnAtPoint(upperLeft);
            }
            if (firstColumn == -1) {
                firstColumn = 0;
            }
            if (lastColumn == -1) {
                lastColumn = table.getColumnCount() - 1;
            }
            // Grid lines are drawn before the cells, so cell renderers paint over a line wherever
            // the two overlap.
            this.paintGridLines(graphics, firstRow, lastRow, firstColumn, lastColumn);
            this.paintCells(graphics, firstRow, lastRow, firstColumn, lastColumn);
        }
        else {
            this.paintEmptyMessage(graphics);
        }
    }

    /**
     * Returns without drawing when no message is configured, so an empty table then shows only its
     * background.
     */
    protected void paintEmptyMessage(final Graphics graphics) {
        final String emptyMessage = this.getEmptyMessage();
        if (emptyMessage == null) {
            return;
        }
        final FontMetrics fontMetrics = graphics.getFontMetrics();
        final Insets insets = table.getInsets();
        // With a tab-style border on an enabled table, the area inside the left, right and bottom
        // insets is filled white before the text is drawn.
        if (table.getBorder() instanceof TabBorder && table.isEnabled()) {
            graphics.setColor(CustomMetalLookAndFeel.getWhite());
            graphics.fillRect(insets.left, 0, table.getWidth() - 1 - (insets.left + insets.right), table.getHeight() - 1 - insets.bottom);
        }
        if (table.isFocusOwner()) {
            // The focus frame covers one text line plus one pixel across the inset width.
            // FocusRepaintListener repaints the whole table while it is empty, so this frame
            // appears and disappears with focus.
            UIManager.getBorder(StripedTableUI.stringTable[10]).paintBorder(table, graphics, insets.left, insets.top, table.getWidth() - (insets.left + insets.right), fontMetrics.getHeight() + 1);
        }
        graphics.setColor(table.isEnabled() ? UIManager.getColor(StripedTableUI.stringTable[11]) : UIManager.getColor(StripedTableUI.stringTable[12]));
        // The text starts at x=10 with its baseline at maxAscent+1 from the top, independent of
        // the insets.
        graphics.drawString(emptyMessage, 10, fontMetrics.getMaxAscent() + 1);
    }

    /**
     * An empty table with a message grows by one text line plus one pixel, so the message has
     * room. In a viewport the height gets one more pixel, and the insets are always added to the
     * height.
     */
    public Dimension getPreferredSize(final JComponent component) {
        final Dimension preferredSize = super.getPreferredSize(component);
        if (table.getRowCount() <= 0 && this.getEmptyMessage() != null) {
            preferredSize.height += table.getFontMetrics(table.getFont()).getHeight() + 1;
        }
        final Insets insets = table.getInsets();
        if (table.getParent() instanceof JViewport) {
            ++preferredSize.height;
        }
        preferredSize.height += insets.top + insets.bottom;
        // The left and right insets are added to the width unless this client property reads true.
        if (!ClientProperties.getBoolean(table, StripedTableUI.stringTable[40])) {
            preferredSize.width += insets.left + insets.right;
        }
        return preferredSize;
    }

    /**
     * Mirrors getPreferredSize without the empty-message line. Here the width always includes the
     * insets.
     */
    public Dimension getMinimumSize(final JComponent component) {
        final Dimension minimumSize = super.getMinimumSize(component);
        final Insets insets = table.getInsets();
        if (table.getParent() instanceof JViewport) {
            ++minimumSize.height;
        }
        minimumSize.height += insets.top + insets.bottom;
        minimumSize.width += insets.left + insets.right;
        return minimumSize;
    }

    /**
     * A client property on the table overrides the UIManager default. Any non-null value is turned
     * into text with toString.
     */
    protected String getEmptyMessage() {
        Object clientProperty = table.getClientProperty(StripedTableUI.stringTable[35]);
        if (clientProperty == null) {
            clientProperty = UIManager.get(StripedTableUI.stringTable[34]);
        }
        return (clientProperty == null) ? null : clientProperty.toString();
    }

    /**
     * The union spans from the first to the last visible cell, intercell spacing included, and
     * bounds every line drawn here.
     */
    private void paintGridLines(final Graphics graphics, final int firstRow, final int lastRow, final int firstColumn, final int lastColumn) {
        final Rectangle union = table.getCellRect(firstRow, firstColumn, true).union(table.getCellRect(lastRow, lastColumn, true));
        final boolean customGridColor = !(table.getGridColor() instanceof UIResource);
        final boolean plainStyle = this.isPlainStyle();
        // Plain style suppresses horizontal lines even when the table has them turned on.
        if (table.getShowHorizontalLines() && !plainStyle) {
            final int right = union.x + union.width;
            // y accumulates each row's own height, so tables with per-row heights get their lines
            // at the right places. For example, a union starting at 52 with 26-pixel rows puts
            // lines at 77 and then 103.
            for (int i = firstRow, y = union.y; i <= lastRow; ++i) {
                Color color;
                // A grid colour set by the application is used for every row. Otherwise, in an
                // enabled table, even rows, and any row whose column 1 is editable, use the stripe
                // colour; all other rows use the plain grid colour.
                if (customGridColor) {
                    color = table.getGridColor();
                }
                else if ((i % 2 == 0 || (table.getColumnCount() > 1 && table.isCellEditable(i, 1))) && table.isEnabled()) {
                    color = StripedTableUI.stripedLineColor;
                }
                else {
                    color = StripedTableUI.gridColor;
                }
                final int rowBottom = y + table.getRowHeight(i);
                graphics.setColor(color);
                // The line sits on the last pixel row of each row, which is the one-pixel gap that
                // updateIntercellSpacing reserves.
                graphics.drawLine(union.x, rowBottom - 1, right - 1, rowBottom - 1);
                y = rowBottom;
            }
        }
        if (table.getShowVerticalLines()) {
            if (customGridColor) {
                graphics.setColor(table.getGridColor());
            }
            else {
                // A disabled table uses a UIManager colour for its vertical lines in place of the
                // static vertical-line colour.
                graphics.setColor(table.isEnabled() ? StripedTableUI.verticalLineColor : UIManager.getColor(StripedTableUI.stringTable[9]));
            }
            final TableColumnModel columnModel = table.getColumnModel();
            final int bottom = union.y + union.height;
            if (table.getComponentOrientation().isLeftToRight()) {
                // x walks right by whole column widths, and each line goes on the last pixel of a
                // column. Lines run from y=0, not from union.y, down to the bottom of the union.
                int x = union.x;
                for (int column = firstColumn; column <= lastColumn; ++column) {
                    // the last column gets no line of its own
                    if (column != table.getColumnCount() - 1) {
                        x += columnModel.getColumn(column).getWidth();
                        graphics.drawLine(x - 1, 0, x - 1, (column < table.getColumnCount() - 1) ? bottom - 1 : bottom - 4);
                    }
                }
                // Left-to-right painting ends here, and the code below handles right-to-left order
                // only.
                return;
            }
            // In right-to-left order x starts at the union's right edge and moves left by each
            // column's width. A line is drawn at each column's left boundary, and the final call
            // adds the left edge of lastColumn.
            int x = union.x + union.width;
            for (int column = firstColumn; column < lastColumn; ++column) {
                x -= columnModel.getColumn(column).getWidth();
                graphics.drawLine(x - 1, 0, x - 1, bottom - 1);
            }
            graphics.drawLine(x - columnModel.getColumn(lastColumn).getWidth(), 0, x - columnModel.getColumn(lastColumn).getWidth(), bottom - 1);
        }
    }

    /**
     * The column being dragged in the header is skipped in the main pass and painted at its offset
     * afterwards, so it appears on top of its neighbours.
     */
    private void paintCells(final Graphics graphics, final int firstRow, final int lastRow, final int firstColumn, final int lastColumn) {
        final JTableHeader tableHeader = table.getTableHeader();
        TableColumn draggedColumn;
        if (tableHeader == null) {
            draggedColumn = null;
        }
        else {
            draggedColumn = tableHeader.getDraggedColumn();
        }
        final TableColumnModel columnModel = table.getColumnModel();
        final int columnMargin = columnModel.getColumnMargin();
        Rectangle rectangle = null;
        int leftInset = 0;
        // For tables other than FilteringTable, the left inset is taken out of column 0 so its
        // content does not draw under the border. scratchInsets is reused so the paint does not
        // allocate new Insets.
        if (!(table instanceof FilteringTable)) {
            table.getInsets(this.scratchInsets);
            leftInset = this.scratchInsets.left;
        }
        final String searchText = (String)table.getClientProperty(StripedTableUI.stringTable[33]);
        if (table.getComponentOrientation().isLeftToRight()) {
            for (int row = firstRow; row <= lastRow; ++row) {
                // getCellRect without spacing gives the row's y and height and the first column's
                // x. Each later column then advances x by its full width, while the painted width
                // leaves out the column margin.
                rectangle = table.getCellRect(row, firstColumn, false);
                for (int col = firstColumn; col <= lastColumn; ++col) {
                    final TableColumn column = columnModel.getColumn(col);
                    final int width = column.getWidth();
                    rectangle.width = width - columnMargin;
                    // In a viewport, the last column of a FilteringTable is widened by one pixel.
                    if (col == table.getColumnCount() - 1 && table instanceof FilteringTable && table.getParent() instanceof JViewport) {
                        rectangle.width++;
                    }
                    final boolean leftmost = col == 0;
                    // The inset is applied only for this one call and then undone, so x keeps
                    // advancing from the column's true position. For example, widths 100 and 80
                    // with margin 1 and inset 2 paint column 0 at x=2 with width 97 and column 1
                    // at x=100 with width 79.
                    if (leftmost) {
                        rectangle.x += leftInset;
                        rectangle.width -= leftInset;
                    }
                    if (column != draggedColumn) {
                        this.paintCell(graphics, rectangle, searchText, row, col);
                    }
                    if (leftmost) {
                        rectangle.x -= leftInset;
                        rectangle.width += leftInset;
                    }
                    rectangle.x += width;
                }
            }
        }
        else {
            for (int row = firstRow; row <= lastRow; ++row) {
                // In right-to-left order the first column is rightmost. Each later column lies to
                // its left, so x moves left by that column's own width.
                rectangle = table.getCellRect(row, firstColumn, false);
                final TableColumn column = columnModel.getColumn(firstColumn);
                if (column != draggedColumn) {
                    rectangle.width = column.getWidth() - columnMargin;
                    this.paintCell(graphics, rectangle, searchText, row, firstColumn);
                }
                for (int col = firstColumn + 1; col <= lastColumn; ++col) {
                    final TableColumn tableColumn = columnModel.getColumn(col);
                    final int width = tableColumn.getWidth();
                    rectangle.width = width - columnMargin;
                    rectangle.x -= width;
                    if (tableColumn != draggedColumn) {
                        this.paintCell(graphics, rectangle, searchText, row, col);
                    }
                }
            }
        }
        // rectangle still holds the last cell painted in lastRow, which paintBottomLine uses for
        // the line's y position.
        if (table.getShowHorizontalLines()) {
            this.paintBottomLine(graphics, lastRow, rectangle);
        }
        // Side edges are drawn only when the table fills a scroll pane whose vertical scroll bar
        // is hidden and horizontal lines are shown, unless the table suppresses side lines.
        if (!ComponentUtils.suppressesSideLines(table) && table.getParent() instanceof JViewport && table.getParent().getParent() instanceof JScrollPane && !((JScrollPane)table.getParent().getParent()).getVerticalScrollBar().isVisible() && table.getShowHorizontalLines()) {
            graphics.setColor(UIManager.getColor(StripedTableUI.stringTable[32]));
            graphics.drawLine(0, 0, 0, table.getHeight() - 2);
            graphics.drawLine(table.getWidth() - 1, 0, table.getWidth() - 1, table.getHeight() - 2);
        }
        if (draggedColumn != null) {
            this.paintColumn(graphics, firstRow, lastRow, draggedColumn, tableHeader.getDraggedDistance());
        }
        // The renderer pane holds the renderer components added during painting. Clearing it
        // afterwards keeps them from remaining as children of the pane between paints.
        this.rendererPane.removeAll();
    }

    /**
     * The line is drawn only when the clip reaches the final row. It sits right under that row's
     * content rectangle, which with 1-pixel row spacing is the row's last pixel row.
     */
    private void paintBottomLine(final Graphics graphics, final int lastRow, final Rectangle rectangle) {
        if (table.getRowCount() == 0) {
            return;
        }
        if (rectangle != null && lastRow == table.getRowCount() - 1) {
            final Insets insets = table.getInsets();
            graphics.setColor(UIManager.getColor(StripedTableUI.stringTable[42]));
            graphics.drawLine(insets.left, rectangle.y + rectangle.height, table.getWidth() - 1 - insets.right, rectangle.y + rectangle.height);
        }
    }

    private void paintCell(final Graphics graphics, final Rectangle rectangle, final String searchText, final int row, final int column) {
        // The first cell painted this pass whose x is below 4, meaning it touches the left edge,
        // fixes leadColumn. prepareCell then treats that column as the start of the selected run
        // even when the column to its left counts as selected.
        if (this.leadColumn < 0 && rectangle.x < 4) {
            this.leadColumn = column;
        }
        final ListSelectionModel selectionModel = table.getSelectionModel();
        final TableColumnModel columnModel = table.getColumnModel();
        final boolean isLeadRow = selectionModel.getLeadSelectionIndex() == row;
        final boolean isLeadColumn = columnModel.getSelectionModel().getLeadSelectionIndex() == column;
        boolean hasFocus;
        // Focus is shown only on the lead cell, and only while the table owns keyboard focus.
        if (isLeadRow && isLeadColumn && table.isFocusOwner()) {
            hasFocus = true;
        }
        else {
            hasFocus = false;
        }
        // without a lead cell the first cell shows the focus
        if (table.isFocusOwner() && (selectionModel.getLeadSelectionIndex() < 0 || columnModel.getSelectionModel().getLeadSelectionIndex() < 0)) {
            hasFocus = row == 0 && column == 0;
        }
        // The cell being edited shows its editor component in place of a renderer. The editor is
        // only positioned and validated here, because it paints itself as a child of the table.
        if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
            final Component editorComponent = table.getEditorComponent();
            editorComponent.setBounds(rectangle);
            editorComponent.validate();
            return;
        }
        // prepareCell styles the renderer, and may disable it, before the disabled test below, so
        // a cell the model marks disabled counts as disabled here.
        final Component rendererComponent = this.prepareCell(table.getCellRenderer(row, column), row, column, hasFocus);
        final boolean disabled = (table != null && !table.isEnabled()) || (rendererComponent != null && !rendererComponent.isEnabled());
        this.applyComponentFont(graphics, rectangle, row, column, rendererComponent);
        JLabel label = null;
        // Search highlighting applies only to JLabel renderers. It is removed again after
        // painting, because the same renderer instance is reused for the next cell.
        if (searchText != null && rendererComponent instanceof JLabel) {
            label = (JLabel)rendererComponent;
            GraphicsUtil.installHighlight(label, searchText);
            this.decorateLabel(label, row, column);
        }
        this.rendererPane.paintComponent(graphics, rendererComponent, table, rectangle.x, rectangle.y, rectangle.width, rectangle.height, true);
        // In an enabled table, disabled odd rows that are not focused or selected get a line
        // across the top, and across the bottom as well unless the row is the last one.
        if (table.isEnabled() && disabled) {
            if (row > 0 && !hasFocus && !table.isCellSelected(row, column)) {
                if (row % 2 == 1) {
                    graphics.setColor(UIManager.getColor(StripedTableUI.stringTable[7]));
                    graphics.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
                    if (row < table.getRowCount() - 1) {
                        graphics.drawLine(rectangle.x, rectangle.y + rectangle.height - 1, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);
                    }
                }
            }
        }
        // The edit handle is painted before the trailing icons, so where the two overlap the icon
        // is drawn over the marker.
        if (rendererComponent != null) {
            this.paintEditHandle(graphics, rectangle, row, column, rendererComponent, hasFocus);
            this.paintTrailingIcons(graphics, rectangle, row, column, rendererComponent, hasFocus);
            if (label != null) {
                GraphicsUtil.uninstallHighlight(label);
            }
        }
    }

    /**
     * The match stores model coordinates. The row is converted to the view when the model sorts,
     * and the column through the table's column mapping, so only the cell currently shown at the
     * match gets the current-match colour.
     */
    protected void decorateLabel(final JLabel label, final int row, final int column) {
        final SearchMatch match = (SearchMatch)table.getClientProperty(StripedTableUI.stringTable[2]);
        if (match == null) {
            return;
        }
        int matchRow = match.getRow();
        if (table.getModel() instanceof SortableTableModel) {
            matchRow = ((SortableTableModel)table.getModel()).convertRowIndexToView(matchRow);
        }
        if (row == matchRow && column == table.convertColumnIndexToView(match.getColumn())) {
            this.decorateLabelFromProperty(label, match);
        }
    }

    /**
     * Icons are looked up only when the table is enabled and its model implements CellIconModel.
     * Both checks use model coordinates.
     */
    protected void paintTrailingIcons(final Graphics graphics, final Rectangle rectangle, final int row, final int column, final Component component, final boolean hasFocus) {
        CellIconModel iconModel = null;
        if (table.isEnabled() && table.getModel() instanceof CellIconModel) {
            iconModel = (CellIconModel)table.getModel();
        }
        final int modelColumn = table.convertColumnIndexToModel(column);
        final int modelRow = this.toModelRow(row);
        final boolean showEditable = iconModel != null && iconModel.showsEditableIcon(modelRow, modelColumn);
        final boolean showReadOnly = iconModel != null && iconModel.showsReadOnlyIcon(modelRow, modelColumn);
        // The x position is based on the editable icon's width for both icons. A renderer can
        // shift it through a client property, which is read only when it is present.
        final int iconX = rectangle.x + rectangle.width - StripedTableUI.editableIcon.getIconWidth() - 5;
        int iconOffset = 0;
        if (component instanceof JComponent && ClientProperties.hasProperty((JComponent)component, StripedTableUI.stringTable[39])) {
            iconOffset = ClientProperties.getInteger((JComponent)component, StripedTableUI.stringTable[38]);
        }
        // The read-only icon wins. When it is shown, the method returns before the editable icon
        // is considered.
        if (showReadOnly) {
            final Shape clip = graphics.getClip();
            graphics.setClip(rectangle);
            // The icon is centred vertically. For example, a cell at y=52 with height 26 and a
            // 12-pixel icon draws at 52+13-6=59. The clip is narrowed to the cell so the icon
            // cannot spill into the next column, and it is restored afterwards.
            StripedTableUI.readOnlyIcon.paintIcon(table, graphics, iconX + iconOffset, rectangle.y + rectangle.height / 2 - StripedTableUI.readOnlyIcon.getIconHeight() / 2);
            graphics.setClip(clip);
            return;
        }
        if (showEditable) {
            final Shape clip = graphics.getClip();
            graphics.setClip(rectangle);
            // The editable icon is drawn three pixels further right than the read-only position.
            StripedTableUI.editableIcon.paintIcon(table, graphics, iconX + iconOffset + 3, rectangle.y + rectangle.height / 2 - StripedTableUI.editableIcon.getIconHeight() / 2);
            graphics.setClip(clip);
        }
    }

    /**
     * The marker needs all of the following: an enabled table, a CellStateTableModel, a cell the
     * view reports as editable, and a model that has an edit marker for the cell which is
     * currently visible. Any failed check returns without drawing.
     */
    protected void paintEditHandle(final Graphics graphics, final Rectangle rectangle, final int row, final int column, final Component component, final boolean hasFocus) {
        if (!table.isEnabled() || this.editableModel == null) {
            return;
        }
        if (!table.isCellEditable(row, column)) {
            return;
        }
        final int modelColumn = table.convertColumnIndexToModel(column);
        final int modelRow = this.toModelRow(row);
        if (!this.editableModel.hasEditMarker(modelRow, modelColumn)) {
            return;
        }
        if (!this.editableModel.isEditMarkerVisible(modelRow, modelColumn)) {
            return;
        }
        int markerOffset = 0;
        if (component instanceof JComponent && ClientProperties.hasProperty((JComponent)component, StripedTableUI.stringTable[0])) {
            markerOffset = ClientProperties.getInteger((JComponent)component, StripedTableUI.stringTable[1]);
        }
        // The marker is anchored five pixels in from the cell's right edge, plus any offset the
        // renderer sets, and one pixel below its vertical centre, with size 8.
        GraphicsUtil.paintEditMarker(graphics, (JComponent)component, rectangle.x + rectangle.width - 5 + markerOffset, rectangle.y + rectangle.height / 2 + 1, 8);
    }

    /**
     * Only cells the model reports as non-default, in an enabled table, are restyled. A foreground
     * the renderer set itself, which is not a UIResource, is left alone together with the font.
     */
    protected void applyComponentFont(final Graphics graphics, final Rectangle rectangle, final int row, final int column, final Component component) {
        if (this.editableModel == null) {
            return;
        }
        final int modelColumn = table.convertColumnIndexToModel(column);
        final int modelRow = this.toModelRow(row);
        if (this.editableModel.usesDefaultStyle(modelRow, modelColumn) || !table.isEnabled()) {
            return;
        }
        final Color foreground = component.getForeground();
        if (foreground == null || foreground instanceof UIResource) {
            component.setForeground(UIManager.getColor(StripedTableUI.stringTable[3]));
            component.setFont(UIManager.getFont(StripedTableUI.stringTable[4]));
        }
    }

    // Maps a view row to the model through a table method looked up by reflection.
    protected int toModelRow(final int row) {
        // Without the modern runtime or a non-null accessor, the view row is used as the model
        // row.
        if (!PlatformUtil.isModernRuntime() || this.modelAccessor == null) {
            return row;
        }
        try {
            // The Method is looked up once and cached. TablePropertyListener clears the cache when
            // the accessor changes, which forces a new lookup against the table's class.
            if (this.rowIndexMethod == null) {
                this.rowIndexMethod = table.getClass().getMethod(StripedTableUI.stringTable[5], Integer.TYPE);
            }
            return (Integer)this.rowIndexMethod.invoke(table, row);
        }
        catch (Exception ex) {
            return row;
        }
    }

    /**
     * A null renderer component is returned as is. Callers then skip the styling, the edit handle
     * and the trailing icons.
     */
    protected Component prepareCell(final TableCellRenderer tableCellRenderer, final int row, final int column, final boolean hasFocus) {
        final Component rendererComponent = table.prepareRenderer(tableCellRenderer, row, column);
        if (rendererComponent == null) {
            return null;
        }
        // editable goes through the overridable isCellEditable hook. editableStyle asks the table
        // directly and can be turned off by a table client property that defaults to true.
        final boolean editable = this.isCellEditable(table, row, column) && table.isEnabled();
        final boolean disabled = !table.isEnabled() || this.isCellDisabled(table, row, column);
        final boolean editableStyle = table.isCellEditable(row, column) && table.isEnabled() && ClientProperties.getBoolean(table, StripedTableUI.stringTable[28], true);
        boolean disabledBackground = false;
        if (rendererComponent instanceof JComponent) {
            final JComponent component = (JComponent)rendererComponent;
            component.putClientProperty(StripedTableUI.stringTable[25], table.isCellSelected(row, column));
            component.putClientProperty(StripedTableUI.stringTable[23], editableStyle);
            // These flags mark the ends of a selected run. With row selection only, isCellSelected
            // ignores the column, so the left neighbour of column 0 also counts as selected.
            // leadColumn is what still marks the left-edge column as the run's start. For example,
            // with a selected row of four columns, column 0 gets left-end true, column 3 gets
            // right-end true as the last column, and the middle columns get neither.
            component.putClientProperty(StripedTableUI.stringTable[24], this.leadColumn == column || !table.isCellSelected(row, column - 1));
            component.putClientProperty(StripedTableUI.stringTable[31], column >= table.getColumnCount() - 1 || !table.isCellSelected(row, column + 1));
            component.putClientProperty(StripedTableUI.stringTable[26], row % 2 == 0);
            component.putClientProperty(StripedTableUI.stringTable[30], ComponentUtils.isRolloverCell(table, row, column));
            component.putClientProperty(StripedTableUI.stringTable[29], hasFocus);
            component.putClientProperty(StripedTableUI.stringTable[22], table.isEnabled());
            component.putClientProperty(StripedTableUI.stringTable[21], table.getClientProperty(StripedTableUI.stringTable[27]));
            // This is computed only for JComponent renderers. Any other renderer keeps false and
            // is never given the disabled fallback colour below.
            disabledBackground = (!table.isEnabled() && GraphicsUtil.usesDisabledBackground(table));
        }
        this.applyBackground(row, column, hasFocus, rendererComponent, editable, disabled);
        this.applyForeground(row, column, rendererComponent, editable, disabled, editableStyle);
        // The renderer's enabled state follows the computed disabled flag, which paintCell then
        // reads back.
        rendererComponent.setEnabled(!disabled);
        if (disabledBackground && (rendererComponent.getBackground() instanceof UIResource)) {
            rendererComponent.setBackground(StripedTableUI.cellBackgroundColor);
        }
        return rendererComponent;
    }

    /**
     * Only a foreground that is null or a UIResource is replaced, so colours the renderer sets
     * itself survive. When the cell is unselected, editable takes precedence over disabled.
     */
    protected void applyForeground(final int row, final int column, final Component component, final boolean editable, final boolean disabled, final boolean editableStyle) {
        final Color foreground = component.getForeground();
        if (foreground == null || foreground instanceof UIResource) {
            Color color;
            if (!table.isCellSelected(row, column)) {
                if (editable) {
                    color = CustomMetalLookAndFeel.getControlInfo();
                }
                else if (disabled) {
                    color = StripedTableUI.disabledTextColor;
                }
                else {
                    color = StripedTableUI.textColor;
                }
            }
            else if (editable && editableStyle) {
                color = StripedTableUI.textColor;
            }
            else {
                color = table.getSelectionForeground();
            }
            component.setForeground(color);
        }
    }

    protected void applyBackground(final int row, final int column, final boolean hasFocus, final Component component, final boolean editable, final boolean disabled) {
        final Color background = component.getBackground();
        if (background == null || background instanceof UIResource) {
            final boolean plainStyle = this.isPlainStyle();
            // In row-selection mode without cell selection, hovering anywhere in a row lights the
            // whole row. Otherwise only the hovered cell counts.
            final boolean rollover = ComponentUtils.isRolloverCell(table, row, column) || (table.getRowSelectionAllowed() && !table.getCellSelectionEnabled() && ComponentUtils.isRolloverRow(table, row));
            Color color;
            if (!table.isCellSelected(row, column)) {
                // Plain style: disabled cells use the row colour; even rows use the even colour;
                // odd rows use the row colour, and each switches to its own UIManager rollover
                // colour when hovered. Non-plain style: alternate style always uses the row
                // colour, otherwise white or a rollover colour. For example, plain row 4 unhovered
                // gets the even colour, and row 5 hovered gets the odd rollover colour.
                color = (plainStyle ? (disabled ? StripedTableUI.rowBackground : ((row % 2 == 0) ? (rollover ? UIManager.getColor(StripedTableUI.stringTable[45]) : StripedTableUI.evenRowBackground) : (rollover ? UIManager.getColor(StripedTableUI.stringTable[43]) : StripedTableUI.rowBackground))) : (this.alternateStyle ? StripedTableUI.rowBackground : (rollover ? UIManager.getColor(StripedTableUI.stringTable[44]) : CustomMetalLookAndFeel.getWhite())));
            }
            else if (hasFocus && editable && table.getColumnCount() > 1 && !this.alternateStyle) {
                color = StripedTableUI.selectedRowBackground;
            }
            else {
                color = table.getSelectionBackground();
            }
            component.setBackground(color);
        }
    }

    /**
     * A missing property counts as plain. Only a value other than Boolean.TRUE, such as FALSE or
     * even the string "true", turns plain style off.
     */
    protected boolean isPlainStyle() {
        final Object clientProperty = table.getClientProperty(StripedTableUI.stringTable[8]);
        return clientProperty == null || Boolean.TRUE.equals(clientProperty);
    }

    /**
     * Hook used by prepareCell only. Painting of grid lines, handles and editableStyle still asks
     * the table directly.
     */
    protected boolean isCellEditable(final JTable table, final int row, final int column) {
        return table.isCellEditable(row, column);
    }

    /**
     * When the table's client property is set, view indices are converted through JTable's sorter
     * and column order before the model is asked. Otherwise view indices go to the model
     * unchanged. Without a DisabledCellModel no cell is disabled.
     */
    protected boolean isCellDisabled(final JTable table, int row, int column) {
        if (ClientProperties.getBoolean(this.table, StripedTableUI.stringTable[13], false)) {
            row = table.convertRowIndexToModel(row);
            column = table.convertColumnIndexToModel(column);
        }
        return this.cellStateModel != null && this.cellStateModel.isCellDisabled(row, column);
    }

    /**
     * The column's home slot is filled with the parent's background, and a copy is drawn shifted
     * by the drag distance on the table background. For example, a column at x=100 with width 80
     * dragged by 30 clears 100 to 179 and paints 130 to 209.
     */
    private void paintColumn(final Graphics graphics, final int firstRow, final int lastRow, final TableColumn tableColumn, final int distance) {
        final int columnIndex = this.getColumnIndex(tableColumn);
        final String searchText = (String)table.getClientProperty(StripedTableUI.stringTable[41]);
        final Rectangle union = table.getCellRect(firstRow, columnIndex, true).union(table.getCellRect(lastRow, columnIndex, true));
        graphics.setColor(table.getParent().getBackground());
        graphics.fillRect(union.x, union.y, union.width, union.height);
        union.x += distance;
        graphics.setColor(table.getBackground());
        graphics.fillRect(union.x, union.y, union.width, union.height);
        if (table.getShowVerticalLines()) {
            graphics.setColor(table.getGridColor());
            graphics.drawLine(union.x - 1, union.y, union.x - 1, union.y + union.height - 1);
            graphics.drawLine(union.x + union.width - 1, union.y, union.x + union.width - 1, union.y + union.height - 1);
        }
        for (int row = firstRow; row <= lastRow; ++row) {
            final Rectangle cellRect = table.getCellRect(row, columnIndex, false);
            cellRect.x += distance;
            // Each cell goes through the normal paintCell path, so styling, icons and markers move
            // with the dragged column.
            this.paintCell(graphics, cellRect, searchText, row, columnIndex);
            if (table.getShowHorizontalLines()) {
                graphics.setColor(table.getGridColor());
                final Rectangle fullCellRect = table.getCellRect(row, columnIndex, true);
                fullCellRect.x += distance;
                graphics.drawLine(fullCellRect.x, fullCellRect.y + fullCellRect.height - 1, fullCellRect.x + fullCellRect.width - 1, fullCellRect.y + fullCellRect.height - 1);
            }
        }
    }

    /**
     * Columns are matched by identity, not equality. -1 means the column is not in the table's
     * column model.
     */
    private int getColumnIndex(final TableColumn tableColumn) {
        final TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); ++i) {
            if (columnModel.getColumn(i) == tableColumn) {
                return i;
            }
        }
        return -1;
    }

    private void decorateLabelFromProperty(final JLabel label, final SearchMatch match) {
        // The highlight covers the match text's length from its offset. For example, offset 4 with
        // a three-character match highlights the range 4 to 7.
        GraphicsUtil.highlightRange(label, match.getOffset(), match.getOffset() + match.getText().length(), HighlightColors.getCurrentMatchColor());
    }

    public class TablePropertyListener implements PropertyChangeListener
    {
        /**
         * Dispatches on property name. Each branch except the parent change returns once it has
         * handled its property.
         */
        public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
            if (table == null) {
                return;
            }
            if (TablePropertyListener.stringTable[2].equals(propertyChangeEvent.getPropertyName())) {
                // The new value is the table's new parent. The border decision repeats the one in
                // installDefaults, so moving the table into or out of a scroll pane updates both
                // borders.
                final Component newParent = (Component)propertyChangeEvent.getNewValue();
                if (newParent instanceof JViewport && newParent.getParent() instanceof JScrollPane) {
                    LookAndFeel.uninstallBorder(table);
                    if (table.getTableHeader() != null) {
                        LookAndFeel.uninstallBorder(table.getTableHeader());
                    }
                }
                else {
                    LookAndFeel.installBorder(table, TablePropertyListener.stringTable[11]);
                    if (table.getTableHeader() != null) {
                        LookAndFeel.installBorder(table.getTableHeader(), TablePropertyListener.stringTable[1]);
                    }
                }
                // A table removed from its parent gets its hover Point reset in place, so no row
                // stays highlighted when it is added again.
                if (propertyChangeEvent.getNewValue() == null && table != null) {
                    final Point point = (Point)table.getClientProperty(TablePropertyListener.stringTable[7]);
                    if (point != null) {
                        point.move(-1, -1);
                    }
                }
            }
            if (TablePropertyListener.stringTable[5].equals(propertyChangeEvent.getPropertyName())) {
                // A table flag records whether an accessor is present. The accessor itself is
                // replaced by the new value and the cached row method is cleared, so toModelRow
                // looks it up again on next use.
                table.putClientProperty(TablePropertyListener.stringTable[9], propertyChangeEvent.getNewValue() != null);
                modelAccessor = propertyChangeEvent.getNewValue();
                rowIndexMethod = null;
                return;
            }
            if (TablePropertyListener.stringTable[6].equals(propertyChangeEvent.getPropertyName())) {
                table.revalidate();
                table.repaint();
                return;
            }
            if (TablePropertyListener.stringTable[0].equals(propertyChangeEvent.getPropertyName())) {
                // The row height is recomputed and the table relaid out and repainted.
                StripedTableUI.this.updateRowHeight();
                table.revalidate();
                table.repaint();
                return;
            }
            if (TablePropertyListener.stringTable[10].equals(propertyChangeEvent.getPropertyName()) || TablePropertyListener.stringTable[3].equals(propertyChangeEvent.getPropertyName())) {
                // Either property changes the intercell spacing and, through it, the row height.
                StripedTableUI.this.updateIntercellSpacing();
                table.revalidate();
                table.repaint();
                return;
            }
            if (TablePropertyListener.stringTable[4].equals(propertyChangeEvent.getPropertyName())) {
                // Only a table inside a viewport inside a scroll pane gets the scroll pane
                // repainted, for example for its side lines. Otherwise nothing is repainted.
                if (table.getParent() == null || !(table.getParent().getParent() instanceof JScrollPane)) {
                    return;
                }
                table.getParent().getParent().repaint();
                return;
            }
            if (TablePropertyListener.stringTable[8].equals(propertyChangeEvent.getPropertyName())) {
                // The listener is moved from the old selection model to the new one, mirroring
                // installListeners.
                final Object oldValue = propertyChangeEvent.getOldValue();
                if (oldValue instanceof ListSelectionModel) {
                    ((ListSelectionModel)oldValue).removeListSelectionListener(StripedTableUI.this.selectionListener);
                }
                final Object newValue = propertyChangeEvent.getNewValue();
                if (newValue instanceof ListSelectionModel) {
                    ((ListSelectionModel)newValue).addListSelectionListener(StripedTableUI.this.selectionListener);
                }
            }
        }
        /**
         * Filled once by the static block below. Its twelve slots cover the highest index this
         * listener reads, 11.
         */
        private static final String[] stringTable;

        static {
            // Runs once at class load. Each outer pass turns the current source text into a string
            // by combining every character with a constant, interns it and stores it at the
            // current index. The state then moves on to the next index; the case for slot 11 ends
            // the loop.
            String[] decode = new String[12];
            String[] target = decode;
            int index = 0;
            String source = "";
            int state = -1;
            // Decodes the XOR-obfuscated string constants one after another.
            decodeLoop:
            while (true) {
                int prevState = state;
                char[] work = source.toCharArray();
                int len = work.length;
                int pos = 0;
                boolean next;
                if (len == 1) {
                    next = false;
                } else {
                    next = true;
                }
                while (true) {
                    if (next && len <= pos) {
                        String piece = new String(work).intern();
                        switch (prevState) {
                            case 0:
                                target[index] = piece;
                                target = decode;
                                index = 2;
                                source = "";
                                state = 1;
                                break;
                            case 1:
                                target[index] = piece;
                                target = decode;
                                index = 3;
                                source = "";
                                state = 2;
                                break;
                            case 2:
                                target[index] = piece;
                                target = decode;
                                index = 4;
                                source = "";
                                state = 3;
                                break;
                            case 3:
                                target[index] = piece;
                                target = decode;
                                index = 5;
                                source = "";
                                state = 4;
                                break;
                            case 4:
                                target[index] = piece;
                                target = decode;
                                index = 6;
                                source = "";
                                state = 5;
                                break;
                            case 5:
                                target[index] = piece;
                                target = decode;
                                index = 7;
                                source = "";
                                state = 6;
                                break;
                            case 6:
                                target[index] = piece;
                                target = decode;
                                index = 8;
                                source = "";
                                state = 7;
                                break;
                            case 7:
                                target[index] = piece;
                                target = decode;
                                index = 9;
                                source = "";
                                state = 8;
                                break;
                            case 8:
                                target[index] = piece;
                                target = decode;
                                index = 10;
                                source = "";
                                state = 9;
                                break;
                            case 9:
                                target[index] = piece;
                                target = decode;
                                index = 11;
                                source = "";
                                state = 10;
                                break;
                            case 10:
                                target[index] = piece;
                                break decodeLoop;
                            default:
                                target[index] = piece;
                                target = decode;
                                index = 1;
                                source = "";
                                state = 0;
                        }
                        break;
                    }
                    int pix;
                    // The constant depends on position modulo 5, so the sequence repeats every
                    // five characters. For example, characters 2 and 7 use the same constant.
                    switch (pos % 5) {
                        case 0: pix = 123; break;
                        case 1: pix = 78; break;
                        case 2: pix = 55; break;
                        case 3: pix = 61; break;
                        default: pix = 35;
                    }
                    work[pos] = (char) (work[pos] ^ pix);
                    pos = pos + 1;
                    next = true;
                }
            }
            stringTable = decode;
        }
    }

    /**
     * Ignores events while the selection is still adjusting. Only cell (0,0) is repainted, because
     * paintCell draws that cell as focused whenever a lead index is missing.
     */
    public class SelectionRepaintListener implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent listSelectionEvent) {
            if (listSelectionEvent.getValueIsAdjusting()) {
                return;
            }
            final Rectangle cellRect = table.getCellRect(0, 0, true);
            if (cellRect != null) {
                table.repaint(cellRect);
            }
        }
    }

    /**
     * The NumberFormat is created on first use with the default locale, and null values show as
     * empty text. NumberFormat.format throws for values that are not Numbers.
     */
    static class NumberRenderer extends RightAlignedRenderer
    {
        NumberFormat formatter;

        public void setValue(final Object value) {
            if (this.formatter == null) {
                this.formatter = NumberFormat.getInstance();
            }
            this.setText((value == null) ? "" : this.formatter.format(value));
        }
    }

    /**
     * Passes right alignment to the base label renderer. Numeric columns use it directly, and
     * NumberRenderer through inheritance.
     */
    static class RightAlignedRenderer extends LabelCellRenderer.Basic {
        public RightAlignedRenderer() {
            super(SwingConstants.RIGHT);
        }
    }

    /**
     * DateFormat.getDateInstance formats the date part only, in the default style and locale. The
     * formatter is created on first use, and null shows as empty text.
     */
    static class DateRenderer extends LabelCellRenderer.Basic
    {
        DateFormat formatter;

        public void setValue(final Object value) {
            if (this.formatter == null) {
                this.formatter = DateFormat.getDateInstance();
            }
            this.setText((value == null) ? "" : this.formatter.format(value));
        }
    }

    static class IconRenderer extends LabelCellRenderer.Basic {
        public void setValue(final Object value) {
            // Any value that is not an Icon clears the icon, so the cell shows nothing.
            this.setIcon((value instanceof Icon) ? ((Icon)value) : null);
        }
    }

    /**
     * DefaultCellEditor around a centred JCheckBox with its focus ring turned off. The checkbox
     * also gets a client property from this class's table.
     */
    static class CheckBoxCellEditor extends DefaultCellEditor
    {
        public CheckBoxCellEditor() {
            super(new JCheckBox());
            final JCheckBox checkBox = (JCheckBox)this.getComponent();
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.putClientProperty(CheckBoxCellEditor.stringTable[1], CheckBoxCellEditor.stringTable[0]);
            checkBox.setFocusPainted(false);
        }
        /**
         * Two slots, filled once by the static block below in the same way as the other tables.
         */
        private static final String[] stringTable;

        static {
            String[] decode = new String[2];
            String[] target = decode;
            int index = 0;
            String source = "";
            int state = -1;
            // Decodes the XOR-obfuscated string constants one after another.
            decodeLoop:
            while (true) {
                int prevState = state;
                char[] work = source.toCharArray();
                int len = work.length;
                int pos = 0;
                boolean next;
                if (len == 1) {
                    next = false;
                } else {
                    next = true;
                }
                while (true) {
                    if (next && len <= pos) {
                        String piece = new String(work).intern();
                        switch (prevState) {
                            case 0:
                                target[index] = piece;
                                break decodeLoop;
                            default:
                                target[index] = piece;
                                target = decode;
                                index = 1;
                                source = "";
                                state = 0;
                        }
                        break;
                    }
                    int pix;
                    switch (pos % 5) {
                        case 0: pix = 120; break;
                        case 1: pix = 103; break;
                        case 2: pix = 1; break;
                        case 3: pix = 10; break;
                        default: pix = 89;
                    }
                    work[pos] = (char) (work[pos] ^ pix);
                    pos = pos + 1;
                    next = true;
                }
            }
            stringTable = decode;
        }
    }

    /**
     * One instance is reused for every Boolean cell, so every call resets enabled, colours,
     * selection, rollover and border for the cell in hand.
     */
    static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer, UIResource
    {
        private static final Border emptyBorder;

        public CheckBoxRenderer() {
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.putClientProperty(CheckBoxRenderer.stringTable[1], CheckBoxRenderer.stringTable[0]);
            this.setBorderPainted(true);
        }

        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            // Read-only or disabled cells render as a disabled checkbox. The button model is
            // disabled too, so the checkbox is drawn in its disabled look.
            final boolean editable = table.isCellEditable(row, column) && table.isEnabled();
            this.setEnabled(editable);
            if (isSelected) {
                this.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else {
                this.setForeground(table.getForeground());
                this.setBackground(table.getBackground());
            }
            // The value must be a Boolean or null, and null shows unchecked.
            this.setSelected(value != null && (Boolean)value);
            this.getModel().setRollover(ComponentUtils.isRolloverCell(table, row, column));
            this.getModel().setEnabled(editable);
            // The focused cell gets a border from UIManager. All other cells get the shared
            // one-pixel empty border, which keeps a one-pixel space around the checkbox.
            if (hasFocus) {
                this.setBorder(UIManager.getBorder(CheckBoxRenderer.stringTable[2]));
                return this;
            }
            this.setBorder(CheckBoxRenderer.emptyBorder);
            return this;
        }
        private static final String[] stringTable;

        static {
            String[] decode = new String[3];
            String[] target = decode;
            int index = 0;
            String source = "";
            int state = -1;
            // Decodes the XOR-obfuscated string constants one after another.
            decodeLoop:
            while (true) {
                int prevState = state;
                char[] work = source.toCharArray();
                int len = work.length;
                int pos = 0;
                boolean next;
                if (len == 1) {
                    next = false;
                } else {
                    next = true;
                }
                while (true) {
                    if (next && len <= pos) {
                        String piece = new String(work).intern();
                        switch (prevState) {
                            case 0:
                                target[index] = piece;
                                target = decode;
                                index = 2;
                                source = "";
                                state = 1;
                                break;
                            case 1:
                                target[index] = piece;
                                break decodeLoop;
                            default:
                                target[index] = piece;
                                target = decode;
                                index = 1;
                                source = "";
                                state = 0;
                        }
                        break;
                    }
                    int pix;
                    switch (pos % 5) {
                        case 0: pix = 74; break;
                        case 1: pix = 9; break;
                        case 2: pix = 93; break;
                        case 3: pix = 78; break;
                        default: pix = 9;
                    }
                    work[pos] = (char) (work[pos] ^ pix);
                    pos = pos + 1;
                    next = true;
                }
            }
            stringTable = decode;
            // The shared border is created after the keys are decoded, in the same static block.
            emptyBorder = new EmptyBorder(1, 1, 1, 1);
        }
    }

    /**
     * Same text-to-value conversion as ValueCellEditor, with the text right-aligned.
     */
    static class NumericCellEditor extends ValueCellEditor
    {
        public NumericCellEditor() {
            ((JTextField)this.getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
        }
    }

    /**
     * Edits a cell as text and converts the result to the column's class through that class's
     * public constructor that takes a String.
     */
    static class ValueCellEditor extends TextCellEditor
    {
        /**
         * Holds the single String parameter type used for every constructor lookup.
         */
        private Class<?>[] constructorArgTypes;
        private Constructor<?> valueConstructor;
        /**
         * The converted value, cleared each time an edit starts.
         */
        Object editorValue;

        public ValueCellEditor() {
            super(new JTextField());
            this.constructorArgTypes = new Class<?>[] { String.class };
            this.getComponent().setName(ValueCellEditor.stringTable[2]);
        }

        public boolean stopCellEditing() {
            // The base editor returns the raw text, which is converted here.
            final String text = (String)super.getCellEditorValue();
            // Empty text stores an empty value only for String columns. Other classes keep the
            // null set when editing began, so clearing a numeric cell commits null.
            if ("".equals(text)) {
                if (this.valueConstructor.getDeclaringClass() == String.class) {
                    this.editorValue = text;
                }
                return super.stopCellEditing();
            }
            try {
                // For example, an Integer column with "42" becomes new Integer("42"). Text such as
                // "4x2" makes the constructor throw, the field turns to an error colour, and false
                // keeps editing open.
                this.editorValue = this.valueConstructor.newInstance(text);
            }
            catch (Exception ex) {
                ((JComponent)this.getComponent()).setForeground(UIManager.getColor(ValueCellEditor.stringTable[0]));
                return false;
            }
            return super.stopCellEditing();
        }

        public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
            // Clearing the old value and resetting the foreground undoes any error colour left
            // from a previous failed commit.
            this.editorValue = null;
            ((JComponent)this.getComponent()).setForeground(UIManager.getColor(ValueCellEditor.stringTable[1]));
            ((JComponent)this.getComponent()).setBorder(editorBorder);
            try {
                final Class<?> columnClass = table.getColumnClass(column);
                // Object columns are edited as Strings. A column class with no public String
                // constructor makes this return null, and JTable then declines to start editing.
                this.valueConstructor = ((columnClass == Object.class) ? String.class : columnClass).getConstructor(this.constructorArgTypes);
            }
            catch (Exception ex) {
                return null;
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * Returns the converted object, not the text, so the model receives the column's own type.
         */
        public Object getCellEditorValue() {
            return this.editorValue;
        }
        /**
         * Three slots, filled once by the static block below in the same way as the other tables.
         */
        private static final String[] stringTable;

        static {
            String[] decode = new String[3];
            String[] target = decode;
            int index = 0;
            String source = "";
            int state = -1;
            // Decodes the XOR-obfuscated string constants one after another.
            decodeLoop:
            while (true) {
                int prevState = state;
                char[] work = source.toCharArray();
                int len = work.length;
                int pos = 0;
                boolean next;
                if (len == 1) {
                    next = false;
                } else {
                    next = true;
                }
                while (true) {
                    if (next && len <= pos) {
                        String piece = new String(work).intern();
                        switch (prevState) {
                            case 0:
                                target[index] = piece;
                                target = decode;
                                index = 2;
                                source = "";
                                state = 1;
                                break;
                            case 1:
                                target[index] = piece;
                                break decodeLoop;
                            default:
                                target[index] = piece;
                                target = decode;
                                index = 1;
                                source = "";
                                state = 0;
                        }
                        break;
                    }
                    int pix;
                    switch (pos % 5) {
                        case 0: pix = 76; break;
                        case 1: pix = 119; break;
                        case 2: pix = 102; break;
                        case 3: pix = 47; break;
                        default: pix = 61;
                    }
                    work[pos] = (char) (work[pos] ^ pix);
                    pos = pos + 1;
                    next = true;
                }
            }
            stringTable = decode;
        }
    }

    /**
     * Runs the same repaint on focus gain and loss. Cell (0,0) is repainted when there is no lead
     * cell, because it shows the focus in that case. An empty table is repainted whole, because
     * its focus frame surrounds the empty message.
     */
    public class FocusRepaintListener implements FocusListener
    {
        public void focusGained(final FocusEvent focusEvent) {
            final int leadSelectionIndex = table.getSelectionModel().getLeadSelectionIndex();
            final int leadColumnIndex = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            if (leadSelectionIndex < 0 || leadColumnIndex < 0) {
                final Rectangle cellRect = table.getCellRect(0, 0, true);
                if (cellRect != null) {
                    table.repaint(cellRect);
                }
            }
            if (table.getRowCount() <= 0) {
                table.repaint();
            }
        }

        public void focusLost(final FocusEvent focusEvent) {
            this.focusGained(focusEvent);
        }
    }

    /**
     * Tracks the hovered position in the Point that installDefaults stored on the table, and
     * repaints whole-row strips so row rollover backgrounds are redrawn.
     */
    public class HoverRepaintHandler extends MouseInputAdapter
    {
        public void mouseEntered(final MouseEvent mouseEvent) {
            this.mouseMoved(mouseEvent);
        }

        /**
         * The Point is reset in place, then the row under its old position is repainted across the
         * full table width so its rollover colour goes away.
         */
        public void mouseExited(final MouseEvent mouseEvent) {
            final Point point = (Point)table.getClientProperty(HoverRepaintHandler.stringTable[0]);
            final Point oldPoint = (Point)point.clone();
            point.move(-1, -1);
            final int rowAtPoint = table.rowAtPoint(oldPoint);
            final int columnAtPoint = table.columnAtPoint(oldPoint);
            final Rectangle cellRect = table.getCellRect(rowAtPoint, columnAtPoint, true);
            cellRect.setFrame(0.0, cellRect.getY(), table.getWidth(), cellRect.getHeight());
            table.repaint(cellRect);
        }

        /**
         * The old row is taken from the stored Point before it is overwritten, then both the old
         * and the new row strips are repainted. For example, moving from y=40 to y=60 with
         * 26-pixel rows repaints y 26 to 51 and y 52 to 77. A position outside the rows gives a
         * zero-height rectangle, so that repaint does nothing.
         */
        public void mouseMoved(final MouseEvent mouseEvent) {
            final Point point = (Point)table.getClientProperty(HoverRepaintHandler.stringTable[1]);
            final int oldRow = table.rowAtPoint(point);
            final int oldColumn = table.columnAtPoint(point);
            final Point mousePoint = mouseEvent.getPoint();
            final int newRow = table.rowAtPoint(mousePoint);
            final int newColumn = table.columnAtPoint(mousePoint);
            point.move((int)mousePoint.getX(), (int)mousePoint.getY());
            final Rectangle oldCellRect = table.getCellRect(oldRow, oldColumn, true);
            oldCellRect.setFrame(0.0, oldCellRect.getY(), table.getWidth(), oldCellRect.getHeight());
            table.repaint(oldCellRect);
            final Rectangle newCellRect = table.getCellRect(newRow, newColumn, true);
            newCellRect.setFrame(0.0, newCellRect.getY(), table.getWidth(), newCellRect.getHeight());
            table.repaint(newCellRect);
        }
        /**
         * Two slots, filled once by the static block below in the same way as the other tables.
         */
        private static final String[] stringTable;

        static {
            String[] decode = new String[2];
            String[] target = decode;
            int index = 0;
            String source = "";
            int state = -1;
            // Decodes the XOR-obfuscated string constants one after another.
            decodeLoop:
            while (true) {
                int prevState = state;
                char[] work = source.toCharArray();
                int len = work.length;
                int pos = 0;
                boolean next;
                if (len == 1) {
                    next = false;
                } else {
                    next = true;
                }
                while (true) {
                    if (next && len <= pos) {
                        String piece = new String(work).intern();
                        switch (prevState) {
                            case 0:
                                target[index] = piece;
                                break decodeLoop;
                            default:
                                target[index] = piece;
                                target = decode;
                                index = 1;
                                source = "";
                                state = 0;
                        }
                        break;
                    }
                    int pix;
                    switch (pos % 5) {
                        case 0: pix = 88; break;
                        case 1: pix = 65; break;
                        case 2: pix = 94; break;
                        case 3: pix = 66; break;
                        default: pix = 10;
                    }
                    work[pos] = (char) (work[pos] ^ pix);
                    pos = pos + 1;
                    next = true;
                }
            }
            stringTable = decode;
        }
    }

    /**
     * JTable adds the editor component as a child when editing starts, which triggers this
     * listener.
     */
    public class ContainerEditorListener extends ContainerAdapter
    {
        /**
         * The editor is tagged with a client property. Text editors with integer, numeric or
         * decimal documents are right-aligned.
         */
        public void componentAdded(final ContainerEvent containerEvent) {
            if (table == null) {
                return;
            }
            final Component editorComponent = table.getEditorComponent();
            final Insets insets = table.getInsets();
            if (editorComponent instanceof JComponent) {
                ((JComponent)editorComponent).putClientProperty(ContainerEditorListener.stringTable[0], ContainerEditorListener.stringTable[1]);
            }
            if (editorComponent instanceof JTextField) {
                final JTextField textField = (JTextField)editorComponent;
                final Document document = textField.getDocument();
                if (document instanceof IntegerDocument || document instanceof NumericDocument || document instanceof DecimalDocument) {
                    textField.setHorizontalAlignment(SwingConstants.RIGHT);
                }
            }
            // Only the editor being added is adjusted. If it starts inside the left inset it is
            // moved right and narrowed by the inset. For example, insets.left 2 turns x=0, width
            // 100 into x=2, width 98.
            if (editorComponent != null && editorComponent == containerEvent.getChild() && insets != null) {
                if (insets.left > 0) {
                    final Rectangle bounds = editorComponent.getBounds();
                    if (bounds.x < insets.left) {
                        bounds.x += insets.left;
                        bounds.width -= insets.left;
                        editorComponent.setBounds(bounds);
                    }
                }
            }
        }
        /**
         * Two slots, filled once by the static block below in the same way as the other tables.
         */
        private static final String[] stringTable;

        static {
            String[] decode = new String[2];
            String[] target = decode;
            int index = 0;
            String source = "";
            int state = -1;
            // Decodes the XOR-obfuscated string constants one after another.
            decodeLoop:
            while (true) {
                int prevState = state;
                char[] work = source.toCharArray();
                int len = work.length;
                int pos = 0;
                boolean next;
                if (len == 1) {
                    next = false;
                } else {
                    next = true;
                }
                while (true) {
                    if (next && len <= pos) {
                        String piece = new String(work).intern();
                        switch (prevState) {
                            case 0:
                                target[index] = piece;
                                break decodeLoop;
                            default:
                                target[index] = piece;
                                target = decode;
                                index = 1;
                                source = "";
                                state = 0;
                        }
                        break;
                    }
                    int pix;
                    switch (pos % 5) {
                        case 0: pix = 8; break;
                        case 1: pix = 15; break;
                        case 2: pix = 11; break;
                        case 3: pix = 71; break;
                        default: pix = 25;
                    }
                    work[pos] = (char) (work[pos] ^ pix);
                    pos = pos + 1;
                    next = true;
                }
            }
            stringTable = decode;
        }
    }

    /**
     * While a cell is being edited, Enter commits the edit. Otherwise it runs the root pane's
     * window-level binding for plain Enter.
     */
    private class EnterKeyAction extends AbstractAction
    {
        public void actionPerformed(final ActionEvent actionEvent) {
            if (table == null) {
                return;
            }
            if (table.isEditing()) {
                // stopCellEditing can return false, for example when ValueCellEditor rejects the
                // text, and then the editor stays open.
                table.getCellEditor().stopCellEditing();
                return;
            }
            else {
                final JRootPane rootPane = table.getRootPane();
                if (rootPane != null) {
                    final InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                    final ActionMap actionMap = rootPane.getActionMap();
                    if (inputMap != null && actionMap != null) {
                        final Object value = inputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                        if (value != null) {
                            final Action action = actionMap.get(value);
                            if (action != null) {
                                // The forwarded event keeps the original id, command, time and
                                // modifiers, but names the root pane as its source. A missing root
                                // pane, map, binding or action does nothing.
                                action.actionPerformed(new ActionEvent(rootPane, actionEvent.getID(), actionEvent.getActionCommand(), actionEvent.getWhen(), actionEvent.getModifiers()));
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * The listener fields are created once per delegate, so uninstallListeners removes exactly the
     * instances that installListeners added.
     */
    private MouseInputAdapter hoverHandler;
    private PropertyChangeListener propertyListener;
    private ContainerListener containerListener;
    private ListSelectionListener selectionListener;
    private FocusListener focusListener;
    /**
     * Read from the table at the start of each non-empty paint and used by applyBackground.
     */
    private boolean alternateStyle;
    /**
     * Any non-null value turns on reflective row mapping in toModelRow. It is set in
     * installDefaults and replaced by TablePropertyListener.
     */
    private Object modelAccessor;
    /**
     * Cached row-conversion Method. It is null until first use and after the accessor changes.
     */
    private Method rowIndexMethod;
    /**
     * -1 until paintCell meets a cell at the left edge during the current paint.
     */
    private int leadColumn;
    private Insets scratchInsets;
    /**
     * Both model views are recomputed by updateModels and are null when the model does not
     * implement the interface.
     */
    private CellStateTableModel editableModel;
    private DisabledCellModel cellStateModel;
    /**
     * The static colours are read from UIManager once, when the class loads. Later changes to
     * UIManager defaults do not reach them.
     */
    private static Color evenRowBackground;
    private static Color rowBackground;
    private static Color stripedLineColor;
    private static Color gridColor;
    private static Color verticalLineColor;
    private static Color textColor;
    private static Color selectedRowBackground;
    private static Color disabledTextColor;
    private static Color cellBackgroundColor;
    private static Icon editableIcon;
    private static Icon readOnlyIcon;
    private static final String[] stringTable;

    /**
     * The inner listeners are bound to this instance and read its table field, so they act on
     * whichever table this delegate is installed on.
     */
    public StripedTableUI() {
        this.propertyListener = new TablePropertyListener();
        this.hoverHandler = new HoverRepaintHandler();
        this.containerListener = new ContainerEditorListener();
        this.focusListener = new FocusRepaintListener();
        this.scratchInsets = new Insets(0, 0, 0, 0);
        this.alternateStyle = false;
        this.leadColumn = -1;
        this.selectionListener = new SelectionRepaintListener();
    }

    static {
        // Forty-six slots cover the highest index the outer class reads, 45. The passes run as in
        // the inner classes, and the case for slot 45 ends the loop.
        String[] decode = new String[46];
        String[] target = decode;
        int index = 0;
        String source = "";
        int state = -1;
        // Decodes the XOR-obfuscated string constants one after another.
        decodeLoop:
        while (true) {
            int prevState = state;
            char[] work = source.toCharArray();
            int len = work.length;
            int pos = 0;
            boolean next;
            if (len == 1) {
                next = false;
            } else {
                next = true;
            }
            while (true) {
                if (next && len <= pos) {
                    String piece = new String(work).intern();
                    switch (prevState) {
                        case 0:
                            target[index] = piece;
                            target = decode;
                            index = 2;
                            source = "";
                            state = 1;
                            break;
                        case 1:
                            target[index] = piece;
                            target = decode;
                            index = 3;
                            source = "";
                            state = 2;
                            break;
                        case 2:
                            target[index] = piece;
                            target = decode;
                            index = 4;
                            source = "";
                            state = 3;
                            break;
                        case 3:
                            target[index] = piece;
                            target = decode;
                            index = 5;
                            source = "";
                            state = 4;
                            break;
                        case 4:
                            target[index] = piece;
                            target = decode;
                            index = 6;
                            source = "";
                            state = 5;
                            break;
                        case 5:
                            target[index] = piece;
                            target = decode;
                            index = 7;
                            source = "";
                            state = 6;
                            break;
                        case 6:
                            target[index] = piece;
                            target = decode;
                            index = 8;
                            source = "";
                            state = 7;
                            break;
                        case 7:
                            target[index] = piece;
                            target = decode;
                            index = 9;
                            source = "";
                            state = 8;
                            break;
                        case 8:
                            target[index] = piece;
                            target = decode;
                            index = 10;
                            source = "";
                            state = 9;
                            break;
                        case 9:
                            target[index] = piece;
                            target = decode;
                            index = 11;
                            source = "";
                            state = 10;
                            break;
                        case 10:
                            target[index] = piece;
                            target = decode;
                            index = 12;
                            source = "";
                            state = 11;
                            break;
                        case 11:
                            target[index] = piece;
                            target = decode;
                            index = 13;
                            source = "";
                            state = 12;
                            break;
                        case 12:
                            target[index] = piece;
                            target = decode;
                            index = 14;
                            source = "";
                            state = 13;
                            break;
                        case 13:
                            target[index] = piece;
                            target = decode;
                            index = 15;
                            source = "";
                            state = 14;
                            break;
                        case 14:
                            target[index] = piece;
                            target = decode;
                            index = 16;
                            source = "";
                            state = 15;
                            break;
                        case 15:
                            target[index] = piece;
                            target = decode;
                            index = 17;
                            source = "";
                            state = 16;
                            break;
                        case 16:
                            target[index] = piece;
                            target = decode;
                            index = 18;
                            source = "";
                            state = 17;
                            break;
                        case 17:
                            target[index] = piece;
                            target = decode;
                            index = 19;
                            source = "";
                            state = 18;
                            break;
                        case 18:
                            target[index] = piece;
                            target = decode;
                            index = 20;
                            source = "";
                            state = 19;
                            break;
                        case 19:
                            target[index] = piece;
                            target = decode;
                            index = 21;
                            source = "";
                            state = 20;
                            break;
                        case 20:
                            target[index] = piece;
                            target = decode;
                            index = 22;
                            source = "";
                            state = 21;
                            break;
                        case 21:
                            target[index] = piece;
                            target = decode;
                            index = 23;
                            source = "";
                            state = 22;
                            break;
                        case 22:
                            target[index] = piece;
                            target = decode;
                            index = 24;
                            source = "";
                            state = 23;
                            break;
                        case 23:
                            target[index] = piece;
                            target = decode;
                            index = 25;
                            source = "";
                            state = 24;
                            break;
                        case 24:
                            target[index] = piece;
                            target = decode;
                            index = 26;
                            source = "";
                            state = 25;
                            break;
                        case 25:
                            target[index] = piece;
                            target = decode;
                            index = 27;
                            source = "";
                            state = 26;
                            break;
                        case 26:
                            target[index] = piece;
                            target = decode;
                            index = 28;
                            source = "";
                            state = 27;
                            break;
                        case 27:
                            target[index] = piece;
                            target = decode;
                            index = 29;
                            source = "";
                            state = 28;
                            break;
                        case 28:
                            target[index] = piece;
                            target = decode;
                            index = 30;
                            source = "";
                            state = 29;
                            break;
                        case 29:
                            target[index] = piece;
                            target = decode;
                            index = 31;
                            source = "";
                            state = 30;
                            break;
                        case 30:
                            target[index] = piece;
                            target = decode;
                            index = 32;
                            source = "";
                            state = 31;
                            break;
                        case 31:
                            target[index] = piece;
                            target = decode;
                            index = 33;
                            source = "";
                            state = 32;
                            break;
                        case 32:
                            target[index] = piece;
                            target = decode;
                            index = 34;
                            source = "";
                            state = 33;
                            break;
                        case 33:
                            target[index] = piece;
                            target = decode;
                            index = 35;
                            source = "";
                            state = 34;
                            break;
                        case 34:
                            target[index] = piece;
                            target = decode;
                            index = 36;
                            source = "";
                            state = 35;
                            break;
                        case 35:
                            target[index] = piece;
                            target = decode;
                            index = 37;
                            source = "";
                            state = 36;
                            break;
                        case 36:
                            target[index] = piece;
                            target = decode;
                            index = 38;
                            source = "";
                            state = 37;
                            break;
                        case 37:
                            target[index] = piece;
                            target = decode;
                            index = 39;
                            source = "";
                            state = 38;
                            break;
                        case 38:
                            target[index] = piece;
                            target = decode;
                            index = 40;
                            source = "";
                            state = 39;
                            break;
                        case 39:
                            target[index] = piece;
                            target = decode;
                            index = 41;
                            source = "";
                            state = 40;
                            break;
                        case 40:
                            target[index] = piece;
                            target = decode;
                            index = 42;
                            source = "";
                            state = 41;
                            break;
                        case 41:
                            target[index] = piece;
                            target = decode;
                            index = 43;
                            source = "";
                            state = 42;
                            break;
                        case 42:
                            target[index] = piece;
                            target = decode;
                            index = 44;
                            source = "";
                            state = 43;
                            break;
                        case 43:
                            target[index] = piece;
                            target = decode;
                            index = 45;
                            source = "";
                            state = 44;
                            break;
                        case 44:
                            target[index] = piece;
                            break decodeLoop;
                        default:
                            target[index] = piece;
                            target = decode;
                            index = 1;
                            source = "";
                            state = 0;
                    }
                    break;
                }
                int pix;
                switch (pos % 5) {
                    case 0: pix = 11; break;
                    case 1: pix = 54; break;
                    case 2: pix = 103; break;
                    case 3: pix = 66; break;
                    default: pix = 56;
                }
                work[pos] = (char) (work[pos] ^ pix);
                pos = pos + 1;
                next = true;
            }
        }
        stringTable = decode;

        // Decodes the color keys and loads the colors one after another.
        source = "";
        // The state is reset so the first pass takes the default branch, which sets the even-row
        // colour. The passes then set the row, stripe, grid, vertical-line, text, disabled-text,
        // selected-row and cell-background colours, in that order.
        state = -1;
        colorLoop:
        while (true) {
            int prevState = state;
            char[] work = source.toCharArray();
            int len = work.length;
            int pos = 0;
            boolean next;
            if (len == 1) {
                next = false;
            } else {
                next = true;
            }
            while (true) {
                if (next && len <= pos) {
                    String piece = new String(work).intern();
                    switch (prevState) {
                        case 0:
                            rowBackground = UIManager.getColor(piece);
                            source = "";
                            state = 1;
                            break;
                        case 1:
                            stripedLineColor = UIManager.getColor(piece);
                            source = "";
                            state = 2;
                            break;
                        case 2:
                            gridColor = UIManager.getColor(piece);
                            source = "";
                            state = 3;
                            break;
                        case 3:
                            verticalLineColor = UIManager.getColor(piece);
                            source = "";
                            state = 4;
                            break;
                        case 4:
                            textColor = UIManager.getColor(piece);
                            source = "";
                            state = 5;
                            break;
                        case 5:
                            disabledTextColor = UIManager.getColor(piece);
                            source = "";
                            state = 6;
                            break;
                        case 6:
                            selectedRowBackground = UIManager.getColor(piece);
                            source = "";
                            state = 7;
                            break;
                        case 7:
                            cellBackgroundColor = UIManager.getColor(piece);
                            break colorLoop;
                        default:
                            evenRowBackground = UIManager.getColor(piece);
                            source = "";
                            state = 0;
                    }
                    break;
                }
                int pix;
                // Uses the same five-step constant sequence as the string table above.
                switch (pos % 5) {
                    case 0: pix = 11; break;
                    case 1: pix = 54; break;
                    case 2: pix = 103; break;
                    case 3: pix = 66; break;
                    default: pix = 56;
                }
                work[pos] = (char) (work[pos] ^ pix);
                pos = pos + 1;
                next = true;
            }
        }
        // The icons are loaded after the colours. paintTrailingIcons uses the editable icon's
        // width to place both icons.
        editableIcon = IconFactory.getEditableIcon();
        readOnlyIcon = IconFactory.getReadOnlyIcon();
    }
}
