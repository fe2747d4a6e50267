/*
 * Opens the viewer on sales.csv with one toolbar option turned on and drives text search,
 * find-next, the export dialog and printing. Results are read from the page highlight, the status
 * bar, the files written and painted images. Helpers wait for the dialog a step brings up
 * (showing), press its labelled buttons, wait for it to close (gone) and type into fields with
 * events. Printing is checked first by painting each page the print path would hand to a
 * PrinterJob into an image. When the default print service is named PDF, it is also checked by
 * printing through that queue and counting the pages of the PDF written.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.MessageDialog;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The viewer application against the report server's stand-in: the toolbar's text search and
 * find-next, the export dialog, and printing through the print dialogs.
 */
public class SearchExportPrintTest extends ViewerTestBase {
    /**
     * Opens sales.csv with one option argument, waits for page 1 and enlarges the frame on the
     * event thread.
     */
    void open(String arg) throws Exception {
        h.open(new String[] {"ReportName=" + ViewerHarness.url("sales.csv"), arg});
        h.waitForPage(1);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                h.frame.setSize(1000, 1000);
                h.frame.validate();
            }
        });
    }

    /** The search hit marked on the page shown, once it differs from {@code before}. */
    Rectangle hitAfter(final Rectangle before, final int page) throws Exception {
        // r != before compares references, so a new highlight rectangle counts even at the same
        // place; the album must also be idle and on the expected page.
        ViewerHarness.waitFor("a hit on page " + page, new ViewerHarness.Condition() {
            public boolean holds() {
                Rectangle r = h.pages().highlight;
                return r != null && r != before && h.page() == page && !h.viewer.album.isBusy();
            }
        });
        return h.pages().highlight;
    }

    /** The dialog of that type the viewer shows, once it is up. */
    static Dialog showing(final Class type) throws Exception {
        // A one-element array lets the anonymous condition hand back the window it found.
        final Dialog[] found = new Dialog[1];
        ViewerHarness.waitFor("a " + type.getName(), new ViewerHarness.Condition() {
            public boolean holds() {
                Window[] w = Window.getWindows();
                for (int i = 0; i < w.length; i++) {
                    // The loop keeps the last showing window of the type, in getWindows order.
                    if (type.isInstance(w[i]) && w[i].isShowing()) {
                        found[0] = (Dialog) w[i];
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void gone(final Window w) throws Exception {
        ViewerHarness.waitFor("the dialog to close", new ViewerHarness.Condition() {
            public boolean holds() {
                return !w.isShowing();
            }
        });
    }

    /** Presses the button of a dialog that has this label. */
    static void press(Container c, String label) {
        // A missing button fails the test here, with the label in the message.
        Button b = ViewerHarness.button(c, label);
        assertNotNull("a button " + label, b);
        ViewerHarness.press(b);
    }

    /** Types text into a field: the field changes as under the keys. */
    static void enter(final TextField f, final String text) throws Exception {
        // Both steps run on the event thread, and invokeAndWait returns after the field's
        // listeners have seen the change.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                f.setText(text);
                f.dispatchEvent(new TextEvent(f, TextEvent.TEXT_VALUE_CHANGED));
            }
        });
    }

    // ------------------------------------------------------------------ text search

    @Test
    public void searchShowsTheLaterPageWithTheTextMarked() throws Exception {
        open("HasTextSearchControls=true");
        // Ocean Supply is only on page 3, so the search must move from page 1 to page 3.
        ViewerHarness.type(toolbar().searchField, "Ocean Supply");
        hitAfter(null, 3);
        assertTrue(h.shows("Ocean Supply"));
        // Red pixels are the marked hit.
        assertTrue("the hit marked in red", ViewerHarness.count(h.paintPages(), 0xFF0000) > 50);
    }

    @Test
    public void findNextGoesToTheNextHit() throws Exception {
        open("HasTextSearchControls=true");
        ViewerHarness.type(toolbar().searchField, "Springs");
        // Each find-next must move to a new hit: first lower on page 1, then on page 2.
        Rectangle first = hitAfter(null, 1);
        ViewerHarness.click(toolbar().findNextButton);
        Rectangle second = hitAfter(first, 1);
        assertTrue("the next hit lies lower on the page", second.y > first.y);
        ViewerHarness.click(toolbar().findNextButton);
        hitAfter(second, 2);
        assertTrue(h.shows("Mission Tools"));
    }

    @Test
    public void textThatIsNowhereIsNotFound() throws Exception {
        open("HasTextSearchControls=true");
        // Text found on no page brings a message dialog and textNotFound in the status bar, and
        // leaves page 1 shown with no highlight.
        ViewerHarness.type(toolbar().searchField, "Zebra");
        Dialog message = showing(MessageDialog.class);
        assertEquals(strings().textNotFound, h.viewer.statusBar.getText());
        press(message, strings().okButton);
        gone(message);
        assertEquals(1, h.page());
        assertEquals(null, h.pages().highlight);
    }

    // ------------------------------------------------------------------ export

    @Test
    public void exportWritesTheRowsOfThePageRange() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        open("HasExportButton=true");
        ViewerHarness.click(toolbar().exportButton);
        final ExportDialog dialog = (ExportDialog) showing(ExportDialog.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // select does not fire item events, so the ItemEvent is dispatched to reach the
                // dialog's format listener.
                dialog.formatChoice.select("Excel spreadsheet");
                dialog.formatChoice.dispatchEvent(new ItemEvent(dialog.formatChoice,
                        ItemEvent.ITEM_STATE_CHANGED, "Excel spreadsheet", ItemEvent.SELECTED));
            }
        });
        // Choosing this format turns on the page range check box.
        assertTrue("a page range for this format", dialog.pageRangeCheckbox.getState());
        enter(dialog.fromField, "2");
        enter(dialog.toField, "3");
        // The path has no extension, and the file written is sales.xls.
        enter(dialog.pathField, new File(folder, "sales").getPath());
        ViewerHarness.press(dialog.okButton);
        Dialog done = showing(MessageDialog.class);
        assertEquals(strings().exportCompleted, h.viewer.statusBar.getText());
        press(done, strings().okButton);
        // The .xls file is read as CSV text: the header line comes first, then rows from pages 2
        // and 3, with none from page 1.
        String csv = new String(Files.readAllBytes(new File(folder, "sales.xls").toPath()), "UTF-8");
        assertTrue(csv, csv.startsWith("Region,City,Customer,Product,Web,Amount"));
        assertTrue("page 2", csv.indexOf("Golden Gate Co") > 0);
        assertTrue("page 3", csv.indexOf("Ocean Supply") > 0);
        assertFalse("not page 1", csv.indexOf("Acme Corp") > 0);
    }

    @Test
    public void exportRefusesBadFileNamesAndAsksBeforeOverwriting() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        File existing = new File(folder, "kept.rpt");
        Files.write(existing.toPath(), "old".getBytes("UTF-8"));
        open("HasExportButton=true");
        ViewerHarness.click(toolbar().exportButton);
        ExportDialog dialog = (ExportDialog) showing(ExportDialog.class);
        // An empty path and a path in a missing folder must each bring an error dialog titled
        // strings().error, while the export dialog stays open.
        String[] bad = {"", new File(folder, "missing" + File.separator + "out").getPath()};
        for (int i = 0; i < bad.length; i++) {
            enter(dialog.pathField, bad[i]);
            ViewerHarness.press(dialog.okButton);
            Dialog error = showing(MessageDialog.class);
            assertEquals(bad[i], strings().error, error.getTitle());
            press(error, strings().okButton);
            gone(error);
            assertTrue("the export dialog stays", dialog.isShowing());
        }
        // An existing file brings a question before overwriting. Cancel there and then in the
        // export dialog leaves its content "old" and no other file in the folder.
        enter(dialog.pathField, existing.getPath());
        ViewerHarness.press(dialog.okButton);
        Dialog ask = showing(MessageDialog.class);
        assertEquals(strings().fileExists, ask.getTitle());
        press(ask, strings().cancelButton);
        gone(ask);
        ViewerHarness.press(dialog.cancelButton);
        gone(dialog);
        assertEquals("old", new String(Files.readAllBytes(existing.toPath()), "UTF-8"));
        assertEquals(1, folder.list().length);
    }

    // ------------------------------------------------------------------ print

    /** Pages in a PDF file, once the file is complete; -1 before. */
    static int pdfPages(File f) throws Exception {
        // ISO-8859-1 maps each byte to one char, so the binary parts of the PDF read without
        // decoding errors.
        String pdf = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        // A file still being written lacks the closing %%EOF marker.
        if (pdf.trim().endsWith("%%EOF") == false) {
            return -1;
        }
        // The \b after Page rules out /Pages, because the s leaves no word boundary, so only page
        // objects are counted; three /Type /Page objects give 3.
        Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    @Test
    public void printingProducesThePages() throws Exception {
        open("HasPrintButton=true");
        assertNotNull("the print button", toolbar().printButton);

        // The pages as the print path hands them to a PrinterJob, painted without a printer.
        PrintJobController.PrintHelper job = new PrintJobController(h.pages(), h.pages().document).printer;
        // A new PageFormat has letter paper: 612 by 792 points, which is 8.5 by 11 inches at 72
        // points each.
        job.pageFormat = new PageFormat();
        PageFormat format = job.getPageFormat(0);
        assertEquals("letter paper", 612, format.getWidth(), 1);
        assertEquals(792, format.getHeight(), 1);
        int pages = 0;
        // Each page is loaded first, then painted on the event thread, where the screen's
        // repaints (which share the screen scale these images are painted at) cannot interleave.
        while (job.print(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), format, pages)
                == Printable.PAGE_EXISTS) {
            // The image matches the 612 by 792 page, so the title lands inside it.
            final BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            final int index = pages;
            final PrintJobController.PrintHelper printer = job;
            final PageFormat paper = format;
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        printer.print(img.createGraphics(), paper, index);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            assertTrue("the title on page " + (pages + 1), ViewerHarness.count(img, 0x203080) > 30);
            pages++;
        }
        // sales.csv prints on three pages, as it shows on screen.
        assertEquals(3, pages);

        // With the PDF queue as the default printer (.ci/run and the README set it up), Print goes
        // through the page setup dialog (when the printer's paper is not the report's) and the
        // print dialog, each approved as a user does, and the queue writes the pages to ~/PDF.
        PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
        // On CI the default print service must exist; elsewhere the file step is skipped unless
        // the default printer is named PDF.
        if (System.getenv("CI") != null) {
            assertNotNull("the PDF queue", printer);
        }
        if (printer == null || !printer.getName().equals("PDF")) {
            return;
        }
        File folder = new File(System.getProperty("user.home"), "PDF");
        // Names already in the folder are recorded, so only a newly written PDF is picked up.
        String[] before = folder.list();
        Vector old = new Vector();
        for (int i = 0; before != null && i < before.length; i++) {
            old.addElement(before[i]);
        }
        ViewerHarness.click(toolbar().printButton);
        Vector approved = new Vector();
        File pdf = null;
        // Polls every 200 ms for up to 90 seconds until a new PDF is found and ends with %%EOF.
        long end = System.currentTimeMillis() + 90000;
        while (pdf == null || pdfPages(pdf) < 0) {
            if (System.currentTimeMillis() > end) {
                fail("no PDF printed in " + folder);
            }
            Window[] w = Window.getWindows();
            for (int i = 0; i < w.length; i++) {
                // Each showing Swing dialog not yet approved is approved once through its default
                // button; the approved vector keeps a dialog from being clicked again.
                if (w[i] instanceof JDialog && w[i].isShowing() && !approved.contains(w[i])) {
                    approved.addElement(w[i]);
                    final JButton ok = ((JDialog) w[i]).getRootPane().getDefaultButton();
                    // The click is queued with invokeLater rather than awaited, so this polling
                    // loop keeps running even if the click opens another modal dialog.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            ok.doClick();
                        }
                    });
                }
            }
            String[] now = folder.list();
            for (int i = 0; now != null && i < now.length; i++) {
                // A new file whose name holds the harness port between underscores is taken as
                // this test's output.
                if (!old.contains(now[i]) && now[i].indexOf("_" + ViewerHarness.port + "_") >= 0) {
                    pdf = new File(folder, now[i]);
                }
            }
            Thread.sleep(200);
        }
        assertTrue("the print dialog was shown", approved.size() > 0);
        // The printed PDF must hold the same three pages that were painted above.
        assertEquals(3, pdfPages(pdf));
        pdf.delete();
    }
}
