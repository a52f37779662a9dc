/*
 * Base for binders that mark a Swing component as changed or unchanged against an original value
 * kept as a client property. Factory methods pick the subclass for text components, spinners,
 * combo boxes or buttons. Each subclass constructor calls bind to register the binder as a
 * property listener, and release undoes this through unbind. refresh stores the comparison result
 * as a client property and repaints, or clears the result when the enabling client property is
 * absent. Values are compared with a per-component comparator when one is set, otherwise with one
 * that tries numbers before text.
 */
package com.nokia.widgets.text.status;

import com.nokia.widgets.BackgroundKind;
import com.nokia.widgets.WidgetCounter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

/**
 * This provider uses property changes and listener implementations to provide
 * dynamically updated status information.
 * Provide specialized implementations of {@link #currentValue()}.
 */
public abstract class ComponentStatusBinder implements PropertyChangeListener {

    /**
     * Set by the constructor and used by bind, unbind and refresh; subclasses keep a typed
     * reference to the same object.
     */
    protected JComponent component;

    /**
     * Five names: slot 0 is the property that triggers refresh, slot 1 holds the original value,
     * slot 3 receives the differs flag and slot 4 enables tracking.
     */
    private static final String[] KEYS;

    // Builds the key table by XOR-decoding each entry.
    static {
        // Slots fill in order 0 to 4 through the nextCase chain, and KEYS is assigned after slot 4
        // is set.
        String[] keys = new String[5];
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
                                key = 62;
                                break;
                            case 1:
                                key = 103;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 109;
                                break;
                            default:
                                key = 102;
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
                            target = keys;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = keys;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = keys;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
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
     * Each factory returns a binder that is already listening, since the subclass constructors
     * call bind.
     */
    public static ComponentStatusBinder ofTextComponent(final JTextComponent component) {
        return new TextComponentStatusBinder(component);
    }


    public static ComponentStatusBinder ofSpinner(final JSpinner spinner) {
        return new SpinnerStatusBinder(spinner);
    }


    public static ComponentStatusBinder ofComboBox(final JComboBox comboBox) {
        return new ComboBoxStatusBinder(comboBox);
    }


    public static ComponentStatusBinder ofButton(final AbstractButton button) {
        return new ButtonStatusBinder(button);
    }


    /**
     * Does not call bind itself: subclasses call it after setting their own fields, which their
     * bind overrides read.
     */
    public ComponentStatusBinder(final JComponent component) {
        this.component = component;
    }
    
    protected void bind() {
        component.addPropertyChangeListener(this);
    }

    protected void unbind() {
        component.removePropertyChangeListener(this);
    }

    
    /**
     * The argument is ignored; unbind acts on the component given at construction.
     */
    public void release(final JComponent component) {
        unbind();
    }
    
    /**
     * The value refresh compares against the original; each subclass decides what counts as its
     * component's current value.
     */
    public abstract Object currentValue();

    /**
     * Only this property name refreshes here; subclasses extend the method for their own names.
     */
    public void propertyChange(final PropertyChangeEvent event) {
        if( KEYS[0].equals(event.getPropertyName()) ) {
            refresh();
        }
    }
    
    /**
     * Shared by all binders and used when a component has no comparator under
     * STATUS_COMPARATOR_KEY.
     */
    private static Comparator<Object> defaultComparator = new ObjectComparator();
    /**
     * Static, so every binder shares it; refresh may flip it, and ComboBoxStatusBinder reads it.
     */
    public static boolean toggled = false;


    protected void refresh() {
    		final boolean toggledCopy = toggled;
        // Without the enabling property, the differs flag is set to null rather than false, and
        // currentValue is not called.
        if( component.getClientProperty(KEYS[4]) == null ) {
    			component.putClientProperty(KEYS[3], null);
            component.repaint();
            return;
        }
        final Object currentValue = currentValue();
        // Stores the boolean result, then repaints so that rendering which reads the flag reflects
        // it.
        component.putClientProperty(KEYS[3], valueDiffers(component, currentValue));
        component.repaint();
        // toggled flips only while the counter is nonzero, and the new value is based on the value
        // read at entry.
        if(WidgetCounter.counter != 0){
			toggled = !toggledCopy;
        }
    }
    
    /**
     * With no original stored, the value is never reported as changed. Example: an original of "5"
     * and a current value of "5.0" compare equal under the default comparator, so the result is
     * false.
     */
    private boolean valueDiffers(final JComponent component, final Object currentValue) {
        final Object originalValue = component.getClientProperty(KEYS[1]);
        if (originalValue == null) {
            return false;
        }
        Comparator<Object> comparator = (Comparator<Object>) component.getClientProperty(BackgroundKind.STATUS_COMPARATOR_KEY);
        if (comparator == null) {
            comparator = defaultComparator;
        }
        return 0 != comparator.compare(originalValue, currentValue);
    }
    
    private static class ObjectComparator implements Comparator<Object> {

        /**
         * Null and empty text count as equal, so a cleared field matches a null original.
         * Otherwise both sides are parsed as BigDecimal, and any parse failure falls back to
         * string order. Example: "10" vs "9" gives 1 numerically, while "10" vs "9a" compares as
         * text and gives a negative number.
         */
        public int compare(final Object a, final Object b) {
            if (a == null && b == null) {
                return 0;
            }
            if (a == null && b != null) {
                return b.toString().length() == 0 ? 0 : -1;
            }
            if (a != null && b == null) {
                return a.toString().length() == 0 ? 0 : 1;
            }
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            }
            catch (final Exception e) {
                return a.toString().compareTo(b.toString());
            }
        }
    }
}
