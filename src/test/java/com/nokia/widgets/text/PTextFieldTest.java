/*
 * Tests a text field's optional clear button, its focus-lost validation and its prompt text. Only
 * synthetic events and offscreen painting are used, so no window is needed. Events are dispatched
 * or focus listeners called directly, and paintings are compared pixel by pixel.
 */
package com.nokia.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PTextFieldTest {

    /**
     * Scans the middle row from the right edge leftwards and returns the first point the field
     * reports as over its button. It returns null when no point is, which the tests take to mean
     * there is no button.
     */
    private static Point findButton(PTextField field) {
        for (int x = field.getWidth() - 1; x >= 0; x--) {
            Point p = new Point(x, field.getHeight() / 2);
            if (field.isOverButton(p)) {
                return p;
            }
        }
        return null;
    }

    private static void release(PTextField field, Point p) {
        field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false));
    }

    @Test
    public void clickOnClearButtonClearsTheText() {
        PTextField field = new PTextField("abc", 10);
        field.setClearable(true);
        // The preferred size gives the field real bounds; without them findButton would have no
        // pixels to scan.
        field.setSize(field.getPreferredSize());

        // A release near the left edge, inside the text, must leave the text alone.
        release(field, new Point(2, field.getHeight() / 2));
        assertEquals("abc", field.getText());

        Point button = findButton(field);
        assertNotNull(button);
        release(field, button);
        assertEquals("", field.getText());
        // Once the text is empty the button is gone, so clearing also hides it.
        assertNull("no button while empty", findButton(field));
    }

    @Test
    public void readOnlyOrNotClearableFieldHasNoClearButton() {
        PTextField field = new PTextField("abc", 10);
        field.setSize(field.getPreferredSize());
        assertNull(findButton(field));
        field.setClearable(true);
        // A clearable field that is not editable still shows no button.
        field.setEditable(false);
        assertNull(findButton(field));
    }

    @Test
    public void validatorsRunOnFocusLostAndShowTheirMessage() {
        PTextField field = new PTextField("12x");
        field.setValidateOnFocusLost(true);
        field.setValidator(new TextValidator() {
            public void validate(TextInput input) throws ValidationException {
                if (!input.getText().matches("\\d*")) {
                    throw new ValidationException("digits only");
                }
            }
        });
        // The validator rejects "12x", and its message becomes the tooltip.
        loseFocus(field);
        assertEquals("digits only", field.getToolTipText());

        field.setText("12");
        loseFocus(field);
        // Once the text passes, the tooltip is removed again.
        assertNull(field.getToolTipText());
    }

    /**
     * Calls the focus listeners directly, since real focus changes need a window.
     */
    private static void loseFocus(PTextField field) {
        FocusEvent e = new FocusEvent(field, FocusEvent.FOCUS_LOST);
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(e);
        }
    }

    @Test
    public void promptIsPaintedOnlyWhileEmpty() {
        PTextField field = new PTextField(10);
        field.setSize(field.getPreferredSize());
        BufferedImage plain = paint(field);
        field.setPrompt("Search");
        // With no text, the prompt changes the picture.
        assertFalse(same(plain, paint(field)));
        field.setText("x");
        BufferedImage withText = paint(field);
        field.setPrompt(null);
        // With text present, removing the prompt changes nothing, so the prompt is not painted
        // then.
        assertTrue(same(withText, paint(field)));
    }

    /**
     * Paints onto a white image of the field's current size, so two paintings of an unresized
     * field can be compared.
     */
    private static BufferedImage paint(PTextField field) {
        BufferedImage image = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        field.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Expects both images to be the same size, which holds because the field is not resized
     * between paintings; returns false at the first differing pixel.
     */
    private static boolean same(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }
}
