/*
 * Builds the shared controls of a progress view from its host's model and keeps the Cancel button
 * in step with the model's state. Subclasses call initialize, add their own views, call
 * createIconLabel and setupCancelButton as needed, and then call finishSetup, which attaches the
 * panel to the model as a listener. A change to a listened property schedules refreshState on the
 * event thread, and Cancel is enabled only while the state is 0.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.progress.ProgressHost;
import com.nokia.widgets.progress.models.ProgressModel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Base of the panels showing the progress model of a {@link ProgressHost}: it
 * creates the Cancel button, the link rows and the icon label, listens to the
 * model and schedules an update when one of {@link #propertyNames} changes.
 */
public class BaseProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {

    /** The host of the shown task */
    protected ProgressHost host;

    /** Names of the model properties whose changes update the panel */
    protected final List<String> propertyNames = new ArrayList<String>(Arrays.asList(ProgressModel.PROPERTY_NAMES));

    protected JButton cancelButton;
    protected JLabel primaryLabel;
    protected JButton primaryLink;
    protected JLabel secondaryLabel;
    protected JButton secondaryLink;
    protected JLabel iconLabel;
    protected Icon enabledIcon;
    protected Icon disabledIcon;

    /** Layout flag read by the subclasses; 0 selects the plain flow */
    protected int flowFlag;

    /** The model this panel listens to */
    private ProgressModel listenedModel;

    /**
     * Creates the panel and builds its content.
     *
     * @param host the host of the shown task
     */
    public BaseProgressPanel(ProgressHost host) {
        this.host = host;
        // initialize runs inside the constructor, before a subclass's own field initializers, so
        // an override cannot rely on the subclass's fields yet.
        initialize();
    }

    /**
     * Builds the content; subclasses call this first, then add their views and
     * call {@link #finishSetup()}.
     */
    protected void initialize() {
        // Clearing the children and nulling the link fields lets a repeat call rebuild from the
        // current model, without rows the model has dropped.
        removeAll();
        ProgressModel model = (ProgressModel) host.getModel();
        // The Cancel text comes from the look and feel's option pane resources, in the panel's
        // locale.
        cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText", getLocale()));
        primaryLabel = null;
        primaryLink = null;
        secondaryLabel = null;
        secondaryLink = null;
        // A row appears only when the model has an action for it; a label alone is not enough.
        if (model.hasPrimaryLink()) {
            primaryLabel = new JLabel(model.getPrimaryLabel());
            primaryLink = createLink(model.getPrimaryAction());
        }
        if (model.hasSecondaryLink()) {
            secondaryLabel = new JLabel(model.getSecondaryLabel());
            secondaryLink = createLink(model.getSecondaryAction());
        }
    }

    private JButton createLink(Action action) {
        // The action supplies the text, and dropping the border, fill and focus ring makes the
        // button look like a link.
        JButton link = new JButton(action);
        link.setBorderPainted(false);
        link.setContentAreaFilled(false);
        link.setFocusPainted(false);
        link.setForeground(UIManager.getColor("textHighlight"));
        return link;
    }

    /**
     * Creates the label showing the model's icon, and its disabled form.
     */
    protected void createIconLabel() {
        enabledIcon = ((ProgressModel) host.getModel()).getIcon();
        iconLabel = new JLabel(enabledIcon);
        // The look and feel derives the greyed icon shown when the label is disabled; a model
        // without an icon gets none.
        disabledIcon = enabledIcon == null ? null : UIManager.getLookAndFeel().getDisabledIcon(iconLabel, enabledIcon);
        iconLabel.setDisabledIcon(disabledIcon);
    }

    /**
     * Makes the Cancel button ask the host to cancel.
     */
    protected void setupCancelButton() {
        // Removing the listener first keeps exactly one registration, even if this runs more than
        // once.
        cancelButton.removeActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Ends the build: from now on the model's changes update the panel.
     */
    protected void finishSetup() {
        // Detaching from the previous model stops a rebuilt panel from listening twice, or from
        // listening to a model the host has replaced.
        if (listenedModel != null) {
            listenedModel.removePropertyChangeListener(this);
        }
        listenedModel = (ProgressModel) host.getModel();
        listenedModel.addPropertyChangeListener(this);
    }

    /**
     * Brings the Cancel button up to the model's state: enabled while the task runs.
     */
    protected void refreshState() {
        cancelButton.setEnabled(((ProgressModel) host.getModel()).getState() == 0);
    }

    /**
     * Schedules an update of the panel on the event thread.
     */
    protected void scheduleUpdate() {
        // Queuing keeps refreshState, which changes Swing components, on the event thread,
        // whatever thread fired the change.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                refreshState();
            }
        });
    }

    /**
     * Updates the panel when a listened property of the model changes.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (propertyNames.contains(event.getPropertyName())) {
            scheduleUpdate();
        }
    }

    /**
     * The Cancel button was pressed: asks the host to cancel the task.
     */
    public void actionPerformed(ActionEvent event) {
        // Disabling first blocks a second press; the next listened change enables the button again
        // if the state is still 0.
        if (event.getSource() == cancelButton) {
            cancelButton.setEnabled(false);
            host.cancel();
        }
    }
}
