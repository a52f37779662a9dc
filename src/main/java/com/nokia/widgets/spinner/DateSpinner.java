/*
 * A JSpinner that only adds constructors passing straight through to JSpinner.
 */
package com.nokia.widgets.spinner;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * The spinner of the widget set, used for dates and times as well as for numbers.
 */
@SuppressWarnings("serial")
public class DateSpinner extends JSpinner {

    /**
     * Creates a spinner on a number model, as {@link JSpinner#JSpinner()} does.
     */
    public DateSpinner() {
        super();
    }

    /**
     * Creates a spinner on the given model.
     *
     * @param model the model
     */
    public DateSpinner(SpinnerModel model) {
        // JSpinner chooses the editor from the model type, so a date model gets a date editor.
        super(model);
    }
}
