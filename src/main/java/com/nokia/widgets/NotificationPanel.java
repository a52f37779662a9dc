package com.nokia.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.FormLabel;
import com.nokia.widgets.layout.SpacedGridLayout2;
import com.nokia.widgets.slidingpanel.SlidingPanel;
import com.nokia.widgets.util.Messages;

/**
 * A notification panel showing an icon, a title and a message. It can have
 * an info tip and a 'Close' button, both of which can be set with setter
 * methods.
 */
@SuppressWarnings("serial")
public class NotificationPanel extends SlidingPanel {
    /** Warning notification type */
    public static final int TYPE_WARNING = 0;
    /** Plain notification type */
    public static final int TYPE_PLAIN = 1;
    /** Error notification type */
    public static final int TYPE_ERROR = 2;

    /** Title */
    protected String title;
    /** Text / Main message component */
    protected JComponent messageComponent;
    /** Icon */
    protected Icon icon;

    /** Info tip, can be null */
    protected InfoTip infotip;

    /** Visibility of close button */
    private boolean closeVisible;
    /** Listener to notify when the close button is pressed */
    private ActionListener closeListener;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[6];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 1;
                                break;
                            case 1:
                                key = 91;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 40;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Creates a new notification panel with passed title and message
     * 
     * @param title
     * @param message
     * @param type
     */
    public NotificationPanel(String title, String message, int type) {
        init(title, FormLabel.createLabel(message), getIconForType(type));
    }

    /**
     * Creates a new notification panel with passed title and message
     * 
     * @param title
     * @param message
     * @param icon
     */
    public NotificationPanel(String title, String message, Icon icon) {
        init(title, FormLabel.createLabel(message), icon);
    }

    /**
     * Creates a new notification panel with passed message
     * 
     * @param title
     * @param message
     * @param type
     */
    public NotificationPanel(String title, JComponent message, int type) {
        init(title, message, getIconForType(type));
    }

    /**
     * Creates a new notification panel with passed message and specified icon
     * 
     * @param title
     * @param message
     * @param icon
     */
    public NotificationPanel(String title, JComponent message, Icon icon) {
        init(title, message, icon);
    }

    /**
     * Create a infotip and add it to the notification panel
     * 
     * @param text
     */
    public void setInfotipText(String text) {
        if (infotip == null) {
            infotip = new InfoTip(this, "");
        }
        infotip.setTipContent(text);
    }

    /**
     * Set already created infotip
     * 
     * @param infotip
     */
    public void setInfotip(InfoTip infotip) {
        if (this.infotip != null) {
            this.infotip.detach();
        }
        this.infotip = infotip;
    }

    /**
     * Set close button visible of passed listener to be called on a button
     * press.
     * 
     * @param visible
     * @param listener
     */
    public void setCloseVisible(boolean visible, ActionListener listener) {
        closeVisible = visible;
        closeListener = listener;
        rebuild();
    }

    /**
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets a new title
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
        rebuild();
    }

    /**
     * Get a text, set via setMessageText or via constructor
     * 
     * @return text, or null
     */
    public String getMessageText() {
        if (messageComponent instanceof FormLabel) {
            return ((FormLabel) messageComponent).getText();
        }
        return null;
    }

    /**
     * Get the component, set via setMessageComponent or via constructor
     * 
     * @return e.g. a label
     */
    public JComponent getMessageComponent() {
        return messageComponent;
    }

    /**
     * Sets a new message text
     * 
     * @param text
     */
    public void setMessageText(String text) {
        messageComponent = FormLabel
                .createLabel(text);
        rebuild();
    }

    /**
     * Sets a new message component
     * 
     * @param messageComponent
     */
    public void setMessageComponent(JComponent messageComponent) {
        this.messageComponent = messageComponent;
        rebuild();
    }

    /**
     * @return icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Sets a new icon
     * 
     * @param icon
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
        rebuild();
    }

    /**
     * Delegates to {@link SlidingPanel#close()}
     * 
     */
    public void close2() {
        close();
    }

    /**
     * Delegates to {@link SlidingPanel#open()}
     * 
     */
    public void open2() {
        open();
    }

    /**
     * @return true, when open
     */
    public boolean isOpen() {
        return isExpanded();
    }

    /**
     * Performs initialization in the constructors
     * 
     * @param title
     * @param message
     * @param icon
     */
    protected void init(String title, JComponent message, Icon icon) {
        this.title = title;
        messageComponent = message;
        this.icon = icon;
        rebuild();
    }

    /**
     * @param type
     * @return an appropriate icon
     */
    protected Icon getIconForType(int type) {
        if (type == TYPE_WARNING) {
            return Messages.getIcon(strings[4]);
        }
        if (type == TYPE_ERROR) {
            return Messages.getIcon(strings[3]);
        }
        return Messages.getIcon(strings[5]);
    }

    /**
     * Rebuild the panel
     * 
     */
    protected void rebuild() {

        removeAll();

        setLayout(new BorderLayout());

        JPanel content = new JPanel(new SpacedGridLayout2(2, 6, 6, 6, 6));
        content.setBackground(new Color(255, 245, 201));
        content.add(new FormLabel(icon));
        content.add(FormLabel.createHeaderTitle(title));
        content.add(new FormLabel());
        content.add(messageComponent);

        add(content, strings[1]);
        if (closeVisible) {
            JButton closeButton = new JButton(new ArrowIcon2());
            closeButton.putClientProperty(strings[2], Boolean.TRUE);
            closeButton.setDefaultCapable(false);
            closeButton.setFocusable(false);
            closeButton.setMargin(new Insets(0, 0, 0, 0));
            closeButton.setBorder(BorderFactory.createEmptyBorder(1,
                    0, 0, 1));

            closeButton.setAlignmentY(0.0f);
            closeButton.setFocusPainted(false);
            closeButton.setContentAreaFilled(false);
            
            // Default listener - closes the panel
            closeButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    close2();
                }
            });
            // ...and also other listeners
            if (closeListener != null) {
                closeButton.addActionListener(closeListener);
            }

            JPanel ctrl = new JPanel();
            ctrl.add(closeButton);
            ctrl.setBackground(new Color(255, 245, 201));
            add(ctrl, strings[0]);
        }
        revalidate();
        repaint();
    }
}
