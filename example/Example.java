import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.nokia.laf.CursorCache;

/**
 * The library's short example: a frame holding a few of its widgets.
 */
public class Example {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JList<String> list = new JList<>(new String[] {"One", "Two", "Three"});
            list.setCursor(CursorCache.getCursor(Cursor.HAND_CURSOR));

            JFrame frame = new JFrame("Example");
            frame.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(400, 300);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
