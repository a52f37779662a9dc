package com.nokia.widgets.table;

import com.nokia.laf.FilterTableHeaderUI;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A smart JTable implementation with filtering capabilities.
 */
public class FilteringTable extends JTable
{
    public static final int TOOLTIP_OFFSET = 20; // Number of pixels to displace ToolTip from the Cursor

    public static final int INVALID_INDEX = -2; // Static index constant

    private boolean columnsFitted = false;
    private Point lastTipCell = new Point(-1,-1);

    /**
     * When true, the packing and column loops run their body once before the bound is checked.
     */
    public static boolean legacyMode = false;

    /**
     * Default constructor
     */
    public FilteringTable ()
    {
        super();
    }

    /**
     * Constructor
     * @param dm
     */
    public FilteringTable (TableModel dm)
    {
        super( dm );
    }

    /**
     * Constructor
     * @param dm
     * @param cm
     */
    public FilteringTable (TableModel dm, TableColumnModel cm)
    {
        super( dm, cm );
    }

    /**
     * Constructor
     * @param numRows
     * @param numColumns
     */
    public FilteringTable(int numRows, int numColumns)
    {
        super( numRows, numColumns );
    }

    /**
     * Constructor
     * @param rowData
     * @param columnNames
     */
    public FilteringTable(final Vector<? extends Vector> rowData, final Vector<?> columnNames)
    {
        super(rowData, columnNames);
    }

    /**
     * Constructor
     * @param rowData
     * @param columnNames
     */
    public FilteringTable(final Object[][] rowData, final Object[] columnNames)
    {
        super(rowData, columnNames);
    }

    /**
     * Constructor
     * @param dm
     * @param cm
     * @param sm
     */
    public FilteringTable (TableModel dm, TableColumnModel cm, ListSelectionModel sm)
    {
        super( dm, cm, sm );
    }

    /**
     * Converts row coordinate from UI level (view) into model level. A negative row is returned as is. If the model is not a
     * SortableTableModel the row is returned unmodified.
     * @param row
     * @return model level coordinate
     */
    public int toModelRow (int row)
    {
        if (row < 0) return row;
        if (getModel() instanceof SortableTableModel) return ((SortableTableModel) getModel()).convertRowIndexToModel(row);
        else return row;
    }

    /**
     * Converts row coordinate from model level into UI level (view). A negative row is returned as is. If the model is not a
     * SortableTableModel the row is returned unmodified.
     * @param row
     * @return view level row coordinate
     */
    public int toViewRow (int row)
    {
        if (row < 0) return row;
        if (getModel() instanceof SortableTableModel) return ((SortableTableModel) getModel()).convertRowIndexToView(row);
        else return row;
    }

    /**
     * Activates or deactivates row alternation.
     * @param b
     */
    public void setAlternate (boolean b)
    {
        putClientProperty(names[22], b);
    }

    /**
     * Lays out the table, flagging the layout pass in client properties.
     */
    @Override public void doLayout ()
    {
        putClientProperty(names[8], true); // Let LAFs know we are inside doLayout
        super.doLayout();
        putClientProperty(names[9], false); // Let LAFs know we are outside doLayout
    }

    /**
     * Returns the bounding rectangle of the given cell.
     * @param row row to lay out
     * @param column column to lay out
     * @param includeSpacing true iff the returned rect should include to spacing
     * @return Rectangle
     */
    @Override public Rectangle getCellRect (int row, int column, boolean includeSpacing)
    {
        Rectangle cellRect = super.getCellRect(row, column, includeSpacing);
        // Shift by the left inset
        cellRect.x += getInsets().left;
        // The last column inside a JViewport gets one extra pixel
        if ((column == getColumnCount() - 1) && getParent() instanceof JViewport)
        {
            cellRect.width++;
        }
        return cellRect;
    }

    /**
     * Returns the table width, reduced by the horizontal insets when the corresponding client property is set.
     * @return table width
     */
    @Override public int getWidth ()
    {
        int width = super.getWidth();
        if (ClientProperties.getBoolean(this, names[6]))
        {
            Insets in = getInsets();
            return width - (in.left + in.right);
        }
        return width;
    }

    /**
     * Returns true when filtering ability is allowed. Default value is true.
     * @return true if filtering allowed
     */
    public boolean isFilterAllowed ()
    {
        if (getClientProperty(names[16]) == null) return true;
        return Boolean.TRUE.equals(getClientProperty(names[15]));
    }

    /**
     * Enables simple filtering.
     * @param b
     */
    public void setSimpleFilteringEnabled(boolean b)
    {
        putClientProperty(names[19], b);
    }

    /**
     * Determines whether filtering is currently active or not. This property is a flag only.
     * @return is filtering active
     */
    public boolean isFilterActive ()
    {
        return Boolean.TRUE.equals(getClientProperty(names[0]));
    }

    /**
     * Marks column to have filtering enabled or disabled.
     * @param column
     * @param b
     */
    public void setFilteringEnabled (int column, boolean b)
    {
        FilterState state = getFilterState();
        if (state.setFilteringEnabled(column, b))
        {
            firePropertyChange(names[7], null, state);
        }
    }

    /**
     * Controls whether dropdown is visible on column headers.
     * @param column
     * @param visible
     */
    public void setFilterComboBoxVisible (int column, boolean visible)
    {
        FilterState state = getFilterState();
        if (state.setComboBoxVisible(column, visible))
        {
            firePropertyChange(names[1], null, state);
        }
    }

    /**
     * Sets optional renderer that is used for simple filtering
     * @param columnIndex
     * @param r
     */
    public void setSimpleFilterRenderer(int columnIndex, ListCellRenderer r)
    {
        FilterState state = getFilterState();
        if (state.setSimpleFilterRenderer(columnIndex, r))
        {
            firePropertyChange(names[20], null, state);
        }
    }

    /**
     * Sets the group header for the given view column index.
     * @param columnIndex
     * @param header
     */
    public void putColumnGroup (int columnIndex, Object header)
    {
        Map m = (Map) getClientProperty(names[26]);
        if (m == null)
        {
            m = new TreeMap();
            putClientProperty(names[25], m);
        }
        m.put(columnIndex, header);
        if (getTableHeader() != null)
        {
            getTableHeader().revalidate();
            getTableHeader().repaint();
        }
    }

    /**
     * Changes the font of the header grouping rows.
     *
     * @param font new font
     */
    public void setHeaderGroupFont (Font font)
    {
        putClientProperty(names[12], font);
    }

    /**
     * Removes grouping info for given index.
     * @param index view
     */
    public void removeColumnGroup (int index)
    {
        Map m = (Map) getClientProperty(names[13]);
        if (m != null)
        {
            if (m.remove(index) != null && getTableHeader() != null)
            {
                getTableHeader().revalidate();
                getTableHeader().repaint();
            }
        }
    }

    /**
     * Clears all column group headers
     */
    public void clearHeaderText ()
    {
        if (getClientProperty(names[18]) != null)
        {
            putClientProperty(names[17], null);
            if (getTableHeader() != null)
            {
                getTableHeader().revalidate();
                getTableHeader().repaint();
            }
        }
    }

    /**
     * If set to true, cells will not be editable
     * @param b
     */
    public void setReadOnly (boolean b)
    {
        putClientProperty(names[5], b);
    }

    /**
     * Returns whether header alignment is enabled
     * @return is aligned
     */
    public boolean isHeaderAligned ()
    {
        return ClientProperties.getBoolean(this, names[2]);
    }

    /**
     * Sets the text shown when the table contains no data.
     * @param obj
     */
    public void setEmptyText (Object obj)
    {
        putClientProperty(names[24], obj);
    }

    /**
     * Accessor for footer text
     * @return footer text
     */
    public Object getFooterText ()
    {
        return getClientProperty(names[10]);
    }

    /**
     * Sets whether the header height is calculated from the header renderer heights.
     *
     * @param set the calculate Header height from renderer heights
     */
    public void setCalculateHeaderHeightFromRendererHeights (boolean set)
    {
        putClientProperty(names[14], set);
    }

    /**
     * Determines whether anything is locked currently
     * @return is there anything locked
     */
    public boolean isLocked ()
    {
        return Boolean.TRUE.equals(getClientProperty(names[23]));
    }

    /**
     * Packs column widths to better match contents.
     * @param addPixels - add this many pixels to each col
     */
    public void packColumns (int addPixels)
    {
        boolean b = legacyMode;
        columnsFitted = true;
        TableColumnModel cm = getColumnModel();
        int width;
        int margin;

        for (int i = 0; (b && i == 0) || i < getColumnCount(); i++)
        {
            TableColumn tableColumn = cm.getColumn(i);
            width = headerWidth(tableColumn);
            for (int j = 0; (b && j == 0) || j < getRowCount(); j++)
            {
                Component component = getCellRenderer(j, i).getTableCellRendererComponent(this, getValueAt(j, i), false, false, j, i);
                width = Math.max(width, component.getPreferredSize().width);
            }

            margin = cm.getColumnMargin();
            tableColumn.setPreferredWidth(width + margin + addPixels);
        }
    }

    /**
     * Packs column widths to better match contents.
     */
    public void packColumns ()
    {
        packColumns(0);
    }

    /**
     * Pack the rows of the table.
     */
    public void packRows ()
    {
        boolean b = legacyMode;
        for (int row = 0; (b && row == 0) || row < getRowCount(); row++)
        {

            int height = 0;

            for (int column = 0; (b && column == 0) || column < getColumnCount(); column++)
            {
                TableCellRenderer cellRenderer = getCellRenderer(row, column);
                Component comp = cellRenderer.getTableCellRendererComponent(this, getValueAt(row, column), false, false, row, column);
                height = Math.max(height, comp.getPreferredSize().height);
            }

            int rowMargin = getRowMargin();
            if (getRowHeight(row) < height + rowMargin) setRowHeight(row, height + rowMargin);
        }
    }

    /**
     * Pack columns AND rows of the table. Handy for tables which show info on demand.
     */
    public void packAll ()
    {
        packAll(0);
    }

    /**
     * Pack columns AND rows of the table. Handy for tables which show info on demand.
     */
    public void packAll (int addPixels)
    {
        boolean b = legacyMode;
        columnsFitted = true;
        TableColumnModel cm = getColumnModel();
        int width;
        int margin;
        int[] rowArray = new int[getRowCount()];

        for (int i = 0; (b && i == 0) || i < getColumnCount(); i++)
        {
            TableColumn tableColumn = cm.getColumn(i);
            width = headerWidth(tableColumn);
            for (int j = 0; (b && j == 0) || j < getRowCount(); j++)
            {
                TableCellRenderer cellRenderer = getCellRenderer(j, i);
                Component component = cellRenderer.getTableCellRendererComponent(this, getValueAt(j, i), false, false, j, i);
                width = Math.max(width, component.getPreferredSize().width);
                rowArray[j] = Math.max(rowArray[j], component.getPreferredSize().height);
            }

            margin = cm.getColumnMargin();
            tableColumn.setPreferredWidth(width + margin + addPixels);
        }

        int rowMargin = getRowMargin();

        for (int j = 0; (b && j == 0) || j < getRowCount(); j++)
        {
            if (getRowHeight(j) < rowArray[j] + rowMargin) setRowHeight(j, rowArray[j] + rowMargin);
        }
    }

    @Override public Dimension getPreferredScrollableViewportSize ()
    {
        Dimension size = super.getPreferredScrollableViewportSize();
        if (columnsFitted)
        {
            size.width = getPreferredSize().width;
        }
        return size;
    }

    /**
     * Sets the width of each column to the width of its header plus margin and the given pixels
     */
    public void fitColumnsToHeaders (int addPixels)
    {
        boolean b = legacyMode;
        columnsFitted = true;
        TableColumnModel cm = getColumnModel();
        int width;
        int margin;
        for (int i = 0; (b && i == 0) || i < getColumnCount(); i++)
        {
            TableColumn tableColumn = cm.getColumn(i);
            width = headerWidth(tableColumn);
            margin = cm.getColumnMargin();
            tableColumn.setPreferredWidth(width + margin + addPixels);
        }
    }

    /**
     * Fits columns to headers.
     */
    public void fitColumnsToHeaders ()
    {
        fitColumnsToHeaders(0);
    }

    /**
     * Sets the prompt text and repaints
     * @param hint
     */
    public void setPromptText (String hint)
    {
        putClientProperty(FilteringTable.names[27], hint);
        repaint();
    }

    /**
     * Returns the preferred width of the column's header, or 0 if there is no header renderer.
     *
     * @param column
     * @return Width
     */
    private int headerWidth (TableColumn column)
    {
        TableCellRenderer r = column.getHeaderRenderer();
        if (r == null && getTableHeader() != null)
        {
            r = getTableHeader().getDefaultRenderer();
        }
        if (r != null)
        {
            Component component = r.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, column.getModelIndex());
            return component.getPreferredSize().width;
        }
        return 0;
    }

    /**
     * Copies array of table columns into table as is.
     * @param tableColumns
     */
    public void setTableColumnArray (TableColumn[] tableColumns)
    {
        boolean b = legacyMode;
        int columnCount = getColumnCount();
        for (int i = 0; (b && i == 0) || i < columnCount; i++)
        {
            removeColumn(getColumnModel().getColumn(getColumnCount() - 1));
        }
        for (int i = 0; (b && i == 0) || i < tableColumns.length; i++)
        {
            addColumn(tableColumns[i]);
        }
    }

    /**
     * Cells are not editable while ComponentUtils reports the table as read-only
     * @param row the row whose value is to be queried
     * @param column the column whose value is to be queried
     * @return true if the cell is editable
     */
    @Override public boolean isCellEditable (int row, int column)
    {
        if (ComponentUtils.isReadOnly(this)) return false;
        return super.isCellEditable(row, column);
    }

    /**
     * Editing is refused while ComponentUtils reports the table as read-only
     * @param rowIndex
     * @param vColIndex
     * @param eo
     * @return
     */
    @Override public boolean editCellAt (int rowIndex, int vColIndex, EventObject eo)
    {
        if (ComponentUtils.isReadOnly(this)) return false;
        return super.editCellAt(rowIndex, vColIndex, eo);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Arrow, space, home and end keys always go to the default processing
        int keyCode = ks.getKeyCode();
        boolean navigationKey = (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_UP
                || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_HOME
                || keyCode == KeyEvent.VK_END);

        if (navigationKey) {
            return super.processKeyBinding(ks, e, condition, pressed);
        } else if (e.isAltDown() || e.isControlDown() || keyCode == KeyEvent.VK_F1) {
            // on ALT and CTRL combinations, stop processing the key binding
            return false;
        }
        // we have some external key - if ESC and not edit mode, no need to continue bindings processing.
        else {
            if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                if (!isEditing()) {
                    return false;
                }
            }
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }

    /**
     * Executes the default processKeyBinding.
     * 
     * @param ks the KeyStroke of the key binding
     * @param e the KeyEvent that occured
     * @param condition the condition of the key binding
     * @param pressed true means pressed, false means released
     * @param treeOnly true means tree specific keys
     * @return true if processing
     */
    protected boolean processKeyBindingDefault(KeyStroke ks, KeyEvent e, int condition, boolean pressed, boolean treeOnly) {
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Returns state stored inside the table
     * @return table state stored in the table
     */
    private FilterState getFilterState ()
    {
        Object obj = getClientProperty(names[4]);
        if (obj != null)
        {
            return (FilterState) obj;
        }
        FilterState state = new FilterState();
        putClientProperty(names[3], state);
        return state;
    }

    /**
     * Disposes the column editors of the header and repaints, when the header uses FilterTableHeaderUI.
     */
    public void refreshHeader ()
    {
        JTableHeader header = getTableHeader();
        if (header.getUI() instanceof FilterTableHeaderUI)
        {
            ((FilterTableHeaderUI) (header.getUI())).disposeColumnEditors();
            repaint();
        }
    }

    /**
     * Shows or hides the error counts in the header
     * @param b
     */
    public void setErrorCountsVisibleInHeader(boolean b)
    {
        putClientProperty(names[21], b);
    }

    /**
     * Enables standalone drawing of the grid table
     * @param standalone
     */
    public void setStandalone(boolean standalone)
    {
        putClientProperty(names[11], standalone);
    }

    /**
     * Moves the ToolTip below the cursor when the hovered cell changes.
     * @param ev the mouse event
     * @return a Point in the coordinate system of the table.
     */
    @Override public Point getToolTipLocation(MouseEvent ev)
    {
        Point point = ev.getPoint();
        int rowAtPoint = rowAtPoint(point);
        int columnAtPoint = columnAtPoint(point);
        String toolTip = getToolTipText(ev);
        if (toolTip != null && !toolTip.isEmpty() &&
            (rowAtPoint != lastTipCell.x || columnAtPoint != lastTipCell.y))
        {
            lastTipCell.setLocation(rowAtPoint, columnAtPoint);
            return new Point(point.x, point.y + TOOLTIP_OFFSET);
        }
        return super.getToolTipLocation(ev);
    }

    // Client property keys, stored encoded
    private static final String[] names;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        names = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            names[i] = decode(encoded[i]);
        }
    }

    /**
     * Decodes a stored key by XOR-ing each character with a repeating five value pattern.
     * @param s encoded key
     * @return decoded, interned key
     */
    private static String decode (String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
