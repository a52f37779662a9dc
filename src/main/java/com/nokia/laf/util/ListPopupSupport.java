/*
 * Turns a text field, a list and a popup menu into a drop-down chooser driven by the field's keys
 * and by clicks on the list. The constructor only stores the three parts. Nothing reacts until
 * install runs, and uninstall removes those same listener instances and hides the popup.
 * KeyHandler routes keys to moveSelection, openPopup or takeSelection. A mouse release on the list
 * selects the row under the pointer and takes it. takeSelection is the only path that writes to
 * the field and closes the popup.
 */
package com.nokia.laf.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Links a text field to a list shown in a popup below it: Down opens the popup or moves the
 * selection, Up moves it back, Enter or a click takes the selected value into the field and
 * Escape closes the popup.
 */
public class ListPopupSupport {

    protected final JTextField textField;
    protected final JList<?> list;
    protected final JPopupMenu popup;

    /** The key listener installed on the text field. */
    protected KeyAdapter keyListener;

    private final MouseListener listMouseHandler = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
            // locationToIndex gives -1 when the list has no rows, so the guard makes a click on an
            // empty list do nothing.
            int index = list.locationToIndex(e.getPoint());
            if (index >= 0) {
                list.setSelectedIndex(index);
                takeSelection();
            }
        }
    };

    public ListPopupSupport(JTextField textField, JList<?> list, JPopupMenu popup) {
        this.textField = textField;
        this.list = list;
        this.popup = popup;
    }

    /**
     * Starts listening to the keys of the text field and the clicks on the list.
     */
    public void install() {
        textField.addKeyListener(createKeyListener());
        list.addMouseListener(listMouseHandler);
    }

    /**
     * Stops listening and hides the popup.
     */
    public void uninstall() {
        // Removes the instance that createKeyListener stored, so this relies on install having run
        // first.
        textField.removeKeyListener(keyListener);
        list.removeMouseListener(listMouseHandler);
        popup.setVisible(false);
    }

    /**
     * Creates the key listener of the text field and keeps it in {@link #keyListener}.
     */
    protected KeyAdapter createKeyListener() {
        // Stored so that uninstall can remove exactly this instance; a subclass that overrides
        // this method must set keyListener as well.
        keyListener = new KeyHandler();
        return keyListener;
    }

    private void moveSelection(int delta) {
        int size = list.getModel().getSize();
        if (size == 0) {
            return;
        }
        // Clamps to the range 0 to size-1. With no selection, getSelectedIndex is -1, so Down
        // (delta 1) selects row 0 and Up gives -2, which is clamped to 0. With size 5 and row 4
        // selected, Down stays at row 4.
        int index = Math.max(0, Math.min(size - 1, list.getSelectedIndex() + delta));
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    private void takeSelection() {
        Object value = list.getSelectedValue();
        // A null selection leaves the field's text unchanged, but the popup still closes below.
        if (value != null) {
            textField.setText(String.valueOf(value));
        }
        popup.setVisible(false);
    }

    /**
     * The keys of the text field that drive the popup.
     */
    public class KeyHandler extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {
            // Down is always consumed, whether it opens the popup or moves the selection. Up,
            // Enter and Escape are consumed only while the popup is visible and otherwise reach
            // the field.
            switch (e.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                if (popup.isVisible()) {
                    moveSelection(1);
                } else {
                    openPopup();
                }
                e.consume();
                break;
            case KeyEvent.VK_UP:
                if (popup.isVisible()) {
                    moveSelection(-1);
                    e.consume();
                }
                break;
            case KeyEvent.VK_ENTER:
                if (popup.isVisible()) {
                    takeSelection();
                    e.consume();
                }
                break;
            case KeyEvent.VK_ESCAPE:
                if (popup.isVisible()) {
                    popup.setVisible(false);
                    e.consume();
                }
                break;
            default:
                break;
            }
        }

        /**
         * Shows the popup below the text field.
         */
        protected void openPopup() {
            // show needs the invoker on screen, so a hidden field leaves the popup closed; a y of
            // the field height places the popup's top at the field's lower edge.
            if (textField.isShowing()) {
                popup.show(textField, 0, textField.getHeight());
            }
        }
    }
}
