/*
 * Text field for an IP address whose mode selects three collaborators that are kept in step: an
 * IpAddressDocument that filters edits, an IpTextHandler registered as a validator, and a sample
 * string whose rendered width sizes the field. The field passes itself to the document as the
 * handler for rejected input. setSupportedVersion rebuilds both the validator and the document.
 * Minimum, maximum and preferred sizes are the same, so layouts give the field a single width.
 */
package com.nokia.widgets.ipfield;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Comparator;

import javax.swing.text.Document;

import com.nokia.widgets.BackgroundKind;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.TextValidator;

public class IpAddressField extends PTextField {

    /**
     * Mode values stored in supportedVersion; they choose the document filter, the text handler
     * and the width sample.
     */
    public final static int MODE_DEFAULT = 0;
    public final static int MODE_STRICT = 1;
    public final static int MODE_LOOSE = 2;
    public final static int MODE_NUMERIC = 3;

    /**
     * Strings measured in the current font to set the preferred width; they are indexed per mode
     * as chosen in getPreferredSize, not in mode order.
     */
    private static final String[] widthSamples = {decode(""), decode(""), decode(""), decode("")};
    private TextValidator textHandler;
    private int supportedVersion = MODE_DEFAULT;
    /**
     * Preferred width in pixels that replaces the measured width when non-zero; zero means the
     * width is measured.
     */
    private int fixedWidth = 0;

    /**
     * One comparator shared by all instances, installed as a client property in initComponent.
     */
    private static Comparator<Object> validationComparator = new IpValueComparator();

    public IpAddressField() {
        this(MODE_DEFAULT);
    }

    public IpAddressField(int supportedVersion) {
        this.supportedVersion = supportedVersion;
        // Rebuilds the document now that supportedVersion holds the requested mode, so the filter
        // matches that mode.
        setDocument(createDefaultModel());
        textHandler = createTextHandler();
        addValidator(textHandler);
    }

    /**
     * Create a new instance given a width.<br>
     * Note: the field will not neccessarily have the supplied width if the
     * layout doesn't respect it.
     */
    public IpAddressField(int supportedVersion, int width) {
        super();
        this.fixedWidth = width;
        this.supportedVersion = supportedVersion;
        setDocument(createDefaultModel());
        textHandler = createTextHandler();
        addValidator(textHandler);
    }

    public IpAddressField(String address, int supportedVersion) {
        super(address);
        boolean strict = IpSegmentFilterBase.strictChecks;
        this.supportedVersion = supportedVersion;
        setDocument(createDefaultModel());
        // The address is set only after the new document is installed, because that document
        // starts empty; the validator is added afterwards.
        setText(address);
        
        textHandler = createTextHandler();
        addValidator(textHandler);
        if (strict) {
            WidgetCounter.count++;
        }
    }    

    public IpAddressField(String address) {
        this(address, MODE_DEFAULT);
    }

    public String getAddress() {
        return getText();
    }

    public int getSupportedVersion() {
        return supportedVersion;
    }

    public void setAddress(String address) {
        setText(address);
    }

    /**
     * Sets one of MODE_DEFAULT,MODE_LOOSE,MODE_NUMERIC and MODE_STRICT
     */
    public void setSupportedVersion(int supportedVersion) {
        // The old validator is removed before a new one is built, so only the handler for the
        // current mode stays registered. The new document starts empty, so any address entered
        // earlier is dropped and must be set again.
        this.supportedVersion = supportedVersion;
        removeValidator(textHandler);
        textHandler = createTextHandler();
        addValidator(textHandler);
        setDocument(createDefaultModel());
    }

    /**
     * Returning the preferred size as the maximum and the minimum keeps layouts from stretching or
     * squeezing the field.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getPreferredSize() {
        boolean strict = IpSegmentFilterBase.strictChecks;
        Dimension d = super.getPreferredSize();
        // With strictChecks false, each mode measures its own sample: default uses index 1, strict
        // 0, numeric 2 and loose 3. An unknown mode keeps the superclass width.
        switch (supportedVersion) {
            case MODE_DEFAULT:
                d.width = getFontMetrics(getFont()).stringWidth(widthSamples[1]);
                if (!strict) {
                	break;
                }
            case MODE_STRICT:
                d.width = getFontMetrics(getFont()).stringWidth(widthSamples[0]);
                if (!strict) {
                	break;
                }
            case MODE_NUMERIC:
                d.width = getFontMetrics(getFont()).stringWidth(widthSamples[2]);
                if (!strict) {
                	break;
                }
            case MODE_LOOSE:
                d.width = getFontMetrics(getFont()).stringWidth(widthSamples[3]);
        }
        // The insets plus 5 extra pixels are added to the text width; for example, a 90 pixel
        // sample with insets of 3 and 6 gives 104. A non-zero fixedWidth then replaces the whole
        // result, while the height always comes from the superclass.
        Insets insets = getInsets();
        if (insets != null) {
            d.width += insets.left + insets.right + 5;
        }
        if (fixedWidth != 0) {
            d.width = fixedWidth;
        }

        return d;
    }
    
    @Override
    protected void initComponent() {
        // Turns on validation when focus leaves the field and publishes the shared comparator
        // under the background status key.
        super.initComponent();
        setValidateOnFocusLost(true);
        putClientProperty(BackgroundKind.STATUS_COMPARATOR_KEY, validationComparator);
    }    


    protected TextValidator createTextHandler() {
        return new IpTextHandler(supportedVersion);
    }

    /**
     * Passes this field as the invalid input handler, so the filter's rejections are reported back
     * to it.
     */
    protected Document createDefaultModel() {
        return new IpAddressDocument(this, supportedVersion);
    }

    /** Reverses the XOR encoding of the string constants. */
    private static String decode(String encoded) {
        // Each character is XORed with a mask chosen by its index modulo 5, cycling 59, 7, 51, 1,
        // 59, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
