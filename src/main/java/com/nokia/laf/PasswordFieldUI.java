package com.nokia.laf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.text.Caret;
import javax.swing.text.Keymap;

import com.nokia.laf.text.KeymapWrapper;
import com.nokia.laf.text.TextComponentHandler;
import com.nokia.laf.text.caret.CustomCaret;
import com.nokia.laf.util.ComponentTracker;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.util.ComponentUtils;

/**
 * UI implementation of Password fields.
 */
public class PasswordFieldUI extends BasicPasswordFieldUI {

    protected ComponentWatcher watcher;
    protected TextComponentHandler textHandler = null;

    public static ComponentUI createUI(JComponent c) {
        return new PasswordFieldUI();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();

        if (getComponent().getClientProperty(strings[2]) == null) {
            getComponent().putClientProperty(strings[1],
                    UIManager.get(strings[0]));
        }
        getComponent().setOpaque(false);

    }

    @Override
    protected void installListeners() {
        super.installListeners();
        textHandler = new TextComponentHandler(getPropertyPrefix(), getComponent());
        ComponentTracker.getInstance().track(getComponent());
        watcher = new ComponentWatcher();
        watcher.install(getComponent());
    }

    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        GraphicsUtil.installKeyboard(getComponent());
    }

    @Override
    protected Keymap createKeymap() {
        Keymap res = super.createKeymap();
        if (ComponentUtils.needsKeymap(getComponent())) {
            res = new KeymapWrapper(res);
        }
        return res;
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        textHandler.uninstall(getComponent());
        watcher.uninstall(getComponent());
        ComponentTracker.getInstance().untrack(getComponent());
    }

    @Override
    protected Caret createCaret() {
        return new CustomCaret();
    }

    @Override
    protected void paintSafely(Graphics g) {
        CustomMetalLookAndFeel.applyRenderingHints(g);
        paintBackground(g);
        super.paintSafely(g);
        GraphicsUtil.finish(g, getComponent());
    }

    @Override
    protected void paintBackground(Graphics g) {
        GraphicsUtil.fillBackground(g, getComponent());
    }
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] s = new String[3];
        int cnt = 0;
        String last = "";
        int lastLength = -1;

        while (true) {
            char[] chars = last.toCharArray();

            int i = 0;
            while (chars.length > i) {
                chars[i] ^= (i % 5 == 0 ? '\b' : i % 5 == 1 ? 'V' : i % 5 == 2 ? '\u000b' : i % 5 == 3 ? '[' : '\u001b');
                i++;
            }

            String decoded = new String(chars).intern();

            switch (lastLength) {
                case 0:
                    s[cnt++] = decoded;
                    lastLength = 1;
                    last = "";
                    continue;
                case 1:
                    s[cnt++] = decoded;
                    break;
                default:
                    s[cnt++] = decoded;
                    lastLength = 0;
                    last = "";
                    continue;
            }
            break;
        }

        strings = s;
    }
}
