package com.nokia.widgets.toggle;

import javax.swing.JToggleButton;

/**
 * An on/off switch painted by {@link ToggleButtonUI}: a click or Space slides
 * the knob and toggles the checked state.
 */
public class ToggleButton extends JToggleButton {

    /**
     * Returns whether the switch is on.
     *
     * @return true if the switch is on
     */
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void updateUI() {
        setUI((ToggleButtonUI) ToggleButtonUI.createUI(this));
    }
}
