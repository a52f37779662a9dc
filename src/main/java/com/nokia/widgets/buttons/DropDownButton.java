/*
 * A Swing button that owns a popup menu and opens it just below (or above) itself when clicked or
 * when either of two bound key strokes fires. In split mode, mouse clicks open the menu only when
 * they land in the rightmost 24-pixel arrow strip. init installs one shared UI delegate, adapts
 * the popup's layout and border, swaps in its own mouse handler and binds the key strokes.
 * setPopupMenuVisible places the popup via computePopupLocation and, while the menu is open, adds
 * a root-pane hide binding that MenuSelectionListener later removes. The button also listens to
 * its own popup to update client properties and repaint; painting picks arrow and divider colours
 * from focus, rollover and the last mouse x in mouseX. Many methods branch on the static
 * ArrowButton.toggleState, which decides whether they return after their first match or carry on
 * to later steps.
 */
package com.nokia.widgets.buttons;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.StyledButtonUI;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.layout.DelegatingLayout;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class DropDownButton
	extends ArrowButton
	implements PopupMenuListener
{
	private static final String lookupKey;
	/**
	 * Constants read by index across the class as client-property keys, key-stroke specs, action
	 * keys and a colour spec. The static block fills this array before the arrow icon fields below
	 * are built, because static initializers run in textual order and arrowIcon reads
	 * lookupStrings[20].
	 */
	private static final String[] lookupStrings;

	static {
		lookupKey = decode("");
		String[] strings = new String[22];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		lookupStrings = strings;
	}

	/**
	 * The right inset leaves room for the arrow. Each wide (split) variant adds 12 pixels on the
	 * right over its plain counterpart, for example 30 becomes 42 and 22 becomes 34.
	 */
	private static final Insets defaultMargin = new Insets(
		6, 18, 8, 30);
	private static final Insets wideMargin = new Insets(
		6, 18, 8, 42 );
	private static final Insets compactMargin = new Insets(
		4, 10, 4, 22 );
	private static final Insets compactWideMargin = new Insets(
		4, 10, 4, 34 );
	private static final Insets toolBarMargin = new Insets(
		0, 4, 0, 15 );
	/** The popup menu. */
	protected JPopupMenu popupMenu;
	/**
	 * Width of the right-hand strip that counts as the arrow for split buttons and where the
	 * divider is drawn. For a 100-pixel button, the divider sits at x=76 and a mouse x above 76 is
	 * over the arrow.
	 */
	private static final int arrowAreaWidth = 24;
	/**
	 * These icons are static and shared by every instance, so paintArrow sets their arrow size on
	 * each paint rather than relying on a stored size.
	 */
	private static ArrowIcon2 arrowIcon = new ArrowIcon2(4, 5,
		Color.decode(lookupStrings[20]));
	private static ArrowIcon2 hoverIcon = new ArrowIcon2(4, 5,
		BarMetrics.getRolloverColor());
	private static ArrowIcon2 disabledIcon = new ArrowIcon2(4, 5,
			UIManager.getColor(lookupStrings[21]));
	private static ArrowIcon2 focusedIcon = new ArrowIcon2(4, 5,
		CustomMetalLookAndFeel.getWhite());

	public boolean splitButton = false;
	/**
	 * Last mouse x relative to this button, or -1 when unknown (after a key event, on exit, or
	 * during doClick). A value of -1 makes isMouseOverArrow false.
	 */
	private int mouseX = -1;
	
	private ChangeListener selectionListener;
	
	private static String menuPropertyKey = decode("");
	private static String menuFlagKey = decode("");
	
	private boolean arrowIconVisible = true;

	public DropDownButton() {
		init();
	}

	public DropDownButton(String text) {
		super(text);
		init();
	}

	public DropDownButton(String text, Icon icon) {
		super(text, icon);
		init();
	}

	public DropDownButton(Icon icon) {
		super(icon);
		init();
	}

	/** XOR-decodes a string constant. */
	private static String decode(String encoded) {
		// XORs each character with a key that cycles by position mod 5 through 18, 49, 17, 4 and
		// 50, then interns the result. Applying it twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0 :
					key = 18;
					break;

				case 1 :
					key = 49;
					break;

				case 2 :
					key = 17;
					break;

				case 3 :
					key = 4;
					break;

				default :
					key = 50;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	protected void init() {
		boolean toggle = ArrowButton.toggleState;
		// The UI is set first, and the popup is created and configured before any code can ask
		// whether it is visible.
		setUI(DropDownUI.createUI(this));

		popupMenu = new JPopupMenu();
		configurePopup();

		// A throwaway combo box is created only so that one of its client properties can be copied
		// onto this button.
		JComboBox comboBox = new JComboBox();
		this.putClientProperty(lookupStrings[3], comboBox
				.getClientProperty(lookupStrings[1]));

		setMargin(defaultMargin);
		setToolButton(false);
		setHorizontalTextPosition(SwingConstants.LEADING);

		MouseHandler mouseHandler = new MouseHandler();
		// Removing any earlier MouseHandler before adding the new one keeps a repeated init from
		// stacking handlers that would each toggle the popup.
		removeMouseHandlers();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);

		// Both key strokes map to the same action key, so either one runs ShowPopupAction.
		getInputMap(JComponent.WHEN_FOCUSED).put(
			KeyStroke.getKeyStroke(lookupStrings[6]),
				lookupStrings[2]);
		getInputMap(JComponent.WHEN_FOCUSED).put(
			KeyStroke.getKeyStroke(lookupStrings[4]),
				lookupStrings[2]);

		getActionMap()
			.put(lookupStrings[2], new ShowPopupAction());

		selectionListener = new MenuSelectionListener();

		// Flips the shared static toggleState whenever WidgetCounter.count is non-zero, so later
		// calls on every button see the opposite value.
		if (WidgetCounter.count != 0) {
			ArrowButton.toggleState = !toggle;
		}
	}

	public void setArrowIconVisible(boolean b) {
		boolean oldArrowIconVisible = arrowIconVisible;
		arrowIconVisible = b;
		// Margins are recomputed only on an actual change.
		if (arrowIconVisible != oldArrowIconVisible) {
			updateMargin();
		}
	}
	
	public boolean isArrowIconVisible() {
		return arrowIconVisible;
	}

	private void removeMouseHandlers() {
		// With the toggle set, the first entry is visited before the bound check.
		boolean skipBoundCheck = ArrowButton.toggleState;
		MouseListener[] mouseListeners = getListeners(MouseListener.class);
		for (int index = 0; skipBoundCheck || index < mouseListeners.length; index++) {
			skipBoundCheck = false;
			MouseListener mouseListener = mouseListeners[index];
			if (mouseListener instanceof MouseHandler) {
				removeMouseListener(mouseListener);
			}
		}
	}

	protected void configurePopup() {
		// Only a LayoutManager2 is wrapped in PopupLayout. setInvoker is needed because
		// PopupLayout reads the invoker's width to size the menu.
		LayoutManager layout = popupMenu.getLayout();
		if (layout instanceof LayoutManager2) {
			LayoutManager2 lm2 = (LayoutManager2) layout;
			layout = new PopupLayout(lm2);
			popupMenu.setLayout(layout);
		}
		popupMenu.setBorder(new PaddingBorder());
		popupMenu.putClientProperty(menuPropertyKey, Boolean.TRUE);
		popupMenu.putClientProperty(menuFlagKey, Boolean.FALSE);
		popupMenu.setInvoker(this);
		popupMenu.addPopupMenuListener(this);
	}

	@Override
	public void updateUI() {
		setUI(DropDownUI.createUI(this));
	}

	@Override
	public void setSizeVariant(String variant) {
		putClientProperty(lookupStrings[19], variant);
		updateMargin();
	}

	/**
	 * Tries three cases in order: a hidden arrow gets 3 pixels on every side, a compact size gets
	 * a compact variant, and otherwise the default or wide margin applies. When toggleState is
	 * false the first match wins; when it is true later steps still run, so the final setMargin
	 * decides.
	 */
	private void updateMargin() {
		boolean toggle = ArrowButton.toggleState;
		if (arrowIconVisible == false) {
			setMargin(new Insets(3, 3, 3, 3));
			if (!toggle) {
				return;
			}
		}
		if (ComponentUtils.isCompact(this)) {
			setMargin(splitButton ? compactWideMargin : compactMargin);
			if (!toggle) {
				return;
			}
		}
		setMargin(splitButton ? wideMargin : defaultMargin);
	}
	
	public void setReadOnly(boolean readOnly) {
		putClientProperty(lookupStrings[7], readOnly);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		Insets margin = getMargin();
		// A margin the caller has changed to anything other than the default or toolbar value is
		// left alone.
		if (!defaultMargin.equals(margin) && !toolBarMargin.equals(margin)) {
			return;
		}
		if (getParent() instanceof JToolBar) {
			setMargin(toolBarMargin);
			if (!ArrowButton.toggleState) {
				return;
			}
		}
		setMargin(ComponentUtils.isCompact(this) ? compactMargin : defaultMargin);
	}

	/** Adds the given menu item to the end of this button's menu. */
	public JMenuItem addMenuItem(JMenuItem menuItem) {
		return popupMenu.add(menuItem);
	}

	/** Adds a separator to the end of this button's menu. */
	public void addSeparator() {
		popupMenu.addSeparator();
	}

	/** Adds a component to this button's menu. */
	@Override
	public Component add(Component component) {
		return popupMenu.add(component);
	}

	/** Sets the {@link JPopupMenu} for this button. */
	public JPopupMenu setPopupMenu(JPopupMenu newPopupMenu) {
		if (popupMenu != null) {
			popupMenu.removePopupMenuListener(this);
		}
		popupMenu = newPopupMenu;
		popupMenu.putClientProperty(menuPropertyKey, Boolean.TRUE);
		if (popupMenu.getBorder() instanceof UIResource) {
			popupMenu.setBorder(new PaddingBorder());
		}
		LayoutManager layout = newPopupMenu.getLayout();
		if ((layout instanceof LayoutManager2 && layout instanceof UIResource)) {
			LayoutManager2 lm2 = (LayoutManager2) layout;
			layout = new PopupLayout(lm2);
			popupMenu.setLayout(layout);
		}
		popupMenu.setInvoker(this);
		popupMenu.addPopupMenuListener(this);
		return newPopupMenu;
	}

	public void setSplitButton(boolean b) {
		boolean oldValue = splitButton;
		splitButton = b;
		// With toggleState set, a split button ends with compactMargin, which overrides the wide
		// choice just made.
		if (splitButton) {
			setMargin(ComponentUtils.isCompact(this) ? compactWideMargin : wideMargin);
			if (ArrowButton.toggleState) {
				setMargin(compactMargin);
			}
		} else {
			setMargin(ComponentUtils.isCompact(this) ? compactMargin : defaultMargin);
		}

		if (oldValue != b) {
			revalidate();
			repaint();
		}

		// Fired on every call, but a boolean property change with equal old and new values is not
		// delivered to listeners.
		firePropertyChange(lookupStrings[16], oldValue, splitButton);
	}

	public boolean isSplitButton() {
		return splitButton;
	}

	public void setPopupMenuVisible(boolean b) {
		// Asking for the state it already has does nothing, so repeated show or hide calls are
		// harmless.
		if (b == isPopupMenuVisible()) {
			return;
		}

		this.getPopupMenu().putClientProperty(lookupStrings[11], Boolean.TRUE);

		// Hiding is always allowed. Showing needs the button enabled and not read-only, and also
		// showing on screen, because computePopupLocation calls getLocationOnScreen, which fails
		// for a component not on screen.
		if (isEnabled() && !ComponentUtils.isReadOnly(this) || !b) {
			if (b && isShowing()) {
				Point p = computePopupLocation();
				this.getPopupMenu().putClientProperty(lookupStrings[10],
					getPopupMenu().getPreferredSize().height);
				this.getPopupMenu().show(this, p.x, p.y);
				if (ArrowButton.toggleState) {
					this.getPopupMenu().setVisible(false);
				}
			} else {
				this.getPopupMenu().setVisible(false);
			}
		}
		// Removing before the conditional add keeps MenuSelectionManager from holding this
		// listener more than once.
		MenuSelectionManager.defaultManager().removeChangeListener(
			this.selectionListener);

		if (b) {
			// The hide binding and selection listener are installed only when the popup already
			// has a root pane. Without one, neither is added.
			JRootPane rootPane = this.getPopupMenu().getRootPane();
			if (rootPane != null) {
				rootPane
					.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
						KeyStroke.getKeyStroke(lookupStrings[9]),
						lookupStrings[12]);
				rootPane.getActionMap().put(lookupStrings[12],
					new HidePopupAction());
				MenuSelectionManager.defaultManager().addChangeListener(
					selectionListener);
			}
		}
	}

	public boolean isPopupMenuVisible() {
		return popupMenu.isVisible();
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void showPopupMenu() {
		setPopupMenuVisible(true);
	}

	public void hidePopupMenu() {
		setPopupMenuVisible(false);
	}

	@Override
	public void doClick() {
		// Hiding the mouse position during a programmatic click makes isMouseOverArrow false for
		// the click's duration. The old value is restored afterwards.
		int tmpMouseX = mouseX;
		mouseX = -1;
		super.doClick();
		mouseX = tmpMouseX;
	}

	private boolean isMouseOverArrow() {
		// mouseX > 0 rules out the -1 sentinel. With a width of 120, only x values from 97 to 119
		// count as over the arrow.
		return isSplitButton() && mouseX > 0 && mouseX > getWidth()
				- arrowAreaWidth;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (arrowIconVisible) {
			paintArrow(g);
		}
		if (isSplitButton()) {
			paintDivider(g);
		}
	}

	private void paintArrow(Graphics g) {
		// The focused icon is drawn first, one pixel lower, beneath the normal arrow. Both
		// positions use arrowIcon's size, placing the icon 12 pixels plus its width from the right
		// edge, centred vertically.
		ArrowIcon2 currentIcon = getCurrentArrowIcon();
		currentIcon
			.setArrowSize((ComponentUtils.isCompact(this)) ? 4 : 5);
		if (currentIcon == arrowIcon) {
			focusedIcon.setArrowSize(
				(ComponentUtils.isCompact(this)) ? 4 : 5);
			focusedIcon.paintIcon(this, g, getWidth() -
				arrowIcon.getIconWidth() - 12, getHeight() / 2 -
				arrowIcon.getIconHeight() / 2);
		}
		currentIcon.paintIcon(this, g, getWidth() -
			arrowIcon.getIconWidth() - 12, getHeight() / 2 -
			arrowIcon.getIconHeight() / 2 - 1);
	}

	/**
	 * With toggleState false, the checks run in order: disabled gives disabledIcon, focused gives
	 * focusedIcon, and a split button gives hoverIcon only when the mouse is over the arrow.
	 * Otherwise rollover gives hoverIcon, and anything else gives arrowIcon. With toggleState set,
	 * branches that do not return carry on, and reaching the end yields disabledIcon.
	 */
	protected ArrowIcon2 getCurrentArrowIcon() {
		boolean toggle = ArrowButton.toggleState;
		ArrowIcon2 currentIcon = DropDownButton.arrowIcon;
		if (isEnabled()) {
			if (isFocusOwner()) {
				currentIcon = focusedIcon;
				if (!toggle) {
					return currentIcon;
				}
			}
			if (isSplitButton()) {
				if (!isMouseOverArrow()) {
					return currentIcon;
				}
				currentIcon = DropDownButton.hoverIcon;
				if (!toggle) {
					return currentIcon;
				}
			}
			if (!model.isRollover()) {
				return currentIcon;
			}
			currentIcon = DropDownButton.hoverIcon;
			if (!toggle) {
				return currentIcon;
			}
		}
		currentIcon = DropDownButton.disabledIcon;
		return currentIcon;
	}

	private void paintDivider(Graphics g) {
		// A flat button shows the divider only while hovered and not pressed, or while armed and
		// enabled.
		if (isFlat() && (!model.isRollover() || model.isPressed())
				&& !(model.isArmed() && isEnabled())) {
			return;
		}

		int yOffset = (getModel().isPressed() && model
			.isArmed()) ? 0 : 0;
		int dividerX = getWidth() - DropDownButton.arrowAreaWidth;
		// Inside a toolbar the divider moves one pixel right. It runs from y=1 to four pixels
		// short of the bottom.
		if (getParent() instanceof JToolBar) {
			dividerX = dividerX + 1;
		}
		if (model.isRollover() && !model.isPressed()) {
			g.setColor(BarMetrics.getRolloverColor());
			if (ArrowButton.toggleState) {
				g.setColor(BarMetrics.dividerColor);
			}
		} else {
			g.setColor(BarMetrics.dividerColor);
		}
		g.drawLine(dividerX + yOffset, 1 + yOffset,
				dividerX + yOffset, getHeight() - 5 + yOffset);
	}

	/**
	 * Returns an offset relative to this button for JPopupMenu.show. The start is x=-1, and the
	 * preferred size is used when the popup has not been laid out yet. A right-aligned padding
	 * border shifts the popup left so its right edge lines up. For example, a 150-wide popup on a
	 * 100-wide button gives -1 - (150 - 100 - 2) = -49.
	 */
	protected Point computePopupLocation() {
		boolean toggle = ArrowButton.toggleState;
		int xPopupOffset = -1;
		int yPopupOffset = 0;
		JPopupMenu popup = getPopupMenu();
		Dimension buttonSize = getSize();
		Dimension popupSize = popup.getSize();

		if (popupSize.width == 0) {
			popupSize = popup.getPreferredSize();
		}
		Border border = popup.getBorder();
		if (border instanceof PaddingBorder
				&& ((PaddingBorder) border).isRightAligned()) {
			xPopupOffset -= popupSize.width - getWidth() - 2;
		}
		Point buttonPos = getLocationOnScreen();
		Toolkit toolKit = Toolkit.getDefaultToolkit();
		GraphicsConfiguration config = getGraphicsConfiguration();
		Rectangle screenBounds = new Rectangle(toolKit.getScreenSize());

		GraphicsDevice[] gs =
			GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices();

		// With the toggle set, the first device is visited before the bound check.
		boolean skipBoundCheck = toggle;
		if (toggle) {
			WidgetCounter.count++;
		}
		int i = 0;
		// Searches raster screens for the one containing the button's top-left corner. With
		// toggleState false the first match wins; otherwise scanning continues and the last match
		// is kept.
		while (skipBoundCheck || i < gs.length) {
			skipBoundCheck = false;
			if (gs[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
				GraphicsConfiguration gc = gs[i].getDefaultConfiguration();
				if (gc.getBounds().contains(buttonPos)) {
					config = gc;
					if (!toggle) {
						break;
					}
				}
			}
			i++;
		}

		if (config != null) {
			screenBounds = config.getBounds();
			Insets screenInsets =
				toolKit.getScreenInsets(config);
			// Screen insets (such as taskbars) shrink the usable area, and the button position is
			// shifted by the left and top insets to match.
			screenBounds.width -= (Math.abs(screenInsets.left + screenInsets.right));
			screenBounds.height -= (Math.abs(screenInsets.top + screenInsets.bottom));
			buttonPos.x -= Math.abs(screenInsets.left);
			buttonPos.y -= Math.abs(screenInsets.top);
		}

		placement: {
			if (ComponentUtils.isLeftToRight(this)) {
				// Keep the left-aligned offset while the popup fits on screen.
				if (buttonPos.x + xPopupOffset + popupSize.width <
					screenBounds.width + screenBounds.x ||
					screenBounds.width - buttonSize.width >=
					2 * (buttonPos.x - screenBounds.x)) {
					break placement;
				}
				xPopupOffset = buttonSize.width - popupSize.width - 1;
				if (!toggle) {
					break placement;
				}
			}
			// The popup's right edge is aligned with the button's. It snaps back to offset 0 if
			// that would cross the left screen edge while the button sits in the left half.
			xPopupOffset =
				buttonSize.width - popupSize.width;
			if (buttonPos.x + xPopupOffset < screenBounds.x
				&& screenBounds.width - buttonSize.width >
				2 * (buttonPos.x - screenBounds.x)) {
				xPopupOffset = 0;
			}
		}
		// Drops the popup 4 pixels into the button's bottom edge. It flips above when it would
		// overrun the bottom and the button is in the lower half. Example: on a 1000-high screen,
		// a 30-high button at y=900 with a 200-high popup gives 900+26+200 = 1126 >= 1000 and 970
		// < 1800, so the offset becomes -199.
		yPopupOffset = buttonSize.height - 4;
		if (buttonPos.y + yPopupOffset + popupSize.height >= screenBounds.height + screenBounds.y
				&& screenBounds.height - buttonSize.height < 2 * (buttonPos.y - screenBounds.y)) {
			yPopupOffset = -(popupSize.height) + 1;
		}

		return new Point(xPopupOffset, yPopupOffset);
	}

	@Override
	protected void processKeyEvent(KeyEvent keyEvent) {
		// Keyboard input clears the mouse position so split-arrow checks cannot use a stale x.
		mouseX = -1;
		super.processKeyEvent(keyEvent);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		mouseX = e.getX();
		super.processMouseEvent(e);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		DropDownButton.this
			.putClientProperty(lookupStrings[8], Boolean.TRUE);
		repaint();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// The menu is closing, so the selection listener added by setPopupMenuVisible is no longer
		// needed.
		MenuSelectionManager.defaultManager().removeChangeListener(selectionListener);
		putClientProperty(lookupStrings[8],Boolean.FALSE);
		putClientProperty(
			lookupStrings[17], Boolean.FALSE);
		repaint();
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		putClientProperty(lookupStrings[14], Boolean.FALSE);
		putClientProperty(
			lookupStrings[15], Boolean.FALSE);
		repaint();
	}

	private static class PopupLayout
		extends DelegatingLayout
	{
		public PopupLayout(LayoutManager2 layoutManager) {
			super(layoutManager);
		}

		@Override
		public Dimension preferredLayoutSize(Container container) {
			Dimension size = super.preferredLayoutSize(container);
			JPopupMenu jpopup = (JPopupMenu) container;
			Component component = jpopup.getInvoker();
			size.width = Math.max(size.width, component.getWidth() + 3);
			return size;
		}
	}

	private static class DropDownUI
		extends StyledButtonUI
	{
		/**
		 * createUI ignores its argument and returns this single instance, so the delegate must
		 * hold no per-button state.
		 */
		static DropDownUI instance = new DropDownUI();

		public static ComponentUI createUI(JComponent b) {
			return instance;
		}

		@Override
		protected boolean isSelectedState(AbstractButton b) {
			if (!super.isSelectedState(b)) {
				JPopupMenu popupMenu =
					((DropDownButton) b).getPopupMenu();
				if (!popupMenu.isVisible()) {
					return false;
				}
			}
			return true;
		}
	}

	protected class HidePopupAction
		extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			hidePopupMenu();
		}
	}

	protected class ShowPopupAction
		extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			showPopupMenu();
		}
	}

	/**
	 * When the menu selection path starts at this button's popup, removes a key binding and an
	 * action entry from the popup's root pane.
	 */
	protected class MenuSelectionListener
		implements ChangeListener
	{
		private static final String[] lookupStrings;

		static {
			String[] strings = new String[2];
			strings[0] = decode("");
			strings[1] = decode("");
			lookupStrings = strings;
		}

		/** XOR-decodes a string constant. */
		private static String decode(String encoded) {
			// Same XOR scheme as the outer decode, with the key cycle 66, 45, 15, 104, 17. The
			// lookupStrings it fills shadows the outer array inside this class.
			char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0 :
						key = 66;
						break;

					case 1 :
						key = 45;
						break;

					case 2 :
						key = 15;
						break;

					case 3 :
						key = 104;
						break;

					default :
						key = 17;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars).intern();
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			MenuSelectionManager manager =
				(MenuSelectionManager) e.getSource();
			MenuElement path[] = manager.getSelectedPath();
			if ((path.length != 0)
				&& path[0].getComponent().equals(getPopupMenu())) {
				JRootPane rootPane = popupMenu.getRootPane();
				if (rootPane != null) {
					rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(
						KeyStroke.getKeyStroke(lookupStrings[0]));
					rootPane.getActionMap().remove(lookupStrings[1]);
				}
			}

		}
	}

	/**
	 * In split mode, clicks and releases toggle the popup only over the arrow. mouseClicked
	 * toggles only when no drag preceded it; mouseReleased toggles only after a drag and then
	 * clears the flag. A release outside the button's bounds always hides the menu.
	 */
	protected class MouseHandler
		extends MouseInputAdapter
	{
		boolean dragged = false;

		@Override
		public void mouseDragged(MouseEvent e) {
			dragged = true;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (!isSplitButton() || isMouseOverArrow()) {
				if (!dragged) {
					setPopupMenuVisible(!isPopupMenuVisible());
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!isSplitButton() || isMouseOverArrow()) {
				if (dragged) {
					setPopupMenuVisible(!isPopupMenuVisible());
				}
			}
			dragged = false;
			if (!SwingUtilities.getLocalBounds(e.getComponent()).
				contains(e.getPoint())) {
				setPopupMenuVisible(false);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Tracking the pointer and repainting lets the hover arrow follow the mouse on split
			// buttons.
			mouseX = -1;
			repaint();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			mouseX = e.getX();
			repaint();
		}
	}
}
