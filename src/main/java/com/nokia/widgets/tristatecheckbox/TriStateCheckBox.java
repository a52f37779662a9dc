package com.nokia.widgets.tristatecheckbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import com.nokia.widgets.util.ComponentUtils;

/**
 * A check box with a third, pending state that shows a partly selected choice, e.g. a tree node of which only some
 * children are checked. Setting the selection ends the pending state. A read-only box shows its state but the user
 * cannot change it.
 */
public class TriStateCheckBox extends JCheckBox {

    private boolean pending;
    private boolean readOnly;
    private final Icon pendingIcon = new PendingIcon();

    /**
     * Creates an unselected check box.
     */
    public TriStateCheckBox() {
        setModel(new TriStateModel());
    }

    /**
     * Sets the size variant, e.g. "small".
     */
    public void setSizeVariant(String variant) {
        putClientProperty(ComponentUtils.SIZE_VARIANT_KEY, variant);
        revalidate();
    }

    /**
     * Shows the box as partly selected until the selection is set again.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
        repaint();
    }

    /**
     * @return true while the box shows the partly selected state
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * Sets whether the user is kept from changing the box.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * @return true if the user cannot change the box
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public Icon getIcon() {
        return pending ? pendingIcon : super.getIcon();
    }

    /** Ends the pending state on every change of the selection; refuses to arm while read-only. */
    private class TriStateModel extends JToggleButton.ToggleButtonModel {
        @Override
        public void setSelected(boolean b) {
            pending = false;
            super.setSelected(b);
        }

        @Override
        public void setArmed(boolean b) {
            super.setArmed(b && !readOnly);
        }
    }

    /** The empty box of the look and feel with a bar across it. */
    private class PendingIcon implements Icon {
        /** Unselected box the look and feel paints the empty box for. */
        private final JCheckBox emptyBox = new JCheckBox();

        private Icon boxIcon() {
            return UIManager.getIcon("CheckBox.icon");
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            int w = getIconWidth();
            int h = getIconHeight();
            Icon icon = boxIcon();
            if (icon != null) {
                emptyBox.setEnabled(isEnabled());
                emptyBox.getModel().setRollover(getModel().isRollover());
                emptyBox.getModel().setArmed(getModel().isArmed());
                emptyBox.getModel().setPressed(getModel().isPressed());
                icon.paintIcon(emptyBox, g, x, y);
            } else {
                g.setColor(c.getForeground());
                g.drawRect(x, y, w - 1, h - 1);
            }
            g.setColor(isEnabled() ? c.getForeground() : Color.GRAY);
            g.fillRect(x + w / 4, y + h / 2 - 1, w - 2 * (w / 4), 2);
        }

        @Override
        public int getIconWidth() {
            Icon icon = boxIcon();
            return icon != null ? icon.getIconWidth() : 13;
        }

        @Override
        public int getIconHeight() {
            Icon icon = boxIcon();
            return icon != null ? icon.getIconHeight() : 13;
        }
    }
}
