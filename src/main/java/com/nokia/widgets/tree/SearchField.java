/*
 * A search text field base: each document edit either runs the search immediately, when the text
 * is empty or the delay is zero, or restarts a one-shot Swing timer so the search runs once typing
 * pauses for the delay. Subclasses supply the search as the listener from createActionListener,
 * and field actions and the timer both use it. Registered listeners hear searchStarted and
 * searchFinished with one shared SearchEvent whose source is the searched component. Nodes are
 * mapped to root-to-node TreePaths by walking parents through a replaceable ParentResolver.
 */
package com.nokia.widgets.tree;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchEventListener;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class SearchField extends PTextField implements PropertyChangeListener {

    /**
     * Any object that is not a TreeNode gets no parent, so it becomes the top of its own path.
     */
    protected class DefaultParentResolver implements ParentResolver {
         @Override
        public TreeNode resolveParent(Object node) {
            return (node instanceof TreeNode) ? ((TreeNode) node).getParent() : null;
        }
    }
    /**
     * A set, so a listener added twice is notified once, and notification order is unspecified.
     */
    protected Set<SearchEventListener> listeners = new HashSet<SearchEventListener>();
    /**
     * One event instance is reused for every started and finished notification.
     */
    protected SearchEvent searchEvent;
    /**
     * Null whenever a negative delay has disabled auto-search.
     */
    protected Timer timer = null;
    protected int maxSearchCount = 200;
    /**
     * Zero makes every edit search at once, bypassing the timer.
     */
    protected int autoDelay = 400;
    private ParentResolver parentResolver = new DefaultParentResolver();

    /** String table, decoded when the class is loaded. */
    private static final String[] STRINGS = decode("", "", "", "");

    /**
     * Each character is XORed with one of five masks chosen by its index modulo 5, and the result
     * is interned.
     */
    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] ^= mask;
                index++;
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * @param searched
     *            the component searched in, the source of the search events
     */
    public SearchField(JComponent searched) {
        super(10);
        searchEvent = new SearchEvent(searched);
        setSearchField(true);
        setClearable(true);
        // Creates the one-shot timer before the document listener that restarts it is added.
        setAutoDelay(400);
        setSizeVariant(STRINGS[2]);
        setPrompt(Messages.getString(STRINGS[1]));
        // Action events from the field run the search directly, without waiting for the timer.
        addActionListener(createActionListener());
        addDocumentListener(new SearchDocumentListener());
    }

    public void addSearchListener(SearchEventListener l) {
        // Nulls are dropped so the notify loops never meet a null listener.
        if (l != null)
            listeners.add(l);
    }

    public void removeSearchListener(SearchEventListener l) {
        listeners.remove(l);
    }

    /**
     * Sets the delay of the automatic search; a negative value disables the
     * timer.
     *
     * @param delay
     *            delay in milliseconds
     */
    public void setAutoDelay(final int delay) {
        // Stored even when negative, because the document listener reads it to detect the zero
        // case.
        autoDelay = delay;
        // Stopping and discarding the timer keeps an already pending search from firing.
        if (delay < 0) {
            if (timer != null) {
                timer.stop();
            }
            timer = null;
            return;
        }
        if (timer == null) {
            timer = new Timer(delay, createActionListener());
            // Non-repeating, so after each restart it fires once, the delay after the last edit.
            timer.setRepeats(false);
        } else
            timer.setDelay(delay);
    }

    /**
     * Creates the listener that runs the search.
     *
     * @return ActionListener
     */
    protected abstract ActionListener createActionListener();

    /**
     * Notifies the listeners that a search has started.
     */
    protected void notifySearchStarted() {
        for (SearchEventListener l : listeners)
            l.searchStarted(searchEvent);
    }

    /**
     * Notifies the listeners that a search has finished.
     */
    protected void notifySearchFinished() {
        for (SearchEventListener l : listeners)
            l.searchFinished(searchEvent);
    }

    @Override
    public String getToolTipText(MouseEvent evt) {
        // Over the field's button the tooltip comes from the message bundle; elsewhere the normal
        // tooltip is used.
        if (isOverButton(evt.getPoint())) {
            return Messages.getString(STRINGS[0]);
        }
        return super.getToolTipText(evt);
    }

    public void setParentNodeResolver(ParentResolver parentResolver) {
        ParentResolver oldval = this.parentResolver;
        this.parentResolver = parentResolver;
        // Listeners get both resolvers; firePropertyChange sends nothing when old and new are
        // equal and non-null.
        firePropertyChange(STRINGS[3], oldval, this.parentResolver);
    }

    protected Object getParentNode(Object node) {
        // The resolver must be non-null; path building and match collection call this for every
        // node.
        return parentResolver.resolveParent(node);
    }

    protected TreePath getPath(final Object node) {

        return new TreePath(buildAncestors(node, 0));
    }

    /**
     * Recurses up to the root, sizes the array once the depth is known, then fills it on the way
     * back down; for C under B under A, the null parent is reached at level 3, so A goes to index
     * 0, B to 1, C to 2.
     */
    private Object[] buildAncestors(final Object node, final int level) {
        Object[] ancestors = null;
        if (node == null) {
            // A null node at level 0 yields null rather than an empty array.
            if (level != 0) {
                ancestors = new Object[level];
            }
        } else {
            ancestors = buildAncestors(getParentNode(node), level + 1);
            ancestors[ancestors.length - (level + 1)] = node;
        }
        return ancestors;
    }

    protected int getMaxSearchCount() {
        return maxSearchCount;
    }

    public void setMaxSearchCount(int maxSearchCount) {
        this.maxSearchCount = maxSearchCount;
    }

    /**
     * Called when a property of the searched component that the field listens to changes; subclasses react to it.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    private final class SearchDocumentListener implements DocumentListener {

        @Override
        public void removeUpdate(DocumentEvent e) {
            // Empty text searches at once so old results clear without a wait; otherwise a running
            // timer is restarted so the search waits for a pause, and with no timer nothing runs.
            if (getText() == null || getText().length() == 0 || autoDelay == 0) {
                createActionListener().actionPerformed(new ActionEvent(this, 1, ""));
            } else if (timer != null)
                timer.restart();

        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // Inserts and attribute changes follow the same rule as removals.
            removeUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            removeUpdate(e);
        }

    }
}
