/*
 * Mirrors a tip's content into its owner component's tool tip text until detach clears it. After
 * detach, later content changes are ignored.
 */
package com.nokia.widgets.infotip;

import javax.swing.JComponent;

/**
 * An info tip attached to a component: its content is shown as the tool tip
 * of the owner component while the tip is attached.
 */
public class InfoTip {

    /** The component the tip is attached to, null once detached */
    private JComponent owner;

    /**
     * Creates an info tip and attaches it to the owner.
     *
     * @param owner the component showing the tip
     * @param content the text of the tip
     */
    public InfoTip(JComponent owner, String content) {
        this.owner = owner;
        setTipContent(content);
    }

    /**
     * Sets the text of the tip.
     *
     * @param content the text of the tip
     */
    public void setTipContent(String content) {
        if (owner != null) {
            // An empty text is stored as null, which switches the owner's tool tip off instead of
            // showing an empty one.
            owner.setToolTipText(content == null || content.length() == 0 ? null : content);
        }
    }

    /**
     * Detaches the tip from its owner, removing the owner's tip text.
     */
    public void detach() {
        // A second detach does nothing, because the owner is already null.
        if (owner != null) {
            owner.setToolTipText(null);
            owner = null;
        }
    }
}
