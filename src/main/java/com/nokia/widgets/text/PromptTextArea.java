/*
 * A text area that keeps its prompt, clear, mandatory, read-only, unmodified-value and search
 * flags as client properties keyed by entries of the decoded strings table, so other code can read
 * those flags from the component. One DocumentHandler listens to the current document and
 * recomputes the clear-state flag after every edit. The area also listens to two of its own
 * properties: one moves that handler to a replaced document, and the other updates a flag from the
 * new value and the document's emptiness. Every constructor calls initialize after the superclass
 * has built the document, so the handler is attached to the starting document.
 */
package com.nokia.widgets.text;

import com.nokia.widgets.BackgroundKind;
import com.nokia.widgets.util.ClientProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class PromptTextArea extends JTextArea implements PropertyChangeListener {

    /**
     * One shared instance, so initialize, addDocumentListener2 and propertyChange can remove the
     * same object from a document and add it to another.
     */
    protected DocumentListener documentListener = new DocumentHandler();
    private com.nokia.widgets.search.SearchSupport searchSupport;
    private ClearHelper clearHelper;
    /**
     * Holds seventeen keys, each decoded once at class load; use sites refer to them only by
     * index, so the index chosen decides which client property is read or written.
     */
    private static final String[] strings;
    static {
        final String[] decoded = new String[17];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    /**
     * Decodes a stored string.
     */
    private static String decode(final String encoded) {
        // Each char is XORed with a key picked by its position mod 5; for example, index 7 uses 7
        // % 5 = 2, which selects 98.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 43;
                break;
            case 1:
                key = 121;
                break;
            case 2:
                key = 98;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 68;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded keys share one String instance.
        return new String(chars).intern();
    }

    public PromptTextArea() {
        super();
        initialize();
    }

    public PromptTextArea(final String text) {
        super(text);
        initialize();
    }

    public PromptTextArea(final int rows, final int columns) {
        super(rows, columns);
        initialize();
    }

    public PromptTextArea(final String text, final int rows, final int columns) {
        super(text, rows, columns);
        initialize();
    }

    public PromptTextArea(final Document doc) {
        super(doc);
        initialize();
    }

    public PromptTextArea(final Document doc, final String text,
            final int rows, final int columns) {
        super(doc, text, rows, columns);
        initialize();
    }

    protected void initialize() {
        // Created before any listener is registered, because DocumentHandler.refresh reaches
        // clearHelper through refreshIfActive.
        clearHelper = new ClearHelper(this);

        getDocument().addDocumentListener(documentListener);
        // Publishes the handler as a client property, so code that holds only the component can
        // look it up.
        putClientProperty(strings[15], documentListener);

        // Both property listeners route to propertyChange, which tells them apart by property
        // name.
        addPropertyChangeListener(strings[9], this);
        addPropertyChangeListener(strings[10], this);

    }

    /*
     * Adds a document listener so that it is notified before this area's own
     * document listener.
     */
    public void addDocumentListener2(final DocumentListener listener) {
        // Removing first keeps the area's handler registered only once; it is then re-added just
        // before the caller's listener.
        getDocument().removeDocumentListener(documentListener);
        getDocument().addDocumentListener(documentListener);
        getDocument().addDocumentListener(listener);
    }

    public void removeDocumentListener2(final DocumentListener listener) {
        getDocument().removeDocumentListener(listener);
    }

    /**
     * Only a zero-length document counts as empty, so text made only of spaces is not empty.
     */
    protected boolean isEmpty() {
        if (getDocument().getLength() == 0) {
            return true;
        }
        return false;
    }

    /*****************************************************************************************************************
     * inner classes
     ****************************************************************************************************************/

    /**
     * Listener to handle document change.
     *
     */
    private class DocumentHandler implements RefreshableDocumentListener {

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateClearState();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void refresh() {
            refreshIfActive();
        }
    }

    /**
     * Moves the document listener to a replaced document and keeps the
     * client properties up to date.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        final String propertyName = event.getPropertyName();
        if (strings[9].equals(propertyName)) {
            // the document was replaced
            final Document newDoc = (Document) event.getNewValue();
            final Document oldDoc = (Document) event.getOldValue();
            // Moving the handler keeps later edits updating the clear state; updateClearState then
            // recomputes it for the new contents, since replacing the document fires no document
            // event.
            oldDoc.removeDocumentListener(documentListener);
            newDoc.addDocumentListener(documentListener);
            updateClearState();
            return;
        }
        if (strings[10].equals(propertyName)) {
            // The flag is true only when the new value is Boolean.TRUE and the document is empty;
            // a null or false value yields false.
            putClientProperty(strings[11],
                    Boolean.TRUE.equals(event.getNewValue()) && isEmpty());
        }
    }

    /**
     * Enables search for this component.
     * @param enabled
     */
    public void setSearchEnabled(final boolean enabled) {
        // The support object is created on first use and reused afterwards, so enabling and
        // disabling toggle the same instance.
        if (searchSupport == null) {
            searchSupport = new com.nokia.widgets.search.SearchSupport(this);
        }
        searchSupport.setEnabled(enabled);
    }

    /**
     * Sets a prompt for this text area.
     * @param prompt
     *            Sets the hint to display as prompt.
     */
    public void setPrompt(final Object prompt) {
        putClientProperty(strings[13], prompt);
    }

    /**
     * Sets the mandatory entry flag to this text area
     * @param mandatory
     *            True if this text area contains mandatory data or false
     *            otherwise.
     */
    public void setMandatoryEntry(final boolean mandatory) {
        putClientProperty(PromptTextArea.strings[3], mandatory);
    }

    /**
     * Returns true if clearing is enabled for this text area.
     * 
     */
    public boolean isClearEnabled() {
        return Boolean.TRUE.equals(getClientProperty(strings[7]));
    }

    /**
     * Returns true if this text area contains mandatory data.
     * 
     */
    public boolean isMandatory() {
        return Boolean.TRUE.equals(getClientProperty(strings[3]));
    }

    public void updateClearState() {
        // Recomputed after every document edit; for example, with clearing enabled, the flag is
        // true for an empty document and false once it holds "a".
        putClientProperty(strings[0], isClearEnabled() && isEmpty());
    }

    /**
     * Returns true if the text area is showing a prompt.
     */
    public boolean isPromptVisible() {
        return ClientProperties.getBoolean(this, strings[2]);
    }

    /**
     * @param readOnly
     */
    public void setReadOnly(final boolean readOnly) {
        putClientProperty(PromptTextArea.strings[8], readOnly);
    }

    public void setUnmodifiedValue(final Object value) {
        putClientProperty(strings[1], value);
    }

    public Object getUnmodifiedValue() {
        return getClientProperty(strings[1]);
    }

    public boolean isSearchPending() {
        return Boolean.TRUE.equals(getClientProperty(strings[12]));
    }

    public void setValueComparator(final Comparator<?> comparator) {
        putClientProperty(BackgroundKind.STATUS_COMPARATOR_KEY,
                comparator);
    }

    public boolean isSearchActive() {
        return Boolean.TRUE.equals(getClientProperty(strings[4]));
    }

    public void refreshIfActive() {
        // A missing or non-Boolean search flag counts as inactive, so no refresh happens.
        if (isSearchActive()) {
            clearHelper.refresh();
        }
    }

}
