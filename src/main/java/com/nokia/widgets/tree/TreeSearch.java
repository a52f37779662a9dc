/*
 * Searches a JTree for the field text and records each occurrence as a SearchMatch. runSearch
 * announces the start, clears old matches and stores the text on the tree, then, for non-empty
 * text, rewrites and upper-cases it into a regex and hands it, with an iterator over the model, to
 * collectMatches. That method renders each node with the tree's own text conversion, records every
 * match position up to maxSearchCount, expands the parent of each matching node, scrolls to the
 * first match and restores the selection. Field actions and the timer both reach runSearch through
 * SearchActionListener.
 */
package com.nokia.widgets.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Searches the nodes of a tree and collects the matches.
 */
public class TreeSearch extends SearchField {

    /**
     * The live list is returned by getMatches and emptied at the start of each run.
     */
    protected List<SearchMatch> matches = new LinkedList<SearchMatch>();
    protected JTree tree;

    /** String table, decoded when the class is loaded. */
    private static final String[] STRINGS = decode("", "", "", "", "", "");

    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] ^= mask;
                index++;
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * @param tree
     *            tree to search in
     */
    public TreeSearch(JTree tree) {
        // The superclass constructor already creates SearchActionListener instances, but they read
        // the tree only when run, after this assignment.
        super(tree);
        this.tree = tree;
    }

    public List<SearchMatch> getMatches() {
        return matches;
    }

    /**
     * @return the tree
     */
    public JTree getTree() {
        return tree;
    }

    public void runSearch() {
        notifySearchStarted();
        matches.clear();
        // Ends any open cell edit before nodes are read and the tree repaints.
        tree.stopEditing();
        tree.putClientProperty(STRINGS[1], null);
        String s = getText();
        tree.putClientProperty(STRINGS[2], s);
        // For empty text the finished notification is still sent, so each started event is paired
        // with a finished one.
        if (s == null || s.length() == 0) {
            tree.repaint();
            notifySearchFinished();
            return;
        }
        // Both this pattern and each node's text are upper-cased, so letter case is ignored.
        s = s.replaceAll(STRINGS[3], STRINGS[0]).trim().toUpperCase();
        Pattern p = Pattern.compile(s);
        try {
            collectMatches(createNodeIterator(), p);
        } catch (NullPointerException ex) {
            // ignored
        }
        notifySearchFinished();
    }

    /**
     * Creates an action listener that starts the search.
     */
    @Override
    protected ActionListener createActionListener() {
        return new SearchActionListener();
    }

    protected Iterator<?> createNodeIterator() {
        return new TreeNodeIterator(tree.getModel());
    }

    protected void collectMatches(Iterator<?> nodeIterator, Pattern pattern) {
        // Saved so the selection can be put back after paths are expanded and scrolled.
        TreePath selection = tree.getSelectionPath();
        boolean visible = tree.isRootVisible();
        String searchString = pattern.pattern().replaceAll(STRINGS[4], STRINGS[5]);

        while (nodeIterator.hasNext()) {
            // A limit of -1 means unlimited; with 200, the walk stops once 200 matches are stored.
            if (maxSearchCount != -1 && getMatches().size() >= maxSearchCount) {

                break;
            }
            Object node = nodeIterator.next();
            // With the root hidden, the node that has no parent is skipped.
            if (!visible && getParentNode(node) == null) {
                continue;
            }

            TreePath treePath = getPath(node);
            // A node under a collapsed parent has row -1 and is rendered as neither selected nor
            // expanded.
            int posRow = tree.getRowForPath(treePath);
            String text = tree.convertValueToText(node, tree.isRowSelected(posRow), tree.isExpanded(posRow), true,
                    posRow, false);

            Matcher matcher = pattern.matcher(text == null ? "" : text.toUpperCase());

            boolean firstMatch = true;
            // Every occurrence counts, so pattern AB in ABXAB adds starts 0 and 3; the limit is
            // also checked here, so a node can be cut off partway.
            while ((maxSearchCount == -1 || getMatches().size() < maxSearchCount) && matcher.find()) {
                getMatches().add(new SearchMatch(treePath, searchString, matcher.start()));

                // The parent is expanded once per matching node, making the node's row visible.
                if (firstMatch) {
                    // expand parent path
                    tree.expandPath(treePath.getParentPath());
                    firstMatch = false;
                }
            }
        }

        if (getMatches().size() > 0) {
            SearchMatch m = getMatches().get(0);
            tree.scrollPathToVisible(m.getPath());
        }
        // Restores the selection saved before the walk.
        if (selection != null) {
            tree.setSelectionPath(selection);
        }
    }

    /**
     * Runs the search when an action is performed.
     */
    public final class SearchActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Reached from field actions, timer expiry and direct calls from the document
            // listener.
            runSearch();
        }
    }
}
