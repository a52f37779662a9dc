/*
 * Text field whose indicateError turns the background light red. A one-shot Swing timer puts the
 * saved color back 500 ms later.
 */
package com.nokia.widgets.text;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFormattedTextField;
import javax.swing.Timer;

/**
 * Formatted text field that shows invalid input by flashing its background.
 */
public class FeedbackTextField extends JFormattedTextField {

    private static final Color ERROR_BACKGROUND = new Color(255, 200, 200);

    private final Timer restoreTimer;
    /**
     * Non-null only while the error color is shown; it keeps the color to restore.
     */
    private Color normalBackground;

    public FeedbackTextField() {
        restoreTimer = new Timer(500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setBackground(normalBackground);
                normalBackground = null;
            }
        });
        restoreTimer.setRepeats(false);
    }

    /**
     * Shows the error background for half a second.
     */
    public void indicateError() {
        // Saving only when nothing is saved stops a second error during the flash from saving the
        // error color; restart moves the end of the flash to 500 ms after the latest error.
        if (normalBackground == null) {
            normalBackground = getBackground();
        }
        setBackground(ERROR_BACKGROUND);
        restoreTimer.restart();
    }
}
