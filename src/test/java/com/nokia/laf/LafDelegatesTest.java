/*
 * Exercises many small look-and-feel delegates on bare components, without a window. The paint
 * helper lays out a component and renders it into an ARGB image of its current size. paintedPixels
 * counts the non-zero pixels of such an image. Each test installs one delegate, checks the
 * properties it installs, and then checks geometry, colours at chosen pixels, or simply that
 * something was drawn. The cursor cache is tested as a shared lookup that rejects unsupported
 * types.
 */
package com.nokia.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.ProgressBarUI;
import javax.swing.plaf.ScrollBarUI;
import javax.swing.plaf.SeparatorUI;
import javax.swing.plaf.SliderUI;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.ViewportUI;
import javax.swing.tree.TreeCellRenderer;

import org.junit.Test;

import com.nokia.laf.scrollbar.ScrollBarButton;
import com.nokia.laf.text.caret.CustomCaret;

public class LafDelegatesTest {

    private static BufferedImage paint(JComponent c) {
        c.doLayout();
        // The component's size must already be set: BufferedImage rejects a width or height of 0,
        // so every caller sizes the component before painting.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /** Counts the pixels that are not fully transparent. */
    public static int paintedPixels(BufferedImage image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Compares the whole ARGB int with 0, so opaque black (0xFF000000) counts as
                // painted.
                if (image.getRGB(x, y) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void frameTitlePaneRightAlignsItsButtonsAndPaintsTheTitle() {
        // Resizable, closable, maximizable and iconifiable, which gives three buttons.
        JInternalFrame frame = new JInternalFrame("Title", true, true, true, true);
        FrameTitlePane pane = new FrameTitlePane(frame);
        assertSame(frame, pane.getFrame());
        assertEquals(new Insets(1, 1, 1, 1), pane.getBorder().getBorderInsets(pane));
        pane.setSize(200, pane.getPreferredSize().height);
        pane.doLayout();

        List<Rectangle> buttons = new ArrayList<Rectangle>();
        for (Component child : pane.getComponents()) {
            if (child instanceof JButton) {
                buttons.add(child.getBounds());
                assertFalse(((JButton) child).isContentAreaFilled());
            }
        }
        assertEquals(3, buttons.size());
        buttons.sort((a, b) -> a.x - b.x);
        // The rightmost button ends at x = 197 in the 200-pixel pane, and the buttons are 2 pixels
        // apart.
        assertEquals(197, buttons.get(2).x + buttons.get(2).width);
        assertEquals(2, buttons.get(2).x - buttons.get(1).x - buttons.get(1).width);
        assertEquals(2, buttons.get(1).x - buttons.get(0).x - buttons.get(0).width);
        assertTrue(paintedPixels(paint(pane)) > 0);
    }

    @Test
    public void panelBackgroundUIIsSharedAndKeepsAnApplicationBackground() {
        // A panel that also serves as a tree cell renderer, to see how the shared UI treats such a
        // panel.
        class RendererPanel extends JPanel implements TreeCellRenderer {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                return this;
            }
        }
        RendererPanel panel = new RendererPanel();
        panel.setOpaque(false);
        panel.setUI((PanelUI) PanelBackgroundUI.createUI(panel));
        // The delegate is one instance shared by all panels, not one per panel.
        assertSame(panel.getUI(), PanelBackgroundUI.createUI(new JPanel()));
        // Installing the delegate made the panel opaque again, although it was set non-opaque
        // first.
        assertTrue(panel.isOpaque());

        panel.setBackground(Color.RED);
        panel.setSize(20, 10);
        // Red is not a UIResource colour, so it must survive installation and appear at the
        // panel's centre.
        assertEquals(Color.RED.getRGB(), paint(panel).getRGB(10, 5));
    }

    @Test
    public void verticalToolBarSeparatorPaintsADividerAndAWhiteLine() {
        JToolBar.Separator separator = new JToolBar.Separator(new Dimension(10, 20));
        separator.setOrientation(JSeparator.VERTICAL);
        separator.setUI((SeparatorUI) ToolBarSeparatorUI.createUI(separator));
        separator.setSize(10, 20);
        BufferedImage image = paint(separator);
        // On a 10×20 vertical separator, column 5 is the divider colour and column 6 is white,
        // checked at y = 10.
        assertEquals(BarMetrics.dividerColor.getRGB(), image.getRGB(5, 10));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(6, 10));
    }

    @Test
    public void scrollViewportUIUsesSimpleScrollingAndIsClearUnderTableHeaders() {
        JViewport viewport = new JViewport();
        viewport.setView(new JTable(3, 3).getTableHeader());
        viewport.setUI((ViewportUI) ScrollViewportUI.createUI(viewport));
        assertEquals(JViewport.SIMPLE_SCROLL_MODE, viewport.getScrollMode());
        // Under a table header the viewport is non-opaque; the next step shows this follows the
        // current view.
        assertFalse(viewport.isOpaque());

        viewport.setView(new JTextArea("text"));
        // Setting a different view re-evaluates opacity.
        assertTrue(viewport.isOpaque());
        viewport.setSize(60, 20);
        assertTrue(paintedPixels(paint(viewport)) > 0);
    }

    @Test
    public void passwordFieldUIIsClearWithTheCustomCaret() {
        JPasswordField field = new JPasswordField("secret");
        field.setUI((TextUI) PasswordFieldUI.createUI(field));
        // The field is made non-opaque and gets the custom caret when the delegate is installed.
        assertFalse(field.isOpaque());
        assertTrue(field.getCaret() instanceof CustomCaret);
        field.setSize(80, 20);
        assertTrue(paintedPixels(paint(field)) > 0);
        field.updateUI();
        // updateUI replaces the delegate with the look and feel's own, and the custom caret is
        // replaced along with it.
        assertFalse(field.getCaret() instanceof CustomCaret);
    }

    @Test
    public void themedScrollBarUIUsesScrollBarButtonsAndPaintsInAScrollPane() {
        JScrollPane scrollPane = new JScrollPane(new JTextArea(40, 40));
        JScrollBar bar = scrollPane.getVerticalScrollBar();
        // The vertical scroll bar of a real scroll pane, so layout gives it a real height.
        bar.setUI((ScrollBarUI) ThemedScrollBarUI.createUI(bar));
        assertFalse(bar.isOpaque());
        List<ScrollBarButton> buttons = new ArrayList<ScrollBarButton>();
        for (Component child : bar.getComponents()) {
            if (child instanceof ScrollBarButton) {
                buttons.add((ScrollBarButton) child);
            }
        }
        assertEquals(2, buttons.size());
        assertEquals(new Dimension(17, 17), buttons.get(0).getPreferredSize());
        assertFalse(buttons.get(0).isOpaque());

        scrollPane.setSize(200, 150);
        scrollPane.doLayout();
        // The pane is laid out first so the bar has its final height before it lays out its own
        // buttons.
        bar.doLayout();
        buttons.sort((a, b) -> a.getY() - b.getY());
        assertEquals(0, buttons.get(0).getY());
        // The two arrow buttons sit flush at the top and the bottom of the bar.
        assertEquals(bar.getHeight(), buttons.get(1).getY() + buttons.get(1).getHeight());
        assertTrue(paintedPixels(paint(scrollPane)) > 0);
    }

    @Test
    public void progressBarUIHasItsSizesAndPaintsDeterminateAndIndeterminateBars() {
        JProgressBar bar = new JProgressBar();
        // Each bar gets a parent before its delegate is installed.
        new JPanel().add(bar);
        bar.setUI((ProgressBarUI) NokiaProgressBarUI.createUI(bar));
        bar.setValue(40);
        bar.setStringPainted(true);
        Insets insets = bar.getInsets();
        // Horizontal bars prefer 146×15 plus insets, and vertical bars prefer the swap, 15×146.
        assertEquals(new Dimension(146 + insets.left + insets.right, 15 + insets.top + insets.bottom), bar.getPreferredSize());
        bar.setSize(bar.getPreferredSize());
        BufferedImage determinate = paint(bar);

        JProgressBar vertical = new JProgressBar(JProgressBar.VERTICAL);
        new JPanel().add(vertical);
        vertical.setUI((ProgressBarUI) NokiaProgressBarUI.createUI(vertical));
        insets = vertical.getInsets();
        assertEquals(new Dimension(15 + insets.left + insets.right, 146 + insets.top + insets.bottom), vertical.getPreferredSize());

        JProgressBar busy = new JProgressBar();
        new JPanel().add(busy);
        // Indeterminate mode is set before the delegate is installed, so installation sees a busy
        // bar.
        busy.setIndeterminate(true);
        busy.setUI((ProgressBarUI) NokiaProgressBarUI.createUI(busy));
        busy.setSize(busy.getPreferredSize());
        assertTrue(paintedPixels(paint(busy)) > 0);
        assertTrue(paintedPixels(determinate) > 0);
    }

    @Test
    public void sliderUIHasA16PixelThumbAndSuppressedSlidersTakeNoFocusKeys() {
        JSlider slider = new JSlider();
        NokiaSliderUI ui = (NokiaSliderUI) NokiaSliderUI.createUI(slider);
        slider.setUI(ui);
        assertEquals(new Dimension(16, 16), ui.getThumbSize());
        assertTrue(slider.getFocusTraversalKeysEnabled());

        JSlider suppressed = new JSlider();
        // This client property is set before the delegate is installed, so installation sees it.
        suppressed.putClientProperty("suppressed", Boolean.TRUE);
        suppressed.setUI((SliderUI) NokiaSliderUI.createUI(suppressed));
        assertFalse(suppressed.getFocusTraversalKeysEnabled());
        // A suppressed slider loses its focus traversal keys and gets no mouse motion listeners.
        assertEquals(0, suppressed.getMouseMotionListeners().length);
    }

    @Test
    public void noFocusListCellRendererRendersTheValue() {
        JList<String> list = new JList<String>(new String[] {"one"});
        JLabel cell = (JLabel) new NoFocusListCellRenderer.NoFocusListCellRendererUIResource()
                .getListCellRendererComponent(list, "one", 0, true, false);
        assertEquals("one", cell.getText());
        assertEquals(list.getSelectionBackground(), cell.getBackground());
        // A UIResource renderer is one that a look-and-feel change may replace.
        assertTrue(cell instanceof UIResource);
    }

    @Test
    public void cursorCacheGivesOneCursorPerTypeAndRejectsOthers() {
        Cursor hand = CursorCache.getCursor(Cursor.HAND_CURSOR);
        // Asking twice for the same type gives the same instance.
        assertSame(hand, CursorCache.getCursor(Cursor.HAND_CURSOR));
        assertEquals(Cursor.HAND_CURSOR, hand.getType());
        assertTrue(hand instanceof UIResource);
        assertEquals(Cursor.DEFAULT_CURSOR, CursorCache.getCursor(Cursor.DEFAULT_CURSOR).getType());
        try {
            CursorCache.getCursor(Cursor.WAIT_CURSOR);
            // AssertionError is not caught below, so reaching this line fails the test.
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
            // Only references the caught exception; reaching the catch block is what passes the
            // test.
            assertNotEquals(null, expected);
        }
    }
}
