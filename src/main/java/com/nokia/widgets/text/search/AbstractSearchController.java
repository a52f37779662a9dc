/*
 * Base for search controllers. initialize binds the down and up keys of the subclass's search
 * field to actions that call findNext and findPrevious. The actions stay disabled until
 * setMatchesFound(true), so they do not run while there are no matches. lastDirection, set through
 * setPreviousSearchDirection and cleared by resetSearch, tells a first find from a continued or
 * reversed one. matchCount and maxSearchCount are kept for subclasses.
 */
package com.nokia.widgets.text.search;

import com.nokia.widgets.text.PTextField;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Position;

/**
 * Base of the search controllers that walk through the matches of a search field: in the field, the down key finds
 * the next match and the up key the previous one, while there are matches.
 */
public abstract class AbstractSearchController {

	/**
	 * Action map keys that join each key binding to its action.
	 */
	private static final String NEXT = "findNext";
	private static final String PREVIOUS = "findPrevious";

	/** Direction of the previous find, or null when the next find starts from the first match. */
	protected Position.Bias lastDirection = null;
	/** Number of matches of the current search. */
	protected int matchCount = 0;
	/** Largest number of matches a search collects. */
	protected int maxSearchCount = 200;

	private final Action nextAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			findNext(e);
		}
	};

	private final Action previousAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			findPrevious(e);
		}
	};

	/**
	 * Binds the next and previous keys of the search field. Subclasses call it once their field exists.
	 */
	protected void initialize() {
		PTextField field = getSearchTextField();
		// Bindings go to the field's focused input map, so the keys work only while the search
		// field has the focus.
		field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), NEXT);
		field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), PREVIOUS);
		field.getActionMap().put(NEXT, nextAction);
		field.getActionMap().put(PREVIOUS, previousAction);
		// Starts with both actions disabled until a search reports matches.
		setMatchesFound(false);
	}

	/**
	 * @return the field holding the search text
	 */
	protected abstract PTextField getSearchTextField();

	/**
	 * Shows the next match.
	 */
	protected abstract void findNext(ActionEvent e);

	/**
	 * Shows the previous match.
	 */
	protected abstract void findPrevious(ActionEvent e);

	/**
	 * @return true while the search field is enabled
	 */
	public boolean isSearchEnabled() {
		return getSearchTextField().isEnabled();
	}

	/**
	 * Tells whether a find goes the other way than the previous one.
	 */
	protected boolean isDirectionReversed(Position.Bias direction) {
		// False before any find. After a forward find, a backward one gives true and another
		// forward one gives false.
		return lastDirection != null && lastDirection != direction;
	}

	/**
	 * Records the direction of the find being made; null starts the next find from the first match.
	 */
	protected void setPreviousSearchDirection(Position.Bias direction) {
		lastDirection = direction;
	}

	/**
	 * Enables the next and previous keys when there are matches.
	 */
	protected void setMatchesFound(boolean found) {
		// Disabled actions are not run by their key bindings.
		nextAction.setEnabled(found);
		previousAction.setEnabled(found);
	}

	/**
	 * Starts the walk through the matches again from the first match.
	 */
	protected void resetSearch() {
		lastDirection = null;
	}

	/**
	 * Sets the largest number of matches a search collects.
	 */
	public void setMaxSearchCount(int count) {
		maxSearchCount = count;
	}
}
