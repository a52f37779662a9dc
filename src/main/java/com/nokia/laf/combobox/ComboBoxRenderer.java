/*
 * Renders combo box items with the basic renderer. For the value shown in the closed box, it then
 * copies the combo box's font and enabled state.
 */
package com.nokia.laf.combobox;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renderer of the combo box items. The value shown in the combo box itself
 * takes the font and the enabled state of the combo box.
 */
public class ComboBoxRenderer extends BasicComboBoxRenderer {

	/**
	 * The combo box whose font and enabled state the shown value takes.
	 */
	protected final JComboBox comboBox;

	/**
	 * @param comboBox the combo box whose items are rendered
	 */
	public ComboBoxRenderer(JComboBox comboBox) {
		super();
		this.comboBox = comboBox;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Index -1 is the call that paints the selected value in the box itself rather than a
		// popup row, so only that cell follows a disabled combo or a changed combo font.
		if (index == -1) {
			setFont(comboBox.getFont());
			setEnabled(comboBox.isEnabled());
		}
		return this;
	}
}
