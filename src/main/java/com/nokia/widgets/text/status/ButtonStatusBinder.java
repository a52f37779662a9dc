/*
 * Status binder for an AbstractButton whose value is its selected state as a Boolean; every item
 * event calls refresh.
 */
package com.nokia.widgets.text.status;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Implementation of {@link ComponentStatusBinder} for buttons; the value is
 * the selected state.
 */
public class ButtonStatusBinder extends ComponentStatusBinder implements ItemListener {

    private AbstractButton button;

    public ButtonStatusBinder(final AbstractButton button) {
        super(button);
        this.button = button;
        // Called only after the field is set, because bind registers on the button; unbind removes
        // the same listener.
        bind();
    }

    public Object currentValue() {
        return Boolean.valueOf(button.isSelected());
    }

    protected void bind() {
        super.bind();
        button.addItemListener(this);
    }

    protected void unbind() {
        super.unbind();
        button.removeItemListener(this);
    }

    public void itemStateChanged(final ItemEvent e) {
        refresh();
    }
}
