/*
 * Renders each table header cell as a toggle button whose look is rebuilt on every
 * getTableCellRendererComponent call from the table, its header and its model. The render call
 * works out the text or icon, font, colours, alignment, enabled state, badge count and filter
 * flag, and stores them on the renderer and its own fields. The inner HeaderButtonUI paints the
 * background from those fields, and the SortBadgeIcon draws the badge, sort arrow and filter icon
 * from them. Because the UI and icon read the outer fields at paint time, each paint shows the
 * state left by the most recent render call.
 */
package com.nokia.widgets.table;

import com.nokia.laf.BarMetrics;
import com.nokia.laf.CustomMetalLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtil;
import com.nokia.widgets.icons.ArrowIcon2;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.ScaleUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Renderer for the header cells of tables. Each cell is drawn as a toggle
 * button that can show a sort arrow, a badge with a row count and a filter
 * icon. The header button UI class is implemented as an inner class.
 */
public class HeaderCellRenderer extends JToggleButton implements TableCellRenderer
{
    /**
     * Header of the most recently rendered table, or null until a render call reaches a table with
     * a header. HeaderButtonUI reads it for the disabled text colour, for painting and for
     * tooltips.
     */
    protected JTableHeader tableHeader;

    /**
     * Shared by every renderer instance. applySortIcon puts one of these two arrows inside a
     * SortBadgeIcon depending on the sort order.
     */
    protected final static Icon sortUpIcon = new ArrowIcon2(4, 4,
                    CustomMetalLookAndFeel.getControlTextColor(),
                    SwingConstants.NORTH);
    
    protected final static Icon sortDownIcon = new ArrowIcon2(4, 4,
                    CustomMetalLookAndFeel.getControlTextColor(),
                    SwingConstants.SOUTH);

    /**
     * Once set through setGroupHeaderRenderer it is never cleared. It disables the cell,
     * suppresses sort icons and forces leading alignment.
     */
    private boolean groupHeader = false;
    /**
     * Number of editable rows shown in the badge. Each render call that reaches a header resets it
     * to 0, and SortBadgeIcon draws a badge only when it is greater than 0.
     */
    private int badgeCount = -1;
    /**
     * Written both by the render call (from a header client property) and by HeaderButtonUI.update
     * (from a renderer client property), so the value seen by the icon depends on which ran last.
     */
    private boolean filtered = false;
    /**
     * True once an alignment has been set explicitly. While true, the render call leaves the
     * alignment alone instead of deriving it from the column class.
     */
    protected boolean alignmentSet = false;
    
    /**
     * The render call picks the compact margin when ComponentUtils reports the table as compact.
     */
    protected final static Insets defaultMargin = new Insets(4, 8, 3, 8);
    protected final static Insets compactMargin = new Insets(3, 4, 2, 4);
    /**
     * Client property and UIManager keys, filled once when the class loads and indexed by position
     * throughout the render call.
     */
    private static final String[] lookupKeys = new String[9];

    // the lookup keys are stored XOR-encoded
    static {
        // Each entry is produced by decode with the same five key values. No other code assigns to
        // the array.
        lookupKeys[0] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[1] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[2] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[3] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[4] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[5] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[6] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[7] = decode("", 86, 28, 14, 76, 68);
        lookupKeys[8] = decode("", 86, 28, 14, 76, 68);
    }

    /**
     * XORs each character with one of the five keys, chosen by its position modulo 5, so positions
     * 0, 5, 10 use key0 and positions 4, 9 use key4. The result is interned.
     */
    private static String decode(final String encoded, final int key0,
                    final int key1, final int key2, final int key3,
                    final int key4)
    {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // Interning makes equal decoded keys the same String instance.
        return new String(chars).intern();
    }
    
    /**
     * Installs the custom UI before setting properties so the property and painting behaviour take
     * effect. The button is made non-opaque so the UI paints the background itself, with a 5 pixel
     * gap between icon and text.
     */
    public HeaderCellRenderer()
    {
        super();
        setUI(new HeaderButtonUI());

        putClientProperty(lookupKeys[0], Boolean.TRUE);
        setOpaque(false);
        setIconTextGap(5);
    }

    /**
     * Setting the alignment here also sets alignmentSet, so render calls keep this position
     * instead of deriving one from the column class.
     */
    public HeaderCellRenderer(final int textPosition)
    {
        this();
        setHorizontalAlignment(textPosition);
    }

    public void setGroupHeaderRenderer()
    {
        groupHeader = true;
    }

    /**
     * Overridden so a look-and-feel change reinstalls HeaderButtonUI instead of the default button
     * UI.
     */
    public void updateUI()
    {
        setUI(new HeaderButtonUI());
    }

    /**
     * Sets the horizontal alignment of the renderer
     */
    public void setHorizontalAlignment(final int alignment)
    {
        // Every alignment change, including those made inside the render call, passes through here
        // and sets the flag.
        super.setHorizontalAlignment(alignment);
        alignmentSet = true;
    }

    /**
     * Method from the TableCellRenderer interface
     */
    public Component getTableCellRendererComponent(final JTable table,
                    final Object value, final boolean isSelected,
                    final boolean hasFocus, final int row, final int column)
    {
       // Read once per call. The legacy flag alters several branches below.
       boolean legacy = FilteringTable.legacyMode;

        // An Icon value replaces the text. The rollover icon is cleared so the new icon shows
        // while hovered as well.
        if(value instanceof Icon)
        {
            setIcon((Icon)value);
            setRolloverIcon(null);
            setText(null);
            // Without an explicit alignment, icon cells are centred and then the flag is reset so
            // the derived alignment is not treated as explicit. In legacy mode the icon's toString
            // is shown as text as well.
            if (!alignmentSet)
            {
                setHorizontalAlignment(JButton.CENTER);
                alignmentSet = false;
    
                if(legacy)
                {
                    setText(value.toString());
                }
            }
        }
        else
        {
            setIcon(null);
            setText(value == null ? null : value.toString());
        }

        // Margin and border are applied before the null check, so they are set even when there is
        // no table or header.
        setMargin((ComponentUtils.isCompact(table) ? compactMargin : defaultMargin));
        setBorder(UIManager.getBorder(lookupKeys[7]));

        // With no table or header, the remaining state (filter flag, badge, colours, sort icon)
        // keeps the values from the previous call.
        if ((table == null) || (table.getTableHeader() == null))
        {
            return this;
        }

        // Only Boolean.TRUE counts as filtered. A missing or other value gives false.
        filtered =
            Boolean
                .TRUE.equals(table.getTableHeader().getClientProperty(lookupKeys[1]));

        // Reset before the check so a table whose option is off or which has no rows shows no
        // badge.
        badgeCount = 0;

        if (ClientProperties.getBoolean(table,
                lookupKeys[2], false) &&
             (table.getRowCount() > 0))
        {
            badgeCount = countEditableRows(table, column);
        }

        JTableHeader header = table.getTableHeader();

        // The rollover client property is copied when the table property is unset or TRUE. Any
        // other value leaves the previous value in place.
        Object rollover = table.getClientProperty(lookupKeys[6]);
        boolean isRollover = isColumnRollover(column, header);
        if ((rollover == null) || Boolean.TRUE.equals(rollover))
        {
            putClientProperty(lookupKeys[5], isRollover);
        }

        setHorizontalTextPosition(JButton.LEADING);
        setRolloverEnabled(true);

        tableHeader = header;
        Color foreground = header.getForeground();
        // Sets the button model's rollover from the header's rollover column so hover painting
        // follows the mouse over the header.
        getModel().setRollover(isRollover);

        // A disabled table uses a UIManager colour for the text instead of the header's
        // foreground.
        setForeground(table.isEnabled() ? foreground :
                         UIManager.getColor(lookupKeys[8]));
        setBackground(header.getBackground());
        
        // Group headers use a Font stored on the table when present, with no border and a white
        // background. Otherwise, or in legacy mode, they use the header font, which is made bold
        // outside legacy mode.
        if (groupHeader)
        {
            Object font = table.getClientProperty(lookupKeys[3]);

            if((font != null) && (font instanceof Font))
            {
                setFont((Font)font);
                setBorder(BorderFactory.createEmptyBorder());
                setForeground(UIManager.getColor(lookupKeys[4]));
                setBackground(Color.WHITE);
            }

            if(!(font instanceof Font) || legacy)
            {
                setFont(header.getFont().deriveFont(Font.BOLD));

                if(legacy)
                {
                    setFont(header.getFont());
                }
            }
        }
        else
        {
            setFont(header.getFont());
        }

        // Derives alignment from the column class when none was set explicitly. An Integer column
        // gives RIGHT, a Boolean column CENTER, and a String column LEADING. In legacy mode a
        // Number column ends up LEADING and a Boolean column LEADING as well.
        if (!alignmentSet && table != null && column >= 0 && column < table.getColumnCount())
        {
            Class<?> columnRowClass = table.getColumnClass(column);
            if (columnRowClass != null)
            {
                if (Number.class.isAssignableFrom(columnRowClass))
                {
                    setHorizontalAlignment(JButton.RIGHT);
                }

                if (!Number.class.isAssignableFrom(columnRowClass) || legacy)
                {
                    if (Boolean.class.isAssignableFrom(columnRowClass))
                    {
                        setHorizontalAlignment(JButton.CENTER);
                        if(legacy)
                        {
                            setHorizontalAlignment(JButton.LEADING);
                        }
                    }
                    else
                    {
                        setHorizontalAlignment(JButton.LEADING);
                    }
                }
                // Clears the flag that the calls above just set, so the next render call derives
                // the alignment again for whatever column it draws.
                alignmentSet = false;
            }
        }

        // Applied after the class-based alignment so group headers always end up leading.
        if (groupHeader)
        {
            setHorizontalAlignment(JButton.LEADING);
        }

        // Group headers are always disabled. Sortable columns may later be disabled by the model
        // as well.
        setEnabled(header.isEnabled() && table.isEnabled() && !groupHeader);

        TableColumnModel columnModel = header.getColumnModel();
        // Column indexes outside the column model skip the sort icon and model-driven state.
        if ((column < columnModel.getColumnCount()) && (column >= 0))
        {
            TableColumn tableColumn = columnModel.getColumn(column);
            int modelIndex = tableColumn.getModelIndex();
            // When GraphicsUtil reports the current icon as a default one, a fresh SortBadgeIcon
            // is installed for the normal, rollover and disabled states so badge and filter icon
            // still appear.
            boolean defaultIcon=GraphicsUtil.isDefaultIcon(getIcon());
            if(defaultIcon && !groupHeader)
            {
                Icon sortIcon=createSortIcon();
                setIcon(sortIcon);
                setRolloverIcon(sortIcon);
                setDisabledIcon(sortIcon);
            }

            // Only a SortableTableModel supplies per-column enabled state, sort order and
            // mnemonics, all looked up by model index rather than view index.
            boolean bSortableTable = (table.getModel() != null) &&
            (table.getModel() instanceof SortableTableModel);

            if (bSortableTable && !groupHeader)
            {
                SortableTableModel tblModel = (SortableTableModel)table
                            .getModel();

                setEnabled(tblModel.isColumnEnabled(modelIndex));
                applySortIcon(tblModel, modelIndex);

                setMnemonic(tblModel.getMnemonic(modelIndex));

                // An index of 0 is not applied, so the underline position is only set for values
                // greater than 0.
                int mnemonicIndex = tblModel.getDisplayedMnemonicIndex(modelIndex);
                if(mnemonicIndex > 0)
                {
	                setDisplayedMnemonicIndex(mnemonicIndex);
	                if(legacy)
	                {
	                    setBackground(header.getBackground());
	                }
                }
            }
            else
            {
                setBackground(header.getBackground());
            }
            
            // Removes the icon gap when there is no icon or it has zero width, for example a
            // SortBadgeIcon with no badge, arrow or filter.
            setIconTextGap(getIcon() != null && getIcon().getIconWidth() > 0 ? 5 : 0);

            return this;
        }

        return this;
    }

    /**
     * Button UI that paints the header background, gradient and disabled state, then delegates
     * text and icon painting to the Metal button UI through paint.
     */
    class HeaderButtonUI extends MetalButtonUI
    {
        /**
         * Keys for client properties and UIManager colours used while painting, filled once with
         * their own decode key values.
         */
        private static final String[] lookupKeys = new String[12];

        static {
            lookupKeys[0] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[1] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[2] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[3] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[4] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[5] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[6] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[7] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[8] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[9] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[10] = decode("", 111, 78, 122, 29, 4);
            lookupKeys[11] = decode("", 111, 78, 122, 29, 4);
        }
    
        /**
         * While the table is enabled, a disabled cell (for example a group header) keeps the
         * header's normal foreground instead of the greyed Metal colour.
         */
        @Override
        protected Color getDisabledTextColor()
        {
            if( tableHeader != null &&
                tableHeader.getTable() != null &&
                tableHeader.getTable().isEnabled())
            {
                return tableHeader.getForeground();
            }

            return super.getDisabledTextColor();
        }

        /**
         * Left empty so the renderer button registers no keyboard actions.
         */
        @Override
        protected void installKeyboardActions(final AbstractButton button)
        {
        }

        /**
         * Paints the background first, then calls paint for icon and text. Content-area-free
         * buttons skip the background entirely.
         */
        public void update(final Graphics graphics, final JComponent component)
        {
            // Overwrites the outer filtered flag from the renderer's own client property, which
            // the SortBadgeIcon then reads during the paint call below.
            filtered =
                ClientProperties.getBoolean(component, lookupKeys[2],
                                                 false);

            if (!((AbstractButton)component).isContentAreaFilled())
            {
                paint(graphics, component);
                return;
            }

            JTableHeader tblHeader = tableHeader;

            // Before any render call has stored a header, it falls back to the renderer's
            // grandparent when that is a JTableHeader.
            if (tblHeader == null)
            {
                Container cont = getParent().getParent();

                if (cont instanceof JTableHeader)
                {
                    tblHeader = (JTableHeader)cont;
                }
            }

            // if the table is disabled, paint the form disabled background
            boolean paintDisabledBackground =
                ((tblHeader != null) && !tblHeader.isEnabled()) ||
                ((tblHeader != null) &&
                 (tblHeader.getTable() != null) &&
                 !tblHeader.getTable().isEnabled());

            // The renderer is made non-opaque in the constructor, so this only runs if opacity was
            // turned on later.
            if (component.isOpaque())
            {
                BackgroundPainter.paintBackground(tblHeader, graphics);
            }

            // saving antialiasing flag for later use
            Object previousAAHint = GraphicsUtil.enableAntialiasing(graphics);

            // Hover shading is enabled only when the table carries Boolean.TRUE under the key. The
            // result is stored on the component for later reads.
            boolean hoverEnabled = (tblHeader != null) &&
                                   (tblHeader.getTable() != null) &&
                                   Boolean.TRUE.equals(tblHeader.getTable().
                                                       getClientProperty(lookupKeys[5]));

            component.putClientProperty(lookupKeys[4],
                                        Boolean.valueOf(hoverEnabled));
            Shape headerShape = createHeaderShape(component, hoverEnabled);

            // A UIResource background (one supplied by the look and feel) is replaced by the white
            // colour from CustomMetalLookAndFeel. A background set by code is kept.
            Color background =
                HeaderCellRenderer.this.getBackground() instanceof UIResource
                    ? CustomMetalLookAndFeel.getWhite()
                    : HeaderCellRenderer.this.getBackground();

            // A disabled header or table fills the shape with a form colour or the bar control
            // colour. Outside legacy mode painting stops there, after restoring antialiasing and
            // drawing the text, so no gradient is painted.
            if (paintDisabledBackground)
            {
                graphics.setColor(GraphicsUtil.isFormComponent(tblHeader)
                                      ? UIManager.getColor(lookupKeys[ 0])
                                      : BarMetrics.controlColor);

                ((Graphics2D)graphics).fill(headerShape);

                if(!FilteringTable.legacyMode)
                {
                    GraphicsUtil.restoreState(graphics, previousAAHint);
                    paint(graphics, component);

                    return;
                }
            }

            // Fills the whole shape with a flat background first. The two equal colours make the
            // gradient a solid fill.
            BackgroundPainter.paintGradient(component, graphics,
                                          new Color[] { background, background },
                                          headerShape);

            // The rollover property chooses the gradient end colour below.
            boolean rollover = Boolean.TRUE.equals(component.getClientProperty(lookupKeys[6]));

            Color topColor =
                HeaderCellRenderer.this.getBackground() instanceof UIResource
                    ? UIManager.getColor(lookupKeys[1])
                    : HeaderCellRenderer.this.getBackground();

            // For a 30 pixel high cell the gradient rectangle starts at y = 3 + 10 = 13 and is 20
            // - 3 = 17 pixels high, inset by one pixel on each side.
            Color bottomColor = UIManager.getColor(lookupKeys[3]);

            // paint the gradient over the lower two thirds of the cell
            BackgroundPainter.paintGradient(component, graphics,
                                          new Color[] { background,
                                                        rollover ? bottomColor :
                                                        topColor },
                                          new Rectangle2D.Double(
                                              1,
                                              3 + component.getHeight() / 3,
                                              component.getWidth() - 2,
                                              2 * component.getHeight() / 3 -
                                              3));

            // restoring antialiasing flag
            GraphicsUtil.restoreState(graphics, previousAAHint);

            // paint the text
            paint(graphics, component);
        }

        /**
         * Picks one of four outlines from two client properties. With a selection and no hover it
         * rounds the south edge, or the east and south corners when not converted. Without that
         * combination it rounds west and south when converted and otherwise uses a plain rectangle
         * from (1,1).
         */
        private Shape createHeaderShape(JComponent component, boolean hoverEnabled)
        {
            boolean cellHasSelection = Boolean.TRUE.equals(
	            component.getClientProperty(lookupKeys[11]));

            boolean rollback = cellHasSelection && !hoverEnabled;

            boolean converted =
                Boolean.TRUE.equals(component.getClientProperty(lookupKeys[10]));
                                    
            int roundCorners = BarMetrics.getArcSize();
	
            Shape headerShape;
	
            if(rollback)
            {
	            if (converted)
	            {
	                headerShape =
                       GraphicsUtil.createRoundedShape(component, 1, 1, component.getWidth() -
                                        1, component.getHeight() - 1,
                                        roundCorners,
                                     SwingConstants.SOUTH);
		        }
	            else
		            headerShape =
	                    GraphicsUtil.createRoundedShape(component, 1, 1,
                                            component.getWidth() - 1,
                                            component.getHeight() - 1,
                                            roundCorners, SwingConstants.EAST,
                                            SwingConstants.SOUTH);
            }
            else
            {
	            if(converted)
	            {
		            headerShape =
                        GraphicsUtil.createRoundedShape(component, 1, 1,
                                           component.getWidth() - 1,
                                           component.getHeight() - 1,
                                           roundCorners,
                                        SwingConstants.WEST,
                                        SwingConstants.SOUTH);
	            } else
                headerShape=      	
                     new Rectangle2D.Double(
	                1,
	                1,
	                component.getWidth(),
	                component.getHeight());
            }
            return headerShape;
        }

        /**
         * After drawing the text, sets the outer renderer's tooltip to the full text when the
         * drawn string differs from it and starts or ends with one of the key strings. It only
         * runs when a header is known, the header has no tooltip of its own and the button's key
         * property is TRUE.
         */
        protected void paintText(Graphics graphics, AbstractButton button, Rectangle rect, String text)
        {
            super.paintText(graphics, button, rect, text);

	        if (tableHeader != null &&
               tableHeader.getToolTipText() == null &&
               Boolean.TRUE.equals(button.getClientProperty(lookupKeys[9])) &&
               getText() != null)
            {
	            // In legacy mode the tooltip set just before is cleared again, so no full-text
	            // tooltip appears.
	            if (text != null && !getText().equals(text) &&
                   (text.endsWith(lookupKeys[7]) ||
             text.startsWith(lookupKeys[8])))
	            {
                    setToolTipText(getText());
                    if(FilteringTable.legacyMode)
                    {
                        setToolTipText(null);
                    }
	            }
	            else
	            {
	                setToolTipText(null);
	            }
            }
        }
    }

    /**
     * Overridable factory used both for the default icon and inside applySortIcon.
     */
    protected SortBadgeIcon createSortIcon()
    {
        return new SortBadgeIcon();
    }
    
    /**
     * Composite icon drawn left to right as badge, sort arrow, then a filter icon at the right
     * edge of the cell. Its size and content come from the outer badgeCount and filtered fields at
     * the moment of each call.
     */
    protected class SortBadgeIcon implements Icon, UIResource
    {
        protected final int iconGap = 4;
        private Icon arrowIcon;
        private static final String[] lookupKeys = new String[2];

        static {
            lookupKeys[0] = decode("", 15, 74, 72, 71, 38);
            lookupKeys[1] = decode("", 15, 74, 72, 71, 38);
        }
        
        public void setArrowIcon(Icon icon)
        {
            arrowIcon = icon;
        }

        /**
         * Fixed height of 16 regardless of content. The arrow's vertical position is derived from
         * this value.
         */
        public int getIconHeight()
        {
            return 16;
        }

        /**
         * Sums the parts. With badgeCount 5, an arrow of width A and no filter, the width is
         * scale(14) + 4 + A. A filter with no arrow and no badge gives filterWidth + 1 - 4.
         */
        public int getIconWidth()
        {
            int width = 0;

            if (badgeCount > 0)
            {
                width += getBadgeWidth();

                if (arrowIcon != null)
                {
                    width += iconGap;
                }
            }

            if (arrowIcon != null)
            {
                width += arrowIcon.getIconWidth();
            }

            if (filtered)
            {
                width += IconFactory.getFilterIcon().getIconWidth() +
                         1;

                if (arrowIcon == null)
                {
                    width -= iconGap;
                }
            }

            return width;
        }

        /**
         * The arrow is centred vertically on the component, then moved down 3 pixels. The filter
         * icon ignores x and is pinned 4 pixels from the component's right edge, centred on the
         * renderer's height.
         */
        public void paintIcon(Component component, Graphics graphics, int x,
                                     int y)
        {
            // Running x position. The badge width plus the gap is added before the arrow is drawn.
            int w = x;

            if (badgeCount > 0)
            {
                w += paintBadge(component, graphics, w, y);
                w += iconGap;
            }

            if (arrowIcon != null)
            {
                arrowIcon.paintIcon(
                    component, graphics, w,
                    (y + (component.getHeight() / 2) - (getIconHeight() / 2) +
                     3));
            }

            if (filtered)
            {
                Icon filterIcon = IconFactory.getFilterIcon();
                filterIcon.paintIcon(component, graphics,
                                        component.getWidth() -
                                        filterIcon.getIconWidth() - 4,
                                        (HeaderCellRenderer.this.getHeight() / 2) -
                                        (filterIcon.getIconHeight() / 2));
            }
        }

        /**
         * Draws a filled rounded badge whose height is the scaled 10 pixel font size plus 6 and
         * whose arc is 14, then centres the count in bold text. Returns the badge width so
         * paintIcon can advance x.
         */
        private int paintBadge(Component component, Graphics graphics, int x,
                                      int y)
        {
            Object antialiasingState= GraphicsUtil.enableAntialiasing(graphics);

            // add extra width to the badge when there are more than 1 digit in
            // the count value
            int width = getBadgeWidth();
            
            float fontSize = ScaleUtil.scale(10);

            RectangularShape shape =
                        GraphicsUtil.createRoundRectangle(
                            (JComponent)component,
                            x, y,
                            width,
                            (int)(fontSize + 6),
                            10 + 1 + 2 + 1);

            graphics.setColor(UIManager.getColor(lookupKeys[0]));
            ((Graphics2D)graphics).fill(shape);

            graphics.setColor(UIManager.getColor(
            lookupKeys[1]));

            // The caller's font is saved and restored after drawing the count, so the button text
            // that follows uses its own font.
            Font font = graphics.getFont();
            graphics.setFont(graphics.getFont()
                                         .deriveFont(fontSize).deriveFont(Font.BOLD));

            FontMetrics fm = graphics.getFontMetrics();
            int stringWidth = fm.stringWidth(String.valueOf(badgeCount));

            graphics.drawString(String.valueOf(badgeCount),
                                   (x + (width / 2)) - (stringWidth / 2),
                                   y + fm.getAscent());

            graphics.setFont(font);

            GraphicsUtil.restoreState(graphics, antialiasingState);

            return width;
        }

        /**
         * One digit gives scale(14). Each extra digit adds 5 before scaling, so a count of 123
         * gives scale(14 + 2 * 5) = scale(24).
         */
        private int getBadgeWidth()
        {
        // add extra width to the badge when there are more than 1 digit in
            // the count value
           return ScaleUtil.scale(14 +
                                      ((String.valueOf(badgeCount).length() -
                                        1) * 5));
        }
    }

    /**
     * Counts the view rows where the model column is editable and either unlocked or unlockable
     * and already unlocked. It returns 0 for a disabled table or a model that is not a
     * CellStateTableModel.
     */
    private int countEditableRows(JTable table, int columnIndex)
    {
        boolean legacy = FilteringTable.legacyMode;

        if (!table.isEnabled())
        {
            return 0;
        }

        TableModel model = table.getModel();

        if (!(model instanceof  CellStateTableModel))
        {
            return 0;
        }

        CellStateTableModel stateModel = (CellStateTableModel)model;
        int editableRowCount = 0;
        // Rows are passed as view indexes while the column is converted to the model index.
        int modelColumnIndex = table.convertColumnIndexToModel(columnIndex);

        // Because && binds tighter than ||, a locked cell counts only when it is both unlockable
        // and unlocked. In legacy mode the editable test is skipped, so every row that passes the
        // lock test is counted.
        for(int i = 0; i<table.getRowCount(); i++)
        {
            if ((stateModel.isCellEditable(i, modelColumnIndex) || legacy) &&
                (!stateModel.isCellLocked(i, modelColumnIndex) ||
                 stateModel.isCellUnlockable(i, modelColumnIndex) &&
                 stateModel.isCellUnlocked(i, modelColumnIndex)))
            {
                editableRowCount++;
            }
        }

        return editableRowCount;
    }

    /**
     * Overridable hook so subclasses can change which column is treated as hovered.
     */
    protected boolean isColumnRollover(final int column, final JTableHeader header)
    {
        return ComponentUtils.isRolloverColumn(header, column);

    }

    /**
     * Installs a SortBadgeIcon whose arrow reflects this column's place in the sort. Outside
     * legacy mode the primary, secondary and tertiary columns get an arrow, while other columns
     * get an icon with no arrow so badge and filter still show.
     */
    private void applySortIcon(SortableTableModel model, int columnIndex)
    {
        boolean legacy = FilteringTable.legacyMode;

    	Icon icon = getIcon();
        
        // An icon set by code (not a UIResource) is left untouched, so icon-valued cells keep
        // their own icon.
        if (icon != null && !(icon instanceof UIResource))
        {
            return;
        }

        // A sort order of 1 means ascending. Every other value shows the down arrow.
        boolean ascending = (model.getSortOrder(columnIndex) == 1);
        SortBadgeIcon sortBadgeIcon = createSortIcon();

        // If the same index is primary and secondary, the first matching check returns outside
        // legacy mode, so the other checks are not reached.
        if (model.getPrimarySortColumn() == columnIndex)
        {
            sortBadgeIcon.setArrowIcon(ascending ? sortUpIcon : sortDownIcon);
            if(!legacy)
            {
                setIcon(sortBadgeIcon);
                setRolloverIcon(sortBadgeIcon);
                return;
            }
        }
        
        if (model.getSecondarySortColumn() == columnIndex)
        {
        	sortBadgeIcon.setArrowIcon(ascending ? sortUpIcon : sortDownIcon);
            if(!legacy)
            {
                setIcon(sortBadgeIcon);
                setRolloverIcon(sortBadgeIcon);
                return;
            }
        }

        // In legacy mode only, the arrow is removed again here for every column, including primary
        // and secondary ones, before the icon is installed.
        if (model.getTertiarySortColumn() == columnIndex)
        {
        	sortBadgeIcon.setArrowIcon(ascending ? sortUpIcon : sortDownIcon);
            if (legacy)
            {
                sortBadgeIcon.setArrowIcon(null);
            }
        }
        else
        {
            sortBadgeIcon.setArrowIcon(null);
        }

        setIcon(sortBadgeIcon);
        setRolloverIcon(sortBadgeIcon);
    }
}
