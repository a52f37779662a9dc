/*
 * Shows the current colour as a swatch icon and turns a press into a colour chooser dialog.
 * fireActionPerformed is overridden so the dialog runs before any listener, and listeners are
 * notified only when a colour is picked. Cancelling leaves both the colour and the listeners
 * untouched. The inner icon reads color and iconWidth on every paint, so the setters need only
 * revalidate or repaint.
 */
package com.nokia.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button showing a colour; pressing it lets the user choose another colour.
 * The action listeners are notified after the choice, so they see the new colour.
 */
@SuppressWarnings("serial")
public class ColorChooserButton extends JButton {

    private static final int ICON_HEIGHT = 14;

    private Color color;

    /**
     * Starts square at 14 by 14; setIconWidth changes only the width.
     */
    private int iconWidth = ICON_HEIGHT;

    /**
     * Creates a button showing the given colour.
     *
     * @param color the initial colour
     */
    public ColorChooserButton(Color color) {
        this.color = color;
        setIcon(new ColorIcon());
    }

    /**
     * Sets the width of the colour swatch.
     *
     * @param width the width in pixels
     */
    public void setIconWidth(int width) {
        iconWidth = width;
        revalidate();
        repaint();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    /**
     * Lets the user choose a colour, then notifies the listeners if one was chosen.
     */
    @Override
    protected void fireActionPerformed(ActionEvent event) {
        // The tooltip text serves as the dialog title, and showDialog returns null when the dialog
        // is cancelled.
        Color chosen = JColorChooser.showDialog(this, getToolTipText(), color);
        if (chosen != null) {
            setColor(chosen);
            super.fireActionPerformed(event);
        }
    }

    /**
     * The swatch of the current colour.
     */
    private class ColorIcon implements Icon {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, iconWidth, ICON_HEIGHT);
            }
            g.setColor(c.isEnabled() ? Color.GRAY : Color.LIGHT_GRAY);
            // The outline is drawn one pixel in from the right and bottom edges so it covers
            // exactly the 14-pixel-high swatch. It is grey when enabled, and a null colour leaves
            // only the outline.
            g.drawRect(x, y, iconWidth - 1, ICON_HEIGHT - 1);
        }

        public int getIconWidth() {
            return iconWidth;
        }

        public int getIconHeight() {
            return ICON_HEIGHT;
        }
    }
}
