package com.nokia.widgets.progress;

/**
 * The owner of a task whose progress is shown by a progress panel.
 */
public interface ProgressHost {

    /**
     * Returns the model of the task's progress.
     *
     * @return the progress model
     */
    Object getModel();

    /**
     * Asks the task to stop; called when the user presses Cancel.
     */
    void cancel();
}
