package com.nokia.widgets.tree;

import javax.swing.tree.TreePath;

/**
 * An occurrence of the searched text in the text of a tree node, or in a column of a tree table row.
 */
public class SearchMatch {

    private final TreePath path;
    private final String text;
    private final int column;
    private final int offset;

    /**
     * Creates a match in the text of a tree node.
     *
     * @param path
     *            path of the node
     * @param text
     *            the text found
     * @param offset
     *            start of the text found in the node text
     */
    public SearchMatch(TreePath path, String text, int offset) {
        this(path, text, 0, offset);
    }

    /**
     * Creates a match in a column of a tree table row.
     *
     * @param path
     *            path of the row's node
     * @param text
     *            the text found
     * @param column
     *            model column, 0 for the tree column
     * @param offset
     *            start of the text found in the cell text
     */
    public SearchMatch(TreePath path, String text, int column, int offset) {
        this.path = path;
        this.text = text;
        this.column = column;
        this.offset = offset;
    }

    /**
     * @return path of the node holding the match
     */
    public TreePath getPath() {
        return path;
    }

    /**
     * @return the text found
     */
    public String getText() {
        return text;
    }

    /**
     * @return model column of the match, 0 for the tree column
     */
    public int getColumn() {
        return column;
    }

    /**
     * @return start of the match in the node or cell text
     */
    public int getOffset() {
        return offset;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchMatch)) {
            return false;
        }
        SearchMatch other = (SearchMatch) obj;
        return column == other.column && offset == other.offset
                && (path == null ? other.path == null : path.equals(other.path))
                && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        return ((path == null ? 0 : path.hashCode()) * 31 + column) * 31 + offset;
    }
}
