/*
 * Drives the page area with synthetic mouse events to check link clicks, hover tips and the about
 * box. at finds a text's screen point on the event thread, mouse dispatches one event there, and
 * clickOn chains a move, a press and a release. Outside a browser, link targets are caught by a
 * hyperlink listener on the bean and by the text printed to System.out. In a browser, a proxy
 * AppletContext records each showDocument call as a string. The about box is found by scanning
 * every open window for a showing Dialog.
 */
package com.dranetor.ReportViewer;

import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hyperlinks and tooltips of the report objects (links.csv: each customer links to its Web
 * column and has the tip "Customer: name"), toolbar tips, and the about box.
 */
public class LinksTipsAboutTest extends ViewerTestBase {
    String[] args(String report) {
        return new String[] {"ReportName=" + ViewerHarness.url(report)};
    }

    /** The point of the page area where the text is drawn (taken after pending layout). */
    Point at(final String text) throws Exception {
        // The result is written into this Point because the Runnable cannot assign a local
        // variable of this method.
        final Point at = new Point();
        // Running on the event thread means any layout queued before this call is done by the time
        // the bounds are read.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                PagePanel p = h.pages();
                Rectangle b = p.currentPage.getTextBounds(text, 0);
                // The point is 3 pixels in from the text's left edge at half its height, turned
                // from page to screen coordinates.
                at.setLocation(p.toScreenX(b.x + 3), p.toScreenY(b.y + b.height / 2));
            }
        });
        return at;
    }

    static void mouse(final Component c, final int id, final Point p, final int clicks, final int modifiers)
            throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The event carries the given modifiers, x, y and clicks, no popup trigger, and
                // always button 1.
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y, clicks, false,
                        MouseEvent.BUTTON1));
            }
        });
    }

    void clickOn(String text) throws Exception {
        Point p = at(text);
        // The move comes first, as from a real pointer, before the press and release.
        mouse(h.pages(), MouseEvent.MOUSE_MOVED, p, 0, 0);
        mouse(h.pages(), MouseEvent.MOUSE_PRESSED, p, 1, 0);
        mouse(h.pages(), MouseEvent.MOUSE_RELEASED, p, 1, 0);
    }

    String statusBar() {
        return h.viewer.statusBar.getText();
    }

    @Test
    public void aHyperlinkClickOpensTheLink() throws Exception {
        // Outside a browser the link is printed and handed to the bean's hyperlink listeners.
        final Vector links = new Vector();
        ReportViewerBean bean = new ReportViewerBean();
        bean.addHyperlinkListener(new TreeEventListener() {
            public void onEvent(UrlEvent e) {
                links.addElement(e.getUrl().toString());
            }
        });
        h.open(bean, args("links.csv"));
        h.waitForPage(1);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches the buffer; the finally block puts System.out
        // back even when a click fails.
        System.setOut(new PrintStream(printed, true));
        try {
            clickOn("Acme Corp");
            clickOn("Beacon Supply");
        } finally {
            System.setOut(out);
        }
        assertEquals("http://www.example.com/customers/acme", links.elementAt(0));
        assertEquals("a relative link resolves against the report", ViewerHarness.url("customers/beacon.html"),
                links.elementAt(1));
        assertTrue(printed.toString().indexOf("http://www.example.com/customers/acme") >= 0);
        // The pointer still rests on the last link, so the page shows the hand cursor.
        assertEquals(Cursor.HAND_CURSOR, h.pages().getCursor().getType());
        // A link that is no URL gives the viewer's message instead (under the tip while it shows).
        clickOn("Cascade Inc");
        // The invalid link adds nothing to the listener's list.
        assertEquals(2, links.size());
        assertEquals(h.viewer.getViewerStrings().invalidUrl, h.viewer.statusBar.defaultText);
        h.close();

        // In a browser the applet context opens the link, relative to the page.
        final Vector shown = new Vector();
        // Every method of the proxy returns null; only showDocument is recorded, as the URL
        // followed by the target when the two-argument form is used.
        AppletContext browser = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {AppletContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] a) {
                        if (m.getName().equals("showDocument")) {
                            shown.addElement(a[0] + (a.length > 1 ? " " + a[1] : ""));
                        }
                        return null;
                    }
                });
        h.frame = new ViewerFrame("test");
        h.viewer = new ReportViewer();
        // The document base is pages/sales.html, so in this run relative links resolve under
        // pages/ rather than beside the report.
        h.frame.openDocument(h.viewer, args("links.csv"), null, new URL(ViewerHarness.url("pages/sales.html")),
                browser);
        h.waitForPage(1);
        clickOn("Beacon Supply");
        clickOn("Rainier Supply");
        // The relative link opens with target _blank, giving pages/customers/beacon.html followed
        // by _blank.
        assertEquals(ViewerHarness.url("pages/customers/beacon.html") + " _blank", shown.elementAt(0));
        // The mailto link arrives through the one-argument form, so no target is appended.
        assertEquals("mailto:orders@example.com", shown.elementAt(1));
    }

    @Test
    public void tipsShowInTheStatusBar() throws Exception {
        h.open(args("links.csv"));
        h.waitForPage(1);
        mouse(h.pages(), MouseEvent.MOUSE_MOVED, at("Acme Corp"), 0, 0);
        assertEquals("Customer: Acme Corp", statusBar());
        mouse(h.viewer.toolbar.nextPageButton, MouseEvent.MOUSE_MOVED, new Point(3, 3), 0, 0);
        assertEquals(h.viewer.getViewerStrings().nextPage, statusBar());
        h.close();

        h.open(new String[] {"ReportName=" + ViewerHarness.url("links.csv"), "ShowReportTooltips=false"});
        h.waitForPage(1);
        mouse(h.pages(), MouseEvent.MOUSE_MOVED, at("Acme Corp"), 0, 0);
        assertFalse(statusBar().startsWith("Customer"));
    }

    @Test
    public void shiftClickOnTheBusyIndicatorShowsTheAboutBox() throws Exception {
        h.open(args("links.csv"));
        h.waitForPage(1);
        Component indicator = h.viewer.toolbar.busyIndicator;
        // SHIFT_DOWN_MASK is passed as the event's modifiers on both the press and the release.
        mouse(indicator, MouseEvent.MOUSE_PRESSED, new Point(3, 3), 1, InputEvent.SHIFT_DOWN_MASK);
        mouse(indicator, MouseEvent.MOUSE_RELEASED, new Point(3, 3), 1, InputEvent.SHIFT_DOWN_MASK);
        final String version = h.viewer.getViewerStrings().versionInfo;
        ViewerHarness.waitFor("the about box", new ViewerHarness.Condition() {
            public boolean holds() {
                // The wait needs both the dialog and the version text in the status bar.
                return aboutBox() != null && version.equals(statusBar());
            }
        });
        Dialog box = aboutBox();
        assertEquals(h.viewer.getViewerStrings().viewerTitle, box.getTitle());
        // This relies on the dialog's layout: its second child is a container whose first child is
        // the OK button.
        final Button ok = (Button) ((Container) ((Container) box).getComponent(1)).getComponent(0);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The action event goes straight to the button on the event thread, with no mouse
                // click involved.
                ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
            }
        });
        ViewerHarness.waitFor("OK to close the box", new ViewerHarness.Condition() {
            public boolean holds() {
                return aboutBox() == null;
            }
        });
    }

    static Dialog aboutBox() {
        // Returns the first showing Dialog among all windows, so any other open dialog would be
        // taken for the about box.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof Dialog && windows[i].isShowing()) {
                return (Dialog) windows[i];
            }
        }
        return null;
    }
}
