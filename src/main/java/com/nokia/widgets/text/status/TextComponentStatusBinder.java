/*
 * Keeps a text component's status current by refreshing on document edits and when the component's
 * document is replaced. Construction registers a property listener through the base class and a
 * document listener on the current document; unbind removes both. Document events refresh only
 * while the client property named by KEYS[0] is set. A document swap moves the listener to the new
 * document and then refreshes. currentValue is the component's full text.
 */
package com.nokia.widgets.text.status;

import java.beans.PropertyChangeEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Implementation of {@link ComponentStatusBinder} for text components.
 */
public class TextComponentStatusBinder extends ComponentStatusBinder implements DocumentListener {

    /**
     * Typed reference used for getText and getDocument.
     */
    private JTextComponent textComponent;

    /**
     * Two names: slot 0 gates document-driven refresh, and slot 1 is the property name that
     * signals a document swap.
     */
    private static final String[] KEYS;

    // Builds the key table by XOR-decoding each entry.
    static {
        // The default branch fills slot 0, then case 0 fills slot 1 and assigns KEYS.
        String[] keys = new String[2];
        String[] target = keys;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int stage;
            if (length == 1) {
                stage = 0;
            } else {
                stage = 1;
            }
            while (true) {
                if (stage == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char original = work[slot];
                        int key;
                        // Each character's key depends on its index mod 5.
                        switch (position % 5) {
                            case 0:
                                key = 80;
                                break;
                            case 1:
                                key = 97;
                                break;
                            case 2:
                                key = 98;
                                break;
                            case 3:
                                key = 3;
                                break;
                            default:
                                key = 31;
                                break;
                        }
                        work[slot] = (char) (original ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    stage = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String decoded = new String(buffer).intern();
                    int limitCopy = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            KEYS = keys;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = keys;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                stage = 0;
            }
        }
    }

    /**
     * bind runs after textComponent is set, since the overriding bind reads it.
     */
    public TextComponentStatusBinder(final JTextComponent textComponent) {
        super(textComponent);
        this.textComponent = textComponent;
        bind();
    }

    public Object currentValue() {
        return textComponent.getText();
    }

    public void changedUpdate(final DocumentEvent e) {
        // Edits refresh only while this client property is set. The base refresh then applies its
        // own check on its enabling key.
        if( textComponent.getClientProperty(KEYS[0]) != null ) {
            refresh();
        }
    }

    public void insertUpdate(final DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(final DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * The base call runs first and handles its own property name. On a document swap, the new
     * document gains the listener, the old one loses it, and refresh then recomputes against the
     * new text.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if( KEYS[1].equals(evt.getPropertyName()) ) {
            final Document newDocument = (Document)evt.getNewValue();
            if( newDocument != null ) {
                newDocument.addDocumentListener(this);
            }
            final Document oldDocument = (Document)evt.getOldValue();
            if( oldDocument != null ) {
                oldDocument.removeDocumentListener(this);
            }
            refresh();
        }
    }

    protected void unbind() {
        super.unbind();        
        // A null document is skipped, so no listener call is made on it.
        if( textComponent.getDocument() != null ) {
            textComponent.getDocument().removeDocumentListener(this);
        }
    }

    protected void bind() {
        super.bind();
        if( textComponent.getDocument() != null ) {
            textComponent.getDocument().addDocumentListener(this);
        }
    }

}
