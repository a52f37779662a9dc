/*
 * Wraps a table model so that sorting keeps the tree's hierarchy intact. The comparator works on
 * tree paths: a descendant always sorts after its ancestor, and rows in different branches are
 * ordered by comparing the rows of their ancestors just below the point where the two paths part.
 * rowCache memoizes those ancestor rows and is cleared whenever the mapping resets. sort brackets
 * the inherited sort in beginUpdate and endUpdate.
 */
package com.nokia.widgets.treetable;

import com.nokia.widgets.table.ObservableTableModel;
import com.nokia.widgets.table.RowComparator;
import com.nokia.widgets.tree.TreeRefresher;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class TreeTableModel extends ObservableTableModel {
   private JTree tree;
   /**
    * Tree rows of compared ancestor paths; valid only while the tree's rows stay the same, and
    * emptied in resetMapping.
    */
   private Map<TreePath, Integer> rowCache = new HashMap<TreePath, Integer>();

   public TreeTableModel(TableModel model, JTree tree) {
      super(model);
      this.tree = tree;
   }

   @Override
   public void sort(boolean ascending) {
      this.beginUpdate();
      super.sort(ascending);
      this.endUpdate();
   }

   @Override
   protected RowComparator createComparator(TableModel model) {
      return new TreeTableModel.PathRowComparator(model);
   }

   @Override
   protected void resetMapping() {
      super.resetMapping();
      // rowCache is still null if this runs during the superclass constructor, before field
      // initializers.
      if(this.rowCache != null) {
         this.rowCache.clear();
      }

   }

   private class PathRowComparator extends RowComparator {
      public PathRowComparator(TableModel model) {
         super(model);
      }

      @Override
      public int compare(Object first, Object second) {
         int firstRow = ((Integer)first).intValue();
         int secondRow = ((Integer)second).intValue();
         TreePath firstPath = TreeTableModel.this.tree.getPathForRow(firstRow);
         TreePath secondPath = TreeTableModel.this.tree.getPathForRow(secondRow);
         if(firstPath == null) {
            // Rows with no tree path sort after every row that has one, and two such rows compare
            // equal.
            return secondPath != null?1:0;
         } else if(secondPath == null) {
            return -1;
         } else if(secondPath.isDescendant(firstPath)) {
            return 1;
         } else if(firstPath.isDescendant(secondPath)) {
            return -1;
         } else {
            // Comparing ancestors instead of the rows themselves keeps each subtree together:
            // every row under one ancestor falls on the same side of every row under the other.
            int commonDepth = TreeRefresher.getCommonDepth(firstPath, secondPath);
            TreePath firstAncestor = TreeRefresher.getPathPrefix(firstPath, commonDepth + 2);
            TreePath secondAncestor = TreeRefresher.getPathPrefix(secondPath, commonDepth + 2);

            // tree rows of the compared ancestors are cached
            Integer firstAncestorRow = TreeTableModel.this.rowCache.get(firstAncestor);
            if(firstAncestorRow == null) {
               firstAncestorRow = Integer.valueOf(TreeTableModel.this.tree.getRowForPath(firstAncestor));
               TreeTableModel.this.rowCache.put(firstAncestor, firstAncestorRow);
            }

            Integer secondAncestorRow = TreeTableModel.this.rowCache.get(secondAncestor);
            if(secondAncestorRow == null) {
               secondAncestorRow = Integer.valueOf(TreeTableModel.this.tree.getRowForPath(secondAncestor));
               TreeTableModel.this.rowCache.put(secondAncestor, secondAncestorRow);
            }

            // If either ancestor has no row (-1), the rows keep tree order. For example, rows 4
            // and 7 give -3.
            return firstAncestorRow.intValue() >= 0 && secondAncestorRow.intValue() >= 0?super.compare(firstAncestorRow, secondAncestorRow):firstRow - secondRow;
         }
      }
   }
}
