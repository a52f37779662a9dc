package com.nokia.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the color button event.
 */
class FontColorChangeListener implements ActionListener {

    private final FontChooserDialog dialog;

    FontColorChangeListener(FontChooserDialog dialog) {
        super();
        this.dialog = dialog;
    }


    /**
     * The color button was activated.
     */
    public void actionPerformed(ActionEvent e) {
        dialog.previewArea.setForeground(dialog.colorButton.getColor());
        dialog.previewArea.repaint();
    }

}
