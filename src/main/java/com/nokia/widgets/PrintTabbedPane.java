package com.nokia.widgets;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the print dialog.
 */
@SuppressWarnings("serial")
public class PrintTabbedPane extends JTabbedPane {
}
