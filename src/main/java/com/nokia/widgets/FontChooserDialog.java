/*
 * Shows a modal Swing dialog where the user picks a font family, size, bold and italic style and a
 * color, with a live preview. The constructors build a three-column font grid, a preview area and
 * an OK/Cancel bar, then limit the packed window to 600 by 600. Each setVisible call starts a
 * background thread that fetches family names by reflection and hands them to the event thread,
 * which fills the family list and enables OK. Text fields and lists keep each other in step
 * through document and selection listeners, and every change ends in updatePreview.
 * getSelectedFont and getSelectedFontColor return null unless confirm ran, so callers read them
 * after the modal setVisible returns.
 */
package com.nokia.widgets;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.layout.ButtonBarLayout;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.text.FontSizeValidator;
import com.nokia.widgets.text.IntegerDocument;
import com.nokia.widgets.text.IntegerFieldFactory;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

/**
 * Modal dialog for choosing a font family, size, style and color.
 */
public class FontChooserDialog extends JDialog {

    // Dialog members

    private static final int ICON_WIDTH = 60;

    /**
     * Fallback size used when there is no initial font, and whenever the size field text cannot be
     * parsed as an integer.
     */
    private static final int DEFAULT_FONT_SIZE = 12;

    /**
     * Set only by confirm, so a dialog closed by Cancel or Escape makes both result getters return
     * null.
     */
    private boolean confirmed;

    private PTextField familyField;

    private JList familyList;

    private PTextField sizeField;

    private JList sizeList;

    /**
     * Holds the same min/max bounds as sizeFilter; setMinFontSize and setMaxFontSize update both
     * so field input and validation agree.
     */
    private IntegerDocument sizeDocument;

    private FontSizeValidator sizeFilter;

    private JButton okButton;

    private JButton cancelButton;

    private FormLabel colorLabel;

    ColorChooserButton colorButton;

    private Color fontColor;

    JTextArea previewArea;

    private String previewText;

    private JCheckBox boldBox = null;

    private JCheckBox italicBox = null;

    /**
     * Size range bounds; the setters accept only positive values that keep minFontSize below
     * maxFontSize.
     */
    private int maxFontSize = 100;

    private int minFontSize = 8;

    /**
     * Starts true, so createFontPanel skips its initial family selection during construction;
     * applyLoadedFamilies sets it to false once real names are in the list.
     */
    private boolean loadingFamilies = true;

    /**
     * A new loader is created on every setVisible call; confirm and cancel interrupt it if it is
     * still alive.
     */
    private Thread loader;

    /**
     * Seeds the checkboxes, size list and later the family and size fields; user edits never write
     * back here, and getSelectedFont builds a new Font instead.
     */
    private Font selectedFont;

    /**
     * Set by FamilyPrefixMatcher just before it selects a row, so the resulting selection event
     * leaves the typed text alone; ListSelectionSync clears it on that event.
     */
    private boolean updatingFamily = false;

    private static final String[] STRINGS;

    // Text resources are kept XOR-encoded and decoded once when the class loads
    static {
        // Entries are decoded here and then used by index as message keys, system property names
        // and layout constraints, so the order of this array must not change.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // One decoded string per encoded entry, at the same index.
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles with the character position modulo 5; for example position 7
                // gives 7 % 5 = 2 and key 37, and position 10 starts over at 82. XOR with the same
                // key reverses itself.
                switch (i % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 12;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    public FontChooserDialog() {
        // The cast selects the Window constructor; an uncast null would bind to the more specific
        // Frame constructor instead.
        this((Window) null, null, null);
    }

    public FontChooserDialog(Window parent) {
        this(parent, null, null);
    }

    public FontChooserDialog(Window parent, Font initialFont) {
        this(parent, initialFont, null);
    }

    public FontChooserDialog(Window parent, Font initialFont, Color initialColor) {
        super(parent);
        final boolean flag = ChoiceBox.controlFlag;
        // Built before the panels because createPreviewPanel puts this text in the preview area.
        previewText = Messages.getString(STRINGS[18]) + System.getProperty(STRINGS[27]) + Messages.getString(STRINGS[25]) + System.getProperty(STRINGS[21]) + Messages.getString(STRINGS[24]);
        // Font choice falls back in order: the argument, then the parent window's font, then a
        // plain font at DEFAULT_FONT_SIZE.
        if (initialFont == null && parent != null) {
            initialFont = parent.getFont();
        }

        if (initialFont == null) {
            initialFont = new Font(STRINGS[26], Font.PLAIN, DEFAULT_FONT_SIZE);
        }
        this.selectedFont = initialFont;

        // Without an explicit color the preview starts in the look and feel's control text color.
        if (initialColor == null) {
            this.fontColor = CustomMetalLookAndFeel.getControlInfo();
            if (flag) {
                WidgetCounter.count++;
                fontColor = initialColor;
            }
        } else {
            this.fontColor = initialColor;
        }

        // super(parent) does not set modality, so it is set here; this makes setVisible(true)
        // block until the dialog is disposed.
        setModal(true);
        setTitle(Messages.getString(STRINGS[20]));

        // Set up the dialog main layout
        getContentPane().setLayout(new BorderLayout());

        // Create the main dialog panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        // Padding is top, left, bottom, right in pixels.
        mainPanel.setBorder(new EmptyBorder(22, 22, 20, 22));

        // Add the top portion (horizontal padded layout)
        JPanel fontStuff = createFontPanel();
        mainPanel.add(fontStuff, STRINGS[22]);

        // Add the middle portion
        JPanel preview = createPreviewPanel();
        mainPanel.add(preview, STRINGS[23]);

        // Add the main dialog panel to the content pane
        getContentPane().add(mainPanel, STRINGS[17]);

        // Add the bottom portion
        JPanel bottomPanel = createButtonPanel();
        // This uses the add(String, Component) argument order, which BorderLayout accepts just
        // like the add(Component, Object) form above.
        getContentPane().add(STRINGS[19], bottomPanel);

        // Attach the escape key handler to close the dialog
        preview.registerKeyboardAction(new EscapeKeyHandler(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Each dimension is clamped on its own; for example a packed size of 750 by 420 becomes
        // 600 by 420, and a 500 by 400 size is left untouched.
        pack();
        Dimension d = getSize();
        if (d.width > 600 || d.height > 600) {
            if (d.width > 600) {
                d.width = 600;
            }
            if (d.height > 600) {
                d.height = 600;
            }
            setSize(d);
        }
        // Position the dialog on screen
        setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
    }

    public FontChooserDialog(Frame parent, Font initialFont, Color initialColor) {
        // This Frame variant differs from the Window one: it is modal through the super call,
        // defaults to black text and has wider side padding.
        super(parent, true);
        final boolean flag = ChoiceBox.controlFlag;
        previewText = Messages.getString(STRINGS[37]) + System.getProperty(STRINGS[33]) + Messages.getString(STRINGS[38]) + System.getProperty(STRINGS[34]) + Messages.getString(STRINGS[30]);
        if (initialFont == null && parent != null) {
            initialFont = parent.getFont();
        }

        if (initialFont == null) {
            initialFont = new Font(STRINGS[29], Font.PLAIN, DEFAULT_FONT_SIZE);
        }
        this.selectedFont = initialFont;

        if (initialColor == null) {
            this.fontColor = Color.black;
            if (flag) {
                fontColor = initialColor;
            }
        } else {
            this.fontColor = initialColor;
        }

        setTitle(Messages.getString(STRINGS[32]));

        // Set up the dialog main layout
        getContentPane().setLayout(new BorderLayout());

        // Create the main dialog panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(20, 26, 20, 26));

        // Add the top portion (horizontal padded layout)
        JPanel fontStuff = createFontPanel();
        mainPanel.add(fontStuff, STRINGS[36]);

        // Add the middle portion
        JPanel preview = createPreviewPanel();
        mainPanel.add(preview, STRINGS[35]);

        // Add the main dialog panel to the content pane
        getContentPane().add(mainPanel, STRINGS[28]);

        // Add the bottom portion
        JPanel bottomPanel = createButtonPanel();
        getContentPane().add(STRINGS[31], bottomPanel);

        // Attach the escape key handler to close the dialog
        preview.registerKeyboardAction(new EscapeKeyHandler(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        pack();
        Dimension d = getSize();
        if (d.width > 600 || d.height > 600) {
            if (d.width > 600) {
                d.width = 600;
            }
            if (d.height > 600) {
                d.height = 600;
            }
            setSize(d);
        }
        // Position the dialog on screen
        setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
        // When WidgetCounter.count is non-zero, the shared ChoiceBox.controlFlag is set to the
        // opposite of the value read at the start of this constructor.
        if (WidgetCounter.count != 0) {
            ChoiceBox.controlFlag = !flag;
        }
    }

    /**
     * Lays out a three-column GridBagLayout: family header, field and list in column 0, size in
     * column 1 and style options in column 2. Only the family column has weightx 1, so extra width
     * goes to it.
     */
    private JPanel createFontPanel() {
        // Build the upper portion: three labels and fields
        JPanel fontStuff = new JPanel(new GridBagLayout());

        // Create the font family box
        familyField = new PTextField();
        familyField.addFocusListener(new FamilyFocusHandler());
        familyField.setValidateOnFocusLost(true);
        familyField.addDocumentListener(new FamilyPrefixMatcher());
        // This single entry is only a placeholder until FamilyLoader replaces the whole list
        // through setListData.
        familyList = new JList(new Object[] { Messages.getString(STRINGS[9]) });
        familyList.setVisibleRowCount(8);

        // Label for family field
        GridBagConstraints fontGBC = new GridBagConstraints();
        fontGBC.gridx = 0;
        fontGBC.gridy = 0;
        fontGBC.weightx = 0.0;
        fontGBC.fill = GridBagConstraints.NONE;
        fontGBC.anchor = GridBagConstraints.NORTHWEST;
        fontGBC.insets = new Insets(0, 0, 6, 12);
        fontStuff.add(FormLabel.createHeaderTitle(Messages.getString(STRINGS[0])), fontGBC);

        // Add the font family field
        fontGBC = new GridBagConstraints();
        fontGBC.gridx = 0;
        fontGBC.gridy = 1;
        fontGBC.weightx = 1.0;
        fontGBC.fill = GridBagConstraints.HORIZONTAL;
        fontGBC.anchor = GridBagConstraints.NORTHWEST;
        fontGBC.insets = new Insets(0, 0, 6, 12);
        fontStuff.add(familyField, fontGBC);

        // Add the font family selection list
        fontGBC = new GridBagConstraints();
        fontGBC.gridx = 0;
        fontGBC.gridy = 2;
        fontGBC.fill = GridBagConstraints.BOTH;
        fontGBC.anchor = GridBagConstraints.NORTHWEST;
        fontGBC.weightx = 1.0;
        // Row 2 of the family column is the only cell with weighty 1, so the family list takes up
        // extra height.
        fontGBC.weighty = 1.0;
        fontGBC.insets = new Insets(0, 0, 12, 12);
        JScrollPane fontScroller = new JScrollPane(familyList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        fontStuff.add(fontScroller, fontGBC);
        // Skipped during construction because loadingFamilies is still true; applyLoadedFamilies
        // fills the field later instead.
        if (!loadingFamilies) {
            familyList.setSelectedValue(selectedFont.getFamily(), true);
            familyField.setText(selectedFont.getFamily());
        }

        // Create the font size field
        sizeField = IntegerFieldFactory.createIntegerField(minFontSize, maxFontSize);
        // Replaces the document installed by the factory with one that enforces the same bounds;
        // sizeDocument is kept so the bound setters can change it later.
        sizeDocument = new IntegerDocument(minFontSize, maxFontSize);
        // restrict the field to the allowed range
        sizeField.setDocument(sizeDocument);
        sizeFilter = new FontSizeValidator(minFontSize, maxFontSize);
        sizeField.setValidator(sizeFilter);
        sizeField.setValidateOnFocusLost(true);
        // Added before the initial setText below, so that text change already schedules a preview
        // update.
        sizeField.addDocumentListener(new SizeTextSync());
        sizeList = new JList();
        // A fixed prototype value sets the list cell width, so the list does not measure every
        // entry.
        sizeList.setPrototypeCellValue(STRINGS[4]);
        sizeList.setVisibleRowCount(8);

        // Must run after sizeList exists because populateSizes replaces the list's model.
        populateSizes();

        // Label for the font size box
        GridBagConstraints sizeGBC = new GridBagConstraints();
        sizeGBC.gridx = 1;
        sizeGBC.gridy = 0;
        sizeGBC.weightx = 0.0;
        sizeGBC.weighty = 0.0;
        sizeGBC.fill = GridBagConstraints.HORIZONTAL;
        sizeGBC.anchor = GridBagConstraints.NORTHWEST;
        sizeGBC.insets = new Insets(0, 0, 6, 12);
        fontStuff.add(FormLabel.createHeaderTitle(Messages.getString(STRINGS[6])), sizeGBC);

        sizeGBC = new GridBagConstraints();
        sizeGBC.gridx = 1;
        sizeGBC.gridy = 1;
        sizeGBC.weightx = 0.0;
        sizeGBC.weighty = 0.0;
        sizeGBC.fill = GridBagConstraints.HORIZONTAL;
        sizeGBC.anchor = GridBagConstraints.NORTH;

        sizeGBC.insets = new Insets(0, 0, 6, 12);
        fontStuff.add(sizeField, sizeGBC);

        sizeGBC = new GridBagConstraints();
        sizeGBC.gridx = 1;
        sizeGBC.gridy = 2;
        sizeGBC.fill = GridBagConstraints.BOTH;
        sizeGBC.anchor = GridBagConstraints.NORTH;
        sizeGBC.weightx = 0.0;
        sizeGBC.weighty = 0.0;
        sizeGBC.insets = new Insets(0, 0, 12, 12);
        JScrollPane sizeScroller = new JScrollPane(sizeList);
        sizeScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sizeScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        fontStuff.add(sizeScroller, sizeGBC);

        // Set initial selection
        sizeList.setSelectedValue(String.valueOf(selectedFont.getSize()), true);
        sizeField.setText(String.valueOf(selectedFont.getSize()));

        // Add a listener for selection changes
        ListSelectionSync listSelectionSync = new ListSelectionSync();
        familyList.addListSelectionListener(listSelectionSync);
        sizeList.addListSelectionListener(listSelectionSync);

        // Label for the style panel
        GridBagConstraints styleGBC = new GridBagConstraints();
        styleGBC.gridx = 2;
        styleGBC.gridy = 0;
        styleGBC.weightx = 0.0;
        styleGBC.fill = GridBagConstraints.NONE;
        styleGBC.anchor = GridBagConstraints.NORTHWEST;
        styleGBC.insets = new Insets(0, 0, 6, 0);

        fontStuff.add(FormLabel.createHeaderTitle(Messages.getString(STRINGS[2])), styleGBC);

        // Attributes panel : bold, italic, color

        // Lay out attributes
        JPanel styleSizePanel = new JPanel(new PaddedLayout(0, 0, 0, 0));

        // Add the bold checkbox
        boldBox = new JCheckBox(Messages.getString(STRINGS[8]));
        // The mnemonic comes from Messages under a separate key from the checkbox label.
        boldBox.setMnemonic(Messages.getMnemonic(STRINGS[5]));
        boldBox.addActionListener(new StyleCheckListener());
        if (selectedFont.isBold()) {
            boldBox.setSelected(true);
        }
        styleSizePanel.add(boldBox);

        // Add the italic checkbox
        italicBox = new JCheckBox(Messages.getString(STRINGS[7]));
        italicBox.setMnemonic(Messages.getMnemonic(STRINGS[1]));
        italicBox.addActionListener(new StyleCheckListener());
        if (selectedFont.isItalic()) {
            italicBox.setSelected(true);
        }
        styleSizePanel.add(italicBox);

        // Add the color selection button
        colorLabel = FormLabel.createLabel(Messages.getString(STRINGS[3]));
        colorButton = new ColorChooserButton(fontColor);
        colorButton.setIconWidth(ICON_WIDTH);
        // The listener holds this dialog so it can repaint the preview with the button's current
        // color.
        colorButton.addActionListener(new FontColorChangeListener(this));
        styleSizePanel.add(Box.createVerticalStrut(6));
        styleSizePanel.add(colorLabel);
        styleSizePanel.add(colorButton);

        styleGBC = new GridBagConstraints();
        styleGBC.gridx = 2;
        styleGBC.gridy = 1;
        styleGBC.weightx = 0.0;
        styleGBC.weighty = 0.0;
        // REMAINDER lets the style panel span every remaining row below the header.
        styleGBC.gridheight = GridBagConstraints.REMAINDER;
        styleGBC.anchor = GridBagConstraints.NORTHWEST;
        styleGBC.fill = GridBagConstraints.NONE;
        styleGBC.gridx = 2;
        styleGBC.insets = new Insets(0, 0, 12, 0);
        fontStuff.add(styleSizePanel, styleGBC);

        return fontStuff;
    }

    /**
     * Builds the button bar. OK starts disabled and is enabled only by applyLoadedFamilies, so
     * Enter on the default button does nothing until the families arrive.
     */
    private JPanel createButtonPanel() {
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new ButtonBarLayout());
        bottomPanel.putClientProperty(STRINGS[16], BackgroundKind.BUTTON_BAR);
        bottomPanel.setBorder(ComponentUtil.createButtonBarBorder());
        okButton = new JButton(Messages.getString(STRINGS[13]));
        // Each button gets its own handler, which decides by event source whether to confirm or
        // cancel.
        okButton.addActionListener(new ButtonActionHandler());
        okButton.setEnabled(false);
        getRootPane().setDefaultButton(okButton);
        bottomPanel.add(okButton);
        cancelButton = new JButton(Messages.getString(STRINGS[15]));
        cancelButton.setMnemonic(Messages.getMnemonic(STRINGS[14]));
        cancelButton.addActionListener(new ButtonActionHandler());
        bottomPanel.add(cancelButton);
        return bottomPanel;
    }

    /**
     * Builds the preview area. It relies on createFontPanel having run first, because
     * updatePreview reads the family list, size field and both checkboxes.
     */
    private JPanel createPreviewPanel() {
        // Build the middle portion: a text area for sample text

        JPanel previewPanel = new JPanel();
        previewPanel.setLayout(new BorderLayout(6, 6));

        // Create the preview text area
        previewArea = new JTextArea(previewText);
        previewArea.setForeground(fontColor);
        previewArea.setOpaque(true);

        // Adjust some display properties
        if (selectedFont.getSize() < 30) {
            previewArea.setRows(4);
        }
        previewArea.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        previewArea.setBackground(Color.white);

        JScrollPane previewScroller = new JScrollPane(previewArea);
        previewScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        previewScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        JPanel previewViewport = new JPanel(new BorderLayout());
        previewViewport.add(previewScroller);

        previewPanel.add(FormLabel.createHeaderTitle(Messages.getString(STRINGS[12])), STRINGS[11]);

        // At this point the family list holds only the placeholder and nothing is selected, so the
        // preview font is built with a null family name, which Font maps to its "Default" logical
        // font.
        updatePreview();

        previewPanel.add(STRINGS[10], previewViewport);

        return previewPanel;
    }

    /**
     * The loader starts before super.setVisible because, for a modal dialog, that call blocks
     * until dispose; the list then fills while the dialog is on screen.
     */
    @Override
    public void setVisible(boolean show) {
        // Fill the family list from a separate thread: this allows the
        // dialog to appear immediately
        loader = new FamilyLoader();
        loader.start();

        super.setVisible(show);
    }

    /**
     * Only the text area changes; the previewText field keeps the text built by the constructor.
     */
    public void setPreviewText(String text) {
        previewArea.setText(text);
    }

    /**
     * Only hides the controls; getSelectedFontColor still returns the button's color.
     */
    public void setFontColorSelectionVisible(boolean visible) {
        colorLabel.setVisible(visible);
        colorButton.setVisible(visible);
    }

    // Helper methods

    /**
     * Fills the size list from the minimum to the maximum size, with steps
     * growing as the sizes get larger.
     */
    protected void populateSizes() {
        final boolean flag;
        flag = ChoiceBox.controlFlag;
        Vector sizesList = new Vector();
        int increment = 1;

        // With ChoiceBox.controlFlag false the loop runs while fontSize <= maxFontSize. With the
        // defaults 8 and 100 it yields 8, 9, 10, then steps of 2 up to 20, steps of 4 up to 48,
        // steps of 6 up to 72, then 80, 88 and 96; the next value, 108, ends the loop.
        for (int fontSize = minFontSize; (flag && fontSize == minFontSize) || fontSize <= maxFontSize; fontSize += increment) {
            sizesList.add(Integer.toString(fontSize));
            // The step changes only when a size lands exactly on 10, 20, 48, 72 or 96; a minimum
            // of 21 therefore steps by 1 all the way to 48.
            if (fontSize == 10) {
                increment = 2;
                if (!flag) continue;
            }
            if (fontSize == 20) {
                increment = 4;
                if (!flag) continue;
            }
            if (fontSize == 48) {
                increment = 6;
                if (!flag) continue;
            }
            if (fontSize == 72) {
                increment = 8;
                if (!flag) continue;
            }
            if (fontSize == 96)
                increment = 12;
        }

        // Setting a new model clears the list's current selection.
        sizeList.setModel(new FontSizeListModel(this, sizesList));
    }

    public void setMaxFontSize(int newMax) {
        // Ignored unless larger than the current minimum and positive; with min 8,
        // setMaxFontSize(8) changes nothing. The filter, document and list are then updated in
        // turn.
        if ((newMax > minFontSize) && (newMax > 0)) {
            maxFontSize = newMax;
            // Set up the size field filter
            sizeFilter.setMaximum(maxFontSize);
            // And the document rules
            sizeDocument.setMaximum(maxFontSize);
            // And update the size list
            populateSizes();
        }
    }

    public void setMinFontSize(int newMin) {
        // Ignored unless below the current maximum and positive, so min stays strictly under max.
        if ((newMin < maxFontSize) && (newMin > 0)) {
            minFontSize = newMin;
            // Set up the size field filter
            sizeFilter.setMinimum(minFontSize);
            // And the document rules
            sizeDocument.setMinimum(minFontSize);
            // And update the size list
            populateSizes();
        }
    }

    private class ButtonActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == okButton) {
                confirm();
            }
            if (e.getSource() == cancelButton) {
                cancel();
            }
        }
    }

    /**
     * confirmed is set before dispose so the caller, resumed after the modal setVisible, can read
     * the results.
     */
    public void confirm() {
        this.confirmed = true;
        if (loader != null && loader.isAlive())
            loader.interrupt();
        dispose();
    }

    /**
     * Leaves confirmed false, so both result getters keep returning null.
     */
    public void cancel() {
        if (loader != null && loader.isAlive())
            loader.interrupt();
        dispose();
    }

    /**
     * Only stores the font. The checkboxes and size selection were set at construction, so a later
     * call affects just the family and size text that applyLoadedFamilies writes.
     */
    public void setSelectedFont(Font font) {
        this.selectedFont = font;
    }

    /**
     * Builds a new Font from the family list selection, the size field text and the checkboxes.
     * The family may be null if no row is selected, and an empty size field gives 12.
     */
    public Font getSelectedFont() {
        if (!confirmed) return(null);

        int fontSize = DEFAULT_FONT_SIZE;
        try {
            fontSize = Integer
                    .parseInt(sizeField.getText());
         } catch (Exception e) {
            // The size field text does not represent an integer.
            // DEFAULT_FONT_SIZE stays.
         }


        // Style bits combine with OR: bold alone is Font.BOLD (1), and bold plus italic gives 3.
        int style = 0;
        try {
            if (boldBox.isSelected()) {
                style |= Font.BOLD;
            }
         } catch (RuntimeException re) {
            throw re;
         } catch (Exception ignored) {
        }
        try {
            if (italicBox.isSelected()) {
                style |= Font.ITALIC;
            }
         } catch (RuntimeException re) {
            throw re;
         } catch (Exception ignored) {
        }

        return(new java.awt.Font((String) familyList.getSelectedValue(), style,
                fontSize));
    }

    /**
     * Reads the button rather than fontColor, so colors picked while the dialog was open are
     * returned.
     */
    public Color getSelectedFontColor() {
        if (!confirmed) return(null);
        else return colorButton.getColor();
    }

    /**
     * Updates both the button and the preview color, and does not depend on confirmed.
     */
    public void setSelectedFontColor(Color color) {
        colorButton.setColor(color);
        previewArea.setForeground(color);
    }

    /**
     * Applies the current family, size and style to the preview text.
     */
    protected void updatePreview() {
        // Puts the preview together the same way getSelectedFont does, but without the confirmed
        // check; it changes only the font, and the color is handled elsewhere.
        String family = (String) familyList.getSelectedValue();

        int fontSize = DEFAULT_FONT_SIZE;
        try {
            fontSize = Integer.parseInt(sizeField.getText());
         } catch (Exception e) {
            // Keep the default size
         }

        int style = 0;
        try {
            if (boldBox.isSelected()) {
                style |= Font.BOLD;
            }
         } catch (RuntimeException re) {
            throw re;
         } catch (Exception ignored) {
        }
        try {
            if (italicBox.isSelected()) {
                style |= Font.ITALIC;
            }
         } catch (RuntimeException re) {
            throw re;
         } catch (Exception ignored) {
        }

        Font previewFont = new java.awt.Font(family, style, fontSize);

        previewArea.setFont(previewFont);
    }

    private class ListSelectionSync implements ListSelectionListener {

        /**
         * Mirrors list clicks into the text fields. Writing into a field fires that field's
         * document listener, which later selects the matching row again; selecting a row that is
         * already selected fires no further event, so the exchange ends there.
         */
        public void valueChanged(ListSelectionEvent e) {
            final boolean flag;
            flag = ChoiceBox.controlFlag;
            Object source = e.getSource();

            // The family list and size list mirror text fields
            if (source == familyList) {
                String selectedFamily = (String) familyList.getSelectedValue();
                // When updatingFamily is set, the event came from prefix matching, so the user's
                // partial text is kept and the flag is only cleared.
                if (selectedFamily != null && updatingFamily==false) {
                    familyField.setText(selectedFamily);
                    if (!flag) {
                        updatePreview();
                        return;
                    }
                }
                updatingFamily = false;
                if (!flag) {
                    updatePreview();
                    return;
                }
            }
            // Copying the size into the field also triggers SizeTextSync, which reselects the same
            // value.
            if (source == sizeList) {
                String selectedSize = (String) sizeList.getSelectedValue();
                if (selectedSize != null) {
                    sizeField.setText(selectedSize);
                }
            }

            updatePreview();
        }

    }

    /**
     * Keeps the size list selection in step with typed text. The work is posted with invokeLater
     * because changing the selection can set the field text again, and Swing rejects changing a
     * document from inside its own change notification.
     */
    private class SizeTextSync implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            // Make the selection reflect the size entered in the field
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        String enteredText = e.getDocument().getText(0, e.getDocument().getLength());
                        // Text not in the list, such as 13, clears the size list selection, and
                        // the preview then uses 13 directly from the field.
                        sizeList.setSelectedValue(enteredText, true);
                        updatePreview();
                    } catch (BadLocationException bl) {
                        bl.printStackTrace();
                    }
                }
            });
        }

        /**
         * Inserts, removals and attribute changes all go through the same handler.
         */
        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

    }

    /**
     * Each checkbox gets its own instance; both only refresh the preview.
     */
    private class StyleCheckListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Style changed, so update the preview text area
            updatePreview();
        }
    }

    private class EscapeKeyHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            cancel();
        }
    }

    /**
     * Loads family names off the event thread so the dialog appears right away, then applies them
     * on the event thread.
     */
    private class FamilyLoader extends Thread {

        /**
         * Starts empty, so if the reflective calls fail, the family list is set to an empty list
         * while OK is still enabled.
         */
        private Vector<String> loadedFamilies = new Vector<String>();

        private static final String[] workerStrings;

        // Reflection names are kept XOR-encoded and decoded once when the class loads
        static {
            // Uses its own five-key cycle, decoded the same way as STRINGS.
            String[] encoded = { "", "", "" };
            workerStrings = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 83;
                            break;
                        case 1:
                            key = 58;
                            break;
                        case 2:
                            key = 19;
                            break;
                        case 3:
                            key = 97;
                            break;
                        default:
                            key = 125;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                workerStrings[n] = new String(chars).intern();
            }
        }

        private FamilyLoader() {
            // Runs on the thread that calls setVisible, before start, so the flag is set before
            // any loading begins.
            loadingFamilies = true;
        }

        //---------------------------------------------------------------------
        // Runnable Interface
        // --------------------------------------------------------------------

        public void run() {
            final boolean flag;
            flag = ChoiceBox.controlFlag;
            try {
                // This method loads the list from a separate thread to ensure that
                // the dialog appears immediately.
                Class<?> providerClass = Class.forName(workerStrings[0]);
                Object provider = providerClass.getMethod(workerStrings[2], (Class[])null).invoke(null, (Object[])null);
                String[] families = (String[]) providerClass.getMethod(workerStrings[1], (Class[])null)
                        .invoke(provider, (Object[])null);
                loadedFamilies = new Vector<String>(families.length);
                // Yields after each name to share the CPU; an exception partway through leaves the
                // names gathered so far in loadedFamilies.
                for (int i = 0; (flag && i == 0) || i < families.length; i++) {
                    loadedFamilies.addElement(families[i]);
                    Thread.yield();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Once the list is populated, update the UI again to insert the data
            Runnable enableRunnable = new Runnable() {

                public void run() {
                    applyLoadedFamilies();
                }
            };
            // Swing components are updated only on the event thread, so the list update is posted
            // there even when loading failed.
            javax.swing.SwingUtilities.invokeLater(enableRunnable);
        }

        //---------------------------------------------------------------------
        // Helpers
        // --------------------------------------------------------------------

        protected void applyLoadedFamilies() {
            familyList.setListData(loadedFamilies);
            okButton.setEnabled(true);
            familyField.setText(selectedFont.getFamily());
            sizeField.setText(String.valueOf(selectedFont.getSize()));
            loadingFamilies = false;
        }

    }

    private class FamilyFocusHandler implements FocusListener {

        public void focusGained(FocusEvent e) {
            //nothing here at this time
        }

        /**
         * On a permanent focus loss, partial text is replaced with the selected row's full name;
         * typing "mon" leaves the full name of the first family starting with "mon". Temporary
         * losses, such as switching windows, are ignored.
         */
        public void focusLost(FocusEvent e) {
            if (e.isTemporary()) {
                return;
            }
            if ((familyList != null) && (familyField != null) && (familyList.getSelectedValue() != null)) {
                familyField.setText(familyList.getSelectedValue().toString());
            }
        }
    }

    private class FamilyPrefixMatcher implements DocumentListener {

        /**
         * Selects the first family whose lowercase name starts with the lowercase typed text.
         * Empty text matches the first row, and text with no match leaves the selection unchanged.
         * The work runs later on the event thread, after the document notification has finished.
         */
        public void changedUpdate(DocumentEvent e) {

            // Select the list entry that matches the text typed
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    final boolean flag;
                    flag = ChoiceBox.controlFlag;
                    try {
                        String typed = e.getDocument().getText(0, e.getDocument().getLength()).toLowerCase();
                        ListModel familyModel = familyList.getModel();
                        int size = familyModel.getSize();
                        for (int index = 0; (flag && index == 0) || index < size; index++) {
                            String item = (String) familyModel.getElementAt(index);
                            if (item.toLowerCase().startsWith(typed)) {
                                // Set before selecting so ListSelectionSync does not write the
                                // full name over the text being typed.
                                updatingFamily = true;
                                familyList.setSelectedIndex(index);
                                familyList.ensureIndexIsVisible(index);
                                updatePreview();
                                if (!flag) {
                                    // Stops at the first match, so with several names sharing the
                                    // prefix the topmost one wins.
                                    break;
                                }
                            }
                        }
                    } catch (BadLocationException bl) {
                        bl.printStackTrace();
                    }
                }
            });
        }

        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

    }

}
