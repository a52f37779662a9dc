/*
 * Shows one graph's colour swatch and name in a row, after a check box that stays hidden until
 * setEditingEnabled(true). Ticking the box writes the graph's shown flag and repaints the plot;
 * refresh and updateSwatch pull the name, flag and colour back from the model and the chart.
 */
package com.nokia.widgets.chart.impl;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.widgets.chart.ChartDefaults;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The legend entry of one graph: its colour and name. While editing is enabled
 * a check box shows or hides the graph.
 */
class LegendItem extends JPanel {

	private final ChartPanel chart;
	private final GraphModel model;
	private final JCheckBox shown;
	private final ChartPanel.ColorSwatch swatch;
	private final JLabel name;

	LegendItem(ChartPanel chart, GraphModel model) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 1));
		this.chart = chart;
		this.model = model;
		setOpaque(false);

		shown = new JCheckBox();
		shown.setOpaque(false);
		shown.setVisible(false);
		shown.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// PlotArea skips models that are not shown, so the repaint makes the change
				// visible.
				LegendItem.this.model.setVisible(shown.isSelected());
				LegendItem.this.chart.repaintPlot();
			}
		});
		// A square swatch that has no colour until refresh sets one.
		int size = ChartDefaults.DEFAULT_30.intValue();
		swatch = new ChartPanel.ColorSwatch(size, size, null);
		name = new JLabel();
		Font font = ChartDefaults.DEFAULT_12;
		name.setFont(font.deriveFont((float) (font.getSize() + CustomMetalLookAndFeel.getFontSizeDelta())));
		name.setForeground(ChartDefaults.DEFAULT_13);

		add(shown);
		add(swatch);
		add(name);
		// Called last so that the label, check box and swatch it fills already exist.
		refresh();
	}

	/**
	 * Shows or hides the check box that shows or hides the graph.
	 */
	void setEditingEnabled(boolean enabled) {
		shown.setVisible(enabled);
		revalidate();
	}

	/**
	 * Takes the name, the shown state and the colour of the graph.
	 */
	void refresh() {
		name.setText(model.getName());
		shown.setSelected(model.isVisible());
		updateSwatch();
	}

	/**
	 * Takes the colour of the graph, which follows its place in the chart.
	 */
	void updateSwatch() {
		// The colour index is the graph's place in the chart's list, as in PlotArea, so swatches
		// must be updated when graphs are added or removed; a graph not in the list gets index -1,
		// which graphColor treats as 0.
		swatch.setPaintColor(PlotArea.graphColor(chart.getGraphModels().indexOf(model)));
		swatch.repaint();
	}
}
