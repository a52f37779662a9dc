/*
 * Connects a TableSearchField to a JTable and walks the field's match list with a ListIterator for
 * find-next and find-previous. The field computes the matches. searchStarted, edits to the text
 * and searchFinished reset the iterator or the match state. findNext and findPrevious move the
 * iterator, and selectMatch stores the chosen match as a table client property, scrolls to it and
 * repaints. A model listener, plus a selection listener on observable models, recompute matches
 * and reselect the current one. propertyChange moves both listeners when the table gets a new
 * model.
 */
package com.nokia.widgets.table;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchEventListener;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.search.AbstractSearchController;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ListIterator;

import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.Position;
import javax.swing.text.Position.Bias;

/**
* Provides search field - specifically for JTable.
* This class is responsible for setting up the UI interaction between the
* search field and JTable. In particular, it is responsible for 
* registering highlights, jumping to the current match when the selection changes,
* jumping to matches when the model changes, etc.
* 
* The logic for actually finding matches is handled by the search field.
* You can use this for tables that have observable or sortable models.
*
*/
public class TableSearch extends AbstractSearchController implements SearchEventListener, PropertyChangeListener {
		
	private JTable table;
	private TableSearchField searchField;
	/**
	 * Last selected match. Any text edit sets it to null, and then reselectCurrent does nothing.
	 */
	private Object currentMatch = null;
	private TableSelectionListener matchListener = new SearchStateListener();
	private ModelChangeListener modelListener = new ModelChangeListener();
	/**
	 * Cursor over the field's match list. When null, the next search starts a fresh iterator at
	 * the head.
	 */
	ListIterator<SearchMatch> matchIterator;
	private static final String[] STRINGS;

	/** Performs search on a JTable. */
	public TableSearch(JTable p_table) {
		super();
		table = p_table;
		// Created through the overridable factory, so a subclass's field is already in place when
		// the listeners below are added to it.
		searchField = createSearchField(table);
		
		//When the text in the underlying field is edited, remove references to previous match.
		searchField.addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent p_e) {
				currentMatch = null;
				matchIterator = null;
			}
			@Override
			public void insertUpdate(DocumentEvent p_e) {
				removeUpdate(p_e);
			}
			@Override
			public void changedUpdate(DocumentEvent p_e) {
				removeUpdate(p_e);
			}
		});
		
		searchField.addSearchListener(this);
		//When the model changes, update the selection highlights accordingly, based on the current match.
		table.getModel().addTableModelListener(modelListener);
		
		// Only observable models report selection changes. Other models are watched through the
		// model listener alone.
		if(p_table.getModel() instanceof ObservableTableModel) {
			((ObservableTableModel)p_table.getModel()).addSelectionListener(matchListener);
		}
		
		initialize();
		table.addPropertyChangeListener(STRINGS[0], this);
	}

	/**
	 * Override if you would like your search field to be a subclass of the standard search field.
	 */
	protected TableSearchField createSearchField(JTable p_table) {		
		return new TableSearchField(p_table);
	}
	
	public void setStringConverter(CellStringConverter p_converter) {
		searchField.setStringConverter(p_converter);
	}
	
	private class SearchStateListener implements TableSelectionListener {

		@Override
		public void onSelectionCleared(TableChangeEvent p_evt) {
		}

		@Override
		public void onSelectionChanged(TableChangeEvent p_evt) {
			//Reselect the current match.
			reselectCurrent();
		}
	}
	
	private class ModelChangeListener implements TableModelListener {
		@Override
		public void tableChanged(TableModelEvent p_evt) {
			// Does nothing while search is off or the text is empty. Otherwise it recomputes the
			// matches, restarts the iterator and tries to restore the current match.
			if( isSearchEnabled() && !"".equals(searchField.getText()) ) {
				searchField.updateMatches(false);
		    	matchIterator = searchField.getMatches().listIterator();
				reselectCurrent();
			}
		}
	}
    
	@Override
	protected PTextField getSearchTextField() {
		return searchField;
	}

	
	private void reselectCurrent() {
		boolean fs = TableFlags.active;
		if(currentMatch == null || matchIterator == null) {
			return;
		}
		// Leaves the iterator just past the match that equals currentMatch, and sets the direction
		// to forward to agree with that cursor position. If no match is equal, the iterator ends
		// at the list end and nothing is selected.
		lastDirection = Bias.Forward;
		matchIterator = searchField.getMatches().listIterator();
		// When TableFlags.active is set and the list is not empty, the first next() skips the
		// hasNext check. In every case each match is visited at most once until an equal one is
		// found.
		boolean checkNext = !fs || !matchIterator.hasNext();
		while(!checkNext || matchIterator.hasNext()) {
			SearchMatch newMatch = matchIterator.next();
			// Compared with equals, because after updateMatches the list can hold new objects for
			// the same match.
			if(newMatch.equals(currentMatch)) {
				selectMatch(newMatch);
				break;
			}
			checkNext = true;
		}
	}

	
	private void selectMatch(SearchMatch newMatch) {
		// Can be called with null when there are no matches. That removes the property, and
		// scrollToMatch then returns early.
		currentMatch = newMatch;
		table.putClientProperty(STRINGS[4], newMatch);
		scrollToMatch(newMatch);
		table.repaint();
	}
	
	/** Sets the maximum search count on this controller and on the search field. */
	@Override
	public void setMaxSearchCount(int p_max) {
		super.setMaxSearchCount(p_max);
		searchField.setMaxSearchCount(p_max);
	}

	private void search(Bias p_dir) {
		// Checked before the new direction is stored below.
		boolean moveOver = isDirectionReversed(p_dir);
		setPreviousSearchDirection(p_dir);
		if(matchIterator == null) {
			matchIterator = searchField.getMatches().listIterator();
		}
		selectMatch(chooseMatch(p_dir, moveOver));
	}

	
	/**
	 * Clear highlights on the JTables. (Used when search text is cleared.)
	 */
	private void clearHighlights() {
		// A null value removes each property from the table.
		table.putClientProperty(STRINGS[2], null);
		table.putClientProperty(STRINGS[1], null);
	}
	
	@Override
	public void searchFinished(SearchEvent p_evt) {
		//Update match indicator.
		matchCount = searchField.getMatches().size();
		setMatchesFound(matchCount > 0);
		
		//Clear highlights when the search text is empty.
		if(searchField.getText().isEmpty()) {
			clearHighlights();
		}
		
		resetSearch();

		setPreviousSearchDirection(null);	
		
		//Force a repaint
		table.repaint();
	}

	/**
	 * A ListIterator cursor sits between elements, so the first step after a turn returns the
	 * element just shown. Example: for matches A, B, C where next() gave B, reversing with
	 * previous() returns B again, and the second step that p_move adds yields A.
	 */
	private SearchMatch chooseMatch(Bias p_dir, boolean p_move) {
		SearchMatch newMatch = null;
		if(p_dir == Bias.Forward) {
			newMatch = nextMatch();
			if(p_move) {
				newMatch = nextMatch();
			}
		} else {
			newMatch = previousMatch();
			if(p_move) {
				newMatch = previousMatch();
			}
		}
		return newMatch;
	}

	private void scrollToMatch(SearchMatch p_newMatch) {
		if(p_newMatch == null) {
			return;
		}
		
		int row = p_newMatch.getRow();
		
		// Match rows are model indexes. A sortable model maps them to view rows, and the column
		// goes through the table's own mapping for reordered columns.
		if(table.getModel() instanceof SortableTableModel) {
			SortableTableModel model = (SortableTableModel) table.getModel();
			row = model.convertRowIndexToView(row);
		}
		
		int col = table.convertColumnIndexToView(p_newMatch.getColumn());
		// false excludes the intercell spacing from the rectangle.
		table.scrollRectToVisible(table.getCellRect(row, col, false));
	}
	
	/**
	 * Wraps around: at the head it opens a new iterator at the end, so going back from A in [A, B,
	 * C] returns C. Returns null only when the list is empty.
	 */
	private SearchMatch previousMatch() {
		SearchMatch newMatch;
        if(matchIterator.hasPrevious()) {
        	newMatch = matchIterator.previous();
        } else {
        	matchIterator = searchField.getMatches().listIterator(searchField.getMatches().size());
        	if(matchIterator.hasPrevious()) {
        		newMatch = matchIterator.previous();
        	} else {
        		newMatch = null;
        	}
        }
        return newMatch;
	}
	
	/**
	 * Wraps the other way: past the last match it starts again at the head. Returns null only when
	 * there are no matches.
	 */
	private SearchMatch nextMatch() {
		SearchMatch newMatch = null;
        if(matchIterator.hasNext()) {
			newMatch = matchIterator.next();
        } else {
        	matchIterator = searchField.getMatches().listIterator();
        	if(matchIterator.hasNext()) {
        		newMatch = matchIterator.next();
        	} else {
        		newMatch = null;
        	}
        }
        return newMatch;
	}
	
	@Override
	public void searchStarted(SearchEvent mEvent) {
		// A new search makes the cursor stale. search() rebuilds it when next needed.
		matchIterator = null;
	}

	public CellStringConverter getStringConverter() {
		return searchField.getStringConverter();
	}

	@Override
	public void propertyChange(PropertyChangeEvent p_evt) {
		// Ignores every property other than the one whose name is STRINGS[3].
		if(!STRINGS[3].equals(p_evt.getPropertyName())) {
			return;
		}
		// Detaches from the old model so that it no longer triggers reselection, then attaches to
		// the new model the same way the constructor does.
		TableModel oldModel = (TableModel) p_evt.getOldValue();
		if(oldModel != null) {
			oldModel.removeTableModelListener(modelListener);
			if(oldModel instanceof ObservableTableModel) {
				((ObservableTableModel)oldModel).removeSelectionListener(matchListener);
			}
		}
		TableModel newModel = (TableModel) p_evt.getNewValue();
		if(newModel != null) {
			newModel.addTableModelListener(modelListener);
			if(newModel instanceof ObservableTableModel) {
				((ObservableTableModel)newModel).addSelectionListener(matchListener);
			}
		}
	}
	
	// Decodes the obfuscated string constants.
	static {
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextCase = -1;
		decode: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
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
					int slot = pos;
					while (true) {
						char ch = work[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 11;
								break;
							case 1:
								key = 71;
								break;
							case 2:
								key = 55;
								break;
							case 3:
								key = 53;
								break;
							default:
								key = 79;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String plain = new String(buffer).intern();
					switch (currentCase) {
						case 0:
							target[index] = plain;
							target = decoded;
							index = 2;
							encoded = "";
							nextCase = 1;
							continue decode;
						case 1:
							target[index] = plain;
							target = decoded;
							index = 3;
							encoded = "";
							nextCase = 2;
							continue decode;
						case 2:
							target[index] = plain;
							target = decoded;
							index = 4;
							encoded = "";
							nextCase = 3;
							continue decode;
						case 3:
							target[index] = plain;
							STRINGS = decoded;
							break decode;
						default:
							target[index] = plain;
							target = decoded;
							index = 1;
							encoded = "";
							nextCase = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	@Override
	protected void findNext(ActionEvent mEvent) {
		// Both directions go through search(), which handles reversing direction and wrapping
		// around the list.
		search(Position.Bias.Forward);
	}

	@Override
	protected void findPrevious(ActionEvent mEvent) {
		search(Position.Bias.Backward);
	}

	
}
