/*
 * Supplies a Swing look and feel built on MetalLookAndFeel. install makes it UIManager's current
 * look and feel; initialize then sets the theme and registers listeners, and BasicLookAndFeel's
 * getDefaults fills the table through initClassDefaults, initSystemColorDefaults and
 * initComponentDefaults, in that order. Static state is shared by all instances: the font-size
 * delta, the desktop rendering hints that applyRenderingHints adds to any Graphics2D, the
 * main-frame reference, and the theme-change support, which exists only between initialize and
 * uninitialize. A font-delta change rescales font defaults, rebuilds every window's component
 * tree, then notifies theme listeners. Editing tables forward key events to embedded editors,
 * disabled icons are greyed by a luminance filter, and a focus policy skips components marked by
 * client properties.
 */
package com.nokia.laf;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.nokia.laf.borders.CompoundFrameBorder;
import com.nokia.laf.borders.ControlBorder;
import com.nokia.laf.borders.DefaultPanelBorder;
import com.nokia.laf.borders.InsetBorder;
import com.nokia.laf.borders.MenuBorder;
import com.nokia.laf.borders.RowBorder;
import com.nokia.laf.borders.ScrollPaneBorder;
import com.nokia.laf.borders.SeparatorBorder;
import com.nokia.laf.borders.TabBorder;
import com.nokia.laf.borders.TableHeaderBorder;
import com.nokia.laf.borders.ToolBarBorder;
import com.nokia.laf.borders.WindowBorder;
import com.nokia.laf.painters.GradientPainter;
import com.nokia.laf.painters.RoundPainters;
import com.nokia.laf.table.TableHeaderDefaults;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.laf.util.LafUtils;
import com.nokia.widgets.ComponentUtil;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.icons.EmptyIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.RadioIcon;
import com.nokia.widgets.icons.SizedIcon;
import com.nokia.widgets.text.FeedbackTextField;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.Messages;
import com.nokia.widgets.util.PlatformUtil;

/*
 * Look&Feel based on Metal.
 */
public class CustomMetalLookAndFeel extends MetalLookAndFeel
        implements KeyEventPostProcessor, PropertyChangeListener {

    /**
     * Assigned once, in the static initializer at the end of the class, in the same block that
     * builds the shared string table.
     */
    public static final String DEFAULT_FONT_FAMILY;

    /**
     * Reported by getTextAntialiasing. setTextAntialiasing stores it even on runtimes where the
     * rendering hints are left untouched, so the flag and the hint map can disagree.
     */
    private static boolean textAntialiasing = false;
    /**
     * Total number of points added to every scaled font default since the last reset.
     * adjustFontSize adds to it, setFontSizeDelta replaces it, and uninitialize sets it back to
     * zero directly, firing no event.
     */
    private static int fontSizeDelta = 0;
    /**
     * One hint map shared by the whole JVM; it starts empty. updateDesktopHints refills it from
     * the toolkit desktop property, setTextAntialiasing overrides its text-antialias entry, and
     * applyRenderingHints merges it into a Graphics2D.
     */
    private static RenderingHints desktopHints = new RenderingHints(null);
    /**
     * Created lazily by getDefaultsListener and kept in a static field, so the object that
     * initialize adds to the UI defaults is the same object that uninitialize removes.
     */
    private static PropertyChangeListener defaultsListener;
    /**
     * Non-null only between initialize and uninitialize. While it is null, addThemeChangeListener
     * and removeThemeChangeListener do nothing and fireValueChanged sends no event, so listeners
     * must be added after this look and feel is initialized.
     */
    private static SwingPropertyChangeSupport propertyChangeSupport;
    /**
     * Holds whatever setMainFrame last stored; nothing else in this class assigns it.
     */
    private static JFrame activeFrame;
    public static int controlFlag;
	public static final String WIDGETS_PACKAGE_TAG;
	/**
	 * Read at the start of initComponentDefaults; when it is non-zero, a counter is incremented
	 * after the component defaults are stored.
	 */
	public static int defaultsDepth;
    public static int harmony;
    public static int buildFlag;
    public static int themeFlag;

	// Turns pixels grey by their luminance, mapped into the range given to the constructor.
	private static class LuminanceRangeFilter extends RGBImageFilter
	{
		/**
		 * Output grey level for a black input pixel: the lower end of the target range.
		 */
		private float offset;
		/**
		 * Factor that squeezes the 0..255 luminance span into the requested range.
		 */
		private float scale;

		/**
		 * Example: new LuminanceRangeFilter(180, 245) gives offset 180 and scale 65 / 255, about
		 * 0.2549, so black maps to 180 and white to 245.
		 */
		LuminanceRangeFilter(int minLuminance, int maxLuminance)
		{
			// The result depends only on the colour and not on x or y, so RGBImageFilter may
			// filter an indexed image's palette once instead of every pixel.
			canFilterIndexColorModel = true;
			offset = minLuminance;
			scale = (maxLuminance - minLuminance) / 255.0F;
		}

		@Override
		public int filterRGB(int x, int y, int rgb)
		{
			// Weighted luminance: the three weights sum to 1.0, and 0.5 is added before scaling,
			// then the value is truncated. Trace with (180, 245): white gives (255 + 0.5) * 0.2549
			// + 180 = 245.13, so 245; a mid grey of 128 gives 128.5 * 0.2549 + 180 = 212.76, so
			// 212; black gives 180.
			int i = (int)((0.2125F * (rgb >> 16 & 0xFF) + 0.7154F * (rgb >> 8 & 0xFF) + 0.0721F * (rgb & 0xFF) + 0.5F) * scale + offset);
			// Only the upper bound is clamped. With a non-negative scale, the lower end cannot
			// drop below offset.
			i = Math.min(255, i);

			// Keeps the source alpha, so transparent pixels stay transparent, and writes the same
			// grey into the red, green and blue bytes.
			return rgb & 0xFF000000 | i << 16 | i << 8 | i << 0;
		}
	}
    /**
     * Installs this look&feel as the current default look&feel. In case of
     * failure method prints stack trace and leaves the default look&feel as is.
     */
    public static void install() {
        // Remembered before the switch so that a failed switch can put the earlier look and feel
        // back.
        final LookAndFeel previous = UIManager.getLookAndFeel();
        try {
            // UIManager creates the instance by reflection from the class name, so the class needs
            // a public no-argument constructor. Any exception, whether from loading, initialize or
            // building the defaults, is caught below.
            UIManager.setLookAndFeel(CustomMetalLookAndFeel.class.getName());
        } catch (Exception e) {
            // The failure is printed and not rethrown, so callers cannot tell from install whether
            // the switch succeeded; they must query UIManager.getLookAndFeel.
            e.printStackTrace();
            try {
                // UIManager makes the new look&feel current before it asks for its defaults
                UIManager.setLookAndFeel(previous);
            } catch (UnsupportedLookAndFeelException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores one frame for the whole JVM. The look and feel itself never fills this in, so callers
     * that need getMainFrame must call this first.
     */
    public static void setMainFrame(JFrame activeMainFrame) {
        activeFrame = activeMainFrame;
    }

    /**
     * Returns null until setMainFrame has stored a frame.
     */
    public static JFrame getMainFrame() {
        return activeFrame;
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#initialize()
     */
    @Override
    public void initialize() {
        // The Metal superclass initializes first; the steps below add to its setup.
        super.initialize();

        // Dialogs created from now on ask the look and feel for their decorations; dialogs that
        // already exist keep theirs. This depends on getSupportsWindowDecorations returning true.
        JDialog.setDefaultLookAndFeelDecorated(true);

        // A new support object on every initialize, with this instance as the event source.
        // Listeners added before an earlier uninitialize are dropped with the old object. The
        // single-argument constructor delivers events on the calling thread.
        propertyChangeSupport = new SwingPropertyChangeSupport(this);

        // setCurrentTheme is static. UIManager calls initialize before it asks for the defaults,
        // so getWhite, getFocusColor, getControlInfo and similar getters used while building the
        // defaults already read this theme.
        setCurrentTheme(new BarMetrics());

        // Lets postProcessKeyEvent see key events after normal dispatch. uninitialize removes the
        // same instance.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .addKeyEventPostProcessor(this);

        // UIManager.getDefaults can return null, hence the check. The shared
        // DefaultsRefreshListener reacts to changes in that table by reinstalling the icon
        // defaults.
        final UIDefaults defaults = UIManager.getDefaults();
        if (defaults != null) {
            defaults.addPropertyChangeListener(getDefaultsListener());
        }
        // UIManager change events reach propertyChange below, which applies a font delta from a
        // system property once this instance becomes the current look and feel.
        UIManager.addPropertyChangeListener(this);
        // Loads the desktop hints once now, so applyRenderingHints has values before any toolkit
        // change event arrives.
        updateDesktopHints();
        // Toolkit change events also reach propertyChange, which calls updateDesktopHints again
        // when the event's property name matches.
        Toolkit.getDefaultToolkit().addPropertyChangeListener(strings[1381], this);

        // Global settings of the shared ToolTipManager, in milliseconds: a tooltip appears after
        // 0.5 s of hovering and is hidden 5 s later. uninitialize does not change them back.
        ToolTipManager.sharedInstance().setDismissDelay(5000);
        ToolTipManager.sharedInstance().setInitialDelay(500);

        // Replaces the JVM-wide default focus traversal policy, so containers without their own
        // policy use the filtering rules of FilteredFocusTraversalPolicy.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalPolicy(
                new FilteredFocusTraversalPolicy());
        // If code later installs a plain LayoutFocusTraversalPolicy as the default, this listener
        // puts the filtering policy back. The second instanceof test matters:
        // FilteredFocusTraversalPolicy is itself a LayoutFocusTraversalPolicy, and setting it
        // fires this same property again, which without the test would recurse. Policies of any
        // other type are left alone.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(strings[1380],
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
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
        // The superclass is torn down first, then the static state set up by initialize is
        // cleared.
        super.uninitialize();

        // From here on, theme listener registration and fireValueChanged become no-ops until the
        // next initialize.
        propertyChangeSupport = null;
        // Only the counter is reset. No rescaling or event happens here, because these defaults
        // are discarded with this look and feel.
        fontSizeDelta = 0;

        // Puts Metal's stock theme back, so a later plain Metal look and feel does not inherit the
        // custom theme.
        setCurrentTheme(new DefaultMetalTheme());

        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(this);
        // Removes the same static listener object that initialize added; getDefaultsListener
        // guarantees it is one instance.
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
        // Reports that this look and feel does not imitate the host platform's native look.
        return false;
    }

    /**
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getSupportsWindowDecorations()
     */
    @Override
    public boolean getSupportsWindowDecorations() {
        // Allows JFrame and JDialog to take their title bars and borders from the look and feel.
        // The setDefaultLookAndFeelDecorated call in initialize relies on this.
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
        // UIManager.setLookAndFeel refuses a look and feel that reports false here, so returning
        // true lets it install on every platform.
        return true;
    }

    /**
     * Informs if the custom text antialiasing has been turned on.
     *
     * @return <code>true</code> if this feature has been turned on,
     *         <code>false</code> otherwise.
     */
    public static boolean getTextAntialiasing() {
        return textAntialiasing;
    }

    /**
     * Sets custom text antializing feature.
     *
     * @param enable
     *                if <code>true</code> turns on this feature, if
     *                <code>false</code> turns it off.
     */
    public static void setTextAntialiasing(boolean enable) {
        // Stored first, so getTextAntialiasing reflects the request even if the early return below
        // skips the hint update.
        textAntialiasing = enable;
        // On runtimes that are not considered modern, only the flag changes and the shared hint
        // map is not touched.
        if (!PlatformUtil.isModernRuntime()) {
            return;
        }
        // This override lasts only until updateDesktopHints next clears and refills the map from
        // the toolkit, which drops it.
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
        // Order matters: the old total is captured, the total updated, the fonts scaled by the
        // increment only, and then listeners are told. Example: with a total of 2,
        // adjustFontSize(3) makes the total 5, grows each font by 3, and fires an event from 2 to
        // 5.
        final int oldValue = fontSizeDelta;
        fontSizeDelta += delta;
        // Fonts grow by delta only, not by the new total, because each call already scaled them by
        // the earlier amounts.
        scaleFontDefaults(delta);
        // Listeners run after the fonts and windows are updated, so they see the new sizes.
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
        // Fonts are scaled by the difference between the new and old totals. Example: total 5,
        // setFontSizeDelta(1) scales every font by -4 and fires from 5 to 1. When the totals are
        // equal, nothing is scaled and the int event is not sent.
        final int oldValue = fontSizeDelta;
        fontSizeDelta = delta;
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
        return fontSizeDelta;
    }

    /**
     * Resets font size to its default value.
     */
    public static void resetFontSize() {
        // Sets the total back to zero. Example: with a total of 3, each scaled font shrinks by 3
        // points.
        setFontSizeDelta(0);
    }

    /**
     * Returns current system font size.
     *
     * @return system font size.
     */
    public static int getFontSize() {
        // Reads the size of a single font default. UIManager.getFont returns null when the key
        // holds no Font, and getSize would then throw NullPointerException. The size reflects
        // adjustments only if that key holds a FontUIResource.
        return UIManager.getFont(strings[1382]).getSize();
    }

    /**
     * Adds delta points to every font default whose key, lower-cased, ends with the suffix at
     * strings[4], and then rebuilds all windows.
     */
    private static void scaleFontDefaults(int delta) {
        // A zero change skips both the table walk and the costly rebuild of every window.
        if (delta == 0) {
            return;
        }
        // Works on the look-and-feel layer of the defaults. Fonts an application stored through
        // UIManager.put sit in a different layer and are not scaled.
        final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        // put only replaces values of keys that already exist, so the key set does not change
        // while it is iterated.
        for (Object key : defaults.keySet()) {
            if (key.toString().toLowerCase().endsWith(strings[4])) {
                final Object fontValue = defaults.get(key);
                // Only FontUIResource values are scaled, so fonts stored as plain Font objects
                // keep their size. The replacement is again a FontUIResource, so later calls find
                // it too. Example: a 12 pt font with delta 2 becomes deriveFont(14.0f), keeping
                // its family and style.
                if (fontValue instanceof FontUIResource) {
                    Font font = (Font) fontValue;
                    int newSize = font.getSize() + delta;
                    defaults.put(key, new FontUIResource(font.deriveFont((float) newSize)));
                }
            }
        }
        // Already-built components hold their old fonts until their UI is reinstalled, which
        // updateAllFrames does.
        updateAllFrames();
    }

    /**
     * Updates all trees of all windows associated with current look&feel. Call
     * to this method may be needed if look&feel has changed how given component
     * looks or responds to events.
     *
     */
    public static void updateAllFrames() {
        // Frame.getFrames returns the application's frames; updateWindowTree reaches windows and
        // dialogs owned by a frame through their owner.
        for (Frame element : Frame.getFrames()) {
            updateWindowTree(element);
        }
    }

    private static void updateWindowTree(Window wnd) {
        // Reinstalls the UI delegate of every component in the window, so UIResource-valued
        // properties such as fonts are read again from the defaults.
        SwingUtilities.updateComponentTreeUI(wnd);
        // Recurses through owned windows, so dialogs owned by dialogs are reached too.
        for (Window element : wnd.getOwnedWindows()) {
            updateWindowTree(element);
        }
    }

    /**
     * Merges the shared desktop hints into the graphics, overriding only the keys present in the
     * map; other hints already on the graphics stay. A plain Graphics, which has no hints, is left
     * untouched.
     */
    public static void applyRenderingHints(Graphics gr) {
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
        // Metal's delegate classes go in first; the pairs below then override only the ids they
        // list, and all other ids keep Metal's delegates.
        super.initClassDefaults(table);
        final String pkg = strings[84];
        // Alternating key/value pairs for putDefaults, which reads the array two at a time, so its
        // length must stay even (it holds 112 entries).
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

        table.putDefaults(uiDefaults);
        if (com.nokia.widgets.WidgetFlags.state != 0) {
            flag++;
            controlFlag = flag;
        }
    }


	// Registers colors, borders, fonts, insets, icons and input maps as key/value pairs.
	@Override
	protected void initComponentDefaults(UIDefaults table)
	{
		int depth = defaultsDepth;

		// Metal's component defaults are stored first; any key repeated in the array below
		// replaces Metal's value.
		super.initComponentDefaults(table);

		// These objects are built once and stored under several keys, so those keys share one
		// instance. For example, ddButtonMargin, textBorder and windowBorder each appear more than
		// once below.
		Icon dropDownArrowIcon = ComponentDefaults.dropDownArrowIcon();
		InsetsUIResource ddButtonDisabledMargin = new InsetsUIResource(3, 0, 4, 2);
		InsetsUIResource ddButtonMargin = new InsetsUIResource(0, 0, 0, 2);
		Border defaultButtonBorder = ColorBorders.defaultButtonBorder();
		Border btnBorder = ColorBorders.buttonBorder();
		Border textBorder = ColorBorders.textFieldBorder();
		Icon comboArrowIcon = ComponentDefaults.comboArrowIcon();
		DefaultPanelBorder panelBorder = new DefaultPanelBorder();
		Border compFrameBorder = ColorBorders.frameBorder();
		EmptyIcon emptyIcon = new EmptyIcon(16, 16);

		// UIDefaults calls an ActiveValue on every lookup, so each list that asks gets its own
		// renderer instead of sharing one instance.
		UIDefaults.ActiveValue listCellRenderer = new UIDefaults.ActiveValue()
		{
			@Override
			public Object createValue(UIDefaults defaults)
			{
				return new NoFocusListCellRenderer.NoFocusListCellRendererUIResource();
			}
		};

		// Wraps the frame-style border with 3/5/2/5 padding inside it. The BorderUIResource
		// wrapper marks it as supplied by the look and feel, and two tooltip-related keys share
		// this one object.
		BorderUIResource tooltipBorder = new BorderUIResource(BorderFactory.createCompoundBorder(new CompoundFrameBorder(), BorderFactory.createEmptyBorder(3, 5, 2, 5)));
		Color[] mainFocusColorGradient = {GraphicsUtil.parseColor(strings[346]), GraphicsUtil.parseColor(strings[720])};
		Color[] windowBackgroundColorGradient = {GraphicsUtil.parseColor(strings[842]), GraphicsUtil.parseColor(strings[685])};
		Color[] outerCompoundBorderColorGradient = {GraphicsUtil.parseColor(strings[1029]), GraphicsUtil.parseColor(strings[1036])};
		Color[] gray2GradientGrid = new Color[] {GraphicsUtil.parseColor(strings[1164]), GraphicsUtil.parseColor(strings[802])};
		Color[] makeHeaderDocalGradientArray = new Color[] {GraphicsUtil.parseColor(strings[1170]), GraphicsUtil.parseColor(strings[404])};
		// Plain greys 238 and 232. The alias below stores this same array under a second key, so
		// changing an element through one key changes it for both.
		Color[] progressBarDefaultRangeGradientGrid = new Color[] {new ColorUIResource(238, 238, 238), new ColorUIResource(232, 232, 232)};
		Color[] progressBarDefaultRangeOutlineGrid = progressBarDefaultRangeGradientGrid;
		ColorUIResource pureWhite = new ColorUIResource(255, 255, 255);

		// These aliases are more names for the arrays above, not copies.
		Color[] makeButtonLatchingBorderArray = mainFocusColorGradient;
		Color[] makeInnerCompoundBorderArray = outerCompoundBorderColorGradient;
		Color[] rightAlignedTab = {GraphicsUtil.parseColor(strings[599]), GraphicsUtil.parseColor(strings[1019])};
		// Four-stop arrays for button fills and outlines; pureWhite is a single shared instance
		// used by several outline arrays.
		Color[] buttonWhiteGridArray = new Color[] {new ColorUIResource(244, 244, 244), new ColorUIResource(234, 234, 234), new ColorUIResource(218, 218, 218), new ColorUIResource(213, 213, 213)};
		Color[] buttonWhiteGridOutlineArray = new Color[] {pureWhite, pureWhite, new ColorUIResource(242, 242, 242), new ColorUIResource(237, 237, 237)};
		Color[] buttonBlackGridArray = new Color[] {new ColorUIResource(204, 204, 204), new ColorUIResource(200, 200, 200), new ColorUIResource(180, 180, 180), new ColorUIResource(176, 176, 176)};
		Color[] pressedButtonBlackGridArray = new Color[] {new ColorUIResource(249, 249, 249), new ColorUIResource(235, 235, 235), new ColorUIResource(218, 218, 218), new ColorUIResource(208, 208, 208)};
		Color[] pressedButtonBlackGridOutlineArray = new Color[] {pureWhite, pureWhite, new ColorUIResource(242, 242, 242), new ColorUIResource(234, 234, 234)};
		Color[] pressedButtonWhiteGridArray = new Color[] {new ColorUIResource(214, 214, 214), new ColorUIResource(200, 200, 200), new ColorUIResource(180, 180, 180), new ColorUIResource(174, 174, 174)};
		Color[] pressedButtonWhiteGridOutlineArray = new Color[] {new ColorUIResource(248, 248, 248), new ColorUIResource(235, 235, 235), new ColorUIResource(218, 218, 218), new ColorUIResource(211, 211, 211)};
		Color[] pressedButtonWhiteGridOutlineArray2 = new Color[] {pureWhite, pureWhite, new ColorUIResource(242, 242, 242), new ColorUIResource(235, 235, 235)};
		Color[] selectedHorizontalScrollBarThumbGrid = new Color[] {new ColorUIResource(190, 217, 253), new ColorUIResource(139, 172, 245)};
		Color[] selectedHorizontalScrollBarThumbGridOutline = new Color[] {new ColorUIResource(210, 226, 248), new ColorUIResource(183, 202, 244)};
		Color[] border1GradientArray = new Color[] {new ColorUIResource(255, 240, 0), new ColorUIResource(253, 213, 146)};
		Color[] border2GradientArray = new Color[] {new ColorUIResource(167, 166, 191), new ColorUIResource(254, 254, 254)};
		// All four stops are the same highlight colour, so any interpolation between them yields
		// that single colour. The GradientPainter and RoundPainter values below are all built from
		// this array.
		Color[] defaultButtonGradientArray = new Color[] {BarMetrics.highlightColor(), BarMetrics.highlightColor(), BarMetrics.highlightColor(), BarMetrics.highlightColor()};
		// Alpha 222 of 255 makes these stops slightly translucent, so whatever is painted beneath
		// shows through a little.
		Color[] defaultComboBoxHorizontalGrid = new Color[] {new Color(248, 248, 248, 222), new Color(205, 225, 250, 222), new Color(205, 225, 250, 222), new Color(205, 225, 250, 222)};
		Color[] defaultComboBoxVerticalGrid = new Color[] {new ColorUIResource(211, 211, 223), pureWhite};

		// The resource must exist: getResource returns null when it is missing, and ImageIcon(URL)
		// then fails, which aborts the whole defaults build.
		ImageIcon imageIcon = new ImageIcon(CustomMetalLookAndFeel.class.getResource(strings[1201]));
		// One insets object, shared by the three text-like controls below.
		InsetsUIResource insets = new InsetsUIResource(4, 5, 3, 5);
		
		ColorUIResource systemTextColor = null;

		// Whenever this block throws, the exception is swallowed and systemTextColor stays null. It
		// also stays null when parseColor returns null. The key that uses it then falls back to
		// getSystemTextColor().
		try
		{
			Color sysTextClr = GraphicsUtil.parseColor(System.getProperty(strings[1006]));

			if (sysTextClr != null)
			{
				systemTextColor = new ColorUIResource(sysTextClr);
			}
		}
		catch (Exception ex)
		{
		}

		// createAlphaColors(6, 9, 7) gives black with alphas 6, 15, 24, 33, 42, 51 and 60.
		Color[] alphaSteps = createAlphaColors(6, 9, 7);
		Color[] alphaSteps2 = {new Color(0, 0, 0, 4), new Color(0, 0, 0, 6), new Color(0, 0, 0, 12)};
		ColorUIResource grayscale9 = new ColorUIResource(GraphicsUtil.parseColor(strings[1306]));
		Color grayNoAlpha = GraphicsUtil.parseColor(strings[1234]);
		ColorUIResource reverseGray = new ColorUIResource(GraphicsUtil.parseColor(strings[850]));

		// Eight black shades with hand-set alphas rising from 5 to 92, used as one array value
		// below.
		Color[] alphaArray = new Color[] {GraphicsUtil.withAlpha(Color.BLACK, 5), GraphicsUtil.withAlpha(Color.BLACK, 15), GraphicsUtil.withAlpha(Color.BLACK, 26), GraphicsUtil.withAlpha(Color.BLACK, 37), GraphicsUtil.withAlpha(Color.BLACK, 48), GraphicsUtil.withAlpha(Color.BLACK, 60), GraphicsUtil.withAlpha(Color.BLACK, 75), GraphicsUtil.withAlpha(Color.BLACK, 92)};
		// Alphas 7, 16, 25, 34, 43, 52, 61, 70. Arrays.asList is backed by the array, so reverse
		// reorders it in place, to 70, 61, 52, 43, 34, 25, 16, 7.
		List as1List = Arrays.asList(createAlphaColors(7, 9, 8));
		Collections.reverse(as1List);
		// The target array has 8 slots, matching the list, so toArray fills it and returns it:
		// alphas 70 down to 7.
		Color[] alphaArray64 = (Color[]) as1List.toArray(new Color[alphaArray.length]);

		// subList(4, 8) holds the last four reversed entries, giving alphas 34, 25, 16 and 7.
		Color[] alphaArray96 = (Color[]) as1List.subList(4, as1List.size()).toArray(new Color[4]);
		// One alpha value, 185, shared by the five near-grey colours below.
		int alphaGrayscale = 185;
		Color alphaGrayScale1 = new Color(255, 255, 255, 170);
		Color alphaPureRed = new Color(235, 236, 239, alphaGrayscale);
		Color alphaWhiteShadowThin = new Color(229, 230, 232, alphaGrayscale);
		Color alphaBlackBacking = new Color(216, 217, 219, alphaGrayscale);
		Color alphaBlackBlockGradientMid = new Color(196, 196, 199, alphaGrayscale);
		Color alphaWhiteBacking2 = new Color(183, 183, 186, alphaGrayscale);
		ColorUIResource formControlsLayers0 = new ColorUIResource(GraphicsUtil.parseColor(strings[890]));
		// A negative step makes the alphas fall: 42, 38, 34 and so on down to 6 over ten entries.
		Color[] alphaArrayPureBlack = createAlphaColors(42, -4, 10);

		// Like the list renderer above, a fresh TableHeaderDefaults is made on every lookup.
		UIDefaults.ActiveValue tableHeaderDefaults = new UIDefaults.ActiveValue()
		{
			@Override
			public Object createValue(UIDefaults defaults)
			{
				return new TableHeaderDefaults();
			}
		};

		// Its first stop is reused below, wrapped as a ColorUIResource, under a separate key.
		Color[] buttonDesatFocusGradientArray = new Color[] {GraphicsUtil.parseColor(strings[341]), GraphicsUtil.parseColor(strings[1127])};
		ColorUIResource selectionBackgroundBlue = new ColorUIResource(GraphicsUtil.parseColor(strings[1096]));
		WindowBorder windowBorder = new WindowBorder();

		// Several keys below share this one colour object.
		ColorUIResource textColor = getWhite();

		// Key/value pairs read two at a time by putDefaults, so every key needs a value. A null
		// value removes that key from the table, which drops Metal's entry of the same name.
		// LazyValue entries are built on first lookup and then replace themselves in the table.
		// LazyInputMap entries become InputMaps from their binding pairs on first use. Values not
		// wrapped as UIResource, such as plain Color, Insets or BorderFactory borders, look like
		// application-set values to Swing's delegates, which typically leave them in place when
		// the look and feel changes.
		Object[] defaults = {
			strings[801], ColorBorders.rootPaneBorder(),
			strings[793], 9,
			strings[1310], 0,
			strings[188], ColorBorders.checkBoxBorder(),
			strings[709], BarMetrics.backgroundColor,
			strings[359], BarMetrics.primaryColor,
			strings[1335], BarMetrics.defaultFont,
			strings[1285], BarMetrics.smallFont,
			strings[680], BarMetrics.borderColor(),
			strings[876], Boolean.TRUE,
			strings[967], getFocusColor(),
			strings[276], getFocusColor(),
			strings[1128], 7,
			strings[853], BarMetrics.accentColor(),
			strings[536], BarMetrics.OUTLINE_COLOR,
			strings[1363], new ColorUIResource(GraphicsUtil.parseColor(strings[699])),
			strings[144], new ColorUIResource(GraphicsUtil.parseColor(strings[1370])),
			strings[357], new ColorUIResource(GraphicsUtil.parseColor(strings[1252])),
			strings[543], new ColorUIResource(GraphicsUtil.parseColor(strings[817])),
			strings[1126], new Color[] {Color.decode(strings[221]), Color.decode(strings[525])},
			strings[593], new ColorUIResource(GraphicsUtil.withAlpha(Color.decode(strings[444]), 116)),
			strings[839], new ColorUIResource(GraphicsUtil.withAlpha(Color.decode(strings[965]), 74)),
			strings[161], new ColorUIResource(GraphicsUtil.parseColor(strings[246])),
			strings[372], mainFocusColorGradient,
			strings[1084], windowBackgroundColorGradient,
			strings[1301], outerCompoundBorderColorGradient,
			strings[863], new Color[] {GraphicsUtil.parseColor(strings[280]), GraphicsUtil.parseColor(strings[731])},
			strings[426], makeHeaderDocalGradientArray,
			strings[1333], new Color[] {GraphicsUtil.parseColor(strings[247]), GraphicsUtil.parseColor(strings[490])},
			strings[675], gray2GradientGrid,
			strings[1131], GraphicsUtil.parseColors(new String[] {strings[988], strings[861]}),
			strings[1063], progressBarDefaultRangeOutlineGrid,
			strings[673], new Color[] {GraphicsUtil.parseColor(strings[139]), GraphicsUtil.parseColor(strings[583])},
			strings[1365], new ColorUIResource(GraphicsUtil.parseColor(strings[1238])),
			strings[1203], new InsetsUIResource(6, 18, 6, 18),
			strings[223], new InsetsUIResource(9, 22, 9, 22),
			strings[1329], new InsetsUIResource(4, 13, 4, 13),
			strings[1212], new InsetsUIResource(6, 8, 6, 18),
			strings[121], new InsetsUIResource(9, 12, 9, 22),
			strings[520], new InsetsUIResource(4, 3, 4, 12),
			strings[1189], new InsetsUIResource(7, 7, 7, 7),
			strings[786], new InsetsUIResource(3, 3, 3, 3),
			strings[526], BarMetrics.controlColor,
			strings[1011], new Color[] {GraphicsUtil.withAlpha(BarMetrics.accentColor(), 16), GraphicsUtil.withAlpha(BarMetrics.accentColor(), 30), GraphicsUtil.withAlpha(BarMetrics.accentColor(), 68)},
			strings[1044], new Color[] {new Color(0, 0, 0, 8), new Color(0, 0, 0, 14), new Color(0, 0, 0, 37)},
			strings[606], new Color[] {new Color(0, 0, 0, 8), new Color(0, 0, 0, 28)},
			strings[708], new Color[] {new Color(0, 0, 0, 0), new Color(0, 0, 0, 20)},
			strings[399], new Color[] {GraphicsUtil.withAlpha(BarMetrics.accentColor(), 16), GraphicsUtil.withAlpha(BarMetrics.accentColor(), 55)},
			strings[871], new Color[] {new Color(0, 0, 0, 7), new Color(0, 0, 0, 14), new Color(0, 0, 0, 28)},
			strings[1311], new Color[] {new Color(0, 0, 0, 6), new Color(0, 0, 0, 16), new Color(0, 0, 0, 32)},
			strings[613], new Color[] {new Color(255, 255, 255, 255), GraphicsUtil.parseColor(strings[594])},
			strings[585], new Color[] {GraphicsUtil.parseColor(strings[870]), GraphicsUtil.parseColor(strings[878])},
			strings[220], new ColorUIResource(GraphicsUtil.parseColor(strings[1008])),
			strings[1116], Color.decode(strings[711]),
			strings[1288], Color.decode(strings[682]),
			strings[1298], Color.decode(strings[1059]),
			strings[942], new Color[] {getWhite(), Color.decode(strings[663])},
			strings[620], new Color[] {new Color(244, 117, 0, 60), new Color(244, 117, 0, 80), new Color(244, 117, 0, 100)},
			strings[681], new ColorUIResource(244, 244, 244),
			strings[670], new ColorUIResource(GraphicsUtil.parseColor(strings[1230])),
			strings[844], new ColorUIResource(GraphicsUtil.parseColor(strings[484])),
			strings[730], GraphicsUtil.parseColor(strings[405]),
			strings[1284], BarMetrics.accentColor(),
			strings[1165], GraphicsUtil.withAlpha(BarMetrics.accentColor(), 100),
			strings[1340], GraphicsUtil.parseColor(strings[421]),
			strings[948], alphaPureRed,
			strings[336], alphaWhiteShadowThin,
			strings[962], alphaBlackBacking,
			strings[684], alphaBlackBlockGradientMid,
			strings[657], alphaWhiteBacking2,
			strings[836], GraphicsUtil.parseColor(strings[192]),
			strings[417], new Color[] {GraphicsUtil.parseColor(strings[356]), GraphicsUtil.parseColor(strings[1136]), GraphicsUtil.parseColor(strings[721]), GraphicsUtil.parseColor(strings[848]), GraphicsUtil.parseColor(strings[135]), GraphicsUtil.parseColor(strings[1373])},
			strings[488], GraphicsUtil.parseColor(strings[774]),
			strings[693], GraphicsUtil.parseColor(strings[831]),
			strings[796], GraphicsUtil.parseColor(strings[1307]),
			strings[1047], GraphicsUtil.parseColor(strings[846]),
			strings[293], GraphicsUtil.parseColor(strings[433]),
			strings[186], GraphicsUtil.parseColor(strings[873]),
			strings[1281], GraphicsUtil.parseColor(strings[692]),
			strings[1211], GraphicsUtil.parseColor(strings[1303]),
			strings[1271], GraphicsUtil.parseColor(strings[763]),
			strings[209], alphaGrayScale1,
			strings[415], selectedHorizontalScrollBarThumbGrid,
			strings[477], selectedHorizontalScrollBarThumbGridOutline,
			strings[904], ColorBorders.toggleButtonBorder(),
			strings[1043], 0,
			strings[476], ColorBorders.radioButtonBorder(),
			strings[1341], getFocusColor(),
			strings[473], getFocusColor(),
			strings[1137], new Color[] {Color.decode(strings[318]), Color.decode(strings[152])},
			strings[968], new InsetsUIResource(6, 19, 6, 19),
			strings[457], new InsetsUIResource(4, 13, 4, 13),
			strings[922], new InsetsUIResource(6, 10, 6, 5),
			strings[561], new InsetsUIResource(3, 5, 3, 5),
			strings[669], new InsetsUIResource(7, 7, 7, 7),
			strings[119], new InsetsUIResource(3, 3, 3, 3),
			strings[528], new InsetsUIResource(6, 19, 6, 19),
			strings[388], new InsetsUIResource(3, 13, 3, 13),
			strings[688], new InsetsUIResource(8, 8, 8, 8),
			strings[183], new InsetsUIResource(3, 3, 3, 3),
			strings[751], new Color[] {GraphicsUtil.parseColor(strings[217]), GraphicsUtil.parseColor(strings[852])},
			strings[453], outerCompoundBorderColorGradient,
			strings[993], new Color[] {GraphicsUtil.parseColor(strings[269]), GraphicsUtil.parseColor(strings[1055])},
			strings[1061], gray2GradientGrid,
			strings[123], new Color[] {GraphicsUtil.parseColor(strings[935]), GraphicsUtil.parseColor(strings[321])},
			strings[1093], makeHeaderDocalGradientArray,
			strings[893], progressBarDefaultRangeGradientGrid,
			strings[1053], new Color[] {GraphicsUtil.parseColor(strings[347]), GraphicsUtil.parseColor(strings[1177])},
			strings[923], new Color[] {GraphicsUtil.parseColor(strings[216]), GraphicsUtil.parseColor(strings[1021])},
			strings[294], new ColorUIResource(GraphicsUtil.parseColor(strings[1205])),
			strings[1147], gray2GradientGrid,
			strings[206], new ColorUIResource(GraphicsUtil.parseColor(strings[902])),
			strings[1026], new ColorUIResource(GraphicsUtil.parseColor(strings[1140])),
			strings[627], 7,
			strings[463], ColorBorders.comboBoxBorder(),
			strings[762], new InsetsUIResource(6, 9, 6, 10),
			strings[899], new InsetsUIResource(2, 5, 1, 6),
			strings[605], new ColorUIResource(GraphicsUtil.parseColor(strings[261])),
			strings[563], new ColorUIResource(GraphicsUtil.parseColor(strings[107])),
			strings[977], BarMetrics.shadowColor(),
			strings[728], new ColorUIResource(GraphicsUtil.parseColor(strings[1114])),
			strings[272], new ColorUIResource(GraphicsUtil.parseColor(strings[122])),
			strings[540], gray2GradientGrid,
			strings[826], new Color[] {GraphicsUtil.parseColor(strings[851]), GraphicsUtil.parseColor(strings[858])},
			strings[1035], new ColorUIResource(GraphicsUtil.parseColor(strings[279])),
			strings[1113], new ColorUIResource(GraphicsUtil.parseColor(strings[717])),
			strings[845], new ColorUIResource(GraphicsUtil.parseColor(strings[222])),
			strings[1016], new ColorUIResource(GraphicsUtil.parseColor(strings[1077])),
			strings[360], new Color[] {GraphicsUtil.parseColor(strings[886]), GraphicsUtil.parseColor(strings[619])},
			strings[641], new Color[] {GraphicsUtil.parseColor(strings[804]), GraphicsUtil.parseColor(strings[249])},
			strings[924], new Color[] {GraphicsUtil.parseColor(strings[338]), GraphicsUtil.parseColor(strings[806])},
			strings[373], new Color[] {GraphicsUtil.parseColor(strings[683]), GraphicsUtil.parseColor(strings[1009])},
			strings[809], BarMetrics.infoColor,
			strings[1338], BarMetrics.noticeColor,
			strings[857], new ColorUIResource(GraphicsUtil.parseColor(strings[700])),
			strings[1024], new Color[] {GraphicsUtil.parseColor(strings[1005]), GraphicsUtil.parseColor(strings[548])},
			strings[214], outerCompoundBorderColorGradient,
			strings[1334], new Dimension(24, 24),
			strings[719], ComponentDefaults.closeIcon(),
			strings[1378], BarMetrics.linkColor,
			strings[949], Color.decode(strings[1004]),
			strings[1300], Color.decode(strings[900]),
			strings[1270], Color.WHITE,
			strings[926], BorderFactory.createEmptyBorder(1, 2, 1, 2),
			strings[534], Color.decode(strings[441]),
			strings[1139], Color.decode(strings[1377]),
			strings[301], Color.decode(strings[1091]),
			strings[1158], 8,
			strings[1350], ComponentDefaults.expandedIcon(),
			strings[706], ComponentDefaults.collapsedIcon(),
			strings[539], new BorderUIResource.CompoundBorderUIResource(new ToolBarBorder(), new BasicBorders.MarginBorder()),
			strings[824], ddButtonDisabledMargin,
			strings[307], ddButtonMargin,
			strings[185], null,
			strings[816], 10,
			strings[664], dropDownArrowIcon,
			strings[412], ComponentDefaults.splitArrowIcon(),
			strings[933], new BorderUIResource.CompoundBorderUIResource(new ToolBarBorder(), new BasicBorders.MarginBorder()),
			strings[499], ddButtonDisabledMargin,
			strings[894], ddButtonMargin,
			strings[1169], new EmptyBorder(4, 4, 2, 0) {
				// Paints nothing; its only effect is to add the shared desktop hints to the
				// graphics it is given. Its insets still reserve 4/4/2/0 pixels of space.
				@Override
				public void paintBorder(Component c, Graphics g, int xOfs, int yOfs, int width, int height) 
				{
					// The hints stay set on this graphics object for whatever is drawn with it
					// afterwards.
					CustomMetalLookAndFeel.applyRenderingHints(g);
				}
			},
			strings[241], new FontUIResource(BarMetrics.baseFont.deriveFont(16.0F)),
			strings[474], BarMetrics.defaultFont,
			strings[235], new FontUIResource(BarMetrics.baseFont.deriveFont(20.0F)),
			strings[677], BarMetrics.titleFont,
			strings[969], new Color[] {getWhite(), new Color(255, 255, 255, 89)},
			strings[1069], new Color[] {GraphicsUtil.parseColor(strings[1325]), new Color(255, 255, 255)},
			strings[507], new Color[] {getWhite(), Color.decode(strings[402])},
			strings[578], null,
			strings[631], null,
			strings[790], false,
			strings[1248], 4,
			strings[823], BarMetrics.smallFont,
			strings[1225], BarMetrics.foregroundColor,
			strings[114], BarMetrics.foregroundColor,
			strings[1244], BarMetrics.primaryColor,
			strings[1038], BarMetrics.menuColor,
			strings[571], BarMetrics.backgroundColor,
			strings[314], new BorderUIResource.EmptyBorderUIResource(20, 20, 20, 20),
			strings[375], 17,
			strings[546], new ColorUIResource(GraphicsUtil.parseColor(strings[460])),
			strings[168], new ColorUIResource(GraphicsUtil.parseColor(strings[807])),
			strings[703], new Color[] {GraphicsUtil.parseColor(strings[1313]), GraphicsUtil.parseColor(strings[1010])},
			strings[184], new Color[] {GraphicsUtil.parseColor(strings[1068]), GraphicsUtil.parseColor(strings[918])},
			strings[1317], new Color[] {GraphicsUtil.parseColor(strings[550]), GraphicsUtil.parseColor(strings[691])},
			strings[1192], BarMetrics.borderColor(),
			strings[1208], BarMetrics.lightColor,
			strings[963], getWhite(),
			strings[702], getControlShadow(),
			strings[1220], BarMetrics.borderColor(),
			strings[707], BarMetrics.primaryColor,
			strings[1242], BarMetrics.backgroundColor,
			strings[1202], GraphicsUtil.parseColor(strings[296]),
			strings[834], GraphicsUtil.parseColor(strings[997]),
			strings[1361], new ColorUIResource(GraphicsUtil.parseColor(strings[833])),
			strings[679], new ColorUIResource(GraphicsUtil.parseColor(strings[1118])),
			strings[713], new DimensionUIResource(12, 12),
			strings[749], grayscale9,
			strings[973], getControl(),
			strings[142], BarMetrics.mediumColor,
			strings[1050], BarMetrics.primaryColor,
			strings[582], BarMetrics.backgroundColor,
			strings[1302], getFocusColor(),
			strings[792], BarMetrics.borderColor(),
			strings[975], new ColorUIResource(GraphicsUtil.parseColor(strings[633])),
			strings[1056], BarMetrics.disabledColor(),
			strings[626], BarMetrics.rowColor,
			strings[515], BarMetrics.disabledColor(),
			strings[910], grayscale9,
			strings[232], new Color[] {GraphicsUtil.parseColor(strings[767]), GraphicsUtil.parseColor(strings[698])},
			strings[335], BarMetrics.foregroundColor,
			strings[118], BarMetrics.primaryColor,
			strings[323], BarMetrics.disabledColor(),
			strings[1122], BarMetrics.backgroundColor,
			strings[1148], buttonWhiteGridArray,
			strings[458], buttonWhiteGridOutlineArray,
			strings[148], buttonBlackGridArray,
			strings[811], pressedButtonBlackGridArray,
			strings[1221], pressedButtonBlackGridOutlineArray,
			strings[1326], pressedButtonWhiteGridArray,
			strings[1049], new Color[] {GraphicsUtil.parseColor(strings[1086]), GraphicsUtil.parseColor(strings[401])},
			strings[510], 4,
			strings[1323], 4,
			strings[1293], Boolean.FALSE,
			strings[737], GraphicsUtil.parseColor(strings[304]),
			strings[358], new Color[] {new Color(255, 255, 255, 255), GraphicsUtil.parseColor(strings[1263])},
			strings[1145], Boolean.TRUE,
			strings[1178], new ScrollPaneBorder(),
			strings[265], new ThemedScrollBarUI(),
			strings[1260], new BorderUIResource(BorderFactory.createEmptyBorder()),
			strings[320], new Color[] {GraphicsUtil.parseColor(strings[639]), GraphicsUtil.parseColor(strings[237])},
			strings[1254], GraphicsUtil.parseColor(strings[643]),
			strings[530], GraphicsUtil.parseColor(strings[1142]),
			strings[1290], createAlphaColors(10, 16, 4),
			strings[374], new Color[] {GraphicsUtil.parseColor(strings[371]), GraphicsUtil.parseColor(strings[414])},
			strings[398], tableHeaderDefaults,
			strings[891], ColorBorders.tableBorder(),
			strings[430], alphaArray,
			strings[847], alphaArray64,
			strings[1218], alphaArray96,
			strings[173], formControlsLayers0,
			strings[656], GraphicsUtil.parseColor(strings[1266]),
			strings[413], getWhite(),
			strings[778], Color.decode(strings[1022]),
			strings[124], formControlsLayers0,
			strings[111], 8,
			strings[821], textBorder,
			strings[1343], Color.decode(strings[892]),
			strings[984], getControlTextFont(),
			strings[966], insets,
			strings[625], BarMetrics.baseFont,
			strings[862], new ColorUIResource(Color.decode(strings[653])),
			strings[506], new ColorUIResource(Color.decode(strings[1111])),
			strings[1213], "+",
			strings[156], getWhite(),
			strings[564], new ColorUIResource(141, 174, 245),
			strings[299], new ColorUIResource(GraphicsUtil.parseColor(strings[439])),
			strings[1227], new ColorUIResource(123, 165, 225),
			strings[395], new ColorUIResource(19, 43, 78),
			strings[212], new ColorUIResource(123, 165, 225),
			strings[794], new ColorUIResource(GraphicsUtil.parseColor(strings[226])),
			strings[574], emptyIcon,
			strings[326], formControlsLayers0,
			strings[379], 8,
			strings[300], getWhite(),
			strings[478], comboArrowIcon,
			strings[590], textBorder,
			strings[337], getControlTextFont(),
			strings[1322], insets,
			strings[732], BarMetrics.defaultFont,
			strings[565], BarMetrics.defaultFont,
			strings[487], formControlsLayers0,
			strings[322], 8,
			strings[629], getWhite(),
			strings[151], ComponentDefaults.spinnerArrowIcon(),
			strings[771], textBorder,
			strings[1339], getControlTextFont(),
			strings[652], insets,
			strings[1318], BarMetrics.defaultFont,
			strings[1162], BarMetrics.defaultFont,
			strings[514], formControlsLayers0,
			strings[623], ColorBorders.spinnerBorder(),
			strings[1357], new InsetsUIResource(4, 3, 3, 3),
			strings[1030], -1,
			strings[349], 0,
			strings[196], -5,
			strings[128], Boolean.TRUE,
			strings[600], getControlTextFont(),
			strings[716], emptyIcon,
			strings[666], ComponentDefaults.menuCheckIcon(),
			strings[348], BarMetrics.accentColor(),
			strings[943], getWhite(),
			strings[645], getWhite(),
			strings[947], ColorBorders.listBorder(),
			strings[215], BarMetrics.borderColor(),
			strings[743], BarMetrics.accentTextColor,
			strings[1240], GraphicsUtil.parseColor(strings[523]),
			strings[146], getWhite(),
			strings[911], new ColorUIResource(buttonDesatFocusGradientArray[0]),
			strings[364], ColorBorders.menuBarBorder(),
			strings[1149], new DimensionUIResource(19, 6),
			strings[343], Boolean.TRUE,
			strings[982], new ColorUIResource(245, 240, 171),
			strings[654], reverseGray,
			strings[431], new ColorUIResource(GraphicsUtil.parseColor(strings[981])),
			strings[1267], defaultButtonBorder,
			strings[202], new InsetsUIResource(4, 6, 4, 8),
			strings[1012], new InsetsUIResource(1, 3, 1, 3),
			strings[874], new InsetsUIResource(0, 3, 1, 6),
			strings[231], new ColorUIResource(GraphicsUtil.parseColor(strings[985])),
			strings[383], new ColorUIResource(GraphicsUtil.parseColor(strings[729])),
			strings[169], BarMetrics.backgroundColor,
			strings[1287], new ColorUIResource(GraphicsUtil.parseColor(strings[595])),
			strings[309], BarMetrics.linkColor,
			strings[310], new ColorUIResource(GraphicsUtil.parseColor(strings[597])),
			strings[1075], new ColorUIResource(GraphicsUtil.parseColor(strings[1315])),
			strings[205], new Color[] {GraphicsUtil.parseColor(strings[644]), GraphicsUtil.parseColor(strings[551])},
			strings[572], new ColorUIResource(GraphicsUtil.parseColor(strings[432])),
			strings[742], Boolean.FALSE,
			strings[791], new IconUIResource(imageIcon),
			strings[538], border1GradientArray,
			strings[1279], getFocusColor(),
			strings[879], new ColorUIResource(GraphicsUtil.parseColor(strings[805])),
			strings[284], new ColorUIResource(GraphicsUtil.parseColor(strings[330])),
			strings[727],
			new UIDefaults.LazyInputMap(new Object[] {
				strings[803], strings[224],
				strings[1032], strings[1261],
				strings[925], strings[1355],
				strings[650], strings[277],
				strings[511], strings[482],
				strings[1289], strings[872],
				strings[1347], strings[936],
				strings[270], strings[1296],
				strings[117], strings[177],
				strings[1332], strings[944],
				strings[1025], strings[207],
				strings[352], strings[1173],
				strings[1250], strings[1249],
				strings[470], strings[1102],
				strings[752], strings[238],
				strings[939], strings[501],
				strings[228], strings[914],
				strings[225], strings[912],
				strings[1076], strings[518],
				strings[739], strings[496],
				strings[632], strings[1215],
				strings[157], strings[783],
				strings[1232], strings[198],
				strings[344], strings[877],
				strings[562], strings[1277],
				strings[694], strings[987],
				strings[1312], strings[512],
				strings[1282], strings[1064]
			}),
			strings[396], new Color[] {GraphicsUtil.parseColor(strings[814])},
			strings[400], new Color[] {GraphicsUtil.parseColor(strings[257])},
			strings[589], new ColorUIResource(GraphicsUtil.parseColor(strings[275])),
			strings[875], new ColorUIResource(GraphicsUtil.parseColor(strings[197])),
			strings[303], new InsetsUIResource(3, 6, 4, 6),
			strings[552], new ColorUIResource(GraphicsUtil.parseColor(strings[812])),
			strings[466], btnBorder,
			strings[800], new InsetsUIResource(3, 6, 4, 6),
			strings[1045], new InsetsUIResource(0, 3, 1, 6),
			strings[407], defaultButtonBorder,
			strings[906], BarMetrics.inactiveForegroundColor,
			strings[723], BarMetrics.backgroundColor,
			strings[1014], getFocusColor(),
			strings[260], reverseGray,
			strings[262], new ControlBorder(),
			strings[687], Boolean.TRUE,
			strings[1130], getFocusColor(),
			strings[531], new ColorUIResource(GraphicsUtil.parseColor(strings[159])),
			strings[267], new InsetsUIResource(1, 0, 3, 2),
			strings[929], BarMetrics.primaryColor,
			strings[738], true,
			strings[934], new ColorUIResource(Color.decode(strings[1207])),
			strings[979], new ColorUIResource(Color.decode(strings[919])),
			strings[1265], new ColorUIResource(Color.decode(strings[250])),
			strings[233], BarMetrics.activeColor,
			strings[311], BarMetrics.hoverColor,
			strings[1100], GraphicsUtil.parseColor(strings[915]),
			strings[411], GraphicsUtil.parseColor(strings[1072]),
			strings[830], GraphicsUtil.parseColor(strings[784]),
			strings[856], GraphicsUtil.parseColor(strings[1359]),
			strings[1088], textColor,
			strings[1115], GraphicsUtil.parseColor(strings[455]),
			strings[1364], BarMetrics.subtleColor,
			strings[773], GraphicsUtil.parseColor(strings[1031]),
			strings[1327], GraphicsUtil.parseColor(strings[1251]),
			strings[1017], GraphicsUtil.parseColor(strings[1033]),
			strings[920], GraphicsUtil.parseColor(strings[365]),
			strings[171], new CompoundBorder(new MenuBorder(), new BasicBorders.MarginBorder()),
			strings[1181], new CompoundBorder(new InsetBorder(8, 8, 8, 8), null),
			strings[1094], ColorBorders.popupMenuBorder(),
			strings[1027], new Insets(0, 1, 0, 4),
			strings[1193], makeButtonLatchingBorderArray,
			strings[1171], makeInnerCompoundBorderArray,
			strings[1095], rightAlignedTab,
			strings[1190], new Color[] {new Color(0, 0, 0, 8), new Color(0, 0, 0, 23), new Color(0, 0, 0, 40)},
			strings[1092], BorderFactory.createEmptyBorder(5, 3, 5, 11),
			strings[389], BorderFactory.createEmptyBorder(5, 3, 5, 26),
			strings[1291], BorderFactory.createEmptyBorder(1, 4, 2, 19),
			strings[428], BorderFactory.createEmptyBorder(5, 3, 5, 0),
			strings[380], BorderFactory.createEmptyBorder(1, 5, 2, 4),
			strings[592], BorderFactory.createEmptyBorder(0, 2, 0, 0),
			strings[1155], BorderFactory.createEmptyBorder(1, 5, 1, 24),
			strings[930], BorderFactory.createEmptyBorder(5, 10, 5, 4),
			strings[239], BorderFactory.createEmptyBorder(3, 5, 3, 4),
			strings[253], BorderFactory.createEmptyBorder(3, 2, 3, 3),
			strings[154], BorderFactory.createEmptyBorder(3, 1, 3, 16),
			strings[1236], BorderFactory.createEmptyBorder(3, 5, 3, 5),
			strings[581], BorderFactory.createEmptyBorder(5, 3, 5, 16),
			strings[611], BorderFactory.createEmptyBorder(0, 3, 0, 16),
			strings[367], new ColorUIResource(GraphicsUtil.parseColor(strings[1352])),
			strings[450], BarMetrics.mutedForegroundColor,
			strings[1167], BarMetrics.primaryColor,
			strings[108], BarMetrics.backgroundColor,
			strings[133], BarMetrics.primaryColor,
			strings[769], BarMetrics.smallFont,
			strings[313], new GradientPainter(defaultButtonGradientArray),
			strings[705], new CompoundBorder(new MenuBorder(), new BasicBorders.MarginBorder()),
			strings[1191], IconFactory.stopIcon(),
			strings[1309], IconFactory.alertIcon(),
			strings[865], IconFactory.noteIcon(),
			strings[958], 3,
			strings[1204], 0,
			strings[324], new ColorUIResource(GraphicsUtil.parseColor(strings[174])),
			strings[651], new Insets(0, 0, 0, 12),
			strings[210], new Insets(1, 0, 0, 1),
			strings[880], ColorBorders.menuItemBorder(),
			strings[1305], BorderFactory.createEmptyBorder(),
			strings[298], new InsetBorder(),
			strings[297], new ColorUIResource(172, 172, 172),
			strings[143], new ColorUIResource(GraphicsUtil.parseColor(strings[1292])),
			strings[1109], new ColorUIResource(GraphicsUtil.parseColor(strings[442])),
			strings[1209], textColor,
			strings[1103], BarMetrics.smallFont,
			strings[386], BarMetrics.backgroundColor,
			strings[662], BarMetrics.rowColor,
			strings[1199], compFrameBorder,
			strings[860], BarMetrics.borderColor(),
			strings[131], new ColorUIResource(new Color(255, 255, 255)),
			strings[521], new ColorUIResource(new Color(245, 245, 245)),
			strings[204], new ColorUIResource(GraphicsUtil.parseColor(strings[134])),
			strings[319], new ColorUIResource(128, 128, 128),
			strings[491], getCurrentTheme().getControlTextFont(),
			strings[1078], new Color[] {GraphicsUtil.parseColor(strings[940]), GraphicsUtil.parseColor(strings[725])},
			strings[854], Color.decode(strings[471]),
			strings[1228], new ColorUIResource(GraphicsUtil.parseColor(strings[867])),
			strings[908], alphaArrayPureBlack,
			strings[819], createAlphaColors(32, -3, 10),
			strings[1073], BarMetrics.headerFont,
			strings[927], BarMetrics.boldFont,
			strings[1106], new FontUIResource(BarMetrics.baseFont.deriveFont(Font.BOLD)),
			strings[1216], Color.decode(strings[333]),
			strings[1280], BarMetrics.defaultFont,
			strings[423], systemTextColor == null ? getSystemTextColor() : systemTextColor,
			strings[1097], BarMetrics.darkColor,
			strings[897], new ColorUIResource(GraphicsUtil.parseColor(strings[355])),
			strings[782], new FontUIResource(BarMetrics.baseFont.deriveFont(40.0F)),
			strings[391], new FontUIResource(BarMetrics.secondaryFont.deriveFont(21.0F)),
			strings[1235], new FontUIResource(BarMetrics.baseFont.deriveFont(18.0F)),
			strings[126], new FontUIResource(BarMetrics.baseFont.deriveFont(14.0F)),
			strings[898], new FontUIResource(BarMetrics.baseFont),
			strings[1157], new FontUIResource(BarMetrics.secondaryFont.deriveFont(12.0F)),
			strings[199], new FontUIResource(BarMetrics.baseFont.deriveFont(12.0F).deriveFont(Font.BOLD)),
			strings[1255], BarMetrics.defaultFont,
			strings[797], Pattern.compile(strings[291]),
			strings[976], BarMetrics.borderColor(),
			strings[376], new ColorUIResource(GraphicsUtil.parseColor(strings[866])),
			strings[655], getBlack(),
			strings[193], getWhite(),
			strings[1175], getBlack(),
			strings[667], ColorBorders.progressBarBorder(),
			strings[286], ComponentDefaults.fileIcon(),
			strings[1058], ComponentDefaults.folderIcon(),
			strings[138], new ColorUIResource(121, 121, 121),
			strings[970], new Color[] {GraphicsUtil.parseColor(strings[493]), GraphicsUtil.parseColor(strings[704])},
			strings[1152], new ColorUIResource(GraphicsUtil.parseColor(strings[110])),
			strings[1159], new ColorUIResource(GraphicsUtil.parseColor(strings[130])),
			strings[1286], new ColorUIResource(GraphicsUtil.parseColor(strings[179])),
			strings[527], new ColorUIResource(GraphicsUtil.parseColor(strings[634])),
			strings[290], new ColorUIResource(GraphicsUtil.parseColor(strings[278])),
			strings[437], new Color[] {Color.WHITE, Color.decode(strings[646])},
			strings[132], Color.decode(strings[409]),
			strings[1278], Boolean.TRUE,
			strings[350], Boolean.FALSE,
			strings[1125], getCurrentTheme().getControlTextFont(),
			strings[635], BarMetrics.baseFont,
			strings[1087], ColorBorders.sliderBorder(),
			strings[990], BarMetrics.boldFont,
			strings[672], new Color[] {GraphicsUtil.parseColor(strings[883]), GraphicsUtil.parseColor(strings[980])},
			strings[251], new ColorUIResource(new Color(0, 0, 0, 90)),
			strings[1168], new ColorUIResource(new Color(0, 0, 0, 30)),
			strings[393], new ColorUIResource(46, 186, 24),
			strings[1375], new Color(255, 255, 255, 190),
			strings[642], 30,
			strings[1353], ColorBorders.splitPaneBorder(),
			strings[741], BorderFactory.createEmptyBorder(),
			strings[604], new Color[] {BarMetrics.highlightColor().darker(), Color.decode(strings[1295])},
			strings[429], new ColorUIResource(GraphicsUtil.parseColor(strings[1015])),
			strings[361], new Color[] {new Color(0, 0, 0, 6), new Color(0, 0, 0, 13), new Color(0, 0, 0, 27), new Color(0, 0, 0, 52)},
			strings[1246], BarMetrics.darkColor,
			strings[575], new ColorUIResource(GraphicsUtil.parseColor(strings[859])),
			strings[505], BarMetrics.darkColor,
			strings[406], BarMetrics.defaultFont,
			strings[497], BarMetrics.boldFont,
			strings[1123], tooltipBorder,
			strings[636], new ColorUIResource(GraphicsUtil.parseColor(strings[999])),
			strings[628], tooltipBorder,
			strings[781], BarMetrics.rowColor,
			strings[787], new BorderUIResource(ComponentUtil.createBorder()),
			strings[1319], compFrameBorder,
			strings[1356], new FontUIResource(BarMetrics.baseFont.deriveFont(14.0F)),
			strings[1052], getSystemTextColor(),
			strings[1219], new IconUIResource(IconFactory.alertIcon()),
			strings[1074], new IconUIResource(IconFactory.stopIcon()),
			strings[447], new IconUIResource(IconFactory.noteIcon()),
			strings[175], getControlInfo(),
			strings[513], getControlInfo(),
			strings[946], getControlInfo(),
			strings[1146], null,
			strings[659], getBlack(),
			strings[331], new BorderUIResource(BorderFactory.createEmptyBorder(3, 3, 2, 3)),
			strings[264], 6,
			strings[312], 7,
			strings[332], getCurrentTheme().getControlInfo(),
			strings[950], getWhite(),
			strings[798], new ColorUIResource(146, 145, 140),
			strings[150], BarMetrics.disabledColor(),
			strings[234], BarMetrics.borderColor(),
			strings[618], ComponentDefaults.sortAscendingIcon(),
			strings[537], ComponentDefaults.sortDescendingIcon(),
			strings[1275], new Dimension(200, 21),
			strings[268], new Dimension(21, 200),
			strings[258], new ColorUIResource(166, 202, 240),
			strings[190], new ColorUIResource(68, 144, 223),
			strings[369], new ColorUIResource(56, 128, 224),
			strings[978], BarMetrics.highlightColor(),
			strings[1040], new ImageIcon(ComponentDefaults.class.getResource(strings[1223])),
			strings[263], new ImageIcon(ComponentDefaults.class.getResource(strings[558])),
			strings[160], new ImageIcon(ComponentDefaults.class.getResource(strings[236])),
			strings[1371], new ImageIcon(ComponentDefaults.class.getResource(strings[127])),
			strings[554], new ImageIcon(ComponentDefaults.class.getResource(strings[141])),
			strings[559], new ImageIcon(ComponentDefaults.class.getResource(strings[390])),
			strings[1090], new ImageIcon(ComponentDefaults.class.getResource(strings[353])),
			strings[1214], new ImageIcon(ComponentDefaults.class.getResource(strings[1367])),
			strings[1198], new ImageIcon(ComponentDefaults.class.getResource(strings[996])),
			strings[755], new ImageIcon(ComponentDefaults.class.getResource(strings[1110])),
			strings[140], new ImageIcon(ComponentDefaults.class.getResource(strings[271])),
			strings[211], new ImageIcon(ComponentDefaults.class.getResource(strings[1217])),
			strings[370], Color.decode(strings[1180]),
			strings[524], Color.decode(strings[176]),
			strings[1161], Color.decode(strings[750]),
			strings[419], GraphicsUtil.withAlpha(Color.decode(strings[315]), 160),
			strings[1372], Color.decode(strings[1153]),
			strings[240], BarMetrics.smallFont,
			strings[1028], new Color[] {Color.decode(strings[1258]), Color.decode(strings[603])},
			strings[1070], new Color[] {Color.decode(strings[569]), Color.decode(strings[483])},
			strings[614], new Color[] {GraphicsUtil.parseColor(strings[464]), GraphicsUtil.parseColor(strings[418])},
			strings[245], new Color[] {GraphicsUtil.parseColor(strings[427]), GraphicsUtil.parseColor(strings[384])},
			strings[465], BarMetrics.foregroundColor,
			strings[989], BarMetrics.backgroundColor,
			strings[502], BarMetrics.mediumColor,
			strings[1331], new Color[] {new Color(0, 0, 0, 6), new Color(0, 0, 0, 17), new Color(0, 0, 0, 28)},
			strings[849], Color.decode(strings[945]),
			strings[219], GraphicsUtil.parseColor(strings[1120]),
			strings[381], BarMetrics.baseFont,
			strings[726], Boolean.TRUE,
			strings[1342], new InsetsUIResource(0, 0, 0, 0),
			strings[1135], getFocusColor(),
			strings[252], new InsetsUIResource(4, 10, 0, 10),
			strings[1197], new ColorUIResource(GraphicsUtil.parseColor(strings[668])),
			strings[495], new InsetsUIResource(1, 10, 1, 9),
			strings[758], new InsetsUIResource(1, 1, 0, 1),
			strings[425], new InsetsUIResource(3, 0, 3, 0),
			strings[776], new InsetsUIResource(3, 0, 0, 4),
			strings[956], BarMetrics.smallFont,
			strings[598], new InsetsUIResource(3, 3, 5, 4),
			strings[1124], new ColorUIResource(233, 233, 233),
			strings[640], pressedButtonWhiteGridOutlineArray,
			strings[649], pressedButtonWhiteGridOutlineArray2,
			strings[815], ColorBorders.toolTipBorder(),
			strings[1362],
			new UIDefaults.LazyInputMap(new Object[] {
				strings[229], strings[522],
				strings[305], strings[387],
				strings[1098], strings[256],
				strings[690], strings[686],
				strings[765], strings[1079],
				strings[779], strings[194],
				strings[695], strings[1108],
				strings[1172], strings[617],
				strings[1101], strings[164],
				strings[1274], strings[972],
				strings[1187], strings[1330],
				strings[896], strings[1222],
				strings[149], strings[1247]
			}),
			strings[167], new Color[] {GraphicsUtil.parseColor(strings[954]), GraphicsUtil.parseColor(strings[841])},
			strings[248], new Color[] {GraphicsUtil.parseColor(strings[287]), GraphicsUtil.parseColor(strings[189])},
			strings[822], new Color(0, 0, 0, 5),
			strings[1107], new ColorUIResource(GraphicsUtil.parseColor(strings[227])),
			strings[243], new ColorUIResource(GraphicsUtil.parseColor(strings[1048])),
			strings[213], getControlInfo(),
			strings[340], selectionBackgroundBlue,
			strings[586], Color.decode(strings[901]),
			strings[964], selectionBackgroundBlue,
			strings[610], BarMetrics.mutedForegroundColor,
			strings[820], BarMetrics.backgroundColor,
			strings[1179], new ColorUIResource(GraphicsUtil.parseColor(strings[115])),
			strings[504], new ColorUIResource(GraphicsUtil.parseColor(strings[403])),
			strings[722], selectionBackgroundBlue,
			strings[754], selectionBackgroundBlue,
			strings[998], GraphicsUtil.parseColor(strings[416]),
			strings[1314], new ColorUIResource(GraphicsUtil.withAlpha(Color.decode(strings[938]), 180)),
			strings[630], Color.decode(strings[354]),
			strings[325], new ColorUIResource(230, 230, 230),
			strings[715], new ColorUIResource(Color.decode(strings[1018])),
			strings[1134], selectionBackgroundBlue,
			strings[712], getCurrentTheme().getControlInfo(),
			strings[166], new Color(0, 0, 0, 13),
			strings[469], panelBorder,
			strings[1206], panelBorder,
			strings[588], getCurrentTheme().getControlInfo(),
			strings[1046], BarMetrics.primaryColor,
			strings[648], BarMetrics.smallFont,
			strings[182], textColor,
			strings[500], BarMetrics.highlightColor(),
			strings[116], BarMetrics.highlightColor(),
			strings[112], new ColorUIResource(238, 238, 238),
			strings[768], new ColorUIResource(230, 230, 230),
			strings[1376], new ColorUIResource(GraphicsUtil.parseColor(strings[1081])),
			strings[1294], new ColorUIResource(GraphicsUtil.parseColor(strings[282])),
			strings[780], Color.decode(strings[616]),
			strings[328], new ColorUIResource(GraphicsUtil.parseColor(strings[420])),
			strings[1085], new ColorUIResource(GraphicsUtil.parseColor(strings[638])),
			strings[612], BarMetrics.dividerColor,
			strings[882], new BorderUIResource(new EmptyBorder(0, 0, 0, 13)),
			strings[647], new ColorUIResource(GraphicsUtil.parseColor(strings[885])),
			strings[327], BarMetrics.lightColor,
			strings[137], BarMetrics.primaryColor,
			strings[568], new GradientPainter.GradientPainterAlt(defaultButtonGradientArray),
			strings[1253], new BorderUIResource.CompoundBorderUIResource(new TableHeaderBorder(), new BasicBorders.MarginBorder()),
			strings[1150], Color.decode(strings[974]),
			strings[577], new ColorUIResource(GraphicsUtil.parseColor(strings[832])),
			strings[992], new ColorUIResource(Color.decode(strings[570])),
			strings[1060], Color.decode(strings[1119]),
			strings[576], new ColorUIResource(Color.decode(strings[1176])),
			strings[203], new ColorUIResource(Color.decode(strings[1080])),
			strings[907], ColorBorders.tabbedPaneBorder(),
			strings[549], BarMetrics.defaultFont,
			strings[607], BarMetrics.smallFont,
			strings[795], new Color[] {GraphicsUtil.parseColor(strings[452]), GraphicsUtil.parseColor(strings[740])},
			strings[1042], BarMetrics.mutedForegroundColor,
			strings[288], BarMetrics.primaryColor,
			strings[1369], getBlack(),
			strings[937], BarMetrics.lightColor,
			strings[163], new TabBorder(),
			strings[541], panelBorder,
			strings[608], BarMetrics.primaryColor,
			strings[1210], BarMetrics.boldFont,
			strings[434], BarMetrics.primaryColor,
			strings[1297], new SeparatorBorder(),
			strings[1154], ColorBorders.treeBorder(),
			strings[1057], new RoundPainters.RoundPainter(defaultButtonGradientArray),
			strings[516], getFocusColor(),
			strings[468], BarMetrics.smallFont,
			strings[547], Messages.getString(strings[921]),
			strings[1374], new RoundPainters.RoundPainter(defaultButtonGradientArray),
			strings[835], new RoundPainters.RoundPainter(defaultButtonGradientArray),
			strings[165], defaultComboBoxHorizontalGrid,
			strings[438], alphaSteps2,
			strings[661], new Color[] {new Color(0, 0, 0, 5), new Color(0, 0, 0, 9), new Color(0, 0, 0, 18)},
			strings[1233], new ColorUIResource(GraphicsUtil.parseColor(strings[306])),
			strings[905], Color.decode(strings[573]),
			strings[244], Color.decode(strings[1276]),
			strings[1034], new ColorUIResource(GraphicsUtil.parseColor(strings[440])),
			strings[959], Color.decode(strings[517]),
			strings[191], 7,
			strings[302], false,
			strings[602], selectionBackgroundBlue,
			strings[1129], 4,
			strings[266], 25,
			strings[451], 19,
			strings[1354], new BorderUIResource.LineBorderUIResource(new Color(141, 174, 245)),
			strings[799], new UIDefaults.LazyValue()
			{
				// Built on the first lookup only; UIDefaults then stores the created icon in place
				// of this LazyValue.
				@Override
				public Object createValue(UIDefaults defaults)
				{
					// The true and false variants are stored under two separate keys.
					return ComponentDefaults.createCheckBoxIcon(true);
				}
			},
			strings[553], new UIDefaults.LazyValue()
			{
				@Override
				public Object createValue(UIDefaults defaults)
				{
					return ComponentDefaults.createCheckBoxIcon(false);
				}
			},
			strings[1082], new UIDefaults.LazyValue()
			{
				// A lazily built radio icon. A separate, eagerly built RadioIcon instance is
				// stored under another key below.
				@Override
				public Object createValue(UIDefaults defaults)
				{
					return new RadioIcon();
				}
			},
			strings[1231], new IconUIResource(new EmptyIcon(0, 0)),
			strings[329], new IconUIResource(new EmptyIcon(0, 0)),
			strings[637], getBlack(),
			strings[868], false,
			strings[1188], new ColorUIResource(198, 216, 252),
			strings[941], new ColorUIResource(198, 216, 252),
			strings[808], new InsetsUIResource(0, 2, 0, 0),
			strings[785], new Color(BarMetrics.highlightColor().getRGB()),
			strings[658], new Color(BarMetrics.highlightColor().getRGB()),
			strings[1259], textColor,
			strings[828], BarMetrics.highlightColor(),
			strings[494], new BorderUIResource(BorderFactory.createEmptyBorder(1, 6, 0, 4)),
			strings[579], GraphicsUtil.parseColor(strings[903]),
			strings[1089], GraphicsUtil.parseColor(strings[1346]),
			strings[230], ColorBorders.optionPaneBorder(),
			strings[532], new RowBorder(),
			strings[1320], new RowBorder(),
			strings[986], listCellRenderer,
			strings[1037], new GradientPainter.GradientPainterAlt(defaultButtonGradientArray),
			strings[955], textColor,
			strings[957], new BorderUIResource(BorderFactory.createEmptyBorder()),
			strings[772], new ColorUIResource(GraphicsUtil.parseColor(strings[1349])),
			strings[701], new ColorUIResource(GraphicsUtil.parseColor(strings[1328])),
			strings[761], GraphicsUtil.parseColor(strings[733]),
			strings[1304], Color.decode(strings[1262]),
			strings[273], 83,
			strings[363],
			new UIDefaults.LazyInputMap(new Object[] {
				strings[818], strings[480],
				strings[909], strings[377],
				strings[1337], strings[1160],
				strings[158], strings[136]
			}),
			strings[596], 79,
			strings[242], new SizedIcon(18, 18, GraphicsUtil.loadIcon(strings[587]), 0),
			strings[1273], new SizedIcon(18, 18, GraphicsUtil.loadIcon(strings[445]), 0),
			strings[689], new SizedIcon(18, 18, IconFactory.searchIcon(), 0),
			strings[1268], new SizedIcon(18, 18, GraphicsUtil.loadIcon(strings[486]), 0),
			strings[544], new SizedIcon(18, 18, GraphicsUtil.loadIcon(strings[913]), 0),
			strings[710], new IconUIResource(IconFactory.clearIcon()),
			strings[953], makeIcon(getClass(), strings[1156]),
			strings[1083], makeIcon(getClass(), strings[556]),
			strings[1104], new SizedIcon(16, 16, GraphicsUtil.loadIcon(strings[810]), 0),
			strings[1163], makeIcon(getClass(), strings[345]),
			strings[461], new Color(0, 0, 0, 3),
			strings[881], defaultButtonBorder,
			strings[208], new InsetsUIResource(6, 6, 5, 6),
			strings[1062], new InsetsUIResource(1, 6, 2, 6),
			strings[567], BarMetrics.inactiveForegroundColor,
			strings[624], BarMetrics.backgroundColor,
			strings[789], reverseGray,
			strings[971], ComponentDefaults.createStateIcon(strings[200], strings[557], strings[129], strings[1256]),
			strings[1239], ComponentDefaults.createStateIcon(strings[1020], strings[1183], strings[748], strings[281]),
			strings[1283], ComponentDefaults.createStateIcon(strings[753], strings[410], strings[591], strings[827]),
			strings[481], ComponentDefaults.createStateIcon(strings[961], strings[766], strings[1366], strings[1065]),
			strings[697], new ColorUIResource(213, 213, 218),
			strings[840], BarMetrics.disabledColor(),
			strings[201], Boolean.FALSE,
			strings[1041], 160,
			strings[1241], border2GradientArray,
			strings[485], defaultComboBoxVerticalGrid,
			strings[1243], ColorBorders.scrollPaneBorder(),
			strings[542], BarMetrics.linkColor,
			strings[1151], Boolean.FALSE,
			strings[449], Boolean.FALSE,
			strings[671], Boolean.FALSE,
			strings[1117], Boolean.FALSE,
			strings[424], new RadioIcon(),
			strings[1051], makeIcon(getClass(), strings[864]),
			strings[435], makeIcon(getClass(), strings[492]),
			strings[869], makeIcon(getClass(), strings[170]),
			strings[1196], BarMetrics.linkColor,
			strings[1194], BarMetrics.linkColor,
			strings[1121], new Color[] {GraphicsUtil.parseColor(strings[1245]), GraphicsUtil.parseColor(strings[928])},
			strings[535], alphaSteps,
			strings[351], BarMetrics.smallFont,
			strings[509], new Color[] {GraphicsUtil.parseColor(strings[1013]), GraphicsUtil.parseColor(strings[498])},
			strings[472], new Color[] {GraphicsUtil.parseColor(strings[674]), GraphicsUtil.parseColor(strings[660])},
			strings[1066], new Color[] {GraphicsUtil.parseColor(strings[397]), GraphicsUtil.parseColor(strings[422])},
			strings[479], Color.decode(strings[734]),
			strings[153], new Color[] {Color.decode(strings[1039]), Color.decode(strings[443]), Color.decode(strings[931])},
			strings[1166], getCurrentTheme().getControlTextFont().deriveFont(14.0F),
			strings[744], new BorderUIResource.MatteBorderUIResource(16, 16, 0, 16, grayNoAlpha),
			strings[195], windowBorder,
			strings[289], windowBorder,
			strings[342], windowBorder,
			strings[580], windowBorder,
			strings[560], windowBorder,
			strings[125], windowBorder,
			strings[1132], windowBorder,
			strings[917], new BorderUIResource.MatteBorderUIResource(16, 16, 0, 16, grayNoAlpha),
			strings[378], new Color[] {new Color(0, 0, 0, 3), new Color(0, 0, 0, 8), new Color(0, 0, 0, 15), new Color(0, 0, 0, 24), new Color(0, 0, 0, 34), new Color(0, 0, 0, 42), new Color(0, 0, 0, 52),
				new Color(0, 0, 0, 62), new Color(0, 0, 0, 74), new Color(0, 0, 0, 86)},
			strings[1224], new Color[] {GraphicsUtil.parseColor(strings[459]), GraphicsUtil.parseColor(strings[1308])},
			strings[1345], new Color[] {GraphicsUtil.parseColor(strings[172]), GraphicsUtil.parseColor(strings[1141])},
			strings[960], new Color[] {GraphicsUtil.parseColor(strings[829]), GraphicsUtil.parseColor(strings[838])},
			strings[436], new Color[] {new Color(216, 140, 125), new Color(216, 140, 125)},
			strings[394], new Color[] {GraphicsUtil.parseColor(strings[462]), GraphicsUtil.parseColor(strings[533])},
			strings[503], new Color[] {GraphicsUtil.parseColor(strings[382]), GraphicsUtil.parseColor(strings[757])},
			strings[1138], new ColorUIResource(GraphicsUtil.parseColor(strings[983])),
			strings[1133], buttonDesatFocusGradientArray,
			strings[145], Boolean.TRUE,
			strings[760], Boolean.TRUE,
			strings[1195], Color.decode(strings[181]),
			strings[1023], Color.decode(strings[1316]),
			strings[1200], new Color[] {Color.decode(strings[1003]), Color.decode(strings[1002])},
			strings[392], new Color[] {Color.decode(strings[308]), Color.decode(strings[1360])},
			strings[1186], 22,
			strings[454], 5,
			strings[1144], null,
			strings[837], Color.decode(strings[1226]),
			strings[622], Color.decode(strings[1067]),
			strings[1229], new Color[] {GraphicsUtil.parseColor(strings[991]), GraphicsUtil.parseColor(strings[887]), Color.decode(strings[678])},
			strings[218], new Color[] {GraphicsUtil.parseColor(strings[951]), GraphicsUtil.parseColor(strings[1368]), Color.decode(strings[334])},
			strings[1299],
			new UIDefaults.LazyInputMap(new Object[] {
				strings[1143], strings[584],
				strings[916], strings[475],
				strings[508], strings[1185],
				strings[255], strings[609],
				strings[895], strings[366],
				strings[1336], strings[529],
				strings[566], strings[1348],
				strings[855], strings[615],
				strings[385], strings[254],
				strings[724], strings[147],
				strings[665], strings[770],
				strings[889], strings[621],
				strings[362], strings[448],
				strings[187], strings[1099],
				strings[1054], strings[746],
				strings[775], strings[1174],
				strings[735], strings[180],
				strings[109], strings[1071],
				strings[178], strings[120],
				strings[1007], strings[745],
				strings[756], strings[764],
				strings[545], strings[456],
				strings[317], strings[788],
				strings[467], strings[368],
				strings[1184], strings[519],
				strings[285], strings[259],
				strings[995], strings[714],
				strings[1257], strings[1000],
				strings[1001], strings[408],
				strings[1321], strings[274],
				strings[283], strings[1237],
				strings[676], strings[932],
				strings[316], strings[747],
				strings[292], strings[295],
				strings[777], strings[759],
				strings[601], strings[162],
				strings[1182], strings[1264],
				strings[994], strings[825],
				strings[1351], strings[952],
				strings[696], strings[555],
				strings[718], strings[884],
				strings[843], strings[813],
				strings[489], strings[1105],
				strings[888], strings[339],
				strings[1324], strings[1358],
				strings[1269], strings[1112],
				strings[1344], strings[155],
				strings[736], strings[446],
				strings[113], strings[1272]
			})
		};

		// Stores all pairs in one call, which fires a single property change on the table instead
		// of one per key.
		table.putDefaults(defaults);

		if (depth != 0) {
			WidgetCounter.counter++;
		}
	}

    @Override
    protected void initSystemColorDefaults(UIDefaults uiDefaults)
    {
        // BasicLookAndFeel.getDefaults calls this after initClassDefaults and before
        // initComponentDefaults. Metal fills the system colour keys first; the puts below replace
        // some of them.
        super.initSystemColorDefaults(uiDefaults);
        // Each put replaces one system colour key and fires its own property change on this table.
        uiDefaults.put(strings[1396], new ColorUIResource(GraphicsUtil.parseColor(strings[1398])));
        uiDefaults.put(strings[1389], getCurrentTheme().getControlInfo());
        uiDefaults.put(strings[1391], BarMetrics.controlColor);
        uiDefaults.put(strings[1387], getWhite());
        uiDefaults.put(strings[1404], getControlInfo());
        uiDefaults.put(strings[1397], new ColorUIResource(Color.decode(strings[1399])));
        uiDefaults.put(strings[1407], BarMetrics.controlTextColor);
        uiDefaults.put(strings[1403], BarMetrics.getControlShadowColor());
        uiDefaults.put(strings[1392], BarMetrics.menuColor);
        uiDefaults.put(strings[1394], BarMetrics.menuTextColor);
        uiDefaults.put(strings[1402], BarMetrics.highlightColor());
        uiDefaults.put(strings[1401], getWhite());
        uiDefaults.put(strings[1395], BarMetrics.textColor);
        uiDefaults.put(strings[1405], getTextHighlightColor());
        uiDefaults.put(strings[1390], BarMetrics.windowColor);
        uiDefaults.put(strings[1393], BarMetrics.windowTextColor);
        uiDefaults.put(strings[1388], BarMetrics.inactiveForegroundColor);
        uiDefaults.put(strings[1409], getWhite());
        uiDefaults.put(strings[1406], getCurrentTheme().getControlInfo());
        uiDefaults.put(strings[1408], new ColorUIResource(GraphicsUtil.parseColor(strings[1400])));
    }
    
    /**
     * Builds eight icon key/value pairs and stores them in UIManager.getDefaults rather than in
     * the look-and-feel table, so lookups find these values before the look and feel's own
     * entries.
     */
    protected void installIconDefaults()
    {
        // Two arrow icons share the focus colour and differ only in their last constructor
        // argument; the other values come from factory methods and makeIcon resources.
        final Object[] array = { strings[12], new ArrowIcon2(16, 6, getFocusColor(), 7), strings[9], new ArrowIcon2(16, 6, getFocusColor(), 3), strings[11], IconFactory.getDefaultIcon(), strings[16], ComponentDefaults.create(strings[18], strings[8], strings[17]), strings[14], LafUtils.createValue(strings[6]), strings[10], makeIcon(this.getClass(), strings[19]), strings[7], makeIcon(this.getClass(), strings[13]), strings[15], IconFactory.getSecondaryIcon() };
        final UIDefaults defaults = UIManager.getDefaults();
        // putDefaults fires one change event on that table, which reaches DefaultsRefreshListener.
        // The listener calls this method again unless its watched key holds a UIResource.
        if (defaults != null) {
            defaults.putDefaults(array);
        }
    }
    
    /**
     * Created by the first instance that asks and then kept in a static field. Because
     * DefaultsRefreshListener is an inner class, it stays bound to that first instance, and later
     * instances reuse it.
     */
    protected PropertyChangeListener getDefaultsListener() {
        if (defaultsListener == null) {
            defaultsListener = new DefaultsRefreshListener();
        }
        
        return defaultsListener;
    }
    
    /**
     * Before initialize and after uninitialize the support is null, so the listener is silently
     * not added and will not hear later font changes.
     */
    public static void addThemeChangeListener(final PropertyChangeListener propertyChangeListener) {
        if (CustomMetalLookAndFeel.propertyChangeSupport != null) {
            CustomMetalLookAndFeel.propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
        }
    }
    
    /**
     * Does nothing while the support is null, for example after uninitialize has already dropped
     * every listener.
     */
    public static void removeThemeChangeListener(final PropertyChangeListener propertyChangeListener) {
        if (CustomMetalLookAndFeel.propertyChangeSupport != null) {
            CustomMetalLookAndFeel.propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
        }
    }

    // Black colors whose alpha starts at baseAlpha and grows by alphaStep per entry.
    public static Color[] createAlphaColors(int baseAlpha, int alphaStep, int count) {
        Color[] colors = new Color[count];
        for (int index = 0; index < colors.length; index++) {
            // Every alpha, baseAlpha + index * alphaStep, must fall within 0..255, or Color throws
            // IllegalArgumentException. Example: (10, 16, 4) gives 10, 26, 42 and 58. A count of 0
            // gives an empty array, and a negative count throws NegativeArraySizeException.
            colors[index] = new Color(0, 0, 0, baseAlpha + index * alphaStep);
        }
        return colors;
    }

    @Override
    public Icon getDisabledSelectedIcon(JComponent component, Icon icon) {
        // Selected and unselected disabled icons look the same: both use the greyed image from
        // getDisabledIcon.
        return getDisabledIcon(component, icon);
    }

    @Override
    public Icon getDisabledIcon(JComponent component, Icon icon) {
        // No icon in, no icon out.
        if (icon == null) {
            return null;
        }
        // Icons with a zero or negative width or height cannot be rendered into an image, so they
        // are returned unchanged and are not greyed.
        if (icon.getIconHeight() > 0 && icon.getIconWidth() > 0) {
            Image image;
            // An ImageIcon's image is filtered directly; any other Icon is first painted into an
            // image for the given component.
            if (icon instanceof ImageIcon) {
                image = ((ImageIcon) icon).getImage();
            } else {
                image = ImageUtil.renderIcon(component, icon);
            }
            // The range 180..245 maps black to 180 and white to 245, so a disabled icon becomes
            // light grey with its alpha kept.
            FilteredImageSource source = new FilteredImageSource(image.getSource(), new LuminanceRangeFilter(180, 245));
            // A new image is produced on every call, with no cache. The IconUIResource wrapper
            // marks the result as supplied by the look and feel.
            return new IconUIResource(new ImageIcon(Toolkit.getDefaultToolkit().createImage(source)));
        }
        return icon;
    }

    @Override
    public void provideErrorFeedback(Component component) {
        // A FeedbackTextField shows its own error indication in addition to the system beep.
        if (component instanceof FeedbackTextField) {
            ((FeedbackTextField) component).indicateError();
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Spinners get feedback only when their editor is a DefaultEditor whose text field is a
        // FeedbackTextField. Every other spinner returns early with neither an indication nor a
        // beep, because super is not reached.
        if (component instanceof JSpinner) {
            JSpinner spinner = (JSpinner) component;
            if (!(spinner.getEditor() instanceof JSpinner.DefaultEditor)) {
                return;
            }
            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
            if (!(editor.getTextField() instanceof FeedbackTextField)) {
                return;
            }
            ((FeedbackTextField) editor.getTextField()).indicateError();
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Any other component gets the superclass's standard error feedback.
        super.provideErrorFeedback(component);
    }

    // Forwards key events of an editing table to the text field inside its combo box or spinner editor.
    @Override
    public boolean postProcessKeyEvent(KeyEvent event) {
        // Only unconsumed events whose source is a JTable are considered; all others fall through
        // to the final return false.
        if (!event.isConsumed() && event.getSource() instanceof JTable) {
            JTable table = (JTable) event.getSource();
            // Forwarding happens only while the table is visible, editing and focused. The client
            // property blocks it only when it is explicitly Boolean.FALSE; a missing property
            // allows it.
            if (table.isVisible() && table.isEditing() && table.isFocusOwner()
                    && !Boolean.FALSE.equals(table.getClientProperty(strings[0]))) {
                JComponent editorComponent = (JComponent) table.getEditorComponent();
                if (editorComponent instanceof JComboBox) {
                    JComboBox<?> box = (JComboBox<?>) editorComponent;
                    // A non-editable combo box has no text editor to forward to, so the event is
                    // left as is.
                    if (!box.isEditable()) {
                        return false;
                    }
                    Component boxEditorComponent = box.getEditor().getEditorComponent();
                    if (boxEditorComponent == null) {
                        return false;
                    }
                    // redispatchEvent delivers the event straight to the editor without passing it
                    // through the focus manager's dispatchers and post-processors again, which
                    // would otherwise re-enter this method.
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(boxEditorComponent, event);
                    // Every path returns false, so post-processors registered after this one still
                    // receive the event.
                    return false;
                }
                if (editorComponent instanceof JSpinner) {
                    JComponent editor = ((JSpinner) editorComponent).getEditor();
                    // A DefaultEditor keeps its text in an inner text field, which is the target.
                    if (editor instanceof JSpinner.DefaultEditor) {
                        JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) editor;
                        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                                .redispatchEvent(defaultEditor.getTextField(), event);
                        return false;
                    }
                    // An editor that is itself a JTextField receives the event directly. Other
                    // editor types get nothing.
                    if (editor instanceof JTextField) {
                        JTextField field = (JTextField) editor;
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(field, event);
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Handles a UIManager event whose new value is this instance. A font delta from a system
        // property is then applied through setFontSizeDelta, which also rescales the defaults and
        // notifies listeners.
        if (strings[1].equals(event.getPropertyName()) && event.getNewValue() == this) {
            try {
                String property = System.getProperty(strings[2]);
                if (property != null) {
                    // Example: a property value of 2 sets the total to 2, so a 12 pt font default
                    // becomes 14 pt. Integer.valueOf throws NumberFormatException for a
                    // non-number, and the catch below swallows it, leaving fonts unchanged.
                    setFontSizeDelta(Integer.valueOf(property).intValue());
                }
            } catch (Exception ignored) {
                // an unparsable value is ignored
            }
            // Returns so that this event is not also checked against the desktop-hints branch.
            return;
        }
        if (strings[3].equals(event.getPropertyName())) {
            // Refreshes the shared hint map when the property named by this event changes.
            updateDesktopHints();
        }
    }

    private static void updateDesktopHints() {
        Object desktopProperty = Toolkit.getDefaultToolkit().getDesktopProperty(strings[1384]);
        // The map is replaced only when the desktop property is a Map and the platform allows
        // desktop hints. Otherwise the previous hints, including any antialias override, stay.
        if (desktopProperty instanceof Map && PlatformUtil.isDesktopHintsEnabled()) {
            // Clearing before putAll removes keys absent from the new desktop map, including the
            // text-antialias entry that setTextAntialiasing may have added.
            desktopHints.clear();
            desktopHints.putAll((Map<?, ?>) desktopProperty);
        }
    }
    
    private static void fireValueChanged(final int oldValue) {
        if (CustomMetalLookAndFeel.propertyChangeSupport != null) {
            // The int overload sends nothing when the old and new totals are equal, and it
            // delivers on the calling thread.
            CustomMetalLookAndFeel.propertyChangeSupport.firePropertyChange(strings[1385], oldValue, CustomMetalLookAndFeel.fontSizeDelta);
        }
    }
    
    /**
     * Listens to UIManager's defaults table and reinstalls the icon defaults whenever its watched
     * entry does not hold a look-and-feel value.
     */
    protected class DefaultsRefreshListener implements PropertyChangeListener
    {
        private static final String key;

        static {
            // Each character is XORed with a mask chosen by its position modulo 5 (33, 126, 56,
            // 55, 61), and the result becomes the watched key.
            char[] chars = "".toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
            }
            // Interned so that the key is the canonical String instance for that text.
            key = new String(chars).intern();
        }

        @Override
        public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
            // UIManager.get returns null for a missing key, and null is not a UIResource, so a
            // removed entry is reinstalled too. So is an application-set value.
            if (UIManager.get(key) instanceof UIResource) {
                return;
            }
            // Calls back into the instance that created this listener; see getDefaultsListener.
            CustomMetalLookAndFeel.this.installIconDefaults();
        }
    }

    /**
     * Focus policy that skips components marked by client properties: one marker excludes a
     * component always, another only when the policy picks a container's default component.
     */
    private static class FilteredFocusTraversalPolicy extends LayoutFocusTraversalPolicy
    {
        /**
         * Tells accept whether it was called from getDefaultComponent, because accept has no
         * parameter that carries its caller.
         */
        private boolean fetchingDefault = false;
        /**
         * Inside this class, strings names this two-entry table and hides the outer class's table
         * of the same name.
         */
        private static final String[] strings;

        static {
            // Same XOR scheme as DefaultsRefreshListener, here with masks 66, 15, 12, 60 and 54,
            // applied to each of the two entries.
            String[] encoded = { "", "" };
            strings = new String[2];
            for (int item = 0; item < encoded.length; item++) {
                char[] chars = encoded[item].toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 5) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 15;
                            break;
                        case 2:
                            mask = 12;
                            break;
                        case 3:
                            mask = 60;
                            break;
                        default:
                            mask = 54;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ mask);
                }
                strings[item] = new String(chars).intern();
            }
        }

        @Override
        public Component getDefaultComponent(final Container container) {
            // The flag is raised only around the superclass call, so the extra rule in accept
            // applies while the default component is chosen and not during ordinary next and
            // previous traversal.
            this.fetchingDefault = true;
            final Component defaultComponent = super.getDefaultComponent(container);
            this.fetchingDefault = false;
            return defaultComponent;
        }
        
        @Override
        protected boolean accept(final Component component) {
            if (component instanceof JComponent) {
                final JComponent c = (JComponent)component;
                // A component is skipped at any time when its first marker property is explicitly
                // Boolean.FALSE or ComponentUtils excludes it; a missing property does not exclude
                // it.
                if (Boolean.FALSE.equals(c.getClientProperty(strings[1])) || ComponentUtils.isExcludedFromFocus(c)) {
                    return false;
                }
                // While the default is being chosen, components whose other marker property is
                // Boolean.TRUE are also passed over, so focus starts elsewhere but can still reach
                // them by traversal.
                if (this.fetchingDefault && Boolean.TRUE.equals(c.getClientProperty(strings[0]))) {
                    return false;
                }
            }
            // Everything else falls back to the layout policy's normal rules, such as being
            // visible, enabled and focusable.
            return super.accept(component);
        }
    }

    /**
     * Shared table that every strings[n] in the outer class indexes by fixed position. Inserting
     * or removing an entry shifts the index of every later entry and breaks all of them.
     */
    private static final String[] strings;

    static {
        // Runs during class initialization, after the static field initializers above. No instance
        // or static method can read the table before it is filled.
        strings = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // The two public constants are assigned here, in the same block that builds the string
        // table, right after it.
        DEFAULT_FONT_FAMILY = "";
        WIDGETS_PACKAGE_TAG = "";
    }

}
