/*
 * Text field that paints a prompt while its document is empty, a search icon near its left edge
 * and a clickable clear button near its right edge. getInsets widens the border insets to make
 * room for the icons, so the text does not run under them. getButtonBounds and paintComponent
 * place the icons from the unwidened border insets. A mouse handler clears the field on a release
 * over the button. A focus listener runs the validators on a permanent focus loss, and a failure's
 * message stays as the tool tip.
 */
package com.nokia.widgets.text;

import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A text field that shows a prompt while it is empty, a search icon at its
 * leading edge when it is a search field and a clear button at its trailing
 * edge when it is clearable. Validators check its text when it loses the focus.
 */
public class PTextField extends JTextField implements TextInput, InvalidInputHandler {

    private static final Icon SEARCH_ICON = IconFactory.searchIcon();
    private static final Icon CLEAR_ICON = IconFactory.clearIcon();
    /**
     * Space in pixels on each side of an icon; each icon reserves its width plus two gaps.
     */
    private static final int ICON_GAP = 3;

    private String prompt;
    private boolean searchField;
    private boolean clearable;
    private boolean validateOnFocusLost;
    private final List<TextValidator> validators = new ArrayList<TextValidator>();
    /** The message of the last failed validation, shown as the tool tip. */
    private String validationMessage;

    public PTextField() {
        super();
        initComponent();
    }

    public PTextField(int columns) {
        super(columns);
        initComponent();
    }

    public PTextField(String text) {
        super(text);
        initComponent();
    }

    public PTextField(String text, int columns) {
        super(text, columns);
        initComponent();
    }

    public PTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        initComponent();
    }

    /**
     * Installs the listeners of the field; called by every constructor.
     */
    protected void initComponent() {
        // Called from the constructors, so an override runs before a subclass's own field
        // initializers.
        MouseHandler mouseHandler = new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Temporary focus losses, such as the window losing focus, do not trigger
                // validation.
                if (validateOnFocusLost && !e.isTemporary()) {
                    validateText();
                }
            }
        });
    }

    /**
     * Sets the size variant, e.g. "small".
     */
    public void setSizeVariant(String variant) {
        putClientProperty(ComponentUtils.SIZE_VARIANT_KEY, variant);
        revalidate();
    }

    /**
     * Sets whether the field shows a clear button while it holds text.
     */
    public void setClearable(boolean clearable) {
        this.clearable = clearable;
        // Clearable and search mode both change getInsets, so layout and painting must both be
        // redone.
        revalidate();
        repaint();
    }

    /**
     * Sets whether the field shows the search icon.
     */
    public void setSearchField(boolean searchField) {
        this.searchField = searchField;
        revalidate();
        repaint();
    }

    /**
     * Sets the text shown while the field is empty.
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
        repaint();
    }

    /**
     * Sets whether the validators run when the field loses the focus.
     */
    public void setValidateOnFocusLost(boolean validate) {
        this.validateOnFocusLost = validate;
    }

    /**
     * Replaces all validators by the given one.
     */
    public void setValidator(TextValidator validator) {
        validators.clear();
        addValidator(validator);
    }

    public void addValidator(TextValidator validator) {
        validators.add(validator);
    }

    public void removeValidator(TextValidator validator) {
        validators.remove(validator);
    }

    public void addDocumentListener(DocumentListener listener) {
        // Listeners go to the document current at the time of the call; a later setDocument leaves
        // them on the old one.
        getDocument().addDocumentListener(listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        getDocument().removeDocumentListener(listener);
    }

    /**
     * Returns true if the field shows its text but lets nobody change it.
     */
    public boolean isReadOnly() {
        return ComponentUtils.isReadOnly(this);
    }

    /**
     * Gives the look and feel's error feedback (a beep).
     */
    public void handleInvalidInput() {
        UIManager.getLookAndFeel().provideErrorFeedback(this);
    }

    /**
     * Runs the validators; a rejected text gives error feedback and its
     * message becomes the tool tip until the text passes.
     */
    private void validateText() {
        try {
            // Validators run in order, and the first exception stops the rest.
            for (TextValidator validator : validators) {
                validator.validate(this);
            }
            // The tool tip is only cleared when the last validation had failed; otherwise it is
            // left untouched.
            if (validationMessage != null) {
                validationMessage = null;
                setToolTipText(null);
            }
        } catch (ValidationException e) {
            handleInvalidInput();
            // A null message becomes an empty string, so validationMessage is non-null exactly
            // while the last validation failed.
            validationMessage = e.getMessage() != null ? e.getMessage() : "";
            setToolTipText(validationMessage);
        }
    }

    /**
     * Returns true if the point lies on the clear button.
     */
    public boolean isOverButton(Point point) {
        Rectangle bounds = getButtonBounds();
        return bounds != null && bounds.contains(point);
    }

    /** Returns the bounds of the clear button, or null while it is hidden. */
    private Rectangle getButtonBounds() {
        // The button is hidden, and cannot be clicked, while the field is not clearable, is empty,
        // disabled, not editable or read-only.
        if (!clearable || getDocument().getLength() == 0 || !isEnabled() || !isEditable() || isReadOnly()) {
            return null;
        }
        // Uses the border insets, not getInsets, so the button sits inside the extra room
        // getInsets adds. For example, width 200, right inset 2, gap 3 and a 16 pixel icon put it
        // at x 179.
        Insets insets = super.getInsets();
        return new Rectangle(getWidth() - insets.right - ICON_GAP - CLEAR_ICON.getIconWidth(),
                (getHeight() - CLEAR_ICON.getIconHeight()) / 2, CLEAR_ICON.getIconWidth(),
                CLEAR_ICON.getIconHeight());
    }

    /**
     * Adds room for the search icon and the clear button to the border insets.
     */
    @Override
    public Insets getInsets() {
        // Works on a copy, so the Insets object returned by super is never changed; a 16 pixel
        // icon with gaps of 3 widens its side by 22.
        Insets insets = (Insets) super.getInsets().clone();
        if (searchField) {
            insets.left += SEARCH_ICON.getIconWidth() + 2 * ICON_GAP;
        }
        if (clearable) {
            insets.right += CLEAR_ICON.getIconWidth() + 2 * ICON_GAP;
        }
        return insets;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The border insets place the search icon inside its reserved room, while the prompt
        // starts at getInsets().left, where typed text starts.
        Insets border = super.getInsets();
        if (prompt != null && getDocument().getLength() == 0) {
            Insets insets = getInsets();
            FontMetrics fm = g.getFontMetrics(getFont());
            g.setColor(getDisabledTextColor());
            // The baseline centers the font's height in the space between the top and bottom
            // insets, then adds the ascent.
            g.drawString(prompt, insets.left,
                    insets.top + (getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent());
        }
        if (searchField) {
            paintIcon(g, SEARCH_ICON, new Point(border.left + ICON_GAP,
                    (getHeight() - SEARCH_ICON.getIconHeight()) / 2));
        }
        Rectangle button = getButtonBounds();
        if (button != null) {
            // Painted only when getButtonBounds says the button is visible, so drawing and
            // clicking agree.
            paintIcon(g, CLEAR_ICON, button.getLocation());
        }
    }

    /**
     * Paints an icon on the field.
     */
    protected void paintIcon(Graphics g, Icon icon, Point location) {
        icon.paintIcon(this, g, location.x, location.y);
    }

    /**
     * Clears the field on a click on the clear button and shows the arrow
     * cursor over it.
     */
    protected class MouseHandler extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent e) {
            // Acts on release over the button; after clearing, the focus returns to the field so
            // typing can go on.
            if (isOverButton(e.getPoint())) {
                setText("");
                requestFocusInWindow();
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            setCursor(Cursor.getPredefinedCursor(
                    isOverButton(e.getPoint()) ? Cursor.DEFAULT_CURSOR : Cursor.TEXT_CURSOR));
        }
    }
}
