package com.dranetor.ReportViewer;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the viewer tests: the stand-in runs for each test class, and each test's viewer is
 * closed after it.
 */
abstract class ViewerTestBase {
    ViewerHarness h = new ViewerHarness();

    @BeforeClass
    public static void startServer() throws Exception {
        ViewerHarness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ViewerHarness.stopServer();
    }

    @After
    public void close() throws Exception {
        // A failed test may leave a dialog open; it would keep a viewer thread waiting.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Window[] w = Window.getWindows();
                for (int i = 0; i < w.length; i++) {
                    if (w[i] instanceof Dialog && w[i].isShowing()) {
                        w[i].dispose();
                    }
                }
            }
        });
        h.close();
    }

    ViewerToolbar toolbar() {
        return h.viewer.toolbar;
    }

    ReportViewerStrings strings() {
        return h.viewer.getViewerStrings();
    }
}
