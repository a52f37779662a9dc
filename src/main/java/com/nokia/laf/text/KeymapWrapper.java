/*
 * A delegating Keymap: every method forwards to the wrapped keymap and returns its result
 * unchanged, so a binding changed through the wrapper lands in the wrapped keymap and shows to all
 * its other users. The reference to that keymap is its only state. A subclass can override single
 * methods to change lookups while the rest keeps delegating.
 */
package com.nokia.laf.text;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * A keymap that passes every call to the keymap it wraps.
 */
public class KeymapWrapper implements Keymap {

    /**
     * Must not be null; every method uses it without a check.
     */
    private final Keymap keymap;

    public KeymapWrapper(Keymap keymap) {
        this.keymap = keymap;
    }

    @Override
    public String getName() {
        return keymap.getName();
    }

    @Override
    public Action getDefaultAction() {
        return keymap.getDefaultAction();
    }

    @Override
    public void setDefaultAction(Action a) {
        keymap.setDefaultAction(a);
    }

    @Override
    public Action getAction(KeyStroke key) {
        return keymap.getAction(key);
    }

    @Override
    public KeyStroke[] getBoundKeyStrokes() {
        return keymap.getBoundKeyStrokes();
    }

    @Override
    public Action[] getBoundActions() {
        return keymap.getBoundActions();
    }

    @Override
    public KeyStroke[] getKeyStrokesForAction(Action a) {
        return keymap.getKeyStrokesForAction(a);
    }

    @Override
    public boolean isLocallyDefined(KeyStroke key) {
        return keymap.isLocallyDefined(key);
    }

    @Override
    public void addActionForKeyStroke(KeyStroke key, Action a) {
        keymap.addActionForKeyStroke(key, a);
    }

    @Override
    public void removeKeyStrokeBinding(KeyStroke keys) {
        keymap.removeKeyStrokeBinding(keys);
    }

    @Override
    public void removeBindings() {
        keymap.removeBindings();
    }

    @Override
    public Keymap getResolveParent() {
        return keymap.getResolveParent();
    }

    @Override
    public void setResolveParent(Keymap parent) {
        // Sets the parent on the wrapped keymap, not on the wrapper.
        keymap.setResolveParent(parent);
    }
}
