/*
 * A table that shows a hierarchy in its TreeNodeValue column by using a JTree
 * (TreeTableCellRenderer) as that column's renderer and editor, while the other columns show
 * values pulled from each node through the TreeNodeValue. The constructor builds the tree first
 * and then wraps it in a TreeTableModel2. That model becomes the table model, and the tree's
 * selection model shares its row selection with the table, so rows line up and select together.
 * Expand and collapse go through key-bound actions on the tree and then restore the table
 * selection. When setSortable wraps the model, the toModelRow and toViewRow overrides translate
 * view rows to the tree's model rows. The nested TreeTableUI paints the tree column's backgrounds
 * and highlights the current search match.
 */
package com.nokia.widgets.treetable;

import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.StripedTableUI;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.table.FilteringTable;
import com.nokia.widgets.table.SortableTableModel;
import com.nokia.widgets.tree.SearchMatch;
import com.nokia.widgets.util.HighlightColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class TreeTable extends FilteringTable {

    /**
     * Used with TreeTableUI to render the hierarchical set of TreeNodes.
     */
    TreeTableCellRenderer tree;
    /**
     * The unwrapped hierarchy model; setSortable disposes and replaces it, and may put a sorting
     * wrapper on the table in front of it.
     */
    private TreeTableModel2 treeModel;

    public TreeTable(TreeNodeValue treeColumnValue) {
        boolean bool = sharedFlag;
        
        putClientProperty(strings[1], Boolean.FALSE);
        // The tree has to exist before the model is built from it, because TreeTableModel2 and the
        // default renderer and editor all take this instance.
        tree = this.createTree(treeColumnValue);
        // Tree rows must be exactly as tall as table rows, or the tree painted in row i would
        // drift away from table row i.
        tree.setRowHeight(getRowHeight());
        tree.setCellRenderer(new TreeCellRendererWrapper(this));
        // TableSelectionModel hands its internal list selection model to the table, so a row
        // selected in the tree is the same row selected in the table.
        tree.setSelectionModel(new TableSelectionModel());
        treeModel = new TreeTableModel2(treeColumnValue, tree);
        this.setModel(treeModel);
        this.setDefaultRenderer(TreeNodeValue.class, tree);
        this.setDefaultEditor(TreeNodeValue.class, new TreeCellEditor(tree, this));
        
        tree.putClientProperty(strings[0], strings[2]);
        installKeyBindings();
        
        // sharedFlag is static and read once here, so one setting affects every table constructed
        // while it holds.
        if (bool) {
        	WidgetCounter.counter++;
        }
    }

    /** Decoded string constants of this class. */
    private static final String[] strings;

    /** Installs the key bindings and actions of the tree column. */
    protected void installKeyBindings() {
        // Each keystroke is bound in the input map to an action key, and the action object is
        // registered under a key in the action map.
        this.getInputMap().put(KeyStroke.getKeyStroke(strings[7]), strings[9]);

        ExpandCollapseAction expandAction =  new ExpandCollapseAction(true);
        this.getActionMap().put(strings[11], expandAction);

        this.getInputMap().put(KeyStroke.getKeyStroke(strings[4]), strings[10]);

        ExpandCollapseAction collapseAction =  new ExpandCollapseAction(false);
        this.getActionMap().put(strings[3], collapseAction);
        
        this.getInputMap().put(KeyStroke.getKeyStroke(strings[6]), strings[8]);

        TreeKeyAction treekey =  new TreeKeyAction(this);
        this.getActionMap().put(strings[5], treekey);
    }

    /**
    * The action for expanding/collapsing the currently selected tree node
    */
   private final class ExpandCollapseAction extends AbstractAction {

       /**
        * Chooses the branch in actionPerformed: true expands the path of the selected row, false
        * collapses it.
        */
       private boolean expand = false;

       public ExpandCollapseAction(boolean expand) {
           this.expand = expand;
       }

       @Override
       public boolean isEnabled() {
           // The key bindings only act while view column 0 is selected, so the same keys do
           // nothing in the other columns.
           return TreeTable.this.getSelectedColumn() == 0;
       }

       @Override
       public void actionPerformed(ActionEvent ae) {
           boolean bool = sharedFlag;
           
           // The selected rows and columns are captured before the tree changes and added back
           // afterwards. Expanding or collapsing the node at row r only inserts or removes rows
           // below r, so the captured indices up to r still point at the same rows.
           int[] rows = getSelectedRows();
           int[] cols = getSelectedColumns();
           // The selected row is a view index, and the tree's rows follow model order; with
           // sorting on, view row 2 might be tree row 5, so it is converted first.
           TreePath path = tree.getPathForRow(toModelRow(getSelectedRow()));
           if ( expand ) {
               tree.expandPath(path);
               if (bool) {
               	tree.collapsePath(path);
               }
           } else {
               tree.collapsePath(path);
           }
           
           // restore the selection
           int length = rows.length;
           for (int i=0; (bool && i == 0) || i<length; i++) {
               addRowSelectionInterval(rows[i], rows[i]);
           }

           length = cols.length;
           for (int i=0; (bool && i == 0) || i<length; i++) {
               addColumnSelectionInterval(cols[i], cols[i]);
           }
       }
   }

   /**
    * Called from the constructor before any subclass fields are initialised, so an override must
    * not rely on its own fields.
    */
   protected TreeTableCellRenderer createTree(final TreeNodeValue treeColumnValue) {
       return new TreeTableCellRenderer(treeColumnValue, this);
   }

   @Override
   public void updateUI() {
       super.updateUI();
       // super.updateUI installs the look-and-feel table UI, which is then replaced so striping,
       // tree backgrounds and search highlights still apply after a look-and-feel change.
       setUI(new TreeTableUI());
   }

   public void scrollToPath(TreePath p) {
       // The path maps to a tree (model) row, then to a view row, and the cell of model column 0
       // in that row is scrolled into view; a path not shown gives row -1, which passes through
       // the conversion unchanged.
       scrollRectToVisible(getCellRect(toViewRow(getTree().getRowForPath(p)),
                                       convertColumnIndexToView(0), false));
   }

   @Override
   public void setAlternate(boolean alternate) {
       super.setAlternate(alternate);
       tree.setAlternate(alternate);
   }

   @Override
   public void setRowHeight(int rowHeight) {
       super.setRowHeight(rowHeight);
       // JTable's constructor can call this before the tree field is assigned, so a null tree is
       // skipped here and the constructor copies the height across later.
       if (tree != null) {
           tree.setRowHeight(rowHeight);
       }
   }

   /**
    * Returns -1 while the tree column is being edited, otherwise the
    * editing row.
    */
   @Override
   public int getEditingRow() {
       return getColumnClass(editingColumn) == TreeNodeValue.class ?
               -1 : editingRow;
   }

   /** Row index conversion through the sortable model, if any. */
   @Override
   public int toModelRow(int viewRow) {
       // Negative indices such as -1 (no selection) pass through unchanged; otherwise a sortable
       // model maps the index, and any other model uses the identity mapping.
       return viewRow < 0
           ? viewRow
           : (getModel() instanceof SortableTableModel
                   ? ((SortableTableModel)getModel()).convertRowIndexToModel(viewRow)
                   : viewRow);
   }

   /** Row index conversion through the sortable model, if any. */
   @Override
   public int toViewRow(int modelRow) {
       return (modelRow < 0 ? modelRow
               : (getModel() instanceof SortableTableModel ?
               ((SortableTableModel)getModel()).convertRowIndexToView(modelRow) : modelRow));
   }

   @Override
   public void doLayout() {
       super.doLayout();
       // After the table lays out its columns, for example after a column resize, a tree-column
       // editor is moved back onto its cell's rectangle and validated so its children lay out
       // again.
       if (getEditingColumn() != -1 &&
               getColumnClass(this.editingColumn) == TreeNodeValue.class) {
           // keep the tree editor on the bounds of its cell
           int viewRow = editingRow;
           Rectangle r = getCellRect(viewRow, this.getEditingColumn(), false);
           Component edComp = this.getEditorComponent();
           edComp.setBounds(r);
           edComp.validate();
       }
   }

   protected class TreeTableUI extends StripedTableUI {

       /** Decoded string constants of this UI. */
       private static final String[] strings;

       static {
           String[] decoded = new String[4];
           String[] encoded = {"", "", "", ""};
           // Each entry is transformed character by character with a key that cycles every five
           // positions, then interned.
           for (int index = 0; index < encoded.length; index++) {
               char[] chars = encoded[index].toCharArray();
               int end = chars.length;
               int pos = 0;
               boolean decode = end == 1;
               while (decode || pos < end) {
                   int key;
                   switch (pos % 5) {
                       case 0:
                           key = 64;
                           break;
                       case 1:
                           key = 63;
                           break;
                       case 2:
                           key = 70;
                           break;
                       case 3:
                           key = 117;
                           break;
                       default:
                           key = 121;
                           break;
                   }
                   chars[pos] = (char) (chars[pos] ^ key);
                   pos++;
                   decode = false;
               }
               decoded[index] = new String(chars).intern();
           }
           strings = decoded;
       }

       @Override
       protected Component prepareCell(TableCellRenderer renderer, int row, int col, boolean hasFocus) {
           boolean bool = sharedFlag;
           Component comp = super.prepareCell(renderer, row, col, hasFocus);

           Color c = comp.getBackground();
           // Only a null or look-and-feel (UIResource) background is replaced, so a colour set
           // explicitly by a renderer is kept.
           if ((c == null || c instanceof UIResource) && table.getColumnClass(col) == TreeNodeValue.class) {
               // Editable or non-plain tree cells get white; otherwise the colour alternates by
               // row parity using two UIManager colours.
               boolean white = isCellEditable(table, row, col) || !isPlainStyle();
               if (white) {
                   c = CustomMetalLookAndFeel.getWhite();
               }
               if (!white || bool) {
                   if (row % 2 == 0) {
                       c = UIManager.getColor(strings[2]);
                       if (bool) {
                       	c = UIManager.getColor(strings[1]);
                       }
                   } else {
                       c = UIManager.getColor(strings[1]);
                   }
               }
               comp.setBackground(c);
           }

           // mark the cell left of the tree column
           if (comp instanceof JComponent) {
               // Sets the flag only when the next view column is the tree column; with the tree in
               // view column 2, cells in column 1 get it.
               int nextCol = col+1;
               if (nextCol < this.table.getColumnCount() &&
                       this.table.getColumnClass(nextCol) == TreeNodeValue.class) {
                   ((JComponent)comp).putClientProperty(strings[3],
                                                        true);
               }
           }
           return comp;
       }

       @Override
       protected boolean isCellEditable(JTable t, int row, int col) {
           Class<?> cls = t.getColumnClass(col);
           // The tree column's editability follows the table-wide isTreeEditable setting instead
           // of the per-cell check in the superclass.
           return  cls == TreeNodeValue.class ? isTreeEditable() :
                   super.isCellEditable(t, row, col);
       }

       @Override
       protected void decorateLabel(JLabel label, int row, int column) {
           // The table client property holds the current SearchMatch, and null means there is no
           // active match, so nothing is highlighted; any other non-null value must be a
           // SearchMatch or the cast fails.
           Object val = table.getClientProperty(strings[0]);
           if (val == null) {
               return;
           }

           SearchMatch match = (SearchMatch)val;
           // The match's path maps to a tree row in model order and is then converted to a view
           // row, so the row compared is the one the user sees.
           int searchedRow = ((TreeTable)table).getTree().getRowForPath(match.getPath());
           if (table.getModel() instanceof SortableTableModel) {
               searchedRow = ((SortableTableModel)table.getModel()).convertRowIndexToView(searchedRow);
           }

           if (row == searchedRow && column == table.convertColumnIndexToView(match.getColumn())) {
               int start = match.getOffset();
               String text = match.getText();
               // The highlight runs from the offset to offset plus text length; offset 4 with text
               // "abc" highlights characters 4 to 7.
               GraphicsUtil.highlightRange(label, start, match.getOffset() + text.length(),
                                       HighlightColors.getCurrentMatchColor());
           }
       }//decorateLabel
   }//TreeTableUI

   private class TableSelectionModel extends DefaultTreeSelectionModel {
       public TableSelectionModel() {
           // listSelectionModel is the field inherited from DefaultTreeSelectionModel, and
           // setSelectionModel is the enclosing table's, so the table adopts the tree model's row
           // selection as its own.
           setSelectionModel(listSelectionModel);
       }
   }

   public void expandAll() {
       tree.expandAll();
   }

   public void collapseAll() {
       tree.collapseAll();
   }

   /**
    * Sets the tree column editor editable/non-editable.
    * @param editable true if tree column is editable
    */
   public void setTreeEditable(boolean editable) {
       // Has no effect unless the default tree-column editor is a TreeCellEditor.
       TableCellEditor ed = getDefaultEditor(TreeNodeValue.class);
       if (ed instanceof TreeCellEditor) {
           ((TreeCellEditor)ed).setTreeEditable(editable);
       }
   }

   /**
    * Is tree column editor editable/non-editable.
    * @return true if tree column is editable
    */
   public boolean isTreeEditable() {
       TableCellEditor ed = getDefaultEditor(TreeNodeValue.class);
       // Without a TreeCellEditor, the answer falls back to the JTree's own editable flag.
       return ed instanceof TreeCellEditor ?
               ((TreeCellEditor)ed).isTreeEditable() :
               tree.isEditable();
   }

   public JTree getTree() {
       return tree;
   }

   public void setTreeCellRenderer(TreeCellRendererWrapper renderer) {
       tree.setCellRenderer(renderer);
   }

   /**
    * Switches row sorting on or off.
    * @param b true/false
    */
   public void setSortable(boolean b) {
       /// Dispose of the previous treeModel
        treeModel.dispose();
       
       /// Create new:
        treeModel = new TreeTableModel2(getTreeColumnValue(), tree);
       
        if (b) {
           // Sorting on puts a TreeTableModel wrapper around the fresh TreeTableModel2, built on
           // the same tree instance.
           this.setModel(new TreeTableModel(treeModel, tree));
           
           if (!sharedFlag) {
        	   return;
           }
       }
       this.setModel(treeModel);
   }

   /**
    * Returns the TreeColumnValue for this table.
    *
    * @return Returns the TreeColumnValue to be used as hierarchy column.
    */
   public TreeNodeValue getTreeColumnValue() {
       return treeColumnOf(this.getModel());
   }

   /**
    * Utility method for getTreeColumnValue()
    *
    * @param    m table model, may be either SortableTableModel or
    *            TreeTableModel2
    */
   static TreeNodeValue treeColumnOf(TableModel m) {
       // Unwraps one sortable layer; any model that is not a TreeTableModel2, either directly or
       // as the source model, fails with a ClassCastException.
       if (m instanceof SortableTableModel) {
           SortableTableModel s = (SortableTableModel)m;
           TreeTableModel2 t = (TreeTableModel2)s.getSourceModel();
           return t.getTreeColumnValue();
       } else {
           TreeTableModel2 t = (TreeTableModel2)m;
           return t.getTreeColumnValue();
       }
   }

   public String valueToText(Object value,
                             boolean isSelected,
                             boolean expanded,
                             boolean leaf,
                             int row,
                             int column,
                             boolean hasFocus) {
       String result = null;

       // The tree column's text comes from the JTree, so it matches what the tree renders; other
       // columns read the node's value for that column through the TreeNodeValue, and a null value
       // or null text becomes "".
       if (getModel().getColumnClass(column) == TreeNodeValue.class) {
           result = tree.convertValueToText(value, isSelected, expanded, leaf, row, hasFocus);
       } else {
           Object obj = getTreeColumnValue().getColumnValue(value, column);
           String text = (obj != null ? obj.toString() : null);
           result = (text != null ? text : "");
       }
       return result;
   }

   static {
	   String[] decoded = new String[12];
	   String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
	   for (int index = 0; index < encoded.length; index++) {
		   char[] chars = encoded[index].toCharArray();
		   int end = chars.length;
		   int pos = 0;
		   boolean decode = end == 1;

		   while (decode || pos < end) {
			   int key;
			   switch (pos % 5) {
			   case 0:
				   key = 127;
				   break;
			   case 1:
				   key = 126;
				   break;
			   case 2:
				   key = 90;
				   break;
			   case 3:
				   key = 117;
				   break;
			   default:
				   key = 87;
			   }
			   chars[pos] = (char) (chars[pos] ^ key);
			   pos++;
			   decode = false;
		   }
		   decoded[index] = new String(chars).intern();
	   }
	   strings = decoded;
   }

/**
 * Being static, a single value is shared by every TreeTable and TreeTableUI; nothing here assigns
 * it, so it stays false unless set elsewhere.
 */
public static boolean sharedFlag;
}
