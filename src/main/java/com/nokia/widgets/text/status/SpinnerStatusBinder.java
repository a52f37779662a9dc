/*
 * Status binder for a JSpinner whose value is the spinner's current value; every change event
 * calls refresh.
 */
package com.nokia.widgets.text.status;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implementation of {@link ComponentStatusBinder} for spinners; the value is
 * the spinner's value.
 */
public class SpinnerStatusBinder extends ComponentStatusBinder implements ChangeListener {

    private JSpinner spinner;

    public SpinnerStatusBinder(final JSpinner spinner) {
        super(spinner);
        this.spinner = spinner;
        // Runs after the field is set, because bind adds this object as the spinner's change
        // listener; unbind removes it again.
        bind();
    }

    public Object currentValue() {
        return spinner.getValue();
    }

    protected void bind() {
        super.bind();
        spinner.addChangeListener(this);
    }

    protected void unbind() {
        super.unbind();
        spinner.removeChangeListener(this);
    }

    public void stateChanged(final ChangeEvent e) {
        refresh();
    }
}
