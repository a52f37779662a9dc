/*
 * An immutable value naming a match by model row, column, offset and matched text. Two matches are
 * equal when all four agree, which lets them serve as set members or map keys.
 */
package com.nokia.widgets.table;

/**
 * A place in a table cell where the search text was found.
 */
public class SearchMatch
{
    private final int row;
    private final int column;
    private final int offset;
    private final String text;

    /**
     * Constructor
     * @param row model row
     * @param column model column
     * @param offset position of the text in the cell text
     * @param text the text found
     */
    public SearchMatch (int row, int column, int offset, String text)
    {
        this.row = row;
        this.column = column;
        this.offset = offset;
        this.text = text;
    }

    /**
     * @return model row
     */
    public int getRow ()
    {
        return row;
    }

    /**
     * @return model column
     */
    public int getColumn ()
    {
        return column;
    }

    /**
     * @return position of the text in the cell text
     */
    public int getOffset ()
    {
        return offset;
    }

    /**
     * @return the text found
     */
    public String getText ()
    {
        return text;
    }

    @Override public boolean equals (Object obj)
    {
        if (!(obj instanceof SearchMatch)) return false;
        SearchMatch m = (SearchMatch) obj;
        return m.row == row && m.column == column && m.offset == offset && text.equals(m.text);
    }

    @Override public int hashCode ()
    {
        // Standard 31-multiplier hash over the same four fields that equals compares; row 1,
        // column 2, offset 3 gives 31806 plus the text hash, and int overflow simply wraps.
        return ((row * 31 + column) * 31 + offset) * 31 + text.hashCode();
    }
}
