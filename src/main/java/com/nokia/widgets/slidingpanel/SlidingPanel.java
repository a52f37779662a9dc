package com.nokia.widgets.slidingpanel;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Sliding panel implementation.
 *
 * @see SlidingPanelListener
 */
public class SlidingPanel extends WidgetCounter implements ActionListener {

    /**
     * 30 fps
     */
    protected static final int FRAME_DELAY = 1000 / 30;

    /**
     * The minimum step increment in pixels.
     */
    protected static final float MIN_STEP = 1f;

    /**
     * The maximum step increment in pixels.
     */
    protected static final float MAX_STEP = 6f;

    /**
     * The step increment in pixels by which the "resizing speed" is changed.
     */
    protected static final float STEP_INCREMENT = 0.5f;

    /**
     * The pixel zone in which the step increment is changed. Beyond this range, the speed remains as it is.
     */
    protected static final float EDGE_ZONE = 36f;

    /**
     * Animation timer. Fires to let panel change its own state.
     */
    protected Timer animationTimer;

    /**
     * Current animation state: 0 collapsed, 1 expanded, 2 collapsing, 3 expanding. Default is collapsed.
     */
    protected int state = 0;

    /**
     * Reusable buffer for computing current size.
     */
    protected Dimension animatedSize = new Dimension();

    /**
     * The full (expanded) size of this panel.
     */
    protected Dimension fullSize = new Dimension();

    /**
     * Current step speed (delta amount in pixels the height is changed with on the next timer tick).
     */
    protected float speed = MIN_STEP;

    /**
     * Listeners. Notified about this panel's state changes.
     */
    protected final List<SlidingPanelListener> listeners = new ArrayList<SlidingPanelListener>();

    /**
     * reference to cache image
     */
    private SoftReference<BufferedImage> cachedImage;

    /**
     * true for using method cache image
     */
    private boolean optimizedPainting = false;

    /**
     * is preferredSize is set by user
     */
    private boolean preferredSizeWasSet = false;

    /**
     * Counter that is read as a flag by the animation code; non-zero selects the alternative flow.
     */
    public static int openCounter;

    /**
     * Creates a new sliding panel.
     */
    public SlidingPanel() {
        super();
        animationTimer = new Timer(FRAME_DELAY, this);
        animationTimer.setCoalesce(false);
        if (openCounter != 0) {
            ++count;
        }
    }

    /**
     * Sets the delay of this panel's animation timer in millisecs.
     *
     * @param delay the delay in millisecs
     */
    public void setTimerDelay(int delay) {
        animationTimer.setDelay(delay);
    }

    public void setOptimizedPainting(boolean optimizedPainting) {
        this.optimizedPainting = optimizedPainting;
    }

    /**
     * Opens (expands) this sliding panel.
     */
    public void open() {

        setVisible(true);
        if (optimizedPainting && state != 1) {
            if ((getHeight() > 0) && (getWidth() > 0)) {
                refreshCache();
                BufferedImage bufferedImage = cachedImage.get();
                if (bufferedImage != null) {
                    Graphics2D g = bufferedImage.createGraphics();
                    Dimension currentSize = getSize();
                    //calculate full preferredSize
                    setSize(fullSize);
                    doLayout();
                    super.paint(g);
                    setSize(currentSize);
                    g.dispose();
                }
            }
        }

        setState(3);
        animationTimer.start();
        if (count != 0) {
            openCounter++;
        }
    }

    /**
     * Closes (collapses) this sliding panel.
     */
    public void close() {
        if (optimizedPainting && state != 0) {
            if ((getHeight() > 0) && (getWidth() > 0)) {
                refreshCache();
                BufferedImage bufferedImage = cachedImage.get();
                if (bufferedImage != null) {
                    Graphics2D g = bufferedImage.createGraphics();
                    super.paint(g);
                    g.dispose();
                }
            }
        }
        setState(2);
        animationTimer.start();
    }

    /**
     * Returns true if this panel is fully expanded, false otherwise.
     *
     * @return true if this panel is fully expanded, false otherwise
     */
    public boolean isExpanded() {
        return (state == 1);
    }

    /**
     * Adds a listener.
     *
     * @param listener the listener to add
     */
    public synchronized void addListener(SlidingPanelListener listener) {
        if (listener == null) return;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener to remove
     */
    public synchronized void removeListener(SlidingPanelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies all listeners about this panel's state change.
     *
     * @param event the sliding panel state change event
     */
    public void notifyListeners(SlidingPanelEvent event) {
        boolean allowIt = openCounter == 0;
        if (event == null || listeners.isEmpty()) return;

        for (int i = 0; (!allowIt || i < listeners.size()); ) {
            try {
                listeners.get(i).stateChanged(event);
            } catch (Exception e) {
                // Some user listener threw exception, do nothing
            }
            i++;
            allowIt = true;
        }
    }

    /**
     * Handles action events (timer).
     * Makes this panel to grow/shrink.
     */
    public void actionPerformed(ActionEvent e) {
        boolean allowIt = openCounter == 0;
        switch (state) {
            case 0:
                animationTimer.stop();
                setVisible(false);
                speed = MIN_STEP;
                if (allowIt) break;

                growStep();
                shrinkStep();
                animationTimer.stop();
                speed = MIN_STEP;
                break;
            case 1:
                animationTimer.stop();
                speed = MIN_STEP;
                break;
            case 3:
                growStep();
                if (allowIt) break;
            case 2:
                shrinkStep();
                if (allowIt) break;

                animationTimer.stop();
                speed = MIN_STEP;
                break;
        }
    }

    public void addNotify() {
        super.addNotify();
        collapseWithoutAnimation();
    }

    /**
     * Performs collapse of this sliding panel without animation. The full size and preferred size are
     * re-initialized according to the preferred size of this panel.
     */
    protected void collapseWithoutAnimation() {

        if (isExpanded()) return;

        preferredSizeWasSet = this.isPreferredSizeSet();
        if (!preferredSizeWasSet) {
            setPreferredSize(null);
        }

        fullSize = getPreferredSize();
        setState(0);
        animatedSize.width = fullSize.width;
        animatedSize.height = 0;
        setSize(animatedSize);
        setPreferredSize(animatedSize);
        setMinimumSize(animatedSize);
        setMaximumSize(animatedSize);
        setVisible(false);
        revalidate();

    }

    public void removeNotify() {
        if (isExpanded()) {
            super.removeNotify();
            return;
        }

        setVisible(false);
        setState(0);
        super.removeNotify();
        setSize(fullSize);
        setMinimumSize(fullSize);
        setPreferredSize(preferredSizeWasSet ? fullSize : null);
        setMaximumSize(fullSize);
    }

    /**
     * Performs one step of shrinking this panel with animation (decreasing its height by speed).
     * Once the height reaches zero, the panel is in collapsed state.
     * Change of panel state fires an action event to which listeners can react.
     */
    private void shrinkStep() {
        boolean allowIt = openCounter == 0;
        animatedSize = getSize(animatedSize);
        if (animatedSize.height == 0) {
            setState(0);
            return;
        }
        // Decrease the height. Accelerate near the full height, slow down near zero.
        int h = animatedSize.height - (int) speed;
        adjustSpeed:
        {
            if (h <= 0) {
                h = 0;
                if (allowIt) break adjustSpeed;
            }

            if (h >= fullSize.height - EDGE_ZONE) {
                speed += STEP_INCREMENT;
                speed = Math.min(speed, MAX_STEP);
                if (allowIt) break adjustSpeed;
            }

            if (h <= EDGE_ZONE) {
                speed -= STEP_INCREMENT;
                speed = Math.max(speed, MIN_STEP);
            }
        }

        animatedSize.height = h;
        setSize(animatedSize);
        setPreferredSize(animatedSize);
        setMaximumSize(animatedSize);
        revalidate();
    }

    public void paint(Graphics g) {
        if (optimizedPainting && (cachedImage != null) && ((state == 2) || (state == 3))) {
            g.drawImage(cachedImage.get(), 0, 0, null);
        } else {
            super.paint(g);
        }
    }

    /**
     * Performs one step of expanding this panel with animation (increasing its height by speed).
     * Once the full height is reached, panel state is set to expanded.
     * Change of panel state fires an action event to which listeners can react.
     */
    private void growStep() {
        boolean allowIt = openCounter == 0;
        animatedSize = getSize(animatedSize);
        if (animatedSize.height >= fullSize.height) {
            setState(1);
            if (!preferredSizeWasSet) {
                setPreferredSize(null);
            }
            return;
        }
        // handle speed enhancement:
        // 1. if the initial height is reached, speed up,
        // 2. in case the full height comes, slow down
        int h = animatedSize.height + (int) speed;
        adjustSpeed:
        {
            if (h > fullSize.height) {
                h = fullSize.height;
                if (allowIt) break adjustSpeed;
            }

            if (h <= EDGE_ZONE) {
                speed += STEP_INCREMENT;
                speed = Math.min(speed, MAX_STEP);
                if (allowIt) break adjustSpeed;
            }

            if (h >= fullSize.height - EDGE_ZONE) {
                speed -= STEP_INCREMENT;
                speed = Math.max(speed, MIN_STEP);
            }
        }
        animatedSize.height = h;
        setSize(animatedSize);
        setPreferredSize(animatedSize);
        setMaximumSize(animatedSize);
        revalidate();
    }

    /**
     * Sets new state of this sliding pane and notifies all listeners by using their
     * stateChanged(SlidingPanelEvent) method.
     */
    private void setState(int newState) {
        if (state != newState) {
            this.state = newState;
            notifyListeners(new SlidingPanelEvent(this, state));
        }
    }

    private void refreshCache() {
        if (needsNewCache()) {
            cachedImage = new SoftReference<BufferedImage>(ImageUtil.createImage(getWidth(), getHeight()));
        }
    }

    private boolean needsNewCache() {
        if (cachedImage == null) {
            return true;
        }
        BufferedImage bufferedImage = cachedImage.get();
        if (bufferedImage == null) {
            return true;
        }
        if ((bufferedImage.getWidth() != getWidth()) || (bufferedImage.getHeight() != getHeight())) {
            return true;
        }
        return false;
    }


}
