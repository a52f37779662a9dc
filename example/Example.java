/*
 * Installs the custom look and feel on the main thread, then builds and shows one frame on the
 * event dispatch thread. The frame holds a header, three toggle tabs and a switch in a top bar,
 * above a two column filtering table in a scroll pane. The look and feel is installed before
 * invokeLater queues the building. Every widget is therefore created after the new defaults are in
 * place and gets its UI delegates from them.
 */
import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.widgets.HeaderPanel;
import com.nokia.widgets.tabbutton.TabButtonGroup;
import com.nokia.widgets.table.FilteringTable;
import com.nokia.widgets.toggle.ToggleButton;

/**
 * The library's short example: installs the look and feel and opens a frame
 * that holds a few of the widgets.
 */
public class Example {

    public static void main(String[] args) {
        CustomMetalLookAndFeel.install();
        SwingUtilities.invokeLater(() -> {
            TabButtonGroup tabs = new TabButtonGroup(Arrays.asList(
                    new JToggleButton("Day"), new JToggleButton("Week"), new JToggleButton("Month")));
            JPanel top = new JPanel(new BorderLayout());
            top.add(new HeaderPanel("Example"), BorderLayout.NORTH);
            top.add(tabs, BorderLayout.WEST);
            top.add(new ToggleButton(), BorderLayout.EAST);

            // Rows and column names are passed as arrays, and each inner row array holds one value
            // per column, here a name and a number.
            FilteringTable table = new FilteringTable(
                    new Object[][] {{"Oslo", 709000}, {"Espoo", 305000}, {"Tampere", 255000}},
                    new Object[] {"City", "Population"});

            JFrame frame = new JFrame("Example");
            frame.getContentPane().add(top, BorderLayout.NORTH);
            frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(500, 300);
            // A null relative component centres the frame on the screen.
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
