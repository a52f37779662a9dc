/*
 * Cell editor backed by a text field. Its editing border defaults to a line in the color
 * BarMetrics.accentColor returns, and subclasses decide when to apply it. The constructor only
 * hands the field to DefaultCellEditor.
 */
package com.nokia.widgets.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import com.nokia.laf.BarMetrics;

/**
 * Cell editor that edits the cell's text in a text field. Subclasses give the field
 * {@link #editorBorder} while it edits a cell.
 */
public class TextCellEditor extends DefaultCellEditor {

    /** Border of the text field while it edits a cell. */
    protected Border editorBorder = new LineBorder(BarMetrics.accentColor());

    /**
     * @param textField the field that edits the text
     */
    public TextCellEditor(JTextField textField) {
        super(textField);
    }
}
