/*
 * Holds a task's progress for a progress panel. The display style and cancel choice are fixed at
 * construction, the link rows and the icon are read when the panel builds, and the state, message
 * and bar values can be observed. Each observable setter stores the new value and then fires a
 * property change named by its slot in PROPERTY_NAMES, so listeners read the new value through the
 * getters. The link, link visibility and icon setters fire nothing. BaseProgressPanel reacts to
 * the events by scheduling its update on the event thread.
 */
package com.nokia.widgets.progress.models;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Progress of a task: state, message, range and value, and how a progress
 * panel shows them. Every change is announced to the property change
 * listeners under the names in {@link #PROPERTY_NAMES}.
 */
public class ProgressModel {

    /** Names of the properties whose changes are announced */
    public static final String[] PROPERTY_NAMES = { "state", "message", "value", "minimum", "maximum",
            "indeterminate", "stringPainted", "barProperty" };

    /**
     * Passing this makes the model the source of every event. PropertyChangeSupport fires nothing
     * when the old and new values are equal and non-null, so setting the same number twice sends
     * one event, while null to null still fires.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private final boolean iconStyle;
    private final boolean cancellable;
    private String primaryLabel;
    private Action primaryAction;
    /**
     * Shown by default; this class only keeps the flag for the views to read.
     */
    private boolean primaryLinkShown = true;
    private String secondaryLabel;
    private Action secondaryAction;
    private Icon icon;
    /**
     * Starts at 0, the running state, in which the panel's Cancel button is enabled.
     */
    private int state;
    private String message;
    private boolean indeterminate;
    private boolean stringPainted;
    private Object barProperty;
    private int minimum;
    /**
     * The range starts as 0 to 100, and the setters never check that minimum, value and maximum
     * stay in order.
     */
    private int maximum = 100;
    private int value;

    /**
     * Creates a model.
     *
     * @param iconStyle true to show a status line with an icon, false to show a bar
     * @param cancellable true to show a Cancel button
     */
    public ProgressModel(boolean iconStyle, boolean cancellable) {
        this.iconStyle = iconStyle;
        this.cancellable = cancellable;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public boolean isIconStyle() {
        return iconStyle;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    /**
     * Sets the primary row: a label and a link running the action.
     *
     * @param label the label text
     * @param action the action of the link, null for no primary row
     */
    public void setPrimaryLink(String label, Action action) {
        primaryLabel = label;
        // The row exists only while the action is non-null, because hasPrimaryLink ignores the
        // label. The change fires no event, so a panel that is already built shows it only after
        // initialize runs again.
        primaryAction = action;
    }

    /**
     * Sets the secondary row: a label and a link running the action.
     *
     * @param label the label text
     * @param action the action of the link, null for no secondary row
     */
    public void setSecondaryLink(String label, Action action) {
        secondaryLabel = label;
        // As with the primary row, a null action removes the row, and no event is fired.
        secondaryAction = action;
    }

    public boolean hasPrimaryLink() {
        return primaryAction != null;
    }

    public boolean hasSecondaryLink() {
        return secondaryAction != null;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public Action getPrimaryAction() {
        return primaryAction;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public Action getSecondaryAction() {
        return secondaryAction;
    }

    public boolean isPrimaryLinkShown() {
        return primaryLinkShown;
    }

    public void setPrimaryLinkShown(boolean shown) {
        primaryLinkShown = shown;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        // Fires no event; the panel reads the icon only when it creates its icon label.
        this.icon = icon;
    }

    /**
     * Returns the state: 0 running, 1 done, 2 disabled, 3 reset.
     *
     * @return the state
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        int old = this.state;
        this.state = state;
        // Each setter uses a fixed index into PROPERTY_NAMES. Reordering the array changes the
        // name every setter fires, and the panel filters events by those names.
        support.firePropertyChange(PROPERTY_NAMES[0], old, state);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        String old = this.message;
        this.message = message;
        support.firePropertyChange(PROPERTY_NAMES[1], old, message);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        int old = this.value;
        this.value = value;
        // The value is stored as given, even when it lies outside the minimum and maximum.
        support.firePropertyChange(PROPERTY_NAMES[2], old, value);
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        int old = this.minimum;
        this.minimum = minimum;
        support.firePropertyChange(PROPERTY_NAMES[3], old, minimum);
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        int old = this.maximum;
        this.maximum = maximum;
        support.firePropertyChange(PROPERTY_NAMES[4], old, maximum);
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        boolean old = this.indeterminate;
        this.indeterminate = indeterminate;
        support.firePropertyChange(PROPERTY_NAMES[5], old, indeterminate);
    }

    public boolean isStringPainted() {
        return stringPainted;
    }

    public void setStringPainted(boolean stringPainted) {
        boolean old = this.stringPainted;
        this.stringPainted = stringPainted;
        support.firePropertyChange(PROPERTY_NAMES[6], old, stringPainted);
    }

    /**
     * Returns the value the panel puts on its bar as a client property.
     *
     * @return the bar property value
     */
    public Object getBarProperty() {
        return barProperty;
    }

    public void setBarProperty(Object barProperty) {
        Object old = this.barProperty;
        this.barProperty = barProperty;
        // PropertyChangeSupport compares the two values with equals, so an equal but distinct
        // object fires no event.
        support.firePropertyChange(PROPERTY_NAMES[7], old, barProperty);
    }
}
