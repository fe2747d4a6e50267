package com.dranetor.ReportViewer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.fail;

/**
 * Test support: starts the report server's stand-in on a free port over a copy of its sample
 * reports, and opens the viewer in a frame as the application does.
 */
class ViewerHarness {
    static Process server;
    static int port;
    static File reports;

    /** Starts the stand-in for a test class. */
    static void startServer() throws Exception {
        reports = Files.createTempDirectory("reports").toFile();
        File[] samples = new File("stubs/report-server/reports").listFiles();
        for (int i = 0; i < samples.length; i++) {
            copy(samples[i].getName(), samples[i].getName());
        }
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/report-server/ReportServer.java", "" + port,
                reports.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        do {
            line = out.readLine();
            if (line == null) {
                fail("the stand-in did not start");
            }
        } while (line.indexOf("listening") < 0);
    }

    static void stopServer() {
        server.destroy();
        File[] files = reports.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        reports.delete();
    }

    /** Copies a sample report into the stand-in's folder under another name. */
    static File copy(String sample, String name) throws Exception {
        File to = new File(reports, name);
        Files.copy(new File("stubs/report-server/reports", sample).toPath(), to.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    static String url(String report) {
        return "http://127.0.0.1:" + port + "/" + report;
    }

    ViewerFrame frame;
    ReportViewer viewer;

    /** Opens a frame with the viewer, as ReportViewer.main does, but without exiting on close. */
    ViewerHarness open(ReportViewer v, String[] args) throws Exception {
        frame = new ViewerFrame("test");
        viewer = v;
        frame.openDocument(v, args, null, null, null);
        return this;
    }

    ViewerHarness open(String[] args) throws Exception {
        return open(new ReportViewer(), args);
    }

    void close() {
        if (frame != null) {
            frame.closeWindow();
        }
    }

    PagePanel pages() {
        ReportPanel view = viewer.album.currentView;
        return view == null ? null : view.pagePanel;
    }

    /** The page shown, 0 while none has arrived. */
    int page() {
        PagePanel p = pages();
        return p == null || p.currentPage == null || !p.currentPage.isRecordReceived() ? 0 : p.currentPageNumber;
    }

    /** Whether the page shown holds the text. */
    boolean shows(String text) {
        PagePanel p = pages();
        return p != null && p.currentPage != null && p.currentPage.getTextBounds(text, 0) != null;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits for the page, and for the threads that read pages to end: each tells the page area
     * of its page once more as it ends, which would undo a page change made before.
     */
    void waitForPage(final int n) throws Exception {
        waitFor("page " + n, new Condition() {
            public boolean holds() {
                return page() == n && !viewer.album.isBusy();
            }
        });
        waitFor("the page readers to end", new Condition() {
            public boolean holds() {
                return pageReaders() == 0;
            }
        });
    }

    /** The threads that read pages from the server. */
    static int pageReaders() {
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int count = Thread.enumerate(threads);
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (threads[i].getName().startsWith("ReportPage #")) {
                n++;
            }
        }
        return n;
    }

    /** Clicks a component as a user does: press and release on the event thread. */
    static void click(final Component c) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Clicks a component at x, y as a user does; clicks 2 is a double-click. */
    static void click(final Component c, final int x, final int y, final int clicks) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                for (int n = 1; n <= clicks; n++) {
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, 0, x, y, n, false, MouseEvent.BUTTON1));
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, n, false, MouseEvent.BUTTON1));
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, n, false, MouseEvent.BUTTON1));
                }
            }
        });
    }

    /** Presses a button as a click does; later, since the button may open a modal dialog. */
    static void press(final Button b) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
            }
        });
    }

    /** The button with this label in c or below it, or null. */
    static Button button(Component c, String label) {
        if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
            return (Button) c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                Button b = button(children[i], label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Types text into a field and presses Enter, as a user does. */
    static void type(final java.awt.TextField field, final String text) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(text);
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, text.charAt(text.length() - 1)));
                field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
            }
        });
    }

    /** The page area as painted on the screen. */
    BufferedImage paintPages() throws Exception {
        final PagePanel p = pages();
        final BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Graphics g = img.getGraphics();
                p.paint(g);
                g.dispose();
            }
        });
        return img;
    }

    /** Counts the pixels of the image that have this colour. */
    static int count(BufferedImage img, int rgb) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xffffff) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }
}
