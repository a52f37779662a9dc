/*
 * Builds a white header with a title label, an icon label and a small arrow button in one
 * GridBagLayout row, and paints a gradient strip plus a filled shape behind them. The static block
 * decodes three keys: an icon key for Messages, a client property name for the button, and a
 * UIManager colour key for the shape. paintComponent reads the title label's current width each
 * time it paints, so the filled shape follows the title's laid-out size.
 */
package com.nokia.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.layout.ConstraintsBuilder;
import com.nokia.widgets.util.Messages;

/**
 * HeaderPanel is a very simple panel, consisting of a title and an icon
 * label, as well as of a button.
 */
@SuppressWarnings("serial")
public class HeaderPanel extends WidgetCounter {

    /** Title label */
    private JLabel titleLabel;
    /** Subtitle label */
    private JLabel subtitleLabel;
    /** Close button */
    private JButton closeButton;
    /**
     * Filled once at class load, before any constructor or paint call can index it.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Fills slots 0, 1 and 2 in three passes: current -1 stores slot 0, current 0 stores slot
        // 1, and current 1 stores slot 2 and publishes the array.
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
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
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        // The key repeats every five characters, chosen by position modulo 5.
                        switch (position % 5) {
                            case 0:
                                key = 51;
                                break;
                            case 1:
                                key = 10;
                                break;
                            case 2:
                                key = 41;
                                break;
                            case 3:
                                key = 101;
                                break;
                            default:
                                key = 35;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        // Breaks after one character, so the two states alternate until every
                        // character is converted.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Creates a new header panel
     * 
     * @param title
     */
    public HeaderPanel(String title) {

        // Create and add components
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        // The empty border leaves 6 pixels at the top and right, with the left and bottom flush.
        setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 6));

        titleLabel = FormLabel.createHeaderTitle(title);
        titleLabel.setBorder(BorderFactory
                .createEmptyBorder(22, 0, 4, 12));

        // subtitleLabel carries only an icon, looked up through Messages with the slot-0 key, and
        // has no text.
        subtitleLabel = new JLabel(Messages.getIcon(strings[0]));
        subtitleLabel.setBorder(BorderFactory
                .createEmptyBorder(6, 64, 2, 12));
        
        ArrowIcon2 arrowIcon = new ArrowIcon2();
        arrowIcon.setDirection(SwingConstants.NORTH_EAST);
        closeButton = new JButton(arrowIcon);
        closeButton.setFocusable(false);
        // Sets the client property named by slot 1 to true on the button.
        closeButton.putClientProperty(strings[1], true);
        // The preferred size is fixed at 22 by 22 pixels.
        closeButton.setPreferredSize(new Dimension(22, 22));

        // Add labels
        ConstraintsBuilder cb = new ConstraintsBuilder();
        cb.weightx = 1.0;
        cb.weighty = 0; // Will be 1 onwards
        cb.setAnchor(GridBagConstraints.EAST);
        cb.startRow();
        // Anchor and weighty are changed again before the first add, so the title is added with
        // weightx 1, weighty 1 and a WEST anchor.
        cb.weighty = 1;
        cb.setAnchor(GridBagConstraints.WEST);
        add(titleLabel, cb);

        cb.nextCell();
        cb.setAnchor(GridBagConstraints.EAST);
        add(subtitleLabel, cb);

        cb.nextCell();
        // The button sits at the top of its cell, and weightx 0 gives it no extra width, so the
        // spare width goes to the title and icon cells.
        cb.anchor = GridBagConstraints.NORTH;
        cb.weightx = 0;
        add(closeButton, cb);
    }

    /**
     * Returns close button
     * 
     * @return the close button
     */
    public JButton getCloseButton() {
        // The panel attaches no action listener to this button, so callers add their own to make
        // it do anything.
        return closeButton;
    }

    /**
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
        // super paints first, so the gradient and shape are drawn over the default background.
        super.paintComponent(g);

        // Paint background
        BackgroundPainter.paintGradient(this, g,

                new Color[] {
                        new Color(230, 230, 230),
                        Color.WHITE }, 0, 0, getWidth(), 24);

        // Fill the header shape
        Object context = GraphicsUtil.saveState(g);

        // Width is the larger of the title's width and half the panel minus 10, and height leaves
        // out the 24-pixel strip. Example: a 400×80 panel with a 150-pixel title gives max(150,
        // 190) = 190 wide and 56 high.
        GeneralPath shape = GraphicsUtil.createShape(g, this, Math.max(
                titleLabel.getWidth(), getWidth() / 2 - 10),
                getHeight() - 24);

        // The fill colour is read from UIManager under the slot-2 key, so the look and feel's
        // defaults decide it.
        g.setColor(UIManager.getColor(strings[2]));
        ((Graphics2D) g).fill(shape);

        // Hands back the state saved before the colour change, closing the bracket opened by
        // saveState.
        GraphicsUtil.restoreState(g, context);
    }
}
