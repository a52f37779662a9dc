/*
 * Checks that a search field bound to a sorted table finds every case-insensitive occurrence of
 * its text and reports the hits in the table's displayed row order. It also checks that the field
 * honours a match limit and a custom cell-to-string conversion, and tells listeners when each
 * search starts and ends.
 */
package com.nokia.widgets.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchEventListener;

public class TableSearchFieldTest
{
    @Test public void typingCollectsTheMatchingCellsInViewOrderUpToTheMaximum ()
    {
        SortableTableModel model = new SortableTableModel(new DefaultTableModel(
            new Object[][] { { "Alpha", "beta" }, { "gamma", "ALPHA alpha" } }, new Object[] { "A", "B" }));
        // The sort puts the "gamma" row first, so its two hits in "ALPHA alpha", at offsets 0 and
        // 6, are expected before the hit in "Alpha".
        model.sort(false, 0);
        TableSearchField field = new TableSearchField(new JTable(model));
        final List<String> events = new ArrayList<String>();
        field.addSearchListener(new SearchEventListener()
        {
            @Override public void searchStarted (SearchEvent event)
            {
                events.add("started");
            }

            @Override public void searchFinished (SearchEvent event)
            {
                events.add("finished");
            }
        });
        // With no delay the search runs inside setText, so the listener and the match list can be
        // checked straight after it.
        field.setAutoDelay(0);
        field.setText("alp");
        assertEquals(Arrays.asList("started", "finished"), events);
        assertEquals(Arrays.asList(new SearchMatch(1, 1, 0, "alp"), new SearchMatch(1, 1, 6, "alp"),
            new SearchMatch(0, 0, 0, "alp")), field.getMatches());

        // Of the three matches found above, only the first two are kept once the limit is 2.
        field.setMaxSearchCount(2);
        field.updateMatches(false);
        assertEquals(2, field.getMatches().size());

        // Turning every second-column cell into an empty string leaves "Alpha" as the only cell
        // that can match.
        field.setStringConverter((table, value, row, column) -> column == 1 ? "" : value.toString());
        field.updateMatches(false);
        assertEquals(Arrays.asList(new SearchMatch(0, 0, 0, "alp")), field.getMatches());
    }
}
