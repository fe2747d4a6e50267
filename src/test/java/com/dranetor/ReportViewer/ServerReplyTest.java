/*
 * Checks what the viewer shows for server replies: an error text in a message box and the status
 * bar, rows narrowed by a selection formula, and two reports under one tree. It reuses
 * ServerPromptTest's static window and dialog helpers with the harness h, and compares text on the
 * page now shown.
 */
package com.dranetor.ReportViewer;

import com.dranetor.ReportViewer.http.ParameterPromptDialog;
import com.dranetor.Utilities.ChoiceDialog;
import com.dranetor.Utilities.MultiLineLabel;

import java.awt.Dialog;
import java.awt.List;
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the server's replies make the viewer show: a server error in a message box and the status
 * bar, the rows a selection formula selects, several reports in one viewer.
 */
public class ServerReplyTest extends ViewerTestBase {
    /**
     * The same check as ServerPromptTest's, applied to the page now shown, so callers wait for
     * that page first.
     */
    void assertShows(String[] shown, String[] hidden) {
        for (int i = 0; i < shown.length; i++) {
            assertTrue(shown[i] + " shown", h.shows(shown[i]));
        }
        for (int i = 0; i < hidden.length; i++) {
            assertTrue(hidden[i] + " not shown", !h.shows(hidden[i]));
        }
    }

    @Test
    public void aServerErrorShowsInAMessageBoxAndTheStatusBar() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("no-such-report.csv")});
        ViewerHarness.waitFor("the message box", new ViewerHarness.Condition() {
            public boolean holds() {
                return ServerPromptTest.showing(ChoiceDialog.class) != null;
            }
        });
        Dialog box = (Dialog) ServerPromptTest.showing(ChoiceDialog.class);
        assertEquals(strings().viewerTitle, box.getTitle());
        // The message box's text sits in MultiLineLabel's private lines field, read by reflection;
        // text[0] is the first line of the message.
        Field lines = MultiLineLabel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        String[] text = (String[]) lines.get(ServerPromptTest.all(box, MultiLineLabel.class).elementAt(0));
        assertEquals("Report not found: no-such-report.csv", text[0]);
        assertEquals("Report not found: no-such-report.csv", h.viewer.statusBar.getText());
        ServerPromptTest.finish(box, strings().okButton);
        // Closing the box leaves no page shown, so h.page() stays 0.
        assertEquals(0, h.page());
    }

    @Test
    public void theSelectionFormulaArgumentAndTheBeansSetterSelectTheRows() throws Exception {
        // Rows must match both the region and the amount test, and the result fits on a single
        // page, as the last-page check confirms.
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv"),
                "SelectionFormula={Region} = \"West\" and {Amount} >= 1000"});
        h.waitForPage(1);
        assertShows(new String[] {"Cascade Inc", "Bay Fasteners"},
                new String[] {"Acme Corp", "Rainier Supply"});
        assertEquals(1, h.viewer.album.getLastPage());
        // Closed before a second viewer is opened through ReportViewerBean, since h keeps a single
        // frame and viewer.
        h.close();

        ReportViewerBean bean = new ReportViewerBean();
        h.open(bean, new String[] {"ReportName=" + ViewerHarness.url("sales.csv")});
        h.waitForPage(1);
        assertShows(new String[] {"Acme Corp"}, new String[0]);
        // Setting formulas on the bean after the report shows makes it select again; the wait
        // polls for the new rows because the page number stays 1.
        bean.setSelectionFormulas(new String[] {"{Region} = \"South\" or {Customer} = \"Acme Corp\""});
        ViewerHarness.waitFor("the selected rows", new ViewerHarness.Condition() {
            public boolean holds() {
                return h.page() == 1 && h.shows("Acme Corp") && !h.shows("Beacon Supply");
            }
        });
        assertShows(new String[] {"Ocean Supply"}, new String[] {"Cascade Inc"});
    }

    /** The tree's node of a report, shown under the report's title. */
    GroupNode title(String title) {
        // Searches only the root's direct children, one per report, matching the group name
        // against the title; gives null while the tree has no view or no such child.
        GroupPanel tree = h.viewer.album.currentView.groupTree;
        GroupNode root = tree.treeView == null ? null : (GroupNode) tree.treeView.getRoot();
        for (int i = 0; root != null && i < root.childCount(); i++) {
            GroupNode n = root.getChild(i);
            if (n != null && n.getGroup() != null && title.equals(n.getGroup().getName())) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void severalReportsEachUnderItsTitle() throws Exception {
        h.open(new String[] {"ReportNames=" + ViewerHarness.url("sales.csv") + ";"
                + ViewerHarness.url("prompt-region.csv"), "ReportTitles=Sales;Regions"});
        // The second report asks for its parameter when the tree shows the reports.
        ParameterPromptDialog d = ServerPromptTest.dialog();
        ServerPromptTest.pick((List) ServerPromptTest.all(d, List.class).elementAt(0), "West");
        ServerPromptTest.finish(d, strings().finishButton);
        h.waitForPage(1);
        assertShows(new String[] {"Sales by Region"}, new String[0]);
        ViewerHarness.waitFor("the reports' titles in the tree", new ViewerHarness.Condition() {
            public boolean holds() {
                return title("Sales") != null && title("Regions") != null;
            }
        });
        // Selecting the second report's node shows page 4, which is also the album's last page.
        GroupTreeTest.select(h, title("Regions"));
        h.waitForPage(4);
        assertShows(new String[] {"Orders by Region", "Cascade Inc"}, new String[] {"Acme Corp"});
        assertEquals(4, h.viewer.album.getLastPage());
        // Going back to the first page shows the first report again, so both reports share one run
        // of pages.
        ViewerHarness.click(h.viewer.toolbar.firstPageButton);
        h.waitForPage(1);
        assertShows(new String[] {"Sales by Region", "Acme Corp"}, new String[0]);
    }
}
