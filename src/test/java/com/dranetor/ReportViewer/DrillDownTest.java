package com.dranetor.ReportViewer;

import com.dranetor.Utilities.TabPanel;
import com.dranetor.Utilities.TabRenderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Drill-down against the report server's stand-in: a double-click on a group header, on a bar of
 * the chart or on a tile of the map opens a view of that group alone; a click on a subreport link
 * opens the subreport in its own view; the tabs switch between views and close them.
 */
public class DrillDownTest extends ViewerTestBase {
    TabPanel tabs() {
        return h.viewer.album.tabs;
    }

    /** Waits until the view of that name is shown with its first page. */
    void waitForView(final String name) throws Exception {
        ViewerHarness.waitFor("the view " + name, new ViewerHarness.Condition() {
            public boolean holds() {
                // The command thread may be changing the tabs meanwhile.
                try {
                    int i = tabs().getSelectedIndex();
                    return i >= 0 && tabs().getTabName(i).equals(name)
                            && h.viewer.album.currentView.getName().equals(name);
                } catch (ArrayIndexOutOfBoundsException e) {
                    return false;
                }
            }
        });
        h.waitForPage(1);
    }

    /** Clicks (or double-clicks) the first text on the page that holds these words. */
    void clickText(String text, int clicks) throws Exception {
        h.paintPages();
        PagePanel p = h.pages();
        Rectangle r = p.currentPage.getTextBounds(text, 0);
        ViewerHarness.click(p, p.toScreenX(r.x + 3), p.toScreenY(r.y + r.height / 2), clicks);
    }

    /** Where the page shows the drill areas of this hit kind (3 chart, 4 map), in page pixels. */
    Rectangle area(int kind) throws Exception {
        h.paintPages();
        RenderContext page = h.pages().currentPage;
        Rectangle found = null;
        for (int y = 0; y < page.getDeviceSize().height; y += 2) {
            for (int x = 0; x < page.getDeviceSize().width; x += 2) {
                if (page.getHitKind(x, y) == kind) {
                    found = found == null ? new Rectangle(x, y, 1, 1) : found.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        if (found == null) {
            fail("no drill area of kind " + kind);
        }
        return found;
    }

    void doubleClickPage(int x, int y) throws Exception {
        PagePanel p = h.pages();
        ViewerHarness.click(p, p.toScreenX(x), p.toScreenY(y), 2);
    }

    void clickTab(String name) throws Exception {
        Font f = tabs().getFont() != null ? tabs().getFont() : new Font("Dialog", Font.PLAIN, 12);
        FontMetrics fm = tabs().getFontMetrics(f);
        TabRenderer r = new TabRenderer();
        int x = tabs().insets().left;
        for (int i = 0; i < tabs().getTabKeys().size(); i++) {
            int w = r.getTabWidth(fm, tabs().getTabName(i));
            if (tabs().getTabName(i).equals(name)) {
                ViewerHarness.click(tabs(), x + w / 2, tabs().insets().top + r.getTabHeight(fm) / 2, 1);
                return;
            }
            x += w;
        }
        fail("no tab " + name);
    }

    @Test
    public void doubleClickOnAGroupHeaderOpensAViewOfTheGroup() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv")});
        h.waitForPage(1);
        clickText("West", 2);
        waitForView("West");
        assertTrue(h.shows("Cascade Inc"));
        assertTrue(h.shows("Venice Works"));
        assertFalse(h.shows("Acme Corp"));
        assertEquals("its own page count", 1, h.viewer.album.getLastPage());
        assertEquals("1", h.viewer.toolbar.pageNumberField.getText());
        // Its tree holds the group alone; a click on a node marks that group in this view.
        GroupTreeTest.node(h, "Seattle");
        assertNull(GroupTreeTest.shown(h, "East"));
        GroupTreeTest.select(h, GroupTreeTest.node(h, "Los Angeles"));
        ViewerHarness.waitFor("the mark", new ViewerHarness.Condition() {
            public boolean holds() {
                Rectangle mark = h.pages().highlight;
                return mark != null && mark.contains(h.pages().currentPage.getTextBounds("Los Angeles", 0));
            }
        });
        assertEquals(2, tabs().getTabKeys().size());
        h.close();

        // countries.csv's first tree answer lacks the cities: the view's tree fetches its group.
        h.open(new String[] {"ReportName=" + ViewerHarness.url("countries.csv")});
        h.waitForPage(1);
        ViewerHarness.type(h.viewer.toolbar.pageNumberField, "2");
        h.waitForPage(2);
        clickText("Madrid", 2);
        waitForView("Madrid");
        assertTrue(h.shows("Retiro Co"));
        assertFalse(h.shows("Guadalquivir Traders"));
        GroupTreeTest.node(h, "Madrid");
    }

    @Test
    public void chartAndMapDrillOpenViewsOfTheGroupUnderThePoint() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("countries.csv")});
        h.waitForPage(1);
        // The chart has a bar per country: France, Germany, Italy, Spain.
        Rectangle chart = area(3);
        doubleClickPage(chart.x + chart.width * 3 / 8, chart.y + chart.height - 4);
        waitForView("Germany");
        assertTrue(h.shows("Spree Metals"));
        assertFalse(h.shows("Louvre Supplies"));

        clickTab("Preview");
        waitForView(h.viewer.getViewerStrings().preview);
        // The map has a tile per country, two by two: Spain is the lower right one.
        Rectangle map = area(4);
        doubleClickPage(map.x + map.width * 3 / 4, map.y + map.height * 3 / 4);
        waitForView("Spain");
        assertTrue(h.shows("Prado Metals"));
        assertFalse(h.shows("Spree Metals"));
        // Its tree holds the cities, which the first tree answer lacked.
        GroupTreeTest.node(h, "Madrid");
        // In a view the chart shows the group's cities: Madrid, Seville.
        chart = area(3);
        doubleClickPage(chart.x + chart.width * 3 / 4, chart.y + chart.height - 4);
        waitForView("Seville");
        assertTrue(h.shows("Guadalquivir Traders"));
        assertFalse(h.shows("Prado Metals"));
        assertEquals(4, tabs().getTabKeys().size());
    }

    @Test
    public void subreportLinkOpensTheSubreportInItsOwnView() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("countries.csv")});
        h.waitForPage(1);
        clickText("Customers", 1);
        waitForView("France customers");
        assertTrue(h.shows("France customers"));
        assertTrue(h.shows("Louvre Supplies"));
        assertFalse(h.shows("Spree Metals"));
        assertEquals(1, h.viewer.album.getLastPage());
        // The subreport's own tree: the cities of France.
        GroupTreeTest.node(h, "Lyon");
        assertNull(GroupTreeTest.shown(h, "Germany"));
    }

    @Test
    public void tabsSwitchBetweenViewsAndClose() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv")});
        h.waitForPage(1);
        String preview = h.viewer.getViewerStrings().preview;
        clickText("East", 2);
        waitForView("East");
        clickTab(preview);
        waitForView(preview);
        assertTrue(h.shows("Sales by Region"));
        clickText("West", 2);
        waitForView("West");
        clickTab("East");
        waitForView("East");
        assertTrue(h.shows("Acme Corp"));
        assertFalse(h.shows("Cascade Inc"));

        // Closing a view shows another.
        ViewerHarness.click(h.viewer.toolbar.closeButton);
        waitForView("West");
        assertEquals(2, tabs().getTabKeys().size());
        assertTrue(h.shows("Cascade Inc"));
        ViewerHarness.click(h.viewer.toolbar.closeButton);
        waitForView(preview);
        assertEquals(1, tabs().getTabKeys().size());
        assertEquals(1, h.viewer.album.views.size());
        assertTrue(h.shows("Acme Corp"));
    }
}
