/*
 * Shows a table's total row count and, when a sortable model has an active filter, the filtered
 * row count beside a filter icon. The table constructor adds the labels, fills them once, then
 * listens to the current model for data changes and to the table for property changes. When the
 * model is swapped, propertyChange moves the model listener from the old model to the new one and
 * refreshes. updateCounts is the one place that sets label text and visibility.
 */
package com.nokia.widgets;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.layout.SpacedGridLayout2;
import com.nokia.widgets.table.FilterState2;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.util.Messages;

/**
 * Panel showing the total and the filtered number of rows of a table.
 */
@SuppressWarnings("serial")
public class TableCountPanel extends WidgetCounter
        implements PropertyChangeListener {

    /** Icon label */
    private JLabel iconLabel = new JLabel(IconFactory.getFilterIcon());
    /** Label containing number of filtered entries */
    private FormLabel filteredCountLabel = FormLabel.createEmpty();
    /** Label containing total number of entries */
    private FormLabel totalCountLabel = FormLabel.createEmpty();
    /** Text labels, describing the numbers of total and filtered entries */
    JLabel totalLabel, filteredLabel;
    /** Table in consideration */
    JTable table = null;
    /** Table model listener */
    private TableModelListener modelListener;
    /**
     * Holds two message keys for the labels, the property name matched in propertyChange, a
     * UIManager colour key and a background key.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Fills slots 0 to 4 in five passes: current -1 stores slot 0, each later case stores the
        // next slot, and current 3 stores slot 4 and publishes the array.
        String[] decoded = new String[5];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        // Keys cycle with position modulo 5.
                        switch (position % 5) {
                            case 0:
                                key = 118;
                                break;
                            case 1:
                                key = 120;
                                break;
                            case 2:
                                key = 125;
                                break;
                            case 3:
                                key = 59;
                                break;
                            default:
                                key = 7;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        // Converts one character per round, with the two states alternating until
                        // position reaches the array length.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public TableCountPanel(JTable table) {

        // this() must run first, because it creates filteredLabel and totalLabel, which
        // addComponents receives just below.
        this();

        this.table = table;
        
        iconLabel.setBorder(BorderFactory.createEmptyBorder(1,0,0,2));
        filteredCountLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,6));
        // Children are added in this order: icon, filtered text, filtered count, total text, total
        // count.
        addComponents(iconLabel,
                filteredLabel, filteredCountLabel,
                totalLabel, totalCountLabel);
        
        // Counts are filled before the listener exists, so the first display does not wait for a
        // model event.
        updateCounts(table.getModel());

        modelListener = new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                // The event source is the model that changed, which after a swap is the new model.
                updateCounts((TableModel) e.getSource());
            }
        };

        // Registering on the table lets propertyChange notice when its model is replaced.
        this.table.addPropertyChangeListener(this);
        
        table.getModel().addTableModelListener(modelListener);
    }

    /**
     * Creates only the labels and layout. With this constructor alone no table is attached,
     * nothing is added to the panel and no listener is registered.
     */
    public TableCountPanel() {

        /** Label, describing number of filtered entries */
        filteredLabel = new JLabel(Messages.getString(strings[1]));
        /** Label, describing number of total entries */
        totalLabel = new JLabel(Messages.getString(strings[0]));

        setLayout(new SpacedGridLayout2(3, 2, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 8, 1, 4));
    }

    @Override
    protected void paintComponent(Graphics g) {

        // super.paintComponent is not called. The background is painted from y 1 down, leaving row
        // 0 for the separator line drawn next in the UIManager colour.
        BackgroundPainter.paintBackground(this, g,
                strings[4], 0, 1, getWidth(), getHeight()-1);
        g.setColor(UIManager.getColor(strings[3]));
        g.drawLine(0, 0, getWidth(), 0);
    }

    private void updateCounts(TableModel model) {

        if (model instanceof SortableTableModel) {
            SortableTableModel tm = ((SortableTableModel) model);

            // The total comes from the source model behind the sorter, so filtering never lowers
            // it.
            totalCountLabel.setText(String.valueOf(tm.getSourceModel().getRowCount()));
            FilterState2 filter = tm.getFilterState();

            if (filter != null) {
                // The filtered count is the sortable model's own row count. Without a filter state
                // the text is left as it was, but the label is hidden below.
                filteredCountLabel.setText(String.valueOf(tm.getRowCount()));
            }
            // The icon shows whenever a filter state exists but is enabled only while the filter
            // is active. Example: with 120 source rows and an active filter leaving 45, the panel
            // shows total 120 and filtered 45, all visible; an inactive filter shows only the
            // disabled icon and total 120.
            iconLabel.setVisible(filter != null);
            boolean filterActive = filter != null && filter.isActive();
            filteredLabel.setVisible(filterActive);
            filteredCountLabel.setVisible(filterActive);
            iconLabel.setEnabled(filterActive);

            // When ChoiceBox.flag is set, the plain path below overwrites these results with the
            // model's own row count and hides the filter parts.
            if (!ChoiceBox.flag) {
                return;
            }
        }
        // Any other model takes the plain path: the total is model.getRowCount() and the filter
        // parts are hidden, while totalLabel stays visible in every case.
        totalCountLabel.setText(String.valueOf(model.getRowCount()));
        filteredLabel.setVisible(false);
        filteredCountLabel.setVisible(false);
        iconLabel.setVisible(false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the property named by slot 2 is handled, and its old and new values are cast to
        // TableModel.
        if (strings[2].equals(evt.getPropertyName())) {
            TableModel newModel = (TableModel) evt.getNewValue();
            TableModel oldModel = (TableModel) evt.getOldValue();

            // Removing the listener from the old model stops that model from updating this panel
            // after the swap.
            if (oldModel != null) {
                oldModel.removeTableModelListener(modelListener);
            }
            // A null new model leaves the labels showing the old counts.
            if (newModel != null) {
                newModel.addTableModelListener(modelListener);
                updateCounts(newModel);
            }
        }
    }
}
