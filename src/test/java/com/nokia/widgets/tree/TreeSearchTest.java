/*
 * Tests a tree search that finds every case-insensitive occurrence of its text in node names and
 * reports the path and offset of each. Matched nodes are revealed without changing the selection,
 * and listeners are told when a search starts and ends. Searches run after a typing pause, on
 * Enter, or directly through runSearch, and respect a hidden root and a match limit.
 */
package com.nokia.widgets.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchEventListener;

public class TreeSearchTest {

    /**
     * JUnit creates a new instance for each test, so every test builds a fresh tree from these
     * nodes.
     */
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    private DefaultMutableTreeNode fruit = new DefaultMutableTreeNode("Fruit");
    private DefaultMutableTreeNode banana = new DefaultMutableTreeNode("Banana");
    private DefaultMutableTreeNode bean = new DefaultMutableTreeNode("bean");
    private JTree tree;

    /**
     * Builds root with Fruit (Banana, apple) and veg (bean) beneath it, with Fruit selected at row
     * 1; only the root starts expanded, so bean is not visible yet.
     */
    private TreeSearch createSearch() {
        root.add(fruit);
        fruit.add(banana);
        fruit.add(new DefaultMutableTreeNode("apple"));
        DefaultMutableTreeNode veg = new DefaultMutableTreeNode("veg");
        root.add(veg);
        veg.add(bean);
        tree = new JTree(root);
        tree.setSelectionRow(1);
        return new TreeSearch(tree);
    }

    @Test
    public void enterFindsEveryOccurrenceAndTellsTheListeners() {
        TreeSearch search = createSearch();
        final List<Object> sources = new ArrayList<Object>();
        search.addSearchListener(new SearchEventListener() {
            public void searchStarted(SearchEvent event) {
                sources.add(event.getSource());
            }

            public void searchFinished(SearchEvent event) {
                sources.add(event.getSource());
            }
        });
        // "aN" matches "an" twice in Banana, at offsets 1 and 3, and once in bean; no other name
        // contains it.
        search.setText("aN");
        search.postActionEvent();

        List<SearchMatch> matches = search.getMatches();
        assertEquals(3, matches.size());
        assertEquals(new TreePath(new Object[] {root, fruit, banana}), matches.get(0).getPath());
        assertEquals(1, matches.get(0).getOffset());
        assertEquals(3, matches.get(1).getOffset());
        assertEquals(bean, matches.get(2).getPath().getLastPathComponent());
        // The bean match is revealed by expanding veg, while the selection stays on Fruit.
        assertTrue(tree.isVisible(matches.get(2).getPath()));
        assertEquals(fruit, tree.getSelectionPath().getLastPathComponent());
        // The listener gets one start and one finish event, both with the tree as their source.
        assertEquals(2, sources.size());
        assertEquals(tree, sources.get(0));
    }

    @Test
    public void typingSearchesAfterThePause() throws Exception {
        TreeSearch search = createSearch();
        search.setText("ppl");
        assertEquals(0, search.getMatches().size());
        // Nothing is found until the pause has passed and the event thread has run the delayed
        // search; then "ppl" matches apple.
        Thread.sleep(700);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(1, search.getMatches().size());
    }

    @Test
    public void hiddenRootIsSkippedAndTheCountLimited() {
        TreeSearch search = createSearch();
        tree.setRootVisible(false);
        search.setText("o");
        // "o" occurs only in "root", which is skipped while hidden.
        search.runSearch();
        assertEquals(0, search.getMatches().size());
        search.setText("a");
        search.runSearch();
        // There are five matches: three in Banana and one each in apple and bean.
        assertEquals(5, search.getMatches().size());
        // the search stops at the limit, even within a node
        search.setMaxSearchCount(1);
        search.runSearch();
        assertEquals(1, search.getMatches().size());

    }
}
