package com.nokia.widgets.text;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchEventListener;
import com.nokia.widgets.util.Messages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Helper class for a text field which has to do a search for the typed words.
 * Each change in the text of this field triggers the search action.
 */
public abstract class SearchTextField
    extends ListPopupTextField {
    /** set that will be filled with all the subscribed listeners. */
    private Set<SearchEventListener> searchListeners = new HashSet<SearchEventListener>();
    /** context information filled for the search purpose. */
    private SearchEvent searchContext;
    /** variable to time the search event. */
    private Timer delayTimer = null;
    /** max count of records to display in result list. */
    protected int maxSearchCount = 200;
    /** Length of the time, between each keystroke to trigger the autosearch. */
    private int autoDelay = 400;

    /**
     * Constructor.
     * @param parent
     *            the calling parent component
     */
    public SearchTextField(Component parent) {
        super(10);
        searchContext = new SearchEvent(parent);
        setSearchField(true);
        setClearable(true);
        setAutoDelay(400);
        setPrompt(Messages.getString(strings[1]));
        addActionListener(createActionListener());
        addDocumentListener(new DocumentWatcher());
    }

    /**
     * Method to create an action listener which implement action of search.
     * 
     * @return the action listener implementation of this search
     */
    protected abstract ActionListener createActionListener();

    /**
     * Add any search listener to update on the status of the search.
     * 
     * @param listener
     *            the object to notify of changes.
     */
    public void addSearchListener(SearchEventListener listener) {
        if (listener != null) {
            searchListeners.add(listener);
        }
    }

    /**
     * Remove a search listener from the list that will may get the status updates.
     * 
     * @param listener
     *            the object to remove from the list of notifying objects.
     */
    public void removeSearchListener(SearchEventListener listener) {
        searchListeners.remove(listener);
    }

    /**
     * Get the limit of the search on the number of elements.
     * 
     * @return value for the max number of results
     */
    protected int getMaxSearchCount() {
        return maxSearchCount;
    }

    /**
     * Length of the time, between each keystroke to trigger the autosearch.
     * 
     * @param delay
     *            duration expressed in millisec.
     */
    public void setAutoDelay(int delay) {
        autoDelay = delay;
        if (delay < 0) {
            if (delayTimer != null) {
                delayTimer.stop();
            }
            delayTimer = null;
            return;
        }
        if (delayTimer == null) {
            delayTimer = new Timer(delay, createActionListener());
            delayTimer.setRepeats(false);
            return;
        }
        delayTimer.setDelay(delay);
    }

    /**
     * Method to sent the Search_Began to all registered search listeners.
     **/
    protected void notifySearchStart() {
        for (Iterator<SearchEventListener> i = searchListeners
                .iterator(); i.hasNext();) {
            i.next().searchStarted(searchContext);
        }
    }

    /**
     * Method to sent the Search_Ended to all registered search listeners.
     **/
    protected void notifySearchStop() {
        for (Iterator<SearchEventListener> i = searchListeners
                .iterator(); i.hasNext();) {
            i.next().searchFinished(searchContext);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (isOverButton(
                event.getPoint())) {
            return Messages.getString(strings[0]);
        }
        return super.getToolTipText(event);
    }

    /**
     * Count of record that are to be maximum displayed from resultset searched.
     * 
     * @param maxSearchCount
     *            maximum dispaly count
     */
    public void setMaxSearchCount(int maxSearchCount) {
        this.maxSearchCount = maxSearchCount;
    }

    /**
     * Document listener to look for changes.
     **/
    private final class DocumentWatcher
        implements DocumentListener {
        @Override
        public void removeUpdate(DocumentEvent event) {
            if (getText() == null || getText()
                    .length() == 0
                    || autoDelay == 0) {

                // run the search action at once
                createActionListener().actionPerformed(
                        new ActionEvent(this, 1, ""));
                return;
            }
            // restart the delay
            if (delayTimer != null) {
                delayTimer.restart();
            }
        }

        @Override
        public void insertUpdate(DocumentEvent event) {
            removeUpdate(event);
        }

        @Override
        public void changedUpdate(DocumentEvent event) {
            removeUpdate(event);
        }
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    /**
     * Decodes a stored string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
