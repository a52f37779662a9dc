/*
 * Tests three borders by asking each one for its insets on a given component and painting it into
 * a 100 by 30 ARGB image. The painted image is checked with LafDelegatesTest.paintedPixels, which
 * counts the pixels the border drew. The text field border is tried on an editable field, a
 * read-only field and a field inside a table. The scroll pane border is tried with different view
 * types and on a pane placed in a split pane.
 */
package com.nokia.laf.borders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.junit.Test;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.LafDelegatesTest;

public class LafBordersTest {

    private static BufferedImage paint(Border border, JComponent c) {
        // Gives the component the same 100 by 30 size as the image the border paints into.
        c.setSize(100, 30);
        BufferedImage image = new BufferedImage(100, 30, BufferedImage.TYPE_INT_ARGB);
        border.paintBorder(c, image.getGraphics(), 0, 0, 100, 30);
        return image;
    }

    @Test
    public void popupMenuBorderHasRoomForItsShadowAndPaints() {
        PopupMenuBorder border = new PopupMenuBorder();
        JPopupMenu menu = new JPopupMenu();
        // The bottom inset of 10 is twice the top inset of 5, while the sides get 4 each.
        assertEquals(new Insets(5, 4, 10, 4), border.getBorderInsets(menu));
        assertTrue(LafDelegatesTest.paintedPixels(paint(border, menu)) > 0);
    }

    @Test
    public void textFieldBorderPaintsOnlyEditableFieldsAndAFocusLineInTables() {
        TextFieldBorder border = new TextFieldBorder();
        JTextField field = new JTextField("text");
        // The right inset is 20, against 2 on each of the other three sides.
        assertEquals(new Insets(2, 2, 2, 20), border.getBorderInsets(field));
        assertTrue(LafDelegatesTest.paintedPixels(paint(border, field)) > 0);

        field.setEditable(false);
        // A read-only field gets no painted border: every pixel stays transparent.
        assertEquals(0, LafDelegatesTest.paintedPixels(paint(border, field)));

        JTextField editor = new JTextField();
        // Adding the field to a JTable makes the table its parent, which is the in-table case.
        new JTable().add(editor);
        // Pixel (1, 10) on the left edge, halfway down, must hold exactly the look and feel's
        // focus colour.
        assertEquals(CustomMetalLookAndFeel.getFocusColor().getRGB(), paint(border, editor).getRGB(1, 10));
    }

    @Test
    public void scrollPaneBorderInsetsFollowTheView() {
        ScrollPaneBorder border = new ScrollPaneBorder();
        // A text area view gives a 1 pixel bottom inset, while a panel view gives none at all.
        assertEquals(new Insets(0, 0, 1, 0), border.getBorderInsets(new JScrollPane(new JTextArea())));
        assertEquals(new Insets(0, 0, 0, 0), border.getBorderInsets(new JScrollPane(new JPanel())));

        JScrollPane inSplit = new JScrollPane(new JTextArea());
        // Setting the pane as the split pane's left component makes the split pane its parent,
        // which gives 2 pixel insets on every side.
        new JSplitPane().setLeftComponent(inSplit);
        assertEquals(new Insets(2, 2, 2, 2), border.getBorderInsets(inSplit));
        assertTrue(LafDelegatesTest.paintedPixels(paint(border, inSplit)) > 0);
    }
}
