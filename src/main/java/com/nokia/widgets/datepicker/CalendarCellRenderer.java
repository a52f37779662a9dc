/*
 * Renders one day of the calendar grid. getTableCellRendererComponent reads the DateCell value,
 * picks font, colours and text from UIManager keys and DatePopup constants, and sets three flags.
 * paintComponent then reads those flags to decide whether to draw a short underline on rollover.
 * One renderer instance stamps every cell, so the flags describe only the cell most recently
 * prepared; Swing prepares and then paints each cell in turn. The static block fills STRINGS, the
 * UIManager keys used below, before any instance exists.
 */
package com.nokia.widgets.datepicker;

import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public final class CalendarCellRenderer extends DefaultTableCellRenderer {

    /**
     * Set per cell in getTableCellRendererComponent and read in paintComponent; true only when the
     * mouse is over the cell and the day is valid and not disabled.
     */
    private boolean underlined;
    /**
     * Selection state from ComponentUtils.isSelectedCell; a selected cell gets no underline.
     */
    private boolean selected;
    /**
     * Days of the neighbouring month never get the underline either.
     */
    private boolean otherMonth;
    private static final String STRINGS[];

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Snapshot of the shared counter; each colour branch below ends early only when this is
        // zero.
        int i = DatePickerDefaults.counter;
        // The superclass sets the text from value.toString() and default colours first, so every
        // setter below overrides them.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        setHorizontalAlignment(SwingConstants.CENTER);
        setFont(UIManager.getFont(STRINGS[6]));
        // CalendarTableModel stores only DateCell objects, so the cast holds for that model; any
        // other value throws ClassCastException.
        DateCell dateCell = (DateCell) value;
        underlined = ComponentUtils.isRolloverCell(table, row, column) && dateCell.isValidDay() && !dateCell.isDisabled();
        selected = ComponentUtils.isSelectedCell(table, row, column);
        otherMonth = dateCell.isOtherMonth();

        // With a zero counter: another month's day uses STRINGS[1] and STRINGS[5]. An unselected
        // day uses the STRINGS[3] foreground, with the STRINGS[8] background if disabled or
        // SELECTED_FOREGROUND otherwise. A selected day gets the STRINGS[4] font and the
        // STRINGS[7] and STRINGS[2] colours. An invalid day is blanked on DISABLED_FOREGROUND. A
        // non-zero counter lets each branch fall into the next, ending blank on
        // DISABLED_FOREGROUND.
        colors: {
            if (dateCell.isValidDay()) {
                if (otherMonth) {
                    setForeground(UIManager.getColor(STRINGS[1]));
                    setBackground(UIManager.getColor(STRINGS[5]));
                    if (i == 0) {
                        break colors;
                    }
                }
                if (!isSelected) {
                    setForeground(UIManager.getColor(STRINGS[3]));
                    if (dateCell.isDisabled()) {
                        setBackground(UIManager.getColor(STRINGS[8]));
                        if (i == 0) {
                            break colors;
                        }
                    }
                    setBackground(DatePopup.SELECTED_FOREGROUND);
                    if (i == 0) {
                        break colors;
                    }
                }
                setFont(UIManager.getFont(STRINGS[4]));
                setBackground(UIManager.getColor(STRINGS[7]));
                setForeground(UIManager.getColor(STRINGS[2]));
                if (i != 0) {
                    setText("");
                    setBackground(DatePopup.DISABLED_FOREGROUND);
                }
            } else {
                setText("");
                setBackground(DatePopup.DISABLED_FOREGROUND);
            }
        }
        // The counter advances only while WidgetCounter.active is non-zero.
        if (WidgetCounter.active != 0) {
            DatePickerDefaults.counter = i + 1;
        }
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The label is painted first so the underline lands on top of its text and background.
        super.paintComponent(g);
        if (underlined && !selected && !otherMonth) {
            // Saving and restoring the state keeps the colour set in drawUnderline from carrying
            // into later cells painted with the same Graphics.
            Object renderingHints = GraphicsUtil.saveState(g);
            drawUnderline(g, 2, 2, getWidth() - 5, getHeight() - 4, UIManager.getColor(STRINGS[0]));
            GraphicsUtil.restoreState(g, renderingHints);
        }
    }

    private void drawUnderline(Graphics g, int x, int y, int width, int height, Color color) {
        g.setColor(color);
        // One fifth of the width is trimmed from each end. For a 40x20 cell, width is 35, height
        // 16 and the offset 7, so the line runs from x 9 to x 30 at y 2+16-1 = 17.
        int underlineOfs = width / 5;
        g.drawLine(x + underlineOfs, y + height - 1, (x + width) - underlineOfs, (y + height) - 1);
    }

    // Decodes the XOR-encoded string constants.
    static {
        // Nine slots, one per pass of the loop. The default branch (nextCase -1) fills slot 0,
        // cases 0 to 7 fill slots 1 to 8, and case 7 publishes the array as STRINGS.
        String[] res = new String[9];
        String[] target = res;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] current = buffer;
                    int at = pos;
                    while (true) {
                        char ch = current[at];
                        int key;
                        // Each character's key depends only on its position modulo 5, so the five
                        // keys repeat in a cycle along the string.
                        switch (pos % 5) {
                            case 0:
                                key = 79;
                                break;
                            case 1:
                                key = 22;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 19;
                                break;
                            default:
                                key = 64;
                                break;
                        }
                        current[at] = (char) (ch ^ key);
                        pos++;
                        // Leaves after each character while limit is non-zero, so state 1
                        // re-checks for the end before the next one.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        current = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            target = res;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = res;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = res;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = res;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = res;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = res;
                            index = 7;
                            encoded = "";
                            nextCase = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = res;
                            index = 8;
                            encoded = "";
                            nextCase = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            STRINGS = res;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = res;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
}
