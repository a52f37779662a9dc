/*
 * Lets a tree serve as the renderer for one column of a table, so each table cell shows one tree
 * row. The table calls getTableCellRendererComponent for a cell, which stores that cell's row,
 * column and focus in fields and picks a background. paint then shifts the whole tree up so only
 * the stored row shows through the cell, and setBounds keeps the tree as tall as the table so
 * every row is laid out. When the table's model is a SortableTableModel, row indexes are mapped
 * between view order and tree order in both directions. paint relies on the fields set by the
 * latest getTableCellRendererComponent call, so the two must run in that order.
 */
package com.nokia.widgets.treetable;

import com.nokia.laf.BarMetrics;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.tree.PromptTree;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.laf.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTableCellRenderer extends PromptTree implements TableCellRenderer {
   /**
    * Owning table; setExpandedState, setBounds, isRowSelected and paint all read it, so it must
    * not be null once the tree is shown.
    */
   private JTable table;
   /**
    * Tree row of the cell being rendered, in model order when the table sorts; paint translates by
    * it.
    */
   private int row;
   private boolean focused;
   private int column;
   private Color selectionBackground;
   private Color oddRowBackground;
   private Color evenRowBackground;
   private static final String[] strings;

   // decodes the obfuscated string constants
   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", ""};
      strings = new String[encoded.length];
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
               case 0:
                  key = 3;
                  break;
               case 1:
                  key = 14;
                  break;
               case 2:
                  key = 55;
                  break;
               case 3:
                  key = 8;
                  break;
               default:
                  key = 16;
                  break;
            }
            chars[position] = (char)(chars[position] ^ key);
         }
         strings[index] = new String(chars).intern();
      }
   }

   public TreeTableCellRenderer(TreeModel model, JTable table) {
      super(model);
      // new Color(int) keeps only the RGB bits, so each copy is opaque whatever alpha the source
      // color had.
      this.selectionBackground = new Color(BarMetrics.getSelectionColor().getRGB());
      this.oddRowBackground = new Color(UIManager.getColor(strings[3]).getRGB());
      this.evenRowBackground = new Color(UIManager.getColor(strings[4]).getRGB());
      this.table = table;
      this.putClientProperty(strings[5], Boolean.TRUE);
   }

   @Override
   protected void setExpandedState(TreePath path, boolean expanded) {
      // One table client property is saved before the expand or collapse and written back
      // afterwards, while another is set to FALSE only for the duration of the super call.
      Object clientProperty = this.table.getClientProperty(strings[2]);
      this.table.putClientProperty(strings[1], Boolean.FALSE);
      super.setExpandedState(path, expanded);
      this.table.putClientProperty(strings[0], clientProperty);
   }

   @Override
   protected void processMouseEvent(MouseEvent event) {
      // Events with Ctrl or Shift held never reach the tree's own mouse handling, so they cannot
      // change the tree's expansion or selection.
      if(event.isControlDown() || event.isShiftDown()) {
         return;
      }

      super.processMouseEvent(event);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // When sharedFlag is true, every path falls through to setBackground(null), so the selection
      // and stripe colors set below are replaced; when false, those branches return with their
      // color kept.
      boolean flag = TreeTable.sharedFlag;
      this.row = row;
      // Only the stored row is mapped to model order; the selection property and the stripe test
      // below still use the view row. For example, view row 2 sorted from model row 5 paints tree
      // row 5 but is striped as row 2.
      if(table.getModel() instanceof SortableTableModel) {
         this.row = ((SortableTableModel)table.getModel()).convertRowIndexToModel(row);
      }

      this.focused = hasFocus;
      this.column = column;
      this.putClientProperty(strings[7], null);
      if(isSelected) {
         this.setBackground(this.selectionBackground);
         this.setForeground(table.getSelectionForeground());
         this.putClientProperty(strings[6], new int[]{row});
         if(!flag) {
            return this;
         }
      }

      if(ComponentUtils.isStripedRow(table, row)) {
         // Stripe parity follows the view row: row 0 takes evenRowBackground and row 1 takes
         // oddRowBackground.
         this.setBackground(row % 2 == 0?this.evenRowBackground:this.oddRowBackground);
         if(!flag) {
            return this;
         }
      }

      this.setBackground(null);
      return this;
   }

   @Override
   public void setBounds(int x, int y, int width, int height) {
      // The y and height passed in are ignored, so the tree sits at the cell origin with the
      // table's full height; paint's translation then picks the visible row.
      super.setBounds(x, 0, width, this.table.getHeight());
   }

   @Override
   public boolean isRowSelected(int row) {
      // The inverse of the mapping in getTableCellRendererComponent: a tree row becomes a view row
      // before the selection check.
      int mappedRow = row;
      if(this.table != null && this.table.getModel() instanceof SortableTableModel) {
         mappedRow = ((SortableTableModel)this.table.getModel()).convertRowIndexToView(mappedRow);
      }

      return super.isRowSelected(mappedRow);
   }

   @Override
   public void paint(Graphics graphics) {
      // Moves the stored row's top edge to the cell's top edge. For example, row 3 with a row
      // height of 20 shifts by -61.
      graphics.translate(0, -this.row * this.getRowHeight() - 1);
      super.paint(graphics);
      if(this.focused) {
         // The focus width comes from the table's selected row in this column, and nothing is
         // drawn when getSelectedRow returns -1.
         int selectedRow = this.table.getSelectedRow();
         if(selectedRow < 0) {
            return;
         }

         int width = this.table.getCellRect(selectedRow, this.column, false).width;
         Rectangle rowBounds = this.getRowBounds(this.row);
         // One pixel is taken off the width and height so the outline stays inside the cell.
         Rectangle focusBounds = new Rectangle(0, rowBounds.y, width - 1, rowBounds.height - 1);
         GraphicsUtil.drawFocusRectangle(graphics, focusBounds.x, focusBounds.y, focusBounds.width, focusBounds.height);
      }
   }

   /**
    * Expands every node of the tree.
    */
   public void expandAll() {
      // getRowCount is read again on every pass, so children revealed by an expansion are visited
      // and expanded in turn.
      for(int row = 0; row < this.getRowCount(); ++row) {
         this.expandRow(row);
      }
   }

   /**
    * Collapses every node of the tree.
    */
   public void collapseAll() {
      // Runs bottom-up so that collapsing a row cannot shift the indexes of rows not yet visited,
      // and children close before their parents.
      for(int row = this.getRowCount() - 1; row >= 0; --row) {
         this.collapseRow(row);
      }
   }

}
