/*
 * Drives the viewer through the harness h on the sales.csv and slow.csv reports. It checks what
 * the viewer draws and how the toolbar's buttons, page field and zoom choice change the page
 * shown. Each test opens the viewer with argument strings and waits for a page number with
 * waitForPage. It then either reads the page's text with shows or paints the pages into an image
 * and counts pixels of exact colours. The refresh test edits a copy of the report file, so the
 * shared sales.csv stays unchanged for the other tests.
 */
package com.dranetor.ReportViewer;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The viewer application against the report server's stand-in: a page is drawn, and the toolbar
 * pages through, zooms, stops and refreshes the report.
 */
public class ReportPageTest extends ViewerTestBase {
    /**
     * Grows the frame to 1000 by 1000 and lays it out again on the event thread, so the painted
     * image holds enough of the page for the pixel counts; invokeAndWait returns only once the new
     * size is in place.
     */
    void bigger() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                h.frame.setSize(1000, 1000);
                h.frame.validate();
            }
        });
    }

    @Test
    public void showsThePageAsItsRecordsSay() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv")});
        h.waitForPage(1);
        bigger();
        assertTrue(h.shows("Sales by Region"));
        assertTrue(h.shows("Acme Corp"));
        // Pacific Parts is on page 2, as the navigation test shows, so it must not appear on page
        // 1.
        assertFalse(h.shows("Pacific Parts"));
        assertEquals("1", toolbar().pageNumberField.getText());
        BufferedImage img = h.paintPages();
        // Each check counts pixels of one exact colour and asks only for more than a floor, so
        // pixels whose colour is blended at shape edges do not affect the result.
        assertTrue("title in its colour", ViewerHarness.count(img, 0x203080) > 50);
        assertTrue("group header band", ViewerHarness.count(img, 0xD8E4F0) > 1000);
        assertTrue("the chart picture", ViewerHarness.count(img, 0x4060C0) > 100);
    }

    /** Pixels between the chart's blue 0x4060C0 and white, as smooth scaling makes them. */
    static int blendsOfBlueAndWhite(BufferedImage img) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                // w is the fraction by which the blue channel has moved from 0xC0 toward 0xFF:
                // blue 223 gives w = 31/63 ≈ 0.49.
                double w = ((p & 0xff) - 0xC0) / 63.0;
                // A pixel on the straight line from 0x4060C0 to white has red 0x40 + 191w and
                // green 0x60 + 159w, where 191 and 159 are those channels' distances to 255. At w
                // ≈ 0.49 that is red ≈ 158 and green ≈ 174, each allowed to differ by less than 3.
                // The bounds 0.1 and 0.8 leave out pure blue and near-white pixels, which also
                // appear without smoothing.
                if (w > 0.1 && w < 0.8 && Math.abs(((p >> 16) & 0xff) - (0x40 + 191 * w)) < 3
                        && Math.abs(((p >> 8) & 0xff) - (0x60 + 159 * w)) < 3) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void navigatesWithTheToolbar() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv")});
        h.waitForPage(1);
        // The test waits for each requested page before the next click, so one page load is
        // finished before the next begins.
        ViewerHarness.click(toolbar().nextPageButton);
        h.waitForPage(2);
        assertTrue(h.shows("Pacific Parts"));
        assertEquals("2", toolbar().pageNumberField.getText());
        ViewerHarness.click(toolbar().lastPageButton);
        h.waitForPage(3);
        assertTrue(h.shows("Ocean Supply"));
        ViewerHarness.click(toolbar().prevPageButton);
        h.waitForPage(2);
        ViewerHarness.click(toolbar().firstPageButton);
        h.waitForPage(1);
        // Typing a number into the page field jumps straight to that page, here from 1 to 3.
        ViewerHarness.type(toolbar().pageNumberField, "3");
        h.waitForPage(3);
        assertTrue(toolbar().pageCountBox.toString(), h.viewer.album.getLastPage() == 3);
    }

    @Test
    public void zoomsFromTheArgumentAndTheChoice() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv"), "ZoomFactor=50"});
        h.waitForPage(1);
        // Page width at 50%, the base for the ratio checked after the switch to 200%.
        final int half = h.pages().currentPage.getDeviceSize().width;
        assertEquals("50%", toolbar().zoomChoice.getSelectedItem());
        // The chart, scaled down, is drawn at once and then from a smooth copy, whose blue bar's
        // edges blend into the white.
        bigger();
        ViewerHarness.waitFor("the smoothly scaled chart", new ViewerHarness.Condition() {
            public boolean holds() throws Exception {
                return blendsOfBlueAndWhite(h.paintPages()) > 0;
            }
        });
        // select alone only changes the shown item, so the ItemEvent is dispatched to make the
        // choice's item listeners run as they would for a user's pick.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                java.awt.Choice zoom = toolbar().zoomChoice;
                zoom.select("200%");
                zoom.dispatchEvent(new java.awt.event.ItemEvent(zoom,
                        java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "200%", java.awt.event.ItemEvent.SELECTED));
            }
        });
        // Waiting for more than three times the old width skips the states in which the new zoom
        // is not yet applied; 200% over 50% is then checked as 4.0 within 0.05.
        ViewerHarness.waitFor("zoom 200%", new ViewerHarness.Condition() {
            public boolean holds() {
                return h.pages().currentPage.getDeviceSize().width > 3 * half;
            }
        });
        assertEquals(4.0, h.pages().currentPage.getDeviceSize().width / (double) half, 0.05);
    }

    @Test
    public void stopCancelsALoad() throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("slow.csv")});
        // Stop must be clicked while slow.csv is still being read, so the test first waits for a
        // page reader to exist.
        ViewerHarness.waitFor("the page's reader", new ViewerHarness.Condition() {
            public boolean holds() {
                return ViewerHarness.pageReaders() > 0;
            }
        });
        ViewerHarness.click(toolbar().stopButton);
        ViewerHarness.waitFor("the stop", new ViewerHarness.Condition() {
            public boolean holds() {
                return !h.viewer.album.isBusy();
            }
        });
        // Five seconds give a load that was not cancelled time to deliver its page; page 0 means
        // no page was shown.
        Thread.sleep(5000);
        assertEquals("no page arrives after Stop", 0, h.page());
    }

    @Test
    public void refreshFetchesNewData() throws Exception {
        // A copy of sales.csv is edited, so the other tests still read the unchanged report.
        java.io.File report = ViewerHarness.copy("sales.csv", "refresh.csv");
        h.open(new String[] {"ReportName=" + ViewerHarness.url("refresh.csv")});
        h.waitForPage(1);
        // The report changes on the server; Refresh shows the new title.
        String text = new String(java.nio.file.Files.readAllBytes(report.toPath()), "UTF-8");
        PrintWriter w = new PrintWriter(new FileWriter(report));
        w.print(text.replace("Sales by Region", "Revised Sales"));
        w.close();
        ViewerHarness.click(toolbar().refreshButton);
        ViewerHarness.waitFor("the new title", new ViewerHarness.Condition() {
            public boolean holds() {
                return h.shows("Revised Sales");
            }
        });
        // The refreshed page arrives whole: its last record, the chart, is drawn too.
        h.waitForPage(1);
        bigger();
        assertTrue("the chart after Refresh", ViewerHarness.count(h.paintPages(), 0x4060C0) > 100);
    }
}
