/*
 * Checks that a table search whose matches all vanish after a model edit still keeps working while
 * TableFlags.active is set during the edit.
 */
package com.nokia.widgets.table;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSearchTest {

    @Test
    public void aModelChangeThatLeavesNoMatchKeepsTheSearchWorkingWithTheFlagSet() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "alpha" }, { "beta" } }, new Object[] { "A" });
        JTable table = new JTable(model);
        TableSearch search = new TableSearch(table);
        // the search listens to the table's model property and keeps its text and current match in client
        // properties; all three keys are hidden strings, empty here, so the test stops that listener
        table.removePropertyChangeListener("", search);
        TableSearchField field = (TableSearchField) search.getSearchTextField();
        field.setAutoDelay(0);
        field.setText("alp");
        // After the zero-delay search has collected the "alpha" match, this call gives the search
        // a current match before the edit.
        search.findNext(null);
        TableFlags.active = true;
        try {
            // Replacing "alpha" with "gamma" leaves no cell containing "alp", so the match list
            // must be empty.
            model.setValueAt("gamma", 0, 0);
            assertEquals(0, field.getMatches().size());
        } finally {
            // Resetting the static flag in finally keeps it from leaking into other tests, even
            // when the assertion fails.
            TableFlags.active = false;
        }
    }
}
