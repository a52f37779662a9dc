package com.nokia.widgets.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * Default values of the chart properties and of the plot's look.
 */
public class ChartDefaults {

	/** Title colour. */
	public static final Color DEFAULT_1 = new Color(0, 0, 102);
	/** Title font. */
	public static final Font DEFAULT_2 = new Font(Font.DIALOG, Font.BOLD, 14);
	/** Axis title colour. */
	public static final Color DEFAULT_3 = Color.DARK_GRAY;
	/** Axis title font. */
	public static final Font DEFAULT_4 = new Font(Font.DIALOG, Font.PLAIN, 12);
	/** Tick label font. */
	public static final Font DEFAULT_5 = new Font(Font.DIALOG, Font.PLAIN, 10);
	/** Tick label colour. */
	public static final Color DEFAULT_6 = Color.DARK_GRAY;
	/** Axis line colour. */
	public static final Color DEFAULT_7 = Color.GRAY;
	/** Grid line colour. */
	public static final Color DEFAULT_8 = new Color(225, 225, 225);
	/** Plot background colour. */
	public static final Color DEFAULT_9 = Color.WHITE;
	/** Grid lines painted. */
	public static final Boolean DEFAULT_10 = Boolean.TRUE;
	/** Tick mark length in pixels. */
	public static final Integer DEFAULT_11 = 4;
	/** Legend font. */
	public static final Font DEFAULT_12 = new Font(Font.DIALOG, Font.PLAIN, 11);
	/** Legend text colour. */
	public static final Color DEFAULT_13 = Color.BLACK;
	/** Graph colours, used in turn. */
	public static final Color[] DEFAULT_14 = { new Color(0, 90, 180), new Color(220, 80, 30), new Color(40, 150, 60), new Color(150, 50, 160),
			new Color(200, 160, 0), new Color(0, 160, 170), new Color(120, 80, 40), new Color(90, 90, 90) };
	/** Graph line width. */
	public static final Float DEFAULT_15 = 1.5f;
	/** Graph point marker size in pixels. */
	public static final Integer DEFAULT_16 = 4;
	/** Range line colour. */
	public static final Color DEFAULT_17 = new Color(200, 0, 0);
	/** Range band colour. */
	public static final Color DEFAULT_18 = new Color(255, 200, 0, 60);
	/** Legend shown. */
	public static final Boolean DEFAULT_19 = Boolean.TRUE;
	/** Legend border shown. */
	public static final Boolean DEFAULT_20 = Boolean.TRUE;
	/** Zoom by dragging enabled. */
	public static final Boolean DEFAULT_21 = Boolean.TRUE;
	/** Popup menu enabled. */
	public static final Boolean DEFAULT_22 = Boolean.TRUE;
	/** Undo zoom buttons shown. */
	public static final Boolean DEFAULT_23 = Boolean.TRUE;
	/** X axis title hidden. */
	public static final Boolean DEFAULT_24 = Boolean.FALSE;
	/** Y axis title hidden. */
	public static final Boolean DEFAULT_25 = Boolean.FALSE;
	/** Legend in the order of the graphs. */
	public static final Boolean DEFAULT_26 = Boolean.TRUE;
	/** Range line subtitle shown. */
	public static final Boolean DEFAULT_27 = Boolean.TRUE;
	/** Legend background colour. */
	public static final Color DEFAULT_28 = Color.WHITE;
	/** Range line subtitle swatch colour. */
	public static final Color DEFAULT_29 = DEFAULT_17;
	/** Legend swatch size in pixels. */
	public static final Integer DEFAULT_30 = 12;
	/** Legend insets. */
	public static final Insets DEFAULT_31 = new Insets(2, 2, 2, 2);
	/** Space around the plotted area. */
	public static final Insets DEFAULT_32 = new Insets(10, 6, 6, 12);
	/** Preferred plot width. */
	public static final Integer DEFAULT_33 = 400;
	/** Preferred plot height. */
	public static final Integer DEFAULT_34 = 250;
	/** Graph point markers painted. */
	public static final Boolean DEFAULT_35 = Boolean.TRUE;
	/** Tick labels painted. */
	public static final Boolean DEFAULT_36 = Boolean.TRUE;
	/** Legend columns. */
	public static final int DEFAULT_37 = 1;
}
