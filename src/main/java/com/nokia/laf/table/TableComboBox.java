/*
 * Header combo box that filters one column of a JTable whose model is a SortableTableModel. Each
 * edit to the editor text restarts a 400 ms one-shot timer. When the timer fires, it copies the
 * text into a TableFilter, reapplies the model's filters and repaints that column's header;
 * TableRowFilter exposes the same TableFilter to the model. Opening the popup starts an
 * ItemsLoader, unless items are already loaded, to fill the list with the column's values. Table
 * model changes or a model replacement mark the list stale. The loadingItems and updatingEditor
 * flags, shared with ItemsLoader and the editor, keep text set by code from restarting the timer.
 */
package com.nokia.laf.table;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.widgets.AlignmentConstants;
import com.nokia.widgets.ChoiceBox;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.table.ComboBoxTableCellRenderer;
import com.nokia.widgets.table.FilterState2;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.table.TableFilter;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.BackgroundTask;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Combobox for table header filtering feature. Functions as usual
 * combobox except it's list items are updated based on users
 * inputs while dropped down and same filtering is applied also for
 * actual SortableTableModels rows.
 */
public class TableComboBox extends ChoiceBox implements DocumentListener,
        PopupMenuListener, TableModelListener {

    /**
     * Kept as the first list entry and shown as empty text; when it is selected,
     * EditorComponent.setItem clears the filter text.
     */
    public static final Object EMPTY_ITEM = new PlaceholderValue();

    final JTable table;
    /**
     * Written from the editor text and read by TableRowFilter when the model filters its rows.
     */
    TableFilter filter = null;
    /**
     * Model column index; it is converted to a view index wherever the table's view is queried.
     */
    int columnIndex = -1;
    private Timer searchTimer;
    /**
     * True after a successful load; edits, table changes and a model swap reset it so the next
     * popup opening reloads.
     */
    boolean itemsLoaded = false;
    /**
     * True only while ItemsLoader.finished rebuilds the list; document events and
     * EditorComponent.setItem are ignored then.
     */
    boolean loadingItems = false;
    /**
     * Set around BasicComboBoxEditor.setItem so the text change it makes does not restart the
     * search timer.
     */
    private boolean updatingEditor = false;

    /**
     * Most recently started loader; it is cancelled when the popup closes or is cancelled, and on
     * key presses other than up and down.
     */
    private BackgroundTask<List<Object>> itemsLoader;

    private static final Border popupBorder = BorderFactory.createEmptyBorder(2, 3, 2, 4);

    public TableComboBox(JTable table, int column) {
        super();
        boolean flag = alternateFlow;
        this.table = table;
        setSizeVariant(strings[6]);
        setUI(new GridLineComboBoxUI());
        filter = new TableFilter(null, column);
        this.columnIndex = column;
        setEditable(true);

        // Timer for applying the typed filter text
        searchTimer = new Timer(400, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String newFilter = ((JTextComponent) getEditorField()).getText();

                // Empty text clears the filter with null rather than an empty string.
                if (newFilter != null && "".equals(newFilter)) {
                    //remove old filter
                    filter.setFilterText(null);
                    if (alternateFlow) {
                        filter.setFilterText(newFilter);
                    }
                } else {
                    //change filter to type in search field
                    filter.setFilterText(newFilter);
                }
                refreshTable();
            }
        });
        searchTimer.setRepeats(false);

        ToolTipManager.sharedInstance().registerComponent(this);

        putClientProperty(strings[5], Boolean.TRUE);

        // The model maps non-String selections to the column's display string; the placeholder is
        // added and selected so the combo starts unfiltered.
        DefaultComboBoxModel model = new ValueComboBoxModel();
        model.addElement(EMPTY_ITEM);
        setModel(model);
        setSelectedItem(EMPTY_ITEM);

        setMaximumRowCount(16);

        addPopupMenuListener(this);
        // Model events mark the list stale; propertyChange moves this listener when the table
        // reports a model swap.
        this.table.getModel().addTableModelListener(this);
        this.table.addPropertyChangeListener(strings[7], this);
        setPackPopupWidth(true);
        //setting the renderer
        setRenderer(new ComboBoxTableCellRenderer(this, table, column));
        
        configureEditorField();

        setHorizontalAlignment();
        
        putClientProperty(strings[8], BarMetrics.defaultFont);
        if (WidgetCounter.count != 0) {
            alternateFlow = !flag;
        }
    }

    private static final String[] strings = decode(new String[]{
            "", "", "", "", "", "", "", "", "", ""
    }, 102, 11, 2, 124, 81);

    /**
     * XORs every character of each string with the key, cycling through the key.
     */
    static String[] decode(String[] encoded, int... key) {
        // Key positions cycle per string: with five key values, the character at position 7 uses
        // key[7 % 5], which is key[2].
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI() {
        // Always reinstalls the grid-line UI, so a look-and-feel switch keeps the bottom grid
        // line.
        setUI(new GridLineComboBoxUI());
    }

    /**
     * Selects the placeholder and then empties the text; if the text was non-empty, the removal
     * goes through the document listener and the search timer.
     */
    public void clearSelection() {
        PTextField editor = (PTextField) getEditorField();
        setSelectedItem(EMPTY_ITEM);
        editor.setText("");
    }

    @Override
    public void setEditor(ComboBoxEditor editor) {
        // The argument is not installed: an EditorComponent always replaces it, and the old field
        // is detached first so it no longer restarts the timer.
        PTextField oldEditor = (PTextField) getEditorField();
        if (oldEditor != null) {
            oldEditor.removeDocumentListener(this);
        }
        super.setEditor(new EditorComponent());
        if (editor != null) {
            configureEditorField();
        }
    }

    private void configureEditorField() {
        PTextField editorField = (PTextField) getEditorField();
        editorField.setClearable(true);
        editorField.setPrompt(Messages.getString(strings[3]));
        editorField.putClientProperty(strings[2], true);
        editorField.addDocumentListener(this);
        editorField.setSizeVariant(strings[1]);
    }

    public boolean isFiltering() {
        return filter.isActive();
    }

    /**
     * The returned filter reads this combo's TableFilter on each call, so later text changes apply
     * without registering it again.
     */
    public FilterState2 createRowFilter() {
        return new TableRowFilter(this);
    }

    public void setComboBoxButtonVisible(boolean visible) {
        // The client property holds the inverse of the argument, meaning true hides the arrow
        // button.
        putClientProperty(strings[4], !visible);
    }

    /**
     * Number columns align right, Boolean columns centre and other columns lead; nothing changes
     * when the column class is null.
     */
    public void setHorizontalAlignment() {
        boolean flag = alternateFlow;
        Class columnClass = table.getModel().getColumnClass(columnIndex);
        if (columnClass != null) {
            if (Number.class.isAssignableFrom(columnClass)) {
                setHorizontalAlignment(JTextField.RIGHT);
                if (!flag) {
                    return;
                }
            }

            if (Boolean.class.isAssignableFrom(columnClass)) {
                setHorizontalAlignment(JTextField.CENTER);
                if (!flag) {
                    return;
                }
            }

            setHorizontalAlignment(JTextField.LEADING);
        }
    }

    /**
     * @return Index of the column this combo is visualizing.
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        // Changes made by code are filtered out: during a list rebuild everything is ignored, and
        // during setItem only the timer restart is skipped.
        if (loadingItems) {
            return;
        }
        if (!updatingEditor) {
            itemsLoaded = false;
            searchTimer.restart();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        // Cancels a pending load and reapplies the filters so the rows match the current filter
        // text.
        if (itemsLoader != null) {
            itemsLoader.cancel(true);
            ((SortableTableModel) table.getModel()).applyFilters();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // The cancel is skipped while finished is rebuilding the list.
        if (itemsLoader != null && !loadingItems) {
            itemsLoader.cancel(true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // A loaded list is reused; otherwise a message label fills the popup until the loader
        // finishes and calls restoreScroller.
        if (itemsLoaded) {
            return;
        }
        itemsLoader = createItemsLoader();
        ((NokiaComboBoxUI) getUI()).getLafPopup().setComponent(createTooltipLabel());
        itemsLoader.start();
    }

    private JLabel createTooltipLabel() {
        JLabel label = FormLabel.createLabel(Messages.getString(strings[0]));
        label.setBorder(popupBorder);
        label.setBackground(Color.WHITE);
        label.setOpaque(true);
        return label;
    }

    private BackgroundTask<List<Object>> createItemsLoader() {
        return new ItemsLoader(this);
    }

    /**
     * Refreshes table filtering.
     */
    private void refreshTable() {
        ((SortableTableModel) table.getModel()).applyFilters();

        // Repaint the header of this column
        JTableHeader header = table.getTableHeader();
        // The header rectangle needs the view index because columns can be reordered; only this
        // column's header is repainted.
        header.repaint(header.getHeaderRect(table.convertColumnIndexToView(columnIndex)));
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        // Any model change can alter the column's values, so the next popup opening reloads them.
        itemsLoaded = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // On a model swap by this table, the listener moves from the old model to the new one and
        // the list is marked stale.
        if (strings[9].equals(evt.getPropertyName()) && evt.getSource() == table) {
            ((TableModel)evt.getOldValue()).removeTableModelListener(this);
            ((TableModel)evt.getNewValue()).addTableModelListener(this);
            itemsLoaded = false;
        }
    }

    /**
     * Paints the combo background and draws the table's grid line
     * along its bottom edge.
     */
    private class GridLineComboBoxUI extends NokiaComboBoxUI {

        private static final String backgroundColorKey = decode(new String[]{""}, 14, 8, 44, 12, 12)[0];

        @Override
        public void update(Graphics g, JComponent c) {
            // Fills the whole area with the UIManager background, draws the table grid colour on
            // the bottom pixel row (height - 1), then paints the combo on top.
            g.setColor(UIManager.getColor(backgroundColorKey));
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
            g.setColor(table.getGridColor());
            g.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
            paint(g, c);
        }

    }

    private class ValueComboBoxModel extends DefaultComboBoxModel {

        @Override
        public void setSelectedItem(Object anObject) {
            // Strings, null and the placeholder pass through unchanged. Another value must match
            // the column class, or be a Number in a Double column, which converts, for example
            // Integer 5 to 5.0. Otherwise the call returns and leaves the selection as it was.
            if (!EMPTY_ITEM.equals(anObject) && anObject != null && !(anObject instanceof String) && !"".equals(anObject)) {
                int viewColumn = table.convertColumnIndexToView(columnIndex);
                Class clazz = table.getColumnClass(viewColumn);
                Object valueObj = anObject;
                if (clazz != null && !clazz.isInstance(anObject)) {
                    // Special case: treat all Number objects as Doubles
                    if (clazz == Double.class && anObject instanceof Number) {
                        Number n = (Number)anObject;
                        valueObj = Double.valueOf(n.doubleValue());
                        if (alternateFlow) {
                            return;
                        }
                    } else {
                        return;
                    }
                }

                SortableTableModel model = (SortableTableModel) table.getModel();
                // The value is looked up among the column's rows; if it is not found, an empty
                // string is selected.
                int index = model.indexOf(valueObj, columnIndex);
                if (index < 0) {
                    super.setSelectedItem("");
                    if (!alternateFlow) {
                        return;
                    }
                }
                // The indexOf result is converted to a model row before the display value is read,
                // so the list shows the same text as the cell.
                super.setSelectedItem(model.getDisplayValue(model.convertRowIndexToModel(index), columnIndex));
            } else {
                super.setSelectedItem(anObject);
            }
        }
    }

    /**
     * Needed to make sure PTextField has correct settings for Table
     * combo editor (i.e. Ignores default editor focus events).
     */
    public class EditorComponent extends BasicComboBoxEditor
            implements UIResource {

        /**
         * True only while a permanent focus event is processed, so setItem calls caused by gaining
         * or losing focus are ignored.
         */
        private boolean ignoreFocusChange = false;

        private static final String[] editorStrings = decode(new String[]{
                "", "", "", "", "", "", ""
        }, 103, 114, 78, 105, 97);

        public EditorComponent() {
            editor = new PTextField("", 9) {

                @Override
                public void setText(String s) {
                    // Setting identical text is skipped, which avoids document events that would
                    // restart the search timer.
                    if (getText().equals(s)) {
                        return;
                    }
                    String r = s;
                    if (r != null && r.length() > 0) {
                        r = new StringBuilder("").append(r).append("").toString();
                    }
                    super.setText(r);
                }

                @Override
                protected void processKeyEvent(KeyEvent e) {
                    // Any key except the up and down arrows cancels the load and hides the popup
                    // on a later event turn, while the arrows still move through the list.
                    if (itemsLoader != null && e.getKeyCode() != KeyEvent.VK_UP && e.getKeyCode() != KeyEvent.VK_DOWN) {
                        itemsLoader.cancel(true);
                        SwingUtilities.invokeLater(new Runnable(){
                            @Override
                            public void run() {
                                ((NokiaComboBoxUI) TableComboBox.this.getUI()).getLafPopup().hide();
                            }
                        });
                    }
                    super.processKeyEvent(e);
                }

                @Override
                protected void processFocusEvent(FocusEvent e) {
                    ignoreFocusChange = !e.isTemporary();
                    super.processFocusEvent(e);
                    ignoreFocusChange = false;
                }
            };
            editor.setMargin(new Insets(0, 0, 1, 1));
            editor.putClientProperty(editorStrings[6], true);
            editor.setBorder(UIManager.getBorder(editorStrings[0 + 5]));
        }

        @Override
        public void setItem(Object anObject) {
            // The search timer is stopped so that a pending typed filter cannot overwrite the
            // chosen selection.
            if (ignoreFocusChange) return;
            PTextField editorComponent = (PTextField)getEditorComponent();
            if (loadingItems) return;
            if (searchTimer != null) {
                searchTimer.stop();
            }

            updatingEditor = true;
            super.setItem(anObject);
            updatingEditor = false;

            editorComponent.putClientProperty(editorStrings[0 + 4], Boolean.FALSE);
            
            // An identity check with the placeholder, which clears the filter and restores the
            // default prompt.
            boolean emptySelected = getSelectedItem() == EMPTY_ITEM;
            if (emptySelected) {
                filter.setFilterText(null);
                // Reset to empty item, reset prompt
                editorComponent.setPrompt(Messages.getString(editorStrings[0 + 2]));
            }

            if (!emptySelected || alternateFlow) {
                // For a real selection, the filter takes the text the editor now shows.
                String text = editorComponent.getText();
                filter.setFilterText(text);
                if ("".equals(text)) {
                    editorComponent.putClientProperty(editorStrings[0 + 3], Boolean.TRUE);
                    editorComponent.setPrompt(Messages.getString(editorStrings[0 + 1]));
                }
            }

            // Deferred so the table is refiltered after the current event finishes.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshTable();
                }
            });
        }

        /*
         * (non-Javadoc)
         *
         * @see javax.swing.plaf.basic.BasicComboBoxEditor#getEditorComponent()
         */
        @Override
        public Component getEditorComponent() {
            // The combo's alignment client property is copied to the field unless it is DEFAULT.
            Integer alignment = ClientProperties.getInteger(TableComboBox.this, editorStrings[0 + 0]);
            if (!AlignmentConstants.DEFAULT.equals(alignment)) {
                editor.setHorizontalAlignment(alignment);
            }
            return super.getEditorComponent();
        }

    }

    /**
     * Prints as empty text and keeps Object identity equality, so only EMPTY_ITEM equals itself;
     * fromString returns the same instance.
     */
    private static class PlaceholderValue {
        @Override
        public String toString() {
            return "";
        }

        public Object fromString(String in) {
            return this;
        }
    }

    public static boolean alternateFlow;
}
