/*
 * Paints tree cells with a background from UIManager colors chosen by selection and focus, and
 * flags as highlighted the row named by a Point client property on the tree.
 * getTreeCellRendererComponent must run before painting: it stores the tree and sets the active
 * flag that paintComponent reads. When active, painting lays out the icon and text bounds, and
 * updateToolTip uses the text bounds to show the full text as a tooltip when the text does not fit
 * inside the tree's visible rectangle.
 */
package com.nokia.widgets.tree;

import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.WidgetCounter;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HighlightingTreeCellRenderer extends DefaultTreeCellRenderer
{

    protected boolean highlighted = false;
    /**
     * iconBounds and contentBounds are static, so every instance shares them; textBounds is per
     * instance because updateToolTip reads it after layout.
     */
    private static Rectangle iconBounds =new  Rectangle() ;
    private static Rectangle contentBounds= new Rectangle() ;
    private  Rectangle textBounds=new  Rectangle() ;
    private JTree tree;

    public HighlightingTreeCellRenderer()
    {
        // Opaque so the component fills its area with the background chosen for each cell.
        setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // Read before the super call; when tracking is enabled it is incremented and written back,
        // and any nonzero value read here cancels the highlight.
        int counter = TreeState.counter;
        super.getTreeCellRendererComponent( tree,  value,  selected,  expanded,  leaf,  row,  hasFocus);
        this.tree = tree;
        Color backgroudColor = null;
        if (selected) 
        {
        	if(hasFocus)
        	{
                backgroudColor = UIManager.getColor(HighlightingTreeCellRenderer.strings[2]);
        		
        	}
        	else
        	{
        		backgroudColor =  UIManager.getColor(HighlightingTreeCellRenderer.strings[3]);
        	}
            
        }
        else
        {
            backgroudColor =  UIManager.getColor(HighlightingTreeCellRenderer.strings[1]);
        }

       setBackground(backgroudColor);
       // The Point's x holds a row number, so x = 3 highlights only row 3, and only while the tree
       // is enabled.
       Point selectedHit = (Point) tree.getClientProperty(HighlightingTreeCellRenderer.strings[0]);
        if (null != selectedHit)
        {
        	highlighted = row == (int) selectedHit.getX() && tree.isEnabled();
        	if (counter != 0) {
			    highlighted = false;
			}	
        }
        else
        {
            highlighted =false;
        }
        // Carries the highlight decision to paintComponent, which lays out bounds only for an
        // active cell.
        active =highlighted;
        if (WidgetCounter.trackingEnabled != 0) {
			counter++;
			TreeState.counter = counter;
		}	
        return this;
    }

    @Override
    protected void paintComponent( java.awt.Graphics g ) 
    {
        super.paintComponent( g );
        if(active)
        {
            java.awt.Insets i = this.getInsets();
            // Content area is the size minus insets, e.g. width 100 with left 2 and right 3 gives
            // 95.
            contentBounds.x = i.left;
            contentBounds.y = i.top;
            contentBounds.width = this.getWidth() - i.left - i.right;
            contentBounds.height = this.getHeight() - i.top - i.bottom;
            // Both rectangles are reset before layoutCompoundLabel fills them for this cell.
            GraphicsUtil.reset( iconBounds );
             GraphicsUtil.reset( textBounds );
              FontMetrics metrics = this.getFontMetrics(this.getFont());
  
            GraphicsUtil.layoutCompoundLabel(this, metrics, this.getText(), this.getIcon(),this.getVerticalAlignment(), this.getHorizontalAlignment(), this.getVerticalTextPosition(), this.getHorizontalTextPosition(), contentBounds, iconBounds, textBounds, this.getIconTextGap(), metrics.getHeight(),false );
            updateToolTip();
        }
      

    }
	private void updateToolTip()
    {
        if (!isTipAllowed())
        {
            return;
        }
            
        Rectangle r = this.tree.getVisibleRect();
        // textBounds is in renderer coordinates, so it is converted to tree coordinates before the
        // containment test.
        if (!r.contains(SwingUtilities.convertRectangle(this, textBounds, this.tree)))
        {
            this.setToolTipText(this.getText());
            // With a nonzero TreeState.counter the tip just set is cleared again below.
            if (TreeState.counter == 0)
            {
                return;
            }
        }
        this.setToolTipText(null);
    }
    private boolean isTipAllowed()
    {
        // Tips are allowed unless the tree's or this renderer's client property holds
        // Boolean.FALSE; a null tree or an absent property allows them.
        return (this.tree == null || !Boolean.FALSE.equals(this.tree.getClientProperty(HighlightingTreeCellRenderer.strings[4]))) && !Boolean.FALSE.equals(this.getClientProperty(HighlightingTreeCellRenderer.strings[5]));
    }		

    /**
     * Marking with UIResource lets look-and-feel code tell this renderer apart from one set by the
     * application.
     */
    static public class UIResourceTreeCellRenderer extends HighlightingTreeCellRenderer implements UIResource
    {
    }
	private boolean active=false;
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Each character is XOR-ed with a key chosen by its position
    private static String decode( String encoded ) {
        // Each char is XOR-ed with one of five keys cycling by index modulo 5, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 5) {
                case 0:  key = 12; break;
                case 1:  key = 61; break;
                case 2:  key = 96; break;
                case 3:  key = 111; break;
                default: key = 66; break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }
}
