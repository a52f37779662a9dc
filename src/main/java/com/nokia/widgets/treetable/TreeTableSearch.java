package com.nokia.widgets.treetable;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchEventListener;
import com.nokia.widgets.table.ObservableTableModel;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.table.TableChangeEvent;
import com.nokia.widgets.table.TableChangeListener;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.search.AbstractSearchController;
import com.nokia.widgets.tree.SearchMatch;


import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

/**
 * Search controller for tree tables.
 */
public class TreeTableSearch extends AbstractSearchController implements SearchEventListener, PropertyChangeListener {

	/** Reference to the TreeTable being searched */
	private TreeTable treeTable;
	/** Reference to the search field that is editing the filtering. */
	protected TreeTableFinder searchField;

	/** Hit in the tree being currently selected */
	private Object selectedHit = null;
	/** Iterator for all the hits in the model */
	ListIterator<SearchMatch> hitIterator;

	/** Handler for any events in the TreeModel */
	private TreeChangeHandler treeListener = new TreeChangeHandler();
	/** Listener for model changes */
	private TableChangeListener modelListener = new ModelChangeListener();

	/**
	 * Public constructor. Constructs the Searchable tree controller.
	 * 
	 * @param treeTable
	 *            target of the search
	 */
	public TreeTableSearch(TreeTable treeTable) { 
		boolean flag = TreeTable.sharedFlag;
		this.treeTable = treeTable;
		searchField = new TreeTableFinder(treeTable);
		
		// link with SearchField
		searchField.addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				selectedHit = null;
				hitIterator = null;
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				removeUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				removeUpdate(e);
			}
		});
		
		// listening to data changes
		treeTable.getTreeColumnValue().addTreeModelListener(treeListener);
		if (treeTable.getModel() instanceof ObservableTableModel) {
			ObservableTableModel model = (ObservableTableModel) treeTable
					.getModel();
			model.addTableChangeListener(modelListener);
		}
		searchField.addSearchListener(this);
		initialize();

		treeTable.addPropertyChangeListener(strings[0], this);
		if (WidgetCounter.trackingEnabled != 0) {
			TreeTable.sharedFlag = !flag;
		}
	}

	/**
	 * Gets the Textfield belonging to this search controller's searchable table
	 * 
	 * @return the search field of this search controller.
	 */
	public TreeTableFinder getSearchField() {
		return searchField;
	}

	private void clearHighlights() {
		treeTable.putClientProperty(strings[6], null);
		treeTable.putClientProperty(strings[8],
				null);
		treeTable.getTree().putClientProperty(
				strings[7], null);
		treeTable.getTree().putClientProperty(
				strings[5], null);
	}

	// ////////////////////////////////////////
	// EVENT HANDLING
	// ////////////////////////////////////////

	@Override
	public void searchStarted(SearchEvent evt) {
		hitIterator = null;
	}

	@Override
	public void searchFinished(SearchEvent evt) {
		// Whenever a search request arrives, the first thing to be
		// done is updating the handler
		matchCount = searchField.getMatches().size();
		setMatchesFound(matchCount > 0);
		// Clear search highlights when search string is empty
		if (searchField.getText().isEmpty()) {
			clearHighlights();
		}
	
		resetSearch();		
		// Lastly, make sure the Search controller does the "FromTop"
		setPreviousSearchDirection(null);

		treeTable.repaint();
	}
		
	@Override
	public void setMaxSearchCount(int cnt) {
		super.setMaxSearchCount(cnt);
		searchField.setMaxSearchCount(cnt);
	}

	/**
	 * Returns the hit iterator. May return <code>null</code>.
	 * 
	 * @return the iterator pointing to the current SearchMatch.
	 */
	public ListIterator<SearchMatch> getHitIterator() {
		return hitIterator;
	}

	/**
	 * Returns the tree of the searched tree table.
	 * 
	 * @return the JTree instance that represents this search controller's
	 *         TreeTable.
	 */
	public JTree getTree() {
		return treeTable.getTree();
	}

	private SearchMatch previousHit() {
		ListIterator<SearchMatch> it = getHitIterator();
		if (it.hasPrevious()) {
			return it.previous();
		}
		// restart from the end of all hits
		List<SearchMatch> hits = getSearchField().getMatches();
		setSearchHits(hits.listIterator(hits.size()));
		it = getHitIterator();
		return it.hasPrevious() ? it.previous() : null;
	}

	private SearchMatch nextHit() {
		ListIterator<SearchMatch> it = getHitIterator();
		if (it.hasNext()) {
			return it.next();
		}
		// restart from the start of all hits
		List<SearchMatch> hits = getSearchField().getMatches();
		setSearchHits(hits.listIterator());
		it = getHitIterator();
		return it.hasNext() ? it.next() : null;
	}

	protected void searchFrom(Position.Bias direction) {
		boolean skipFirst = isDirectionReversed(direction);
		setPreviousSearchDirection(direction);
		// setup
		if (getHitIterator() == null) {
			List<SearchMatch> hits = getSearchField().getMatches();
			setSearchHits(hits.listIterator());
		}
		selectHit(findHit(direction, skipFirst));
	}

	private void refreshHits() {
		if (selectedHit != null && hitIterator != null) {
			lastDirection = Position.Bias.Forward;
			hitIterator = getSearchField().getMatches().listIterator();
			// select the same as before the search
			boolean skipToNext = true;
			while (skipToNext) {
				if (!hitIterator.hasNext()) {
					return;
				}
				SearchMatch nextHit = hitIterator.next();
				if (nextHit.equals(selectedHit)) {
					skipToNext = false;
					selectHit(nextHit);
				}
			}
		}
	}

	private void selectHit(SearchMatch hit) {
		JTree tree = treeTable.getTree();
		selectedHit = hit;
		if (hit != null && hit.getColumn() == 0) {
			treeTable.putClientProperty(strings[1], null);
			tree.putClientProperty(strings[3], hit);
			if (TreeTable.sharedFlag) {
				treeTable.putClientProperty(strings[4], hit);
				tree.putClientProperty(strings[2], null);
			}
		} else {
			treeTable.putClientProperty(strings[4], hit);
			tree.putClientProperty(strings[2], null);
		}
		scrollToHit(hit);
		treeTable.repaint();
	}

	/**
	 * Scrolls the view and tree to this hit.
	 * 
	 * @param hit
	 *            the hit to be made visible.
	 */
	private void scrollToHit(SearchMatch hit) {
		// null object protection
		if (hit == null) {
			return;
		}
		JTree tree = treeTable.getTree();

		// if there is a match, select it
		TreePath selectedPath = hit.getPath();
		// expands the parent path so no hidden elements exists
		TreePath parent = selectedPath.getParentPath();
		tree.expandPath(parent);
		int row = tree.getRowForPath(selectedPath);

		// convert to view coordinates
		if (treeTable.getModel() instanceof SortableTableModel) {
			SortableTableModel model = (SortableTableModel) treeTable
					.getModel();
			row = model.convertRowIndexToView(row);
		}

		int column = treeTable.convertColumnIndexToView(hit.getColumn());
		treeTable.scrollRectToVisible(treeTable.getCellRect(row, column, false));
	}

	/**
	 * Finds the hit in this direction; if skipFirst is true, one hit is
	 * skipped first.
	 */
	private SearchMatch findHit(Position.Bias direction, boolean skipFirst) {
		if (direction == Position.Bias.Forward) {
			if (skipFirst) {
				nextHit();
			}
			return nextHit();
		} else {
			if (skipFirst) {
				previousHit();
			}
			return previousHit();
		}
	}

	/**
	 * Sets the iterator over the hits used by further searches.
	 * 
	 * @param hits
	 *            iterator provided for new search.
	 */
	public void setSearchHits(ListIterator<SearchMatch> hits) {
		this.hitIterator = hits;
	}


	@Override
	protected void findNext(ActionEvent evt) {
		searchFrom(Position.Bias.Forward);
	}

	@Override
	protected void findPrevious(ActionEvent evt) {
		searchFrom(Position.Bias.Backward);
	}

	@Override
	protected PTextField getSearchTextField() {
		return searchField;
	}

	// ////////////////////////////////////////
	// PROPERTY LISTENERS
	// ////////////////////////////////////////

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!strings[9].equals(evt
				.getPropertyName())) {
			return;
		}

		// Manage both remove/add events
		TableModel oldModel = (TableModel) evt.getOldValue();
		if (oldModel != null) {
			TreeTable.treeColumnOf(oldModel).removeTreeModelListener(
					treeListener);
			if (oldModel instanceof ObservableTableModel) {
				ObservableTableModel model = (ObservableTableModel) oldModel;
				model.removeTableChangeListener(modelListener);
			}
		}
		TableModel newModel = (TableModel) evt.getNewValue();
		if (newModel != null) {
			TreeTable.treeColumnOf(newModel).addTreeModelListener(treeListener);
			if (newModel instanceof ObservableTableModel) {
				ObservableTableModel model = (ObservableTableModel) newModel;
				model.addTableChangeListener(modelListener);
			}
		}
	}

	// ////////////////////////////////////////
	// INNER CLASSES
	// ////////////////////////////////////////

	private class ModelChangeListener implements TableChangeListener {

		@Override
		public void beforeTableChange(TableChangeEvent e) {
			// Do nothing
		}

		@Override
		public void afterTableChange(TableChangeEvent e) {
			refreshHits();
		}
	}

	/**
	 * This class handles the changes performed on a TreeModel. Basically, if
	 * text in any node changes, then it must be re-evaluated.
	 */
	private class TreeChangeHandler implements TreeModelListener {

		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			if (!isSearchEnabled() || "".equals(searchField.getText())) {
				// Nothing to re-evaluate without an active search text
				return;
			}

			searchField.searchAll(false);
			hitIterator = searchField.getMatches().listIterator();
			refreshHits();
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e) {
			treeNodesChanged(e);
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
			treeNodesChanged(e);
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			treeNodesChanged(e);
		}

	}
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Each character is XOR-ed with a key chosen by its position
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int key;
			switch (j % 5) {
				case 0:  key = 7; break;
				case 1:  key = 52; break;
				case 2:  key = 61; break;
				case 3:  key = 43; break;
				default: key = 59; break;
			}
			chars[j] = (char) (chars[j] ^ key);
		}
		return new String(chars).intern();
	}

	
}
