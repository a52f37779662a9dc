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
	private SearchComboPopup combo;

	public ComboBoxHandler(SearchComboPopup c) {
		combo = c;
	}

	public void mousePressed(MouseEvent me) {

		if (me.getSource() == combo.searchField) {
			combo.suppressHide = true;
		}

	}

	public void mouseReleased(MouseEvent me) {

		// mouse-clicking on a list item should select the
		// item
		// and hide the popup, similar to a JComboBox popup
		if (me.getSource() == combo.getList()) {
			commitSelection();
		}
	}

	public void insertUpdate(DocumentEvent de) {
		combo.filterList(de);
	}

	public void removeUpdate(DocumentEvent de) {
		combo.filterList(de);
	}

	public void changedUpdate(DocumentEvent de) {
		combo.filterList(de);
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void focusGained(FocusEvent fe) {
		combo.repaint();
	}

	public void focusLost(FocusEvent fe) {

		combo.repaint();
	}

	public void keyPressed(KeyEvent e) {
		if (combo.isSearchable() && combo.isVisible()) {
			if (e.getSource() instanceof JComboBox) {
				handleKey(e);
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
				&& (combo.getList().getSelectedIndex() == 0)) {
			combo.suppressHide = true;
			combo.searchField.requestFocus();
			if (!compatMode)
				return;
		}

		if ((e.getKeyCode() == KeyEvent.VK_DOWN)
				&& (combo.getList().getSelectedIndex() != -1)
				&& (combo.getList().getSelectedIndex() == combo.getList()
						.getModel().getSize() - 1)) {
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
			combo.getComboBox().requestFocus();

			if (combo.getList().getSelectedIndex() != -1) {
				return;
			}

			combo.getList().setSelectedIndex(0);

			if (!SearchComboPopup.compatMode)
				return;
		}

		if ((e.getKeyCode() == KeyEvent.VK_ENTER)) {
			commitSelection();

			e.consume();
		}

	}

	private void commitSelection() {
		if (combo.getList().getModel().getSize() > 0) {

			// Set combo editor's value
			// and put the list selection
			// in the combo

			combo.getComboBox().getEditor().setItem(combo.getList().getSelectedValue());

			combo.getComboBox().setSelectedItem(combo.getList().getSelectedValue());
		}

		combo.suppressHide = false;

		// reset filter and
		// hide combo popup
		combo.resetSearch();
		combo.getComboBox().requestFocusInWindow();
		combo.getComboBox().setPopupVisible(false);
		combo.setVisible(false);

		if (combo.getComboBox().isEditable()) {
			if (combo.getComboBox().getEditor() != null) {
				combo.getComboBox().configureEditor(
						combo.getComboBox().getEditor(),
						combo.getComboBox().getSelectedItem());
			}
		}
	}

	public void keyTyped(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

}
