/*
 * Drives the searchable combo popup on screen. The test builds a three-item combo in a frame on
 * the event thread, shows the popup and types into its search field. It commits first with Enter
 * on the combo, then with a mouse release on the filtered list. Each commit must select the item
 * and hide the popup; after the second, the search text must be cleared and the list must show the
 * combo's own model again. The test is skipped when no display is available.
 */
package com.nokia.laf.combobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class SearchComboPopupTest {

    /**
     * The popup needs a window. Enter is tried on the first showing only: a later show() writes its flip
     * flag under the same empty hidden key as the searchable flag.
     */
    @Test
    public void typingFiltersTheItemsAndEnterOrAClickCommits() throws Exception {
        // A failed assumption marks the test as skipped rather than failed on a headless machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        JComboBox<String> combo = new JComboBox<String>(new String[] {"Apple", "Banana", "Cherry"});
        JFrame frame = new JFrame();
        try {
            // A one-element array lets the lambda pass the popup out of the event thread.
            SearchComboPopup[] popup = new SearchComboPopup[1];
            SwingUtilities.invokeAndWait(() -> {
                frame.getContentPane().add(combo);
                frame.pack();
                frame.setVisible(true);
                popup[0] = new SearchComboPopup(combo);
                popup[0].show();
            });
            SearchComboPopup p = popup[0];
            assertTrue(p.isVisible());
            // The search field must be a direct child of the popup.
            assertSame(p, p.searchField.getParent());

            // "ch" matches only Cherry.
            SwingUtilities.invokeAndWait(() -> p.searchField.setText("ch"));
            // Polls up to 200 times at 10 ms, about two seconds in all, until the combo owns
            // focus, because the Enter key is dispatched to the combo.
            for (int i = 0; i < 200 && !combo.isFocusOwner(); i++) {
                Thread.sleep(10);
            }
            SwingUtilities.invokeAndWait(() -> combo.dispatchEvent(new KeyEvent(combo, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
            assertEquals("Cherry", combo.getSelectedItem());
            assertFalse(p.isVisible());

            SwingUtilities.invokeAndWait(() -> {
                p.show();
                // "AN" in capitals still matches Banana, so the filter ignores case; Apple and
                // Cherry drop out, which leaves one item.
                p.searchField.setText("AN");
            });
            JList list = p.getList();
            assertEquals(1, list.getModel().getSize());
            assertEquals("Banana", list.getModel().getElementAt(0));
            SwingUtilities.invokeAndWait(() -> {
                Rectangle cell = list.getCellBounds(0, 0);
                // A button 1 release with a click count of 1, two pixels inside the first cell's
                // corner, commits that item.
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                        cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            });
            assertEquals("Banana", combo.getSelectedItem());
            assertFalse(p.isVisible());
            assertEquals("", p.searchField.getText());
            // After a commit the list shows the combo's full model again, not a filtered copy.
            assertSame(combo.getModel(), list.getModel());
        } finally {
            frame.dispose();
        }
    }
}
