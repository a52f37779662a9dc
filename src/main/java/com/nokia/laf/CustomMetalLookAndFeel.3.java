package com.nokia.laf;

import com.nokia.laf.util.LafUtils;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.text.FeedbackTextField;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.ImageUtils;
import com.nokia.widgets.util.PlatformUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CustomMetalLookAndFeel extends MetalLookAndFeel implements KeyEventPostProcessor, PropertyChangeListener {

    private static final String[] strings;
    public static final String DEFAULT_FONT_FAMILY;
    private static boolean customColorsEnabled;
    private static int currentValue;
    private static RenderingHints desktopHints;
    private static SwingPropertyChangeSupport propertyChangeSupport;
    private static PropertyChangeListener defaultsListener;
    public static int defaultsDepth;

    private static JFrame activeFrame;
    
    @Override
    protected void initSystemColorDefaults(UIDefaults uiDefaults)
    {
        super.initSystemColorDefaults(uiDefaults);
        uiDefaults.put(strings[1396], new ColorUIResource(LafUtils.decodeColor(strings[1398])));
        uiDefaults.put(strings[1389], getCurrentTheme().getControlInfo());
        uiDefaults.put(strings[1391], BarMetrics.controlColor);
        uiDefaults.put(strings[1387], getWhite());
        uiDefaults.put(strings[1404], getControlInfo());
        uiDefaults.put(strings[1397], new ColorUIResource(Color.decode(strings[1399])));
        uiDefaults.put(strings[1407], BarMetrics.controlTextColor);
        uiDefaults.put(strings[1403], BarMetrics.getControlShadowColor());
        uiDefaults.put(strings[1392], BarMetrics.menuColor);
        uiDefaults.put(strings[1394], BarMetrics.menuTextColor);
        uiDefaults.put(strings[1402], BarMetrics.getHighlightColor());
        uiDefaults.put(strings[1401], getWhite());
        uiDefaults.put(strings[1395], BarMetrics.textColor);
        uiDefaults.put(strings[1405], BarMetrics.getTextHighlightColor());
        uiDefaults.put(strings[1390], BarMetrics.windowColor);
        uiDefaults.put(strings[1393], BarMetrics.windowTextColor);
        uiDefaults.put(strings[1388], BarMetrics.getInactiveTextColor());
        uiDefaults.put(strings[1409], getWhite());
        uiDefaults.put(strings[1406], getCurrentTheme().getControlInfo());
        uiDefaults.put(strings[1408], new ColorUIResource(LafUtils.decodeColor(strings[1400])));
    }
    
    protected void installIconDefaults()
    {
        final Object[] array = { strings[12], new ArrowIcon2(16, 6, getFocusColor(), 7), strings[9], new ArrowIcon2(16, 6, getFocusColor(), 3), strings[11], IconFactory.getDefaultIcon(), strings[16], ComponentDefaults.create(strings[18], strings[8], strings[17]), strings[14], LafUtils.createValue(strings[6]), strings[10], makeIcon(this.getClass(), strings[19]), strings[7], makeIcon(this.getClass(), strings[13]), strings[15], IconFactory.getSecondaryIcon() };
        final UIDefaults defaults = UIManager.getDefaults();
        if (defaults != null) {
            defaults.putDefaults(array);
        }
    }
    
    protected PropertyChangeListener getDefaultsListener() {
        if (defaultsListener == null) {
            defaultsListener = new DefaultsRefreshListener();
        }
        
        return defaultsListener;
    }
    
    public static void addThemeChangeListener(final PropertyChangeListener propertyChangeListener) {
        if (CustomMetalLookAndFeel.propertyChangeSupport != null) {
            CustomMetalLookAndFeel.propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
        }
    }
    
    public static void removeThemeChangeListener(final PropertyChangeListener propertyChangeListener) {
        if (CustomMetalLookAndFeel.propertyChangeSupport != null) {
            CustomMetalLookAndFeel.propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
        }
    }

    // Black colors whose alpha starts at baseAlpha and grows by alphaStep per entry.
    public static Color[] createShadowColors(int baseAlpha, int alphaStep, int count) {
        Color[] colors = new Color[count];
        for (int index = 0; index < colors.length; index++) {
            colors[index] = new Color(0, 0, 0, baseAlpha + index * alphaStep);
        }
        return colors;
    }

    @Override
    public Icon getDisabledSelectedIcon(JComponent component, Icon icon) {
        return getDisabledIcon(component, icon);
    }

    @Override
    public Icon getDisabledIcon(JComponent component, Icon icon) {
        if (icon == null) {
            return null;
        }
        if (icon.getIconHeight() > 0 && icon.getIconWidth() > 0) {
            Image image;
            if (icon instanceof ImageIcon) {
                image = ((ImageIcon) icon).getImage();
            } else {
                image = ImageUtils.iconToImage(component, icon);
            }
            FilteredImageSource source = new FilteredImageSource(image.getSource(), new LuminanceRangeFilter(180, 245));
            return new IconUIResource(new ImageIcon(Toolkit.getDefaultToolkit().createImage(source)));
        }
        return icon;
    }

    @Override
    public void provideErrorFeedback(Component component) {
        if (component instanceof FeedbackTextField) {
            ((FeedbackTextField) component).indicateError();
            Toolkit.getDefaultToolkit().beep();
            return;
        }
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
        super.provideErrorFeedback(component);
    }

    // Forwards key events of an editing table to the text field inside its combo box or spinner editor.
    @Override
    public boolean postProcessKeyEvent(KeyEvent event) {
        if (!event.isConsumed() && event.getSource() instanceof JTable) {
            JTable table = (JTable) event.getSource();
            if (table.isVisible() && table.isEditing() && table.isFocusOwner()
                    && !Boolean.FALSE.equals(table.getClientProperty(strings[0]))) {
                JComponent editorComponent = (JComponent) table.getEditorComponent();
                if (editorComponent instanceof JComboBox) {
                    JComboBox<?> box = (JComboBox<?>) editorComponent;
                    if (!box.isEditable()) {
                        return false;
                    }
                    Component boxEditorComponent = box.getEditor().getEditorComponent();
                    if (boxEditorComponent == null) {
                        return false;
                    }
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(boxEditorComponent, event);
                    return false;
                }
                if (editorComponent instanceof JSpinner) {
                    JComponent editor = ((JSpinner) editorComponent).getEditor();
                    if (editor instanceof JSpinner.DefaultEditor) {
                        JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) editor;
                        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                                .redispatchEvent(defaultEditor.getTextField(), event);
                        return false;
                    }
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
        if (strings[1].equals(event.getPropertyName()) && event.getNewValue() == this) {
            try {
                String property = System.getProperty(strings[2]);
                if (property != null) {
                    setFontSizeDelta(Integer.valueOf(property).intValue());
                }
            } catch (Exception ignored) {
                // an unparsable value is ignored
            }
            return;
        }
        if (strings[3].equals(event.getPropertyName())) {
            updateDesktopHints();
        }
    }

    private static void updateDesktopHints() {
        Object desktopProperty = Toolkit.getDefaultToolkit().getDesktopProperty(strings[1384]);
        if (desktopProperty instanceof Map && PlatformUtils.isDesktopHintsEnabled()) {
            desktopHints.clear();
            desktopHints.putAll((Map<?, ?>) desktopProperty);
        }
    }
    
    private static void fireValueChanged(final int n) {
        if (CustomMetalLookAndFeel.propertyChangeSupport != null) {
            CustomMetalLookAndFeel.propertyChangeSupport.firePropertyChange(strings[1385], n, CustomMetalLookAndFeel.currentValue);
        }
    }
    
    protected class DefaultsRefreshListener implements PropertyChangeListener
    {
        private static final String key;

        static {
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
            key = new String(chars).intern();
        }

        @Override
        public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
            if (UIManager.get(key) instanceof UIResource) {
                return;
            }
            CustomMetalLookAndFeel.this.installIconDefaults();
        }
    }
    
    // Turns pixels into gray values whose luminance is mapped into the range [offset, offset + 255 * scale].
    private static class LuminanceRangeFilter extends RGBImageFilter
    {
        private float offset;
        private float scale;

        LuminanceRangeFilter(final int n, final int n2) {
            this.canFilterIndexColorModel = true;
            this.offset = (float)n;
            this.scale = (n2 - n) / 255.0f;
        }
        
        @Override
        public int filterRGB(final int x, final int y, final int rgb) {
            int min = Math.min(0xFF, (int)((0.2125f * (rgb >> 16 & 0xFF) + 0.7154f * (rgb >> 8 & 0xFF) + 0.0721f * (rgb & 0xFF) + 0.5f) * this.scale + this.offset));
            return rgb & ~0xFFFFFF | min << 16 | min << 8 | min << 0;
        }
    }
    
    private static class FilteredFocusTraversalPolicy extends LayoutFocusTraversalPolicy
    {
        private boolean fetchingDefault = false;
        private static final String[] strings;

        static {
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
            this.fetchingDefault = true;
            final Component defaultComponent = super.getDefaultComponent(container);
            this.fetchingDefault = false;
            return defaultComponent;
        }
        
        @Override
        protected boolean accept(final Component component) {
            if (component instanceof JComponent) {
                final JComponent c = (JComponent)component;
                if (Boolean.FALSE.equals(c.getClientProperty(strings[1])) || ComponentUtils.isExcludedFromFocus(c)) {
                    return false;
                }
                if (this.fetchingDefault && Boolean.TRUE.equals(c.getClientProperty(strings[0]))) {
                    return false;
                }
            }
            return super.accept(component);
        }
    }
}
