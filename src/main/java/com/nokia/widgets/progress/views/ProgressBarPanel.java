/*
 * Builds and refreshes a Swing panel that shows a task's progress from the host's ProgressModel,
 * in one of two layouts chosen by the model's icon style. The plain layout is a progress bar row
 * with stacked label and link columns under it. The icon layout is a centered status text, an
 * icon, an optional small bar and a right-aligned link grid. initialize reads the model from the
 * host, builds the chosen layout, names any bar for accessibility, then queues an UpdateTask that
 * later copies model values into the widgets. Model state 2 disables the panel, and the string
 * keys used as client-property keys, layout constraints and message keys are filled in once by the
 * static initializer.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.layout.SpacedGridLayout2;
import com.nokia.widgets.progress.ProgressHost;
import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressBarPanel extends BaseProgressPanel implements ActionListener {

    /**
     * Null until a layout creates it and still null in icon style when the model has no links;
     * UpdateTask reads these three fields directly from the same package.
     */
    protected JProgressBar progressBar;
    protected JLabel statusLabel;
    protected ProgressModel model;

    public ProgressBarPanel(ProgressHost host) {
        super(host);
        // Adds the last key to the inherited propertyNames list before any layout is built.
        propertyNames.add(lookupKeys[7]);
    }
    public void setStringPaintedOnTrack(boolean isStringPaintedOnTrack) {
        // Needs a built bar: calling this before initialize, or in icon style without links,
        // dereferences a null progressBar.
        progressBar.putClientProperty(lookupKeys[0], isStringPaintedOnTrack);
    }

    @Override
    protected void initialize() {
        // Defaults to TRUE on the first build; on a rebuild the previous bar's value under key 5
        // is read before buildProgressPanel replaces the bar, so it can be carried over.
        Object truth = Boolean.TRUE;
        if (progressBar != null) {
            truth = progressBar.getClientProperty(lookupKeys[5]);
        }
        super.initialize();
        // The model must be set before the layout builders run, since they and setEnabled query
        // it.
        model = (ProgressModel) host.getModel();
        setLayout(new BorderLayout());
        if (model.isIconStyle()) {
            createIconLabel();
            buildTextLayout();
        } else {
            buildProgressPanel();
            if (progressBar != null) {
                // Copies the saved value onto the new bar under key 4, which differs from the key
                // it was read from.
                progressBar.putClientProperty(lookupKeys[4], truth);
            }
        }
        if (progressBar != null) {
            // Skipped in icon style without links, where no bar exists to name.
            setAccessibleNames();
        }
        finishSetup();
        // The update is only queued here, so it runs after this method has finished, including the
        // revalidate below.
        scheduleUpdate();
        revalidate();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
         // Returning early when nothing changes keeps the repeated calls from buildProgressPanel
         // and UpdateTask from touching every child.
         if (super.isEnabled() == isEnabled)  return;

        super.setEnabled(isEnabled);
        if (progressBar != null) {
            progressBar.setEnabled(isEnabled);
        }
        if (secondaryLabel != null) {
            secondaryLabel.setEnabled(isEnabled);
        }
        if (secondaryLink != null) {
            secondaryLink.setEnabled(isEnabled);
        }
        if (primaryLabel != null) {
            primaryLabel.setEnabled(isEnabled);
        }
        if (primaryLink != null) {
            primaryLink.setEnabled(isEnabled);
        }
        // Assumes iconLabel exists in icon style; it is created by createIconLabel in initialize.
        if (model.isIconStyle()) {
            if (!isEnabled) {
                iconLabel.setIcon(disabledIcon);
            } else {
                iconLabel.setIcon(enabledIcon);
            }
        }
    }

    protected void buildProgressPanel() {
        Box progressBox = Box.createHorizontalBox();

        progressBar = new JProgressBar();
        progressBox.add(progressBar);

        // The cancel button sits 12 pixels to the right of the bar, on the same row.
        if (model.isCancellable()) {
            progressBox.add(Box.createHorizontalStrut(12));
            progressBox.add(cancelButton);
            setupCancelButton();
        }

        Box labels = Box.createVerticalBox();
        Box links = Box.createVerticalBox();

        Box linkPanel = Box.createHorizontalBox();
        if (model.hasPrimaryLink()) {
            labels.add(primaryLabel);
            links.add(primaryLink);
        }

        if (model.hasSecondaryLink()) {
            // The 6-pixel spacers go in both columns only when both links exist, so labels and
            // links stay on the same rows.
            if (model.hasPrimaryLink()) {
                labels.add(Box.createRigidArea(new Dimension(0, 6)));
                links.add(Box.createRigidArea(new Dimension(0, 6)));
            }
            labels.add(secondaryLabel);
            links.add(secondaryLink);
        }

        labels.add(Box.createVerticalGlue());
        links.add(Box.createVerticalGlue());

        linkPanel.add(labels);
        linkPanel.add(Box.createHorizontalStrut(6));
        linkPanel.add(links);
        linkPanel.add(Box.createHorizontalGlue());

        Box progressRowsBox = Box.createVerticalBox();
        progressRowsBox.add(progressBox);
        progressRowsBox.add(Box.createVerticalStrut(6));
        progressRowsBox.add(linkPanel);

        add(progressRowsBox, lookupKeys[1]);
        // Requires model to be set already; state 2 disables the panel and any other state enables
        // it.
        setEnabled(model.getState() != 2);
    }


     protected void buildTextLayout() {
        PaddedLayout layout = new PaddedLayout(4, 3, 6, 6);
        layout.setAlignment(SwingConstants.CENTER);
        JPanel progressPanel = new JPanel(layout);

        Box progressBox = Box.createHorizontalBox();
        // Runs before statusLabel and this build's bar exist, so its checks see whatever the
        // fields held before (null on the first build).
        refreshState();
        statusLabel = FormLabel.createLabel(model.getMessage());
        statusLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        progressPanel.add(statusLabel);

        // A 170x15 bar that starts disabled is shown only when some link exists; with no links the
        // icon stands alone.
        if (model.hasSecondaryLink() || model.hasPrimaryLink()) {
            progressBar = new JProgressBar();
            progressBar.setPreferredSize(new Dimension(170, 15));
            progressBar.setIndeterminate(model.isIndeterminate());
            progressBar.setEnabled(false);
            progressBox.add(progressBar);

            // With a bar present, the icon is added after it only when flowFlag is non-zero.
            if (flowFlag != 0) {
                progressBox.add(iconLabel);
            }
        } else {
            progressBox.add(iconLabel);
        }
        if (model.isCancellable()) {
            progressBox.add(Box.createHorizontalStrut(12));
            progressBox.add(cancelButton);
            setupCancelButton();
        }
        progressBox.add(Box.createHorizontalGlue());

        progressPanel.add(progressBox);

        SpacedGridLayout2 linkLayout = new SpacedGridLayout2(2, 12, 0, 0, 0);
        linkLayout.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel linkPanel = new JPanel(linkLayout);
        // The primary pair needs both a primary link and isPrimaryLinkShown, while the secondary
        // pair needs only its link.
        if (model.hasPrimaryLink() && model.isPrimaryLinkShown()) {
            linkPanel.add(primaryLabel);
            linkPanel.add(primaryLink);
        }
        if (model.hasSecondaryLink()) {
            linkPanel.add(secondaryLabel);
            linkPanel.add(secondaryLink);
        }

        // The link grid is added only when it can have content.
        if (model.hasPrimaryLink() || model.hasSecondaryLink()) {
            progressPanel.add(linkPanel);
        }

        add(progressPanel, lookupKeys[6]);
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        // Acts only in icon style with a bar; the plain layout's bar is driven entirely by
        // UpdateTask.
        if (progressBar != null && model != null && model.isIconStyle()) {
            if (statusLabel != null) {
                // Hides the status label while its text is the empty string.
                statusLabel.setVisible(! "".equals(statusLabel.getText()));
            }
            // State 0 shows an animated indeterminate bar, state 1 a full bar, and state 3 or any
            // other state an empty bar.
            if (model.getState() == 0) {
                progressBar.setIndeterminate(true);
                progressBar.setEnabled(true);
            } else if (model.getState() == 1) {
                progressBar.setIndeterminate(false);
                progressBar.setValue(progressBar.getMaximum());

            } else if (model.getState() == 3) {
                progressBar.setIndeterminate(false);
                progressBar.setValue(0);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setValue(0);
            }
        }
    }

    @Override
    protected void scheduleUpdate() {
        super.scheduleUpdate();
        // super.scheduleUpdate runs first; the task then runs later on the event dispatch thread.
        EventQueue.invokeLater(new UpdateTask(this));
    }
    public AccessibleContext getProgressAccessibleContext() {
        // Returns null when no bar was built, for example in icon style without links.
        return progressBar == null ? null : progressBar.getAccessibleContext();
    }
    private void setAccessibleNames()
    {
        progressBar.getAccessibleContext().setAccessibleName( Messages.getString(lookupKeys[2]) );
        progressBar.getAccessibleContext().setAccessibleDescription( Messages.getString(lookupKeys[3] ) );

    }
    
    private static final String[] lookupKeys;

    // Decodes the XOR-scrambled lookup keys once, when the class is loaded.
    static {
        // Eight slots are filled in a fixed order, one per pass of the outer loop, and only the
        // last pass assigns the array to lookupKeys.
        String[] decoded = new String[8];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        outer: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            // A one-character input is transformed right away; any other length first checks
            // whether every character has been processed.
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        // The XOR value depends on the character's position modulo 5, so the same
                        // five values repeat every five characters.
                        switch (pos % 5) {
                            case 0:
                                key = 9;
                                break;
                            case 1:
                                key = 56;
                                break;
                            case 2:
                                key = 67;
                                break;
                            case 3:
                                key = 58;
                                break;
                            default:
                                key = 25;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        // With a non-empty buffer, each pass of this loop changes exactly one
                        // character and then returns to the end-of-input check.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    mode = 1;
                    continue;
                }
                // When pos reaches the length, the interned result is stored and the switch
                // chooses the next slot and input.
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (step) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextStep = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextStep = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextStep = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextStep = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextStep = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextStep = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            lookupKeys = decoded;
                            break outer;
                        // The first pass (nextStep -1) lands here and fills slot 0; each later
                        // case fills its slot and points to the next one, until case 6 fills slot
                        // 7 and ends the loop.
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextStep = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
