/*
 * Searches a tree table's text and collects every hit as a SearchMatch. performSearch takes the
 * field's text, stores it as a client property on the table and tree, compiles an uppercase
 * pattern and passes an iterator over the tree model's nodes to searchRows. searchRows matches the
 * uppercased text of each column of each node, expands a node's parent on its first hit, then
 * sorts the hits into on-screen order and scrolls to one. The matches list is shared state: it is
 * cleared at the start of every performSearch and re-sorted whenever the table's model is replaced
 * or its data changes, because the order depends on the current view.
 */
package com.nokia.widgets.treetable;

import com.nokia.widgets.table.ObservableTableModel;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.table.TableChangeEvent;
import com.nokia.widgets.table.TableChangeListener;
import com.nokia.widgets.tree.SearchField;
import com.nokia.widgets.tree.SearchMatch;
import com.nokia.widgets.tree.TreeNodeIterator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class TreeTableFinder extends SearchField implements TableChangeListener {
   /**
    * Searched table; the comparator and the listeners all go through it.
    */
   protected TreeTable table;

   // orders matches by view row, then by view column, then by position in the cell text
   private class MatchComparator implements Comparator<SearchMatch> {
      /**
       * Null when the table's model cannot sort; tree rows then stand in for view rows.
       */
      private final SortableTableModel rowMapper;

      public MatchComparator(SortableTableModel rowMapper) {
         this.rowMapper = rowMapper;
      }

      @Override
      public int compare(SearchMatch first, SearchMatch second) {
         JTree tree = TreeTableFinder.this.table.getTree();
         // JTree returns -1 for a path that is not currently showing, so such matches sort ahead
         // of visible ones when no row mapper is used.
         int firstTreeRow = tree.getRowForPath(first.getPath());
         int secondTreeRow = tree.getRowForPath(second.getPath());
         int firstRow = this.rowMapper == null ? firstTreeRow : this.rowMapper.convertRowIndexToView(firstTreeRow);
         int secondRow = this.rowMapper == null ? secondTreeRow : this.rowMapper.convertRowIndexToView(secondTreeRow);
         if(firstRow != secondRow) {
            return firstRow - secondRow;
         } else {
            int firstColumn = TreeTableFinder.this.table.convertColumnIndexToView(first.getColumn());
            int secondColumn = TreeTableFinder.this.table.convertColumnIndexToView(second.getColumn());
            // Ties fall back to view column, then to character offset. For example, on the same
            // row columns 0 and 2 give -2, and in the same column offsets 4 and 9 give -5.
            return firstColumn != secondColumn?firstColumn - secondColumn:first.getOffset() - second.getOffset();
         }
      }
   }

   /**
    * Live list handed out by getMatches; only performSearch clears it, so a direct call to search
    * appends to the matches already held.
    */
   private List<SearchMatch> matches = new LinkedList<SearchMatch>();
   private static final String[] strings;

   // decodes the obfuscated string constants
   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", ""};
      strings = new String[encoded.length];
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
               case 0:
                  key = 67;
                  break;
               case 1:
                  key = 55;
                  break;
               case 2:
                  key = 6;
                  break;
               case 3:
                  key = 9;
                  break;
               default:
                  key = 108;
                  break;
            }
            chars[position] = (char)(chars[position] ^ key);
         }
         strings[index] = new String(chars).intern();
      }
   }

   public TreeTableFinder(TreeTable table) {
      super(table);
      this.setName(strings[4]);
      this.table = table;
      // Table property changes arrive in propertyChange, which moves the table-change listener
      // when the model property changes.
      this.table.addPropertyChangeListener(strings[5], this);
      // Lets afterTableChange re-sort the matches when the model's data changes.
      if(this.table.getModel() instanceof ObservableTableModel) {
         ((ObservableTableModel)this.table.getModel()).addTableChangeListener(this);
      }

   }

   public TreeTable getTable() {
      return this.table;
   }

   public List<SearchMatch> getMatches() {
      return this.matches;
   }

   @Override
   protected ActionListener createActionListener() {
      return new TreeTableFinder.SearchAction();
   }

   protected void search(Iterator<?> nodes, Pattern pattern) {
      this.searchRows(nodes, pattern, null, true);
   }

   protected void searchRows(Iterator<?> nodes, Pattern pattern, TreePath path, boolean flag) {
      String patternText = pattern.pattern().replaceAll(strings[6], strings[7]);
      JTree tree = this.table.getTree();
      // The selection is captured before any expansion and added back to the table's selection at
      // the end.
      TreePath selectionPath = tree.getSelectionPath();

      while(nodes.hasNext()) {
         // A maxSearchCount of -1 means no limit; otherwise the scan stops once that many matches
         // are held, even partway through a node.
         if(maxSearchCount != -1 && this.getMatches().size() >= maxSearchCount) {
            break;
         }

         Object node = nodes.next();
         // a hidden root is not searched
         if(!tree.isRootVisible() && getParentNode(node) == null) {
            continue;
         }

         TreePath nodePath = getPath(node);
         int row = tree.getRowForPath(nodePath);
         // row is -1 for a node under a collapsed parent; it is refreshed after the first hit
         // expands that parent.
         String text = this.table.valueToText(node, tree.isRowSelected(row), tree.isExpanded(row), true, row, 0, false);
         // The parent path is expanded at most once per node, on its first hit in any column, and
         // row is re-read because the node only gets a real row once visible.
         boolean needsExpand = true;
         // The text is uppercased and performSearch uppercases the pattern as well, which makes
         // the match case-insensitive; null text for column 0 is searched as an empty string.
         Matcher matcher = pattern.matcher(text == null ? "" : text.toUpperCase());
         while((maxSearchCount == -1 || this.getMatches().size() < maxSearchCount) && matcher.find()) {
            if(needsExpand) {
               tree.expandPath(nodePath.getParentPath());
               needsExpand = false;
               row = tree.getRowForPath(nodePath);
            }

            // The offset is the match start within the uppercased text, which the comparator uses
            // as its last tie-break.
            this.getMatches().add(new SearchMatch(nodePath, patternText, 0, matcher.start()));
         }

         // Column 0 is handled above, so this loop covers columns 1 through getColumnCount() - 1.
         for(int column = 1; column < this.table.getColumnCount(); ++column) {
            Matcher columnMatcher = pattern.matcher(this.table.valueToText(node, tree.isRowSelected(row), tree.isExpanded(row), true, row, column, false).toUpperCase());
            while((maxSearchCount == -1 || this.getMatches().size() < maxSearchCount) && columnMatcher.find()) {
               if(needsExpand) {
                  tree.expandPath(nodePath.getParentPath());
                  needsExpand = false;
                  row = tree.getRowForPath(nodePath);
               }

               this.getMatches().add(new SearchMatch(nodePath, patternText, column, columnMatcher.start()));
            }
         }
      }

      // Sorting first makes the fallback target below the top-most match in view order.
      this.sortMatches();

      // An explicit path wins, then the first match; with neither, scrollToPath receives null.
      TreePath target = null;
      if(path != null) {
         target = path;
      } else if(this.getMatches().size() > 0) {
         target = this.getMatches().get(0).getPath();
      }

      this.table.scrollToPath(target);
      if(selectionPath != null) {
         // The restored tree row is converted to a table row and added to the selection, not
         // substituted for it.
         int selectedRow = this.table.toViewRow(tree.getRowForPath(selectionPath));
         this.table.getSelectionModel().addSelectionInterval(selectedRow, selectedRow);
      }

   }

   public void searchAll(boolean flag) {
      this.performSearch(null, flag);
   }

   /**
    * Same as searchAll(true): a fresh search with no target path.
    */
   public void runSearch() {
      this.performSearch(null, true);
   }

   public void performSearch(TreePath path, boolean flag) {
      // Order matters: listeners hear of the start before the old matches are cleared and before
      // any tree edit is stopped.
      this.notifySearchStarted();
      this.matches.clear();
      this.table.getTree().stopEditing();
      String text = this.getText();
      this.table.putClientProperty(strings[2], text);
      this.table.getTree().putClientProperty(strings[1], text);
      // Empty or null text ends the search with no matches after a repaint, and the finish notice
      // still fires.
      if(text == null || text.length() == 0) {
         this.table.repaint();
         this.notifySearchFinished();
         return;
      }

      // The text is rewritten by replaceAll, uppercased and compiled as a regex; a
      // PatternSyntaxException from compile leaves this method before notifySearchFinished.
      Pattern pattern = Pattern.compile(text.replaceAll(strings[3], strings[0]).toUpperCase());
      try {
         // A NullPointerException during the scan is swallowed so the finish notice below still
         // fires, keeping whatever matches were gathered.
         this.searchRows(this.createRowIterator(), pattern, path, flag);
      } catch (NullPointerException e) {
         // an interrupted search still ends normally below
      }

      this.notifySearchFinished();

   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      super.propertyChange(event);

      // On a model swap the change listener moves from the old model to the new one, and the
      // matches are re-sorted for the new row order.
      if(strings[8].equals(event.getPropertyName())) {
         Object newValue = event.getNewValue();
         if(event.getOldValue() instanceof ObservableTableModel) {
            ((ObservableTableModel)event.getOldValue()).removeTableChangeListener(this);
         }

         if(newValue instanceof ObservableTableModel) {
            ((ObservableTableModel)newValue).addTableChangeListener(this);
         }

         this.sortMatches();
      }

   }

   private void sortMatches() {
      // rowMapper stays null unless the model can sort, which tells the comparator to use tree
      // rows directly.
      TableModel model = this.table.getModel() instanceof SortableTableModel ? this.table.getModel() : null;
      SortableTableModel rowMapper = (SortableTableModel)model;
      Collections.sort(this.getMatches(), new TreeTableFinder.MatchComparator(rowMapper));
   }

   protected Iterator<?> createRowIterator() {
      // Nodes come from the tree's model rather than from the table's rows.
      return new TreeNodeIterator(this.table.getTree().getModel());
   }

   @Override
   public void beforeTableChange(TableChangeEvent event) {
   }

   @Override
   public void afterTableChange(TableChangeEvent event) {
      // Data changes can reorder the view, so the matches are re-sorted.
      this.sortMatches();
   }

   /**
    * The listener returned by createActionListener; every action runs a full search with no target
    * path.
    */
   public final class SearchAction implements ActionListener {
      @Override
      public void actionPerformed(ActionEvent event) {
         TreeTableFinder.this.runSearch();
      }
   }
}
