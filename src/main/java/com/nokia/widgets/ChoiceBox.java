/*
 * Extends a combo box with three settings, a size variant, popup packing and editor alignment,
 * each kept only as a client property. The class itself never reads them back, leaving them for
 * whatever code looks them up by key. getEditorField exposes the editor's component, and
 * propertyChange is an empty hook for subclasses.
 */
package com.nokia.widgets;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

import com.nokia.widgets.util.ComponentUtils;

/**
 * Combo box with a size variant, an editor alignment and a popup that can be packed to its items.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class ChoiceBox extends JComboBox implements PropertyChangeListener {

    public static boolean controlFlag;
    public static boolean flag;

    /** Client property holding the editor's horizontal alignment (an Integer). */
    private static final String ALIGNMENT_KEY = "horizontalAlignment";

    /** Client property holding Boolean.TRUE when the popup takes the width of its items. */
    private static final String PACK_POPUP_KEY = "packPopupWidth";

    public ChoiceBox() {
        super();
    }

    /**
     * Sets the size variant, read by {@link ComponentUtils#isCompact(Component)}.
     */
    public void setSizeVariant(String variant) {
        // Stored under the key that ComponentUtils also uses, so isCompact reads this same
        // property.
        putClientProperty(ComponentUtils.SIZE_VARIANT_KEY, variant);
    }

    /**
     * Returns the editor's component, or null when there is no editor.
     */
    public Component getEditorField() {
        ComboBoxEditor editor = getEditor();
        // Guards against no editor being set, in which case null is returned rather than an
        // exception.
        return editor == null ? null : editor.getEditorComponent();
    }

    /**
     * Sets whether the popup takes the width of its widest item.
     */
    public void setPackPopupWidth(boolean pack) {
        // Boxed so that a reader can check the property for Boolean.TRUE.
        putClientProperty(PACK_POPUP_KEY, Boolean.valueOf(pack));
    }

    /**
     * Sets the horizontal alignment of the editor's text.
     */
    public void setHorizontalAlignment(int alignment) {
        // The int is boxed to store it as a client property; no range check is made.
        putClientProperty(ALIGNMENT_KEY, Integer.valueOf(alignment));
    }

    /**
     * Called for the properties a subclass listens to; the base class needs none.
     */
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
