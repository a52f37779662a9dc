/*
 * Drives a text field that shows a list in a popup. A click in the field opens the popup sized to
 * the field and the list, and a click on a list cell copies that value into the field and closes
 * the popup. Both tests need a real window, so they are skipped when headless. Each Swing step
 * runs on the event thread through invokeAndWait, so its effects are done before the next
 * assertion.
 */
package com.nokia.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class ListPopupTextFieldTest {

    /**
     * Sends a single left-button release straight to the component; dispatchEvent delivers it
     * synchronously, so its listeners have run when this returns.
     */
    private static void release(JComponent c, Point p) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x, p.y, 1,
                false, MouseEvent.BUTTON1));
    }

    /** The popup needs a window. */
    @Test
    public void arrowClickShowsTheListAndAClickChoosesTheValue() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        DefaultListModel<String> model = new DefaultListModel<String>();
        model.addElement("alpha");
        model.addElement("beta");
        JList<String> list = new JList<String>(model);
        ListPopupTextField field = new ListPopupTextField(20);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                field.setList(list);
                frame.getContentPane().add(field);
                frame.pack();
                frame.setVisible(true);
            });
            assertTrue(field.hasItems());
            // A release 25 pixels from the left edge, halfway down, is expected to open the popup.
            SwingUtilities.invokeAndWait(() -> release(field, new Point(25, field.getHeight() / 2)));
            assertTrue(field.popupMenu.isVisible());
            assertEquals(field.getWidth(), field.popupMenu.getWidth());
            // The visible row count follows the number of items, two here.
            assertEquals(2, list.getVisibleRowCount());

            SwingUtilities.invokeAndWait(() -> {
                Rectangle cell = list.getCellBounds(1, 1);
                // A release 2 pixels inside the second cell's bounds chooses "beta".
                release(list, new Point(cell.x + 2, cell.y + 2));
            });
            assertEquals("beta", field.getSelectedValue());
            assertEquals("beta", field.getText());
            assertFalse(field.popupMenu.isVisible());
        } finally {
            frame.dispose();
        }
    }

    /** The popup needs a window. */
    @Test
    public void aListSetAgainIsTheOnlyOneInThePopupWhateverItsModel() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        DefaultListModel<String> model = new DefaultListModel<String>();
        model.addElement("alpha");
        JList<String> list = new JList<String>(new String[] { "one", "two", "three" });
        ListPopupTextField field = new ListPopupTextField(20);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The first list, with one item, is replaced before the field is shown.
                field.setList(new JList<String>(model));
                field.setList(list);
                frame.getContentPane().add(field);
                frame.pack();
                frame.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> release(field, new Point(25, field.getHeight() / 2)));
            assertTrue(field.popupMenu.isVisible());
            // The popup holds just one child, the scroll pane around the second list, so the
            // earlier list was removed rather than stacked.
            assertEquals(1, field.popupMenu.getComponentCount());
            assertSame(list, ((JScrollPane) field.popupMenu.getComponent(0)).getViewport().getView());
            // The three rows come from the second list's own items, not from the first list's
            // model.
            assertEquals(3, list.getVisibleRowCount());
        } finally {
            frame.dispose();
        }
    }
}
