/*
 * Supplies one shared panel delegate that picks each panel's background colour from a kind stored
 * in a client property and paints it. The static block fills the key table, then creates the
 * single instance that createUI hands to every panel. installUI registers that instance as a
 * property listener on each panel and sets the colour at once, and later property changes rerun
 * the choice, adjust opacity for TitleBorder2 panels or replace the border. update paints the
 * background layers and the title border background, then the normal content. The three colour
 * fields are shared by every panel using the instance.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.tree.TreeCellRenderer;

import com.nokia.laf.borders.DefaultPanelBorder;
import com.nokia.laf.borders.TitleBorder2;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.AlignmentConstants;
import com.nokia.widgets.BackgroundKind;
import com.nokia.widgets.util.ClientProperties;

/**
 *
 * PanelUI implementation that picks the panel background
 * from its background kind.
 *
 */
public class PanelBackgroundUI extends BasicPanelUI implements PropertyChangeListener {

    /**
     * Shared delegate built at the end of the static initializer, after the key table is set,
     * since installDefaults and update index that table.
     */
    private static PanelBackgroundUI instance;
    /**
     * Read from UIManager in installDefaults; because the instance is shared, each install
     * overwrites these for every panel and each uninstall sets them to null for every panel.
     */
    private Color lightBackground;
    private Color normalBackground;
    private Color darkBackground;

    /**
     * Ignores the component and returns the shared instance, so all state on this object is common
     * to every panel.
     */
    public static ComponentUI createUI(javax.swing.JComponent c) {
        return instance;
    }

    /**
     * Singleton!
     */
    protected PanelBackgroundUI() {
        super();
    }

    @Override
    public void installUI(javax.swing.JComponent c) {
        super.installUI(c);
        // One object listens on every panel, so propertyChange tells panels apart only through the
        // event source.
        c.addPropertyChangeListener(this);
        // super.installUI has already run installDefaults, so the colour fields are loaded before
        // the colour is chosen.
        updateBackground(c);
    }

    @Override
    public void uninstallUI(javax.swing.JComponent c) {
        super.uninstallUI(c);
        c.removePropertyChangeListener(this);
    }

    @Override
    public void installDefaults(JPanel c) {
        super.installDefaults(c);
        // The table order matters: index 1 feeds the light colour, 0 the normal one and 2 the dark
        // one.
        lightBackground = UIManager.getColor(strings[1]);
        normalBackground = UIManager.getColor(strings[0]);
        darkBackground = UIManager.getColor(strings[2]);

        // A tree cell renderer panel is made opaque so update fills it, but the TitleBorder2 check
        // runs second, so such a border leaves the panel transparent.
        if (c instanceof TreeCellRenderer) {
            c.setOpaque(true);
        }

        if (c.getBorder() instanceof TitleBorder2) {
            c.setOpaque(false);
        }
    }

    @Override
    public void uninstallDefaults(JPanel c) {
        super.uninstallDefaults(c);
        lightBackground = null;
        normalBackground = null;
        darkBackground = null;
    }

    public void propertyChange(PropertyChangeEvent event) {
        String prop = event.getPropertyName();

        // Either key reruns the colour choice, which replaces only a null or UIResource
        // background, so a colour set by application code survives.
        if (prop.equals(strings[5]) || prop.equals(strings[7])) {
            updateBackground((JComponent) event.getSource());
        }

        // On a non-null value, panels without a TitleBorder2 return here and skip the border step
        // below; titled panels become transparent and also return when defaultsDepth is zero.
        if (strings[6].equals(event.getPropertyName()) &&
                event.getNewValue() != null) {
            JComponent source = (JComponent) event.getSource();

            if (!(source.getBorder() instanceof TitleBorder2)) {
                return;
            }

            source.setOpaque(false);

            if (CustomMetalLookAndFeel.defaultsDepth == 0) {
                return;
            }
        }
        // Installs a fresh DefaultPanelBorder on any change of this key, including one to null.
        if (strings[8].equals(event.getPropertyName())) {
            ((JComponent) event.getSource()).setBorder(new DefaultPanelBorder());
        }

    }
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        // lastLength walks from -1 through 9 with one entry stored per pass, so eleven passes fill
        // the array exactly; case 9 breaks the switch and the break after it ends the loop.
        String[] s = new String[11];
        int cnt = 0;
        String last = "";
        int lastLength = -1;

        while (true) {
            char[] chars = last.toCharArray();

            int i = 0;
            while (chars.length > i) {
                chars[i] ^= (i % 5 == 0 ? 'r' : i % 5 == 1 ? '<' : i % 5 == 2 ? 'K' : i % 5 == 3 ? '&' : '<');
                i++;
            }

            // Interning makes equal entries share one String instance.
            String decoded = new String(chars).intern();

            switch (lastLength) {
                case 0:
                    s[cnt++] = decoded;
                    lastLength = 1;
                    last = "";
                    continue;
                case 1:
                    s[cnt++] = decoded;
                    lastLength = 2;
                    last = "";
                    continue;
                case 2:
                    s[cnt++] = decoded;
                    lastLength = 3;
                    last = "";
                    continue;
                case 3:
                    s[cnt++] = decoded;
                    lastLength = 4;
                    last = "";
                    continue;
                case 4:
                    s[cnt++] = decoded;
                    lastLength = 5;
                    last = "";
                    continue;
                case 5:
                    s[cnt++] = decoded;
                    lastLength = 6;
                    last = "";
                    continue;
                case 6:
                    s[cnt++] = decoded;
                    lastLength = 7;
                    last = "";
                    continue;
                case 7:
                    s[cnt++] = decoded;
                    lastLength = 8;
                    last = "";
                    continue;
                case 8:
                    s[cnt++] = decoded;
                    lastLength = 9;
                    last = "";
                    continue;
                case 9:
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
        instance = new PanelBackgroundUI();
    }

    @Override
    public void update(Graphics g, javax.swing.JComponent c) {
        // Read once so every branch below sees the same value.
        int depth = CustomMetalLookAndFeel.defaultsDepth;

        // The label lets the role-colour branch skip the plain fills below when defaultsDepth is
        // zero.
        background:
        if (c.isOpaque()) {
            int kind = ClientProperties.getInteger(c, strings[3]);
            boolean useRoleColor = ClientProperties.getBoolean(c, strings[4]);

            // The painter runs twice: first with argument 1, then with GraphicsUtil.insetBounds(c,
            // 2, 1, width - 4, height - 4); a 100 by 40 panel passes 96 and 36.
            if (useRoleColor) {
                BackgroundPainter.paintBackground(c, g, 1);
                BackgroundPainter.paintBackground(c, g, GraphicsUtil.insetBounds(c, 2, 1,
                        c.getWidth() - 4,
                        c.getHeight() - 4));

                if (depth == 0) {
                    break background;
                }
            }

            // The painter is used only for a UIResource colour, outside a CellRendererPane, and
            // with a kind other than ColorRole; otherwise the panel is filled flat with its own
            // background.
            if (c.getBackground() instanceof UIResource
                    && !(c.getParent() instanceof CellRendererPane)
                    && (kind != BackgroundKind.ColorRole.intValue())) {
                BackgroundPainter.paintBackground(c, g);

                // With a nonzero defaultsDepth, a flat fill covers what the painter drew.
                if (depth != 0) {
                    g.setColor(c.getBackground());
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                }
            } else {
                g.setColor(c.getBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
        }

        // Runs for transparent panels too, which installDefaults makes of TitleBorder2 panels, so
        // the border's own background is still drawn.
        if (c.getBorder() instanceof TitleBorder2) {
            ((TitleBorder2) c.getBorder()).paintBackground(g, c);
        }

        GraphicsUtil.prepare(g, c);
        paint(g, c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Hints are set before super.paint so the content is drawn with them.
        CustomMetalLookAndFeel.applyRenderingHints(g);
        super.paint(g, c);
    }

    private void updateBackground(JComponent c) {
        boolean depth = CustomMetalLookAndFeel.defaultsDepth != 0;
        Integer bgType = ClientProperties.getInteger(c, strings[9]);
        Color newBackground = c.getBackground();

        // Only a null or UIResource background is replaced, so a colour the application set stays.
        if (newBackground == null || newBackground instanceof UIResource) {

            selectBackground: {
                // With defaultsDepth at zero each match breaks out at once; otherwise later checks
                // still run and may overwrite the choice. A kind matching none keeps the current
                // background, which is then set back unchanged.
                if (bgType.equals(BackgroundKind.DARK)) {

                    newBackground = darkBackground;

                    if (!depth) {
                        break selectBackground;
                    }
                }

                if (bgType.equals(BackgroundKind.NORMAL)) {

                    newBackground = normalBackground;

                    if (!depth) {
                        break selectBackground;
                    }
                }

                if (bgType.equals(BackgroundKind.ColorRole)) {
                    newBackground = lightBackground;

                    if (!depth) {
                        break selectBackground;
                    }
                }

                // A Boolean under key 10 picks normal when true and dark when false; a nonzero
                // defaultsDepth forces normal either way, as does a missing or non-Boolean value.
                if (bgType.equals(AlignmentConstants.DEFAULT)) {
                    Object buttonType = c.getClientProperty(strings[10]);

                    if (buttonType != null && buttonType instanceof Boolean) {
                        boolean isRightMostBanner = ((Boolean) buttonType).booleanValue();
                        newBackground = isRightMostBanner ? normalBackground : darkBackground;

                        if (depth) {
                            newBackground = normalBackground;
                        }
                    } else {
                        newBackground = normalBackground;
                    }
                }
            }
            c.setBackground(newBackground);
        }

    }
}
