/*
 * Shows a row of toggle buttons as touching tabs, using a grid layout with no gaps or padding. The
 * buttons are kept in an ordered list and, when grouped, also in a Swing ButtonGroup so that at
 * most one is selected. Adding or removing buttons tags the first and last buttons with client
 * properties whose keys and values come from STRINGS. The bulk, enable and size-variant calls all
 * walk the same list. isNextRollover lets a caller ask whether the button after a given one is
 * under the mouse.
 */
package com.nokia.widgets.tabbutton;

import com.nokia.laf.TabButtonBorder;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.layout.SpacedGridLayout2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class TabButtonGroup extends JPanel {
    /**
     * Buttons in the order they were added; the first and last elements decide which end
     * properties are set.
     */
    private List<JToggleButton> buttons;
    /**
     * Holds buttons only when grouped was true at the time they were added.
     */
    private ButtonGroup buttonGroup;
    /**
     * The two-argument constructor sets this before adding its list, so those buttons follow the
     * chosen mode rather than the default.
     */
    private boolean grouped = true;
    // control flag; when set, the loops below take their first element without checking for one
    public static boolean tabFlag;
    /**
     * Client property keys and values shared by the methods below, each produced once by decode
     * when the class loads.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each character with one of five keys chosen by its position modulo 5; for example, the
     * character at index 7 uses key 53. The result is interned so equal results share one
     * instance.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TabButtonGroup() {
        // Reads the static flag once, so a change during construction does not matter.
        final boolean tabFlag = TabButtonGroup.tabFlag;
        final SpacedGridLayout2 layout = new SpacedGridLayout2();
        layout.setHorizontalGap(0);
        layout.setVerticalGap(0);
        layout.setPadding(0);
        this.setLayout(layout);
        this.buttons = new ArrayList<JToggleButton>();
        this.buttonGroup = new ButtonGroup();
        // Bumps the shared widget counter only when the flag is set.
        if (tabFlag) {
            WidgetCounter.count++;
        }
    }

    public TabButtonGroup(final List<JToggleButton> list) {
        // Runs the no-argument constructor first so the layout, list and group exist before any
        // button is added.
        this();
        this.addButtons(list);
    }

    public TabButtonGroup(final List<JToggleButton> list, final boolean grouped) {
        this();
        this.grouped = grouped;
        this.addButtons(list);
    }

    /**
     * The first button gets one property; each later button first causes the current last button
     * to be re-tagged, then is tagged as the new end.
     */
    public void addButton(final JToggleButton toggleButton) {
        final boolean tabFlag = TabButtonGroup.tabFlag;
        if (this.buttons.isEmpty()) {
            toggleButton.putClientProperty(STRINGS[2], STRINGS[1]);
            if (tabFlag) {
                this.updatePreviousLastButton();
                toggleButton.putClientProperty(STRINGS[3], STRINGS[0]);
            }
        } else {
            // Must run before the add below, because updatePreviousLastButton reads the list's
            // current last element.
            this.updatePreviousLastButton();
            toggleButton.putClientProperty(STRINGS[3], STRINGS[0]);
        }
        this.buttons.add(toggleButton);
        // Each button gets its own new border instance.
        toggleButton.setBorder(new TabButtonBorder());
        if (this.grouped) {
            this.buttonGroup.add(toggleButton);
        }
        this.add(toggleButton);
    }

    /**
     * Adds the buttons in list order through addButton, so the end tagging is applied one step at
     * a time.
     */
    public void addButtons(final List<JToggleButton> list) {
        final boolean tabFlag = TabButtonGroup.tabFlag;
        final Iterator<JToggleButton> iterator = list.iterator();
        for (boolean first = tabFlag; first || iterator.hasNext(); first = false) {
            this.addButton(iterator.next());
        }
    }

    /**
     * With exactly one button present, that button gets the STRINGS[6]/STRINGS[4] pair. Otherwise,
     * the current last button gets STRINGS[5]/STRINGS[7]. For example, when a third button is
     * added, the size is 2 and buttons[1] is tagged.
     */
    private void updatePreviousLastButton() {
        if (this.buttons.size() == 1) {
            this.buttons.get(0).putClientProperty(STRINGS[6], STRINGS[4]);
            if (!tabFlag) {
                return;
            }
        }
        this.buttons.get(this.buttons.size() - 1).putClientProperty(STRINGS[5], STRINGS[7]);
    }

    public void removeButton(final JToggleButton toggleButton) {
        this.remove(toggleButton);
        if (this.grouped) {
            this.buttonGroup.remove(toggleButton);
        }
        this.buttons.remove(toggleButton);
        // Runs after the list removal so that first and last reflect the remaining buttons; it
        // still runs if the button was not in the list.
        this.updateEndButtons();
    }

    public void removeButtons(final List<JToggleButton> list) {
        final boolean tabFlag = TabButtonGroup.tabFlag;
        final Iterator<JToggleButton> iterator = list.iterator();
        for (boolean first = tabFlag; first || iterator.hasNext(); first = false) {
            this.removeButton(iterator.next());
        }
    }

    /**
     * Empty list: nothing is done. One button: it gets STRINGS[10]/STRINGS[12]. Two or more: the
     * first gets STRINGS[11]/STRINGS[14] and the last gets STRINGS[13]/STRINGS[9].
     */
    private void updateEndButtons() {
        if (this.buttons.isEmpty()) {
            return;
        }
        if (this.buttons.size() == 1) {
            this.buttons.get(0).putClientProperty(STRINGS[10], STRINGS[12]);
            if (!tabFlag) {
                return;
            }
        }
        this.buttons.get(0).putClientProperty(STRINGS[11], STRINGS[14]);
        this.buttons.get(this.buttons.size() - 1).putClientProperty(STRINGS[13], STRINGS[9]);
    }

    /**
     * Applies the same size-variant value to each current button; buttons added later are not
     * touched.
     */
    public void setSizeVariant(final String variant) {
        final boolean tabFlag = TabButtonGroup.tabFlag;
        final Iterator<JToggleButton> iterator = this.buttons.iterator();
        for (boolean first = tabFlag; first || iterator.hasNext(); first = false) {
            final JToggleButton toggleButton = iterator.next();
            toggleButton.putClientProperty(STRINGS[8], variant);
        }
    }

    /**
     * Forwards the state to every button; super.setEnabled is not called, so the panel's own
     * enabled state stays as it was.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        final boolean tabFlag = TabButtonGroup.tabFlag;
        final Iterator<JToggleButton> iterator = this.buttons.iterator();
        for (boolean first = tabFlag; first || iterator.hasNext(); first = false) {
            final JToggleButton toggleButton = iterator.next();
            toggleButton.setEnabled(enabled);
        }
    }

    /**
     * Returns true if the tab is joined to neighbouring tabs of this group.
     *
     * @param toggleButton the tab
     * @return true if the group holds the tab and at least one other tab
     */
    public boolean isAttached(final JToggleButton toggleButton) {
        return this.buttons.contains(toggleButton) && this.buttons.size() > 1;
    }

    /**
     * Finds the given button by identity and returns true only if it is not last and the button
     * after it reports rollover. For example, with A, B, C and the mouse over C, B gives true and
     * C gives false.
     */
    public boolean isNextRollover(final JToggleButton toggleButton) {
        final boolean tabFlag = TabButtonGroup.tabFlag;
        final Iterator<JToggleButton> iterator = this.buttons.iterator();
        for (boolean first = tabFlag; first || iterator.hasNext(); first = false) {
            final JToggleButton button = iterator.next();
            // indexOf uses equals and returns the first match.
            final int index = this.buttons.indexOf(button);
            if (toggleButton == button && index != this.buttons.size() - 1
                    && this.buttons.get(index + 1).getModel().isRollover()) {
                return true;
            }
        }
        return false;
    }
}
