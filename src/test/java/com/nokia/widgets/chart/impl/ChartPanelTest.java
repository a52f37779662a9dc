/*
 * Loads ChartPanel with initialization requested, so its static initializer runs and the test
 * fails if that initializer throws.
 */
package com.nokia.widgets.chart.impl;

import org.junit.Test;

public class ChartPanelTest {

	@Test
	public void classLoadsWithItsEmptyStringTable() throws Exception {
		Class.forName(ChartPanel.class.getName(), true, ChartPanelTest.class.getClassLoader());
	}
}
