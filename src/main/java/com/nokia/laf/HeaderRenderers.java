package com.nokia.laf;

import javax.swing.plaf.UIResource;

import com.nokia.widgets.table.HeaderCellRenderer;

/**
 * Header renderers installed by the look and feel.
 */
public class HeaderRenderers
{
	/**
	 * The default renderer of table headers: header cells drawn as toggle buttons with sort arrows
	 * and filter marks. Being a UIResource, it is replaced when the header UI changes.
	 */
	public static class Default extends HeaderCellRenderer implements UIResource
	{
	}
}
