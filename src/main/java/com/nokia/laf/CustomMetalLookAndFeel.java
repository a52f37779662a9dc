package com.nokia.laf;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.nokia.widgets.util.PlatformUtil;

/*
 * Look&Feel based on Metal.
 */
public class CustomMetalLookAndFeel extends MetalLookAndFeel
        implements KeyEventPostProcessor, PropertyChangeListener {

    public static final String DEFAULT_FONT_FAMILY;

    private static boolean customColorsEnabled = false;
    private static int currentValue = 0;
    private static RenderingHints desktopHints;
    private static PropertyChangeListener defaultsListener;
    private static SwingPropertyChangeSupport propertyChangeSupport;
    private static JFrame activeFrame;
    public static int controlFlag;

    /**
     * Converts colors to gray levels mapped into the given range.
     */
    private static class LuminanceRangeFilter extends RGBImageFilter {
        private float offset;
        private float scale;
        LuminanceRangeFilter(int minValue, int maxValue) {
            // Allowed because filterRGB ignores x and y, so indexed images can be filtered through
            // their color map instead of pixel by pixel.
            canFilterIndexColorModel = true;
            offset = minValue;
            scale = (maxValue - minValue) / 255f;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            // Weights sum to 1.0 and the 0.5 rounds, so the luminance spans 0..255 before mapping.
            // For range 100..200 the scale is about 0.392, so white gives 200 and black gives 100.
            // Only the top end is clamped. Alpha passes through unchanged.
            int gray = Math.min(255,
                    (int) (((rgb >> 16 & 0xff) * 0.2125f + (rgb >> 8 & 0xff) * 0.7154f + (rgb & 0xff) * 0.0721f + 0.5f) * scale + offset));
            return (rgb & 0xff000000) | (gray << 16) | (gray << 8) | (gray << 0);
        }
    }
    /**
     * Installs this look&feel as the current default look&feel. In case of
     * failure method prints stack trace and leaves the default look&feel as is.
     */
    public static void install() {
        try {
            UIManager.setLookAndFeel(CustomMetalLookAndFeel.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so one main frame is shared by all instances. getMainFrame returns null until this
     * is called.
     */
    public static void setMainFrame(JFrame activeMainFrame) {
        activeFrame = activeMainFrame;
    }

    public static JFrame getMainFrame() {
        return activeFrame;
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#initialize()
     */
    @Override
    public void initialize() {
        super.initialize();

        // Takes effect only for dialogs created after this point and relies on
        // getSupportsWindowDecorations returning true.
        JDialog.setDefaultLookAndFeelDecorated(true);

        // Created per initialize with this instance as the event source. uninitialize clears it to
        // null.
        propertyChangeSupport = new SwingPropertyChangeSupport(this);

        // The Metal theme is static and is read when the defaults are built, which happens after
        // initialize returns.
        setCurrentTheme(new BarMetrics());

        KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .addKeyEventPostProcessor(this);

        final UIDefaults defaults = UIManager.getDefaults();
        if (defaults != null) {
            defaults.addPropertyChangeListener(getDefaultsListener());
        }
        UIManager.addPropertyChangeListener(this);
        updateDesktopHints();
        Toolkit.getDefaultToolkit().addPropertyChangeListener(strings[1381], this);

        // These are global tooltip settings and are not restored by uninitialize.
        ToolTipManager.sharedInstance().setDismissDelay(5000);
        ToolTipManager.sharedInstance().setInitialDelay(500);

        KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalPolicy(
                new FilteredFocusTraversalPolicy());
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(strings[1380],
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Puts the filtered policy back whenever something installs a plain
                        // LayoutFocusTraversalPolicy. The installed filtered policy does not
                        // trigger another replacement, so the listener does not loop.
                        if (evt.getNewValue() instanceof LayoutFocusTraversalPolicy
                                && !(evt.getNewValue() instanceof FilteredFocusTraversalPolicy)) {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalPolicy(
                                    new FilteredFocusTraversalPolicy());
                        }
                    }
                });
    }

    @Override
    public void uninitialize() {
        super.uninitialize();

        propertyChangeSupport = null;
        // The counter is reset without rescaling because the resized defaults are discarded with
        // this look&feel.
        currentValue = 0;

        // Restores the stock theme so this theme does not carry over into a later plain Metal
        // look&feel.
        setCurrentTheme(new DefaultMetalTheme());

        // Removal matches the registration only because the same instance is passed to both calls.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(this);
        final UIDefaults defaults = UIManager.getDefaults();
        if (defaults != null) {
            defaults.removePropertyChangeListener(defaultsListener);
        }
        UIManager.removePropertyChangeListener(this);
        Toolkit.getDefaultToolkit().removePropertyChangeListener(strings[1386], this);
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getName()
     */
    @Override
    public String getName() {
        return strings[1383];
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getID()
     */
    @Override
    public String getID() {
        return strings[1379];
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#isNativeLookAndFeel()
     */
    @Override
    public boolean isNativeLookAndFeel() {
        return false;
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getSupportsWindowDecorations()
     */
    @Override
    public boolean getSupportsWindowDecorations() {
        return true;
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getDescription()
     */
    @Override
    public String getDescription() {
        return strings[5];
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#isSupportedLookAndFeel()
     */
    @Override
    public boolean isSupportedLookAndFeel() {
        return true;
    }

    /**
     * Informs if the custom text antialiasing has been turned on.
     *
     * @return <code>true</code> if this feature has been turned on,
     *         <code>false</code> otherwise.
     */
    public static boolean getTextAntialiasing() {
        return customColorsEnabled;
    }

    /**
     * Sets custom text antializing feature.
     *
     * @param enable
     *                if <code>true</code> turns on this feature, if
     *                <code>false</code> turns it off.
     */
    public static void setTextAntialiasing(boolean enable) {
        // On a legacy platform the flag is still stored, so the getter reports the requested value
        // even though the rendering hints stay unchanged.
        customColorsEnabled = enable;
        if (PlatformUtil.isLegacyPlatform()) {
            return;
        }
        desktopHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, enable ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /**
     * Adjusts current font size for the default font used by the Metal look&feel
     * by the specified number of points. The adjustment is cumulative, i.e.
     * calling <code>adjustFontSize(2)</code> twice for the first time
     * increases size by 2 and then for the second time by four.
     *
     * @param delta
     *                the value used to change font size, which may be positive or
     *                negative.
     */
    public static void adjustFontSize(int delta) {
        final int oldValue = currentValue;
        currentValue += delta;
        scaleFontDefaults(delta);
        fireValueChanged(oldValue);
    }

    /**
     * Sets the total font size adjustment for the default font used by the
     * Metal look&feel to the specified number of points, replacing any prior
     * adjustment.
     *
     * @param delta
     *                the total font size adjustment.
     */
    public static void setFontSizeDelta(int delta) {
        final int oldValue = currentValue;
        currentValue = delta;
        // Scales by the difference from the current total. For example, going from 2 to 5 resizes
        // fonts by 3 points, and setting the same value again resizes nothing.
        scaleFontDefaults(delta - oldValue);
        fireValueChanged(oldValue);
    }

    /**
     * Returns total font size change introduced by all prior calls to
     * {@link #adjustFontSize(int)} method. Default font size can be obtained by
     * calling {@link #getFontSize()} method.
     *
     * @return total font size adjustment.
     */
    public static int getFontSizeDelta() {
        return currentValue;
    }

    /**
     * Resets font size to its default value.
     */
    public static void resetFontSize() {
        setFontSizeDelta(0);
    }

    /**
     * Returns current system font size.
     *
     * @return system font size.
     */
    public static int getFontSize() {
        return UIManager.getFont(strings[1382]).getSize();
    }

    private static void scaleFontDefaults(int delta) {
        // A zero change skips both the font rewrite and the full component tree refresh.
        if (delta == 0) {
            return;
        }
        final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        for (Object key : defaults.keySet()) {
            if (key.toString().toLowerCase().endsWith(strings[4])) {
                final Object fontValue = defaults.get(key);
                // Only FontUIResource values are resized, so fonts an application set explicitly
                // are left alone. The replacement is wrapped in FontUIResource again so later
                // calls still match it.
                if (fontValue instanceof FontUIResource) {
                    Font font = (Font) fontValue;
                    int newSize = font.getSize() + delta;
                    // Replacing the value of an existing key is not a structural change to the
                    // table, so the key iteration stays valid.
                    defaults.put(key, new FontUIResource(font.deriveFont((float) newSize)));
                }
            }
        }
        updateAllFrames();
    }

    /**
     * Updates all trees of all windows associated with current look&feel. Call
     * to this method may be needed if look&feel has changed how given component
     * looks or responds to events.
     *
     */
    public static void updateAllFrames() {
        for (Frame element : Frame.getFrames()) {
            updateWindowTree(element);
        }
    }

    private static void updateWindowTree(Window wnd) {
        SwingUtilities.updateComponentTreeUI(wnd);
        // Frame.getFrames returns only frames, so dialogs and other owned windows are reached by
        // recursing through their owners.
        for (Window element : wnd.getOwnedWindows()) {
            updateWindowTree(element);
        }
    }

    public static void applyRenderingHints(Graphics gr) {
        // Hints are applied only to Graphics2D; other Graphics objects are left as they are.
        if (gr instanceof Graphics2D) {
            ((Graphics2D) gr).addRenderingHints(desktopHints);
        }
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#initClassDefaults(javax.swing.UIDefaults)
     */
    @Override
    protected void initClassDefaults(UIDefaults table) {
        int flag = controlFlag;
        super.initClassDefaults(table);
        final String pkg = strings[84];
        final Object[] uiDefaults = { strings[45], strings[71], strings[44], strings[102],
                strings[59], strings[56], strings[94], strings[89], strings[63], strings[85],
                strings[38], strings[43], strings[101], strings[83], strings[100], strings[27],
                strings[34], strings[32], strings[42], strings[67], strings[82], strings[73],
                strings[48], strings[75], strings[66], strings[105], strings[57], strings[52],
                strings[86], strings[103], strings[37], strings[97], strings[28], strings[87],
                strings[92], strings[58], strings[35], strings[79], strings[76], strings[53],
                strings[55], strings[36], strings[68], strings[21], strings[78], strings[60],
                strings[106], strings[70], strings[31], strings[99], strings[81], strings[64],
                strings[62], strings[61], strings[50], strings[80], strings[54], strings[77],
                strings[98], strings[30], strings[41], strings[33], strings[91], strings[93],
                strings[29], strings[20], strings[40], strings[96], strings[104], strings[90],
                strings[47], strings[74], strings[51], strings[25], strings[26], strings[69],
                strings[39], strings[46], strings[49], strings[22], strings[95], strings[23],
                strings[72], strings[24], strings[88], strings[65] };

        // The array alternates key and value and must keep an even length. These entries override
        // any of the same keys set by the superclass.
        table.putDefaults(uiDefaults);
        if (com.nokia.widgets.WidgetFlags.state != 0) {
            flag++;
            controlFlag = flag;
        }
    }

    private static final String[] strings;

}
