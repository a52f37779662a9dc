/*
 * Runnable that ProgressBarPanel posts to the AWT event queue to push the current ProgressModel
 * values into the panel's widgets. It reads the panel's model, progressBar and statusLabel fields
 * directly and takes one of three branches: icon style, indeterminate, or determinate. It then
 * sets enablement from the model state and repaints.
 */
package com.nokia.widgets.progress.views;

class UpdateTask implements Runnable {

    final ProgressBarPanel panel;
    UpdateTask(ProgressBarPanel panel) {
        this.panel = panel;

    }

    @Override
    public void run() {
        // Nothing is done if the panel has not yet read its model.
        if (panel.model == null) {
            return;
        }
        if (panel.model.isIconStyle()) {
            panel.refreshState();
            // refreshState decides the label's visibility from the text it holds before this line
            // sets the new message.
            if (panel.statusLabel != null && panel.model != null) {
                 panel.statusLabel.setText(panel.model.getMessage());
            }
        } else if (panel.model.isIndeterminate())
        {
            // The non-icon branches use the bar made by buildProgressPanel; here it animates only
            // while the state is 0.
            panel.progressBar.setIndeterminate(panel.model.getState() == 0);
            panel.progressBar.setStringPainted(panel.model.isStringPainted());
            panel.progressBar.setString(panel.model.getMessage());
            panel.progressBar.putClientProperty(lookupKeys[1], panel.model.getBarProperty());
            // States 2 and 3 show an empty bar, and every other state shows a full one.
            if (panel.model.getState() == 2 || panel.model.getState() == 3)
            {
                panel.progressBar.setValue(panel.progressBar.getMinimum());
            }
            else
            {
                panel.progressBar.setValue(panel.progressBar.getMaximum());
            }
        } else {
            // Unlike the indeterminate branch, which uses key 1, this branch stores the bar
            // property under key 0.
            panel.progressBar.putClientProperty(lookupKeys[0], panel.model.getBarProperty());
            int min = panel.model.getMinimum();
            int max = panel.model.getMaximum();
            int val = panel.model.getValue();
            panel.progressBar.setMinimum(min);
            panel.progressBar.setMaximum(max);
            panel.progressBar.setValue(val);
            panel.progressBar.setStringPainted(panel.model.isStringPainted());
            if (panel.model.isStringPainted()) {
                String progressString = panel.model.getMessage();
                if (progressString == null || progressString.length() == 0) {
                    // With no message, the text is a truncated percentage, for example val 30 and
                    // max 120 give 0.25 * 100, which shows as "25"; with max 0, float division
                    // gives NaN for val 0, which casts to 0, and infinity for a positive val,
                    // which casts to Integer.MAX_VALUE.
                    progressString = ((int) (((float) val / max) * 100)) + "" //$NON-NLS-1$
                        ;
                }
                panel.progressBar.setString(progressString);
            }
        }
        if (panel.model != null) {
            // Through the panel's setEnabled override this also updates the labels and links, and
            // in icon style the icon as well.
            panel.setEnabled(panel.model.getState() != 2);
        }
        panel.repaint();
    }

    private static final String[] lookupKeys;

    // Decodes the XOR-scrambled lookup keys once, when the class is loaded.
    static {
        // Two slots are filled: the first pass (nextStep -1) takes the default case for slot 0,
        // and case 0 then fills slot 1 and assigns the array to lookupKeys.
        String[] decoded = new String[2];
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
                        switch (pos % 5) {
                            case 0:
                                key = 113;
                                break;
                            case 1:
                                key = 107;
                                break;
                            case 2:
                                key = 82;
                                break;
                            case 3:
                                key = 28;
                                break;
                            default:
                                key = 19;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (step) {
                        case 0:
                            target[slot] = value;
                            lookupKeys = decoded;
                            break outer;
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
