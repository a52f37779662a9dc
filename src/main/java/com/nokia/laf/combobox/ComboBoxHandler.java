/*
 * Connects a searchable combo popup to its inputs by listening to the search field, the list and
 * the combo box. Document edits refilter the popup list, and focus changes repaint it. Mouse and
 * key events move focus between the search field and the combo and end in commitSelection, which
 * writes the chosen list value into the combo and closes the popup. The shared popup.suppressHide
 * flag is set when focus moves into the search field and cleared on every commit.
 * SearchComboPopup.compatMode decides whether a handled key stops further checks or falls through
 * to them.
 */
package com.nokia.laf.combobox;

import com.nokia.widgets.text.PTextField;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ComboBoxHandler implements MouseListener, DocumentListener,
		FocusListener, KeyListener {
	private SearchComboPopup popup;

	public ComboBoxHandler(SearchComboPopup c) {
		popup = c;
	}

	public void mousePressed(MouseEvent me) {

		if (me.getSource() == popup.searchField) {
			// A press in the search field sets the flag before focus moves, and it stays set until
			// commitSelection clears it.
			popup.suppressHide = true;
		}

	}

	public void mouseReleased(MouseEvent me) {

		// mouse-clicking on a list item should select the
		// item
		// and hide the popup, similar to a JComboBox popup
		if (me.getSource() == popup.getList()) {
			commitSelection();
		}
	}

	public void insertUpdate(DocumentEvent de) {
		popup.filterList(de);
	}

	public void removeUpdate(DocumentEvent de) {
		popup.filterList(de);
	}

	public void changedUpdate(DocumentEvent de) {
		popup.filterList(de);
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void focusGained(FocusEvent fe) {
		popup.repaint();
	}

	public void focusLost(FocusEvent fe) {

		popup.repaint();
	}

	public void keyPressed(KeyEvent e) {
		if (popup.isSearchable() && popup.isVisible()) {
			if (e.getSource() instanceof JComboBox) {
				handleKey(e);
				// Outside compat mode a key from the combo is handled only by handleKey; in compat
				// mode the text-field check below also runs.
				if (!SearchComboPopup.compatMode)
					return;
			}
			if (e.getSource() instanceof PTextField) {
				handleTextKey(e);
			}
		}

	}

	private void handleKey(KeyEvent e) {
		boolean compatMode = SearchComboPopup.compatMode;

		if ((e.getKeyCode() == KeyEvent.VK_UP)
				&& (popup.getList().getSelectedIndex() == 0)) {
			popup.suppressHide = true;
			popup.searchField.requestFocus();
			if (!compatMode)
				return;
		}

		if ((e.getKeyCode() == KeyEvent.VK_DOWN)
				&& (popup.getList().getSelectedIndex() != -1)
				&& (popup.getList().getSelectedIndex() == popup.getList()
						.getModel().getSize() - 1)) {
			// Consuming Down on the last row stops other key handlers from acting on it; the -1
			// check keeps an empty selection from matching an empty list.
			e.consume();
			if (!compatMode)
				return;
		}

		if ((e.getKeyCode() == KeyEvent.VK_ENTER)) {
			commitSelection();
		}

	}

	private void handleTextKey(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			popup.getComboBox().requestFocus();

			if (popup.getList().getSelectedIndex() != -1) {
				// An existing selection is kept; only when nothing is selected is the first row
				// chosen.
				return;
			}

			popup.getList().setSelectedIndex(0);

			if (!SearchComboPopup.compatMode)
				return;
		}

		if ((e.getKeyCode() == KeyEvent.VK_ENTER)) {
			commitSelection();

			// Consumed so the Enter that commits the selection is not also handled by the text
			// field.
			e.consume();
		}

	}

	private void commitSelection() {
		// With an empty list the combo keeps its current item, but the popup is still reset and
		// hidden below.
		if (popup.getList().getModel().getSize() > 0) {

			// Set combo editor's value
			// and put the list selection
			// in the combo

			popup.getComboBox().getEditor().setItem(popup.getList().getSelectedValue());

			popup.getComboBox().setSelectedItem(popup.getList().getSelectedValue());
		}

		popup.suppressHide = false;

		// reset filter and
		// hide combo popup
		popup.resetSearch();
		popup.getComboBox().requestFocusInWindow();
		popup.getComboBox().setPopupVisible(false);
		popup.setVisible(false);

		if (popup.getComboBox().isEditable()) {
			if (popup.getComboBox().getEditor() != null) {
				// Refreshes the editable combo's editor from the item now selected, after the
				// popup has closed.
				popup.getComboBox().configureEditor(
						popup.getComboBox().getEditor(),
						popup.getComboBox().getSelectedItem());
			}
		}
	}

	public void keyTyped(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

}
