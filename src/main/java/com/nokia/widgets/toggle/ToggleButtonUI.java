/*
 * Paints and animates a two-position sliding switch for ToggleButton components on top of the
 * Metal button delegate. A mouse release on an armed button or a released space bar calls
 * startAnimation, which picks a direction from the current state, sets the knob's start position
 * and a per-tick step, and starts a Swing timer. On each tick SlideTimerListener moves the knob
 * through slideLeft or slideRight until it reaches an end, where the state becomes a resting value
 * and the timer stops. update paints the outline, the label and then the knob at the current
 * position, and snaps the knob to its resting end whenever the timer is idle.
 */
package com.nokia.widgets.toggle;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonStyle;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.WidgetCounter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

public class ToggleButtonUI extends MetalButtonUI {
	
	private static final String lookupKey;
	
	/**
	 * The four states form two pairs: STATE_ANIMATING_ON is the resting state with the knob at the
	 * left (position 2) and STATE_OFF the resting state at the right (half the width), while
	 * STATE_ON is the state during a slide to the left and STATE_ANIMATING_OFF during a slide to
	 * the right.
	 */
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_ANIMATING_ON = 2;
	public static final int STATE_ANIMATING_OFF = 3;
    
    /**
     * Starts in the left resting state, so the first paint puts the knob at position 2 and the
     * first click slides it right.
     */
    private int state = STATE_ANIMATING_ON;
    /**
     * Nominal length of one full slide in milliseconds; used only to derive step.
     */
    private static final double ANIMATION_LENGTH = 150;    
    private static final int TIMER_DELAY = 10;
    
    /**
     * Knob x offset in pixels, kept between 2 and half the component width; written by the slide
     * methods, by startAnimation and by update while idle.
     */
    private int position;
    /**
     * Pixels moved per timer tick; zero until the first startAnimation computes it, and then kept
     * even if the width changes.
     */
    private int step;
    private Timer timer;
    /**
     * Held so that installListeners and uninstallListeners add and remove the same instance as a
     * key listener; set by createButtonListener.
     */
    private ToggleButtonListener buttonListener;
    /**
     * Static, so shared by every toggle button: counts update calls while WidgetCounter.ENABLED is
     * nonzero.
     */
    public static int counter;
    
    /**
     * Returns a new delegate for each component rather than a shared one, because state, position,
     * step and timer belong to a single button.
     */
    public static ComponentUI createUI(final JComponent b) {
        return new ToggleButtonUI();
    }

    @Override
    public void installDefaults(final AbstractButton b) {
        super.installDefaults(b);
        b.setRolloverEnabled(true);
        b.setOpaque(false);
        LookAndFeel.installBorder(b, strings[16]);

        ButtonStyle.applyStyle(b, strings[15]);
        // Each button gets its own timer firing every 10 ms; its listener fetches the delegate
        // through the button on every tick.
        timer = new Timer(TIMER_DELAY, new SlideTimerListener(b));
        // Coalescing is off so a backlog of ticks is delivered one by one; since each tick moves a
        // fixed step, merged ticks would make the slide take longer.
        timer.setCoalesce(false);
    }
    
    @Override
    public void installListeners(AbstractButton b) {
         super.installListeners(b);
         // buttonListener is already set here because super.installListeners calls
         // createButtonListener; the same object then also receives key events.
         b.addKeyListener(buttonListener);
    }

    @Override
    public void uninstallListeners(AbstractButton b) {
        super.uninstallListeners(b);
        b.removeKeyListener(buttonListener);
    }
    
    /**
     * Only stores the value; it neither repaints nor starts or stops the timer, so callers do that
     * themselves.
     */
    public void setState(final int state) {
        if (this.state != state) {
            this.state = state;
        }
    }
    
    public int getState() {
        return state;
    }
    
    @Override
    protected void paintFocus(final Graphics g, final AbstractButton b, 
    		final Rectangle viewRect, final Rectangle textRect, final Rectangle iconRect) {
        // Do not draw a focus indicator
    }
    
    @Override
    protected void paintButtonPressed(final Graphics g, final AbstractButton b) {
        // Do not draw pressed background
    }

    @Override
    protected void paintText(final Graphics g, final JComponent c,
            final Rectangle textRect, final String text) {
        final AbstractButton b = (AbstractButton) c;
        final ButtonModel model = b.getModel();
        final FontMetrics fm = g.getFontMetrics();
        final int mnemIndex = b.getDisplayedMnemonicIndex();
        
        final ColorUIResource fillColor = BarMetrics.textColor;
        final Color borderColor = UIManager.getColor(strings[2]);
        
        // draw mnemonic and text
        if (model.isEnabled()) {           
            /*** paint the text normally */           
            g.setColor(b.getForeground());
            // Text is shifted by getTextShiftOffset on both axes and drawn with the bar text
            // colour plus a border colour from the UI defaults; disabled text below is drawn with
            // no border colour.
            GraphicsUtil.drawText(g, text, mnemIndex, textRect.x + 
                    getTextShiftOffset(),
                    textRect.y + fm.getAscent() + getTextShiftOffset(),
                    fillColor, borderColor, -1);
        } else {
            // draw disabled text
            final Color disabled = UIManager.getColor(strings[1]);
            GraphicsUtil.drawText(g, text, mnemIndex, textRect.x + 
                    getTextShiftOffset(),
                    textRect.y + fm.getAscent() + getTextShiftOffset(),
                    disabled, null, -1);
        } 
    }
    
    @Override
    protected BasicButtonListener createButtonListener(
    		final AbstractButton button) {
        // strings[0] is handed to the listener as the style key that propertyChange later
        // reapplies.
        buttonListener = new ToggleButtonListener(button, strings[0]);
        return buttonListener;
    }
    
    @Override
    public void update(final Graphics g, final JComponent c) {
        CustomMetalLookAndFeel.applyRenderingHints(g);
        final AbstractButton b = (AbstractButton) c;
        final ButtonModel model = b.getModel();
        final ToggleButton button = (ToggleButton) c;
        final boolean enabled = model.isEnabled();
        final boolean animatingOn = state == STATE_ANIMATING_ON;
        final boolean animatingOff = state == STATE_ANIMATING_OFF;
        final Shape clip = g.getClip();
        
        // While idle, the knob is snapped to its resting end: x 2 in STATE_ANIMATING_ON, otherwise
        // half the width, so 2 or 50 for a 100 px button. The clip also loses a 10 px strip, on
        // the left in that state and on the right otherwise.
        if (!timer.isRunning()) {
            g.clipRect(animatingOn ? 10 : 0, 0, c.getWidth() - 10, c.getHeight());
            position = animatingOn ? 2 : c.getWidth() / 2;
        }
        
        String outlineStateKey;
        
        // The outline key joins two table entries chosen by checked, enabled and state; a checked,
        // enabled button takes a separate suffix whenever state is STATE_ANIMATING_ON or
        // STATE_ANIMATING_OFF.
        if (button.isChecked()) {
            if (enabled) {
                outlineStateKey = new StringBuilder(strings[5]).
                	append(animatingOn || animatingOff ? 
                			strings[7] : strings[6]).toString();
            } else {
                outlineStateKey = new StringBuilder(strings[13]).
                	append(animatingOn ? strings[3] : strings[12]).toString();
            }
        } else {
            outlineStateKey = new StringBuilder(strings[11]).
            	append(enabled ? strings[10] : strings[4]).toString();
        }       
        
        BackgroundPainter.paintBackground(c, g, outlineStateKey, 
        		ButtonStyle.getOutlineShape(c));
        // The outline and the base paint run inside the narrowed clip; the saved clip is restored
        // afterwards so the knob is painted without that cut.
        paint(g, c);
        g.setClip(clip);
        // The knob key depends only on whether the model is pressed.
        final String innerStateKey = new StringBuilder(strings[9]).
        	append(model.isPressed() ? strings[8] : strings[14]).toString();
        // The knob gets x position, y 1, width half the component minus 2 and height minus 4; for
        // a 100x30 button resting at the right that is 50, 1, 48, 26.
        final Shape shape = GraphicsUtil.createKnobShape(b, 
        		position, 1, c.getWidth() / 2 - 2, c.getHeight() - 4);
        BackgroundPainter.paintBackground(c, g, innerStateKey, shape);
        // Counting is skipped when WidgetCounter.ENABLED is zero.
        if (WidgetCounter.ENABLED == 0) {
            return;
        }
        counter++;
    }
      
    protected int getPosition() {
        return position;
    }
    
    protected void setPosition(final int position) {
        this.position = position;
    }
    
    private int getStep() {
        return step;
    }
    
    private void setStep(final int step) {
        this.step = step;
    }
    
    public Timer getTimer() {
        return timer;
    }
    
    /**
     * Runs on each tick in STATE_ON: moves left by step and clamps at 2, and only on the tick
     * after 2 is reached switches to STATE_ANIMATING_ON and stops the timer; from 50 with step 4
     * that is 12 moves and a 13th stopping tick.
     */
    private void slideLeft() {
        if (position <= 2) {
            setState(STATE_ANIMATING_ON);
            timer.stop();
        } else {
            position -= step;          
            if (position < 2) {
                position = 2;
            }
        }
    }
 
    /**
     * Mirror of slideLeft for STATE_ANIMATING_OFF: the target is recomputed from the current width
     * on each tick, and reaching it sets STATE_OFF.
     */
    private void slideRight(final ToggleButton button) {
        final int center = button.getWidth() / 2;
        if (position >= center) {
            setState(STATE_OFF);
            timer.stop();
        } else {
            position += step;
            if (position > center) {
                position = center;
            }
        }
    }    
    
    /**
     * Overrides two BasicButtonListener callbacks and adds key handling, so that a mouse release
     * on an armed button or a released space bar starts the slide.
     */
    protected static class ToggleButtonListener extends BasicButtonListener 
    	implements KeyListener {
        
        private String propertyKey;
        private ToggleButton button;
        
        /**
         * Name of the single property change that causes the style to be reapplied; set by the
         * static block below.
         */
        private static final String expectedProperty;
        
        public ToggleButtonListener(final AbstractButton b, final String propertyKey) {
            super(b);
            this.button = (ToggleButton) b;
            this.propertyKey = propertyKey;
        }
        
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            final JComponent c = (JComponent) evt.getSource();
            final String prop = evt.getPropertyName();
            
            // Every property change revalidates and repaints; only the matching one reapplies the
            // style, and the super implementation is not called.
            if (expectedProperty.equals(prop) && 
            		c instanceof AbstractButton) {
               ButtonStyle.applyStyle((AbstractButton) c, propertyKey);
            }
            c.revalidate();
            c.repaint();
        }
        
        @Override
        public void keyTyped(final KeyEvent e) {}  
        @Override
        public void keyPressed(final KeyEvent e) {}
        @Override            
        public void keyReleased(final KeyEvent e) {
            // Only the release of the space bar starts a slide; typed and pressed keys are
            // ignored.
            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                startAnimation();
            }
        }
        
        @Override
        public void mouseReleased(final MouseEvent e) {
            final AbstractButton b = (AbstractButton) e.getSource();
            final ButtonModel model = b.getModel();
            // A slide starts only if the model is still armed at release; pressed is cleared on
            // both paths so the button never stays pressed.
            if (model.isArmed()) {
                startAnimation();  
                model.setPressed(false);
                model.setArmed(false);
            }
            model.setPressed(false);
        }
        
        public void startAnimation() {
            final ToggleButtonUI ui = (ToggleButtonUI) button.getUI();
            final Timer t = ui.getTimer();
            // Requests during a running slide or on a disabled button are dropped, so one slide
            // always finishes before the next begins.
            if (!t.isRunning() && button.isEnabled()) {
                // From the right rest (STATE_OFF) the knob starts at half width and slides left in
                // STATE_ON; from the left rest it starts at 2 and slides right in
                // STATE_ANIMATING_OFF; a sliding state returns without starting the timer.
                switch(ui.getState()) {
                    case STATE_OFF:
                        ui.setPosition(button.getWidth() / 2);
                        ui.setState(STATE_ON);
                        break;
                    case STATE_ANIMATING_ON:
                        ui.setPosition(2);
                        ui.setState(STATE_ANIMATING_OFF);
                        break;
                    default:
                        return;
                } 
                
                // For a 100 px button: (50 - 2) * 10 / 150 = 3.2, rounded up to 4 px, so the 48 px
                // travel takes 12 moves, about 120 ms at the nominal rate.
                if (ui.getStep() == 0) {
                    /** Step size in pixels per timer tick, derived once 
                     * from the button width */
                    ui.setStep((int) Math.ceil(((button.getWidth() / 2.0) - 2)
                            * TIMER_DELAY / ANIMATION_LENGTH));
                }
                t.start();
            }
        } 
        
        /** Reverses the XOR encoding of the string constant. */
        private static String decode(final String encoded) {
            // XORs each character with keyAt of its index and interns the result; applying it
            // twice with the same keys gives the input back.
            final char[] chars = encoded.toCharArray();
            int index = 0;
            while (index < chars.length) {
                chars[index] ^= keyAt(index);
                index++;
            }
            return new String(chars).intern();
        }
        
        private static int keyAt(final int index) {
            // The key repeats every five characters, chosen by index mod 5.
            switch (index % 5) {
                case 0:
                    return 81;
                case 1:
                    return 34;
                case 2:
                    return 117;
                case 3:
                    return 98;
                default:
                    return 16;
            }
        }
        
        static {
			expectedProperty = decode("");
		}
    }
    
    /**
     * Table of style and UI-default keys read by the install and painting code; filled by the
     * static block at the end during class initialisation, before any delegate exists.
     */
    private static final String[] strings;
    
    /**
     * Performs one tick of a slide: moves the knob in the direction given by the state, then
     * repaints; in a resting state a tick does nothing and skips the repaint.
     */
    protected static class SlideTimerListener implements ActionListener {       
        private ToggleButton button;
        
        public SlideTimerListener(final AbstractButton b) {
            this.button = (ToggleButton) b;
        }
        
        @Override
        public void actionPerformed(final ActionEvent e) {
            // The delegate is read from the button on each tick rather than stored, so the tick
            // acts on whichever delegate is currently installed.
            final ToggleButtonUI ui = (ToggleButtonUI) button.getUI();
            switch (ui.getState()) {
                case STATE_ANIMATING_OFF:
                    ui.slideRight(button);
                    break;                    
                case STATE_ON:
                    ui.slideLeft();
                    break;
                default:
                    return;
            }
            button.repaint();
        }
    }
    
    /** Reverses the XOR encoding of the string table entries. */
    private static String decode(final String encoded) {
        // Same scheme as the listener's decode, but with the keys from this class's keyAt.
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] ^= keyAt(index);
            index++;
        }
        return new String(chars).intern();
    }
    
    private static int keyAt(final int index) {
        // Like the listener's keyAt, a five-value cycle chosen by index mod 5, with different
        // values.
        switch (index % 5) {
            case 0:
                return 20;
            case 1:
                return 95;
            case 2:
                return 43;
            case 3:
                return 69;
            default:
                return 122;
        }
    }
    
    static {
		lookupKey = decode("");
		strings = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
	}
}
