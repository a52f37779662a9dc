/*
 * Tracks whether a combo box's value differs from a stored original. It refreshes the shared
 * status whenever the selection, the editor text or certain properties change. The constructor
 * registers the binder as a property listener and an item listener. It also registers it as a
 * document listener when the editor's component is a text component, and unbind removes the same
 * listeners. Because the editor can be replaced, propertyChange moves the document listener from
 * the old editor's text component to the new one. currentValue supplies the value that the base
 * class refresh compares.
 */
package com.nokia.widgets.text.status;

import com.nokia.widgets.WidgetCounter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Implementation of {@link ComponentStatusBinder} for comboboxes.
 */
public class ComboBoxStatusBinder extends ComponentStatusBinder implements ItemListener, DocumentListener {

    /**
     * Held alongside the base class field so that editor, selection and item-listener calls need
     * no cast.
     */
    private JComboBox comboBox;

    /**
     * Three property names compared against event names: slot 2 marks an editor change, and slots
     * 0 and 1 each trigger a refresh.
     */
    private static final String[] KEYS;

    // Builds the key table by XOR-decoding each entry.
    static {
        // Slots fill in order 0, 1, 2: the first pass takes the default branch, and each later
        // pass takes the branch chosen by nextCase in the pass before.
        String[] keys = new String[3];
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
            // A one-character string goes straight to the XOR step; otherwise the end test runs
            // first, so a string with no characters is stored without any XOR.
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
                        // The key cycles through five values by character index, so indexes 0 and
                        // 5 use the same key.
                        switch (position % 5) {
                            case 0:
                                key = 90;
                                break;
                            case 1:
                                key = 94;
                                break;
                            case 2:
                                key = 85;
                                break;
                            case 3:
                                key = 51;
                                break;
                            default:
                                key = 99;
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
                // Once every character has been processed, the string is interned and stored;
                // otherwise the loop goes back to XOR the next character.
                if ((limit = limit) <= position) {
                    String decoded = new String(buffer).intern();
                    int limitCopy = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            target = keys;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            // KEYS is assigned only after slot 2 is filled, and this ends the
                            // decode loop.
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
     * bind is called here rather than in the base constructor, because the overriding bind reads
     * comboBox, which is only set after super returns.
     */
    public ComboBoxStatusBinder(final JComboBox comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
        bind();
    }

    /**
     * An editable combo reports the typed text, which need not be one of the items. A non-editable
     * combo, or one whose editor is not a text component, reports the selected item, which may be
     * null.
     */
    public Object currentValue() {
        final JTextComponent textComponent = currentTextComponent();
        if( comboBox.isEditable() && textComponent != null ) {
            return textComponent.getText();
        }
        return comboBox.getSelectedItem();
    }
    
    /**
     * The document listener goes on the editor present now; later editor swaps are followed in
     * propertyChange.
     */
    protected void bind() {
        super.bind();
        comboBox.addItemListener(this);
        final JTextComponent textComponent = currentTextComponent();
        if( textComponent != null ) {
            textComponent.getDocument().addDocumentListener(this);
        }
    }

    /**
     * Looks up the current editor again so that the listener removal mirrors bind.
     */
    protected void unbind() {
        super.unbind(); 
        comboBox.removeItemListener(this);
        final JTextComponent textComponent = currentTextComponent();
        if( textComponent != null ) {
            textComponent.getDocument().removeDocumentListener(this);
        }
    }

    /**
     * toggled is read before super.propertyChange, which may call refresh and flip it, so the
     * increment below depends on the value at entry.
     */
    public void propertyChange(final PropertyChangeEvent event) {
    		final boolean toggledCopy = ComponentStatusBinder.toggled;
        super.propertyChange(event);
        // On an editor change, the listener leaves the old editor's document and joins the new
        // one, so typing in the new editor still refreshes; a null or non-text editor on either
        // side skips that step.
        if( KEYS[2].equals(event.getPropertyName()) ) {
            final ComboBoxEditor oldEditor = (ComboBoxEditor) event.getOldValue();
            final ComboBoxEditor newEditor = (ComboBoxEditor) event.getNewValue();
            JTextComponent oldTextComponent = editorTextComponent(oldEditor);
            if( oldTextComponent != null ) {
                oldTextComponent.getDocument().removeDocumentListener(this);
            }
            JTextComponent newTextComponent = editorTextComponent(newEditor);
            if( newTextComponent != null ) {
                newTextComponent.getDocument().addDocumentListener(this);
            }
        }
        // These two names refresh here, in addition to any refresh the base class already did for
        // its own name.
        if( KEYS[1].equals(event.getPropertyName()) || KEYS[0].equals(event.getPropertyName()) ) {
            refresh();
        }
        if(toggledCopy){
			WidgetCounter.counter++;
        }
    }

    /**
     * A selection change can fire both a deselect and a select event; refresh recomputes from
     * current state, so the repeat only costs an extra repaint.
     */
    public void itemStateChanged(final ItemEvent e) {
        refresh();
    }

    public void changedUpdate(final DocumentEvent e) {
        refresh();
    }

    /**
     * Insertions and removals go through changedUpdate so that all three document events share one
     * refresh path.
     */
    public void insertUpdate(final DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(final DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Returns null for a null editor or for one whose component is not a JTextComponent; callers
     * then attach or remove nothing.
     */
    private JTextComponent editorTextComponent(ComboBoxEditor comboBoxEditor) {
        if( comboBoxEditor != null && comboBoxEditor.getEditorComponent() instanceof JTextComponent ) {
            return (JTextComponent)(comboBoxEditor.getEditorComponent());
        }
        else {
            return null;
        }
    }
    
    private JTextComponent currentTextComponent() {
        return editorTextComponent(comboBox.getEditor());
    }

}
