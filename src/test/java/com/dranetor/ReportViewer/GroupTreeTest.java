/*
 * Exercises the group tree through helpers that search the current view's tree and click on its
 * nodes. shown walks only expanded nodes, so a group counts as visible only when every ancestor is
 * open. node polls shown until the group appears, which absorbs fetches that finish later. box
 * paints the tree off screen on the event thread and then scans for the node's toggle box; select
 * and toggle click at fixed offsets from that corner, so they work only once the tree exists.
 * Width checks use -1 for a view without a tree panel and 0 for a hidden one.
 */
package com.dranetor.ReportViewer;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The group tree against the report server's stand-in: it shows the report's groups, the toolbar
 * hides and shows it, its handle resizes it, expanding a node fetches the node's children, and a
 * click on a node shows the page where that group starts with the group marked.
 */
public class GroupTreeTest extends ViewerTestBase {
    /** The node of the current view's tree that shows the group, while it is shown; else null. */
    static GroupNode shown(ViewerHarness h, String group) {
        ReportPanel view = h.viewer.album.currentView;
        // Any of these may still be missing while the view is being built; returning null lets
        // waiting callers keep polling instead of failing.
        if (view.groupTree == null || view.groupTree.treeView == null
                || view.groupTree.treeView.getRoot() == null) {
            return null;
        }
        return find((GroupNode) view.groupTree.treeView.getRoot(), group);
    }

    static GroupNode find(GroupNode n, String group) {
        // A node matches only if its group has key values and exactly this name, so a node whose
        // group lacks key values is never returned.
        if (n.getGroup() != null && n.getGroup().getKeyValues() != null
                && group.equals(n.getGroup().getName())) {
            return n;
        }
        // The expansion test sits in the loop condition, so a collapsed node's children are never
        // searched; that is why a collapsed group's children count as not shown.
        for (int i = 0; n.isExpanded() && i < n.childCount(); i++) {
            // A null child slot is skipped rather than searched.
            GroupNode found = n.getChild(i) == null ? null : find(n.getChild(i), group);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the current view's tree shows the group. */
    static GroupNode node(final ViewerHarness h, final String group) throws Exception {
        ViewerHarness.waitFor("the tree to show " + group, new ViewerHarness.Condition() {
            public boolean holds() {
                return shown(h, group) != null;
            }
        });
        // The tree is searched again to return the node that satisfied the wait.
        return shown(h, group);
    }

    /** Where the node's toggle box is, once the tree is painted as the screen does. */
    static Point box(ViewerHarness h, GroupNode n) throws Exception {
        final ViewerCanvas canvas = h.viewer.album.currentView.groupTree.treeView;
        // Painting runs on the event thread into a throwaway 300 by 300 image; only its effect on
        // the tree matters, since isToggleHit is asked afterwards.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                canvas.paintContent(g);
                g.dispose();
            }
        });
        // Rows are scanned top down and each row left to right, so the first hit is the toggle
        // box's top-left point; y runs to 1000 even though the image is 300 high.
        for (int y = 0; y < 1000; y++) {
            for (int x = 0; x < 300; x++) {
                if (n.isToggleHit(x, y)) {
                    return new Point(x, y);
                }
            }
        }
        fail("the node is not painted");
        // fail always throws; this return only satisfies Java's rule that the method return a
        // value.
        return null;
    }

    /** Clicks the node's name. */
    static void select(ViewerHarness h, GroupNode n) throws Exception {
        Point p = box(h, n);
        // Clicking 20 pixels right and 4 down from the box's corner lands on the node's name
        // rather than its box.
        ViewerHarness.click(h.viewer.album.currentView.groupTree.treeView, p.x + 20, p.y + 4, 1);
    }

    /** Clicks the node's toggle box. */
    static void toggle(ViewerHarness h, GroupNode n) throws Exception {
        Point p = box(h, n);
        // Clicking 4 pixels in from the corner stays inside the toggle box.
        ViewerHarness.click(h.viewer.album.currentView.groupTree.treeView, p.x + 4, p.y + 4, 1);
    }

    int treeWidth() {
        ResizablePanel pane = h.viewer.album.currentView.groupTreePanel;
        // Gives -1 when the view has no tree panel at all, as distinct from 0 for a hidden panel.
        return pane == null ? -1 : pane.getSize().width;
    }

    void waitForTreeWidth(final int width) throws Exception {
        ViewerHarness.waitFor("tree width " + width, new ViewerHarness.Condition() {
            public boolean holds() {
                return treeWidth() == width;
            }
        });
    }

    @Test
    public void showsTheGroupsAndIsHiddenShownAndResized() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv")});
        h.waitForPage(1);
        node(h, "East");
        node(h, "South");
        assertNull("a collapsed group's children are not shown", shown(h, "Boston"));
        // The tree opens 120 pixels wide; the toolbar button toggles it to 0 and back.
        assertEquals(120, treeWidth());

        ViewerToolbar toolbar = h.viewer.toolbar;
        ViewerHarness.click(toolbar.groupTreeButton);
        waitForTreeWidth(0);
        ViewerHarness.click(toolbar.groupTreeButton);
        waitForTreeWidth(120);

        // Dragging the handle between the tree and the page widens the tree.
        final ReportPanel view = h.viewer.album.currentView;
        // The point is 3 pixels inside the handle's left edge, so the press lands on the handle.
        final int x = view.resizeHandle.getBounds().x + 3;
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                // The press, a 60-pixel drag and the release are dispatched in one event-thread
                // run, so the width goes from 120 to 180.
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, t, 0, x, 50, 1, false, MouseEvent.BUTTON1));
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, t, 0, x + 60, 50, 1, false, MouseEvent.BUTTON1));
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, t, 0, x + 60, 50, 1, false, MouseEvent.BUTTON1));
            }
        });
        waitForTreeWidth(180);
        h.close();

        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv"), "ShowGroupTree=false"});
        h.waitForPage(1);
        assertEquals(0, treeWidth());
        ViewerHarness.click(h.viewer.toolbar.groupTreeButton);
        waitForTreeWidth(120);
        node(h, "Central");
        h.close();

        // Without a tree there is no panel, hence -1, and no toolbar button.
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv"), "HasGroupTree=false"});
        h.waitForPage(1);
        assertEquals(-1, treeWidth());
        assertNull(h.viewer.toolbar.groupTreeButton);
    }

    @Test
    public void expandingANodeFetchesItsChildren() throws Exception {
        // countries.csv declares "tree: 1": the first tree answer holds the countries alone.
        h.open(new String[] {"ReportName=" + ViewerHarness.url("countries.csv")});
        h.waitForPage(1);
        GroupNode germany = node(h, "Germany");
        // The node has no children before it is expanded, since the first tree answer stops at the
        // countries.
        assertEquals(0, germany.childCount());
        toggle(h, germany);
        node(h, "Munich");
        node(h, "Hamburg");
        assertNull(shown(h, "Paris"));
        toggle(h, node(h, "France"));
        node(h, "Paris");
    }

    @Test
    public void clickOnANodeShowsTheGroupsPageWithTheGroupMarked() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv")});
        h.waitForPage(1);
        toggle(h, node(h, "West"));
        select(h, node(h, "Los Angeles"));
        h.waitForPage(2);
        assertTrue(h.shows("Pacific Parts"));
        assertEquals("2", h.viewer.toolbar.pageNumberField.getText());
        // A click in the tree moves within the same view rather than opening another.
        assertEquals("no drill-down view", 1, h.viewer.album.views.size());
        BufferedImage img = h.paintPages();
        // More than 100 pixels of pure red in the painted page count as the mark.
        assertTrue("the group is marked", ViewerHarness.count(img, 0xFF0000) > 100);
        assertTrue(h.pages().highlight.contains(h.pages().currentPage.getTextBounds("Los Angeles", 0)));

        select(h, node(h, "East"));
        h.waitForPage(1);
        assertTrue(h.shows("Acme Corp"));
        assertTrue(h.pages().highlight.contains(h.pages().currentPage.getTextBounds("East", 0)));
    }
}
