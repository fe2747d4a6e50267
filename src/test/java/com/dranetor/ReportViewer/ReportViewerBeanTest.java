/*
 * Uses ReportViewerBean through its API: bound and constrained properties, view and server-request
 * listeners, page and search methods, export, Java serialization of its settings, its BeanInfo and
 * the language property's editor. The events vector collects one string per notification, such as
 * "zoomFactor=50", "opened East" or "started <url> <params>". happened and requested scan those
 * strings by prefix, so a check may come any time after its event. show puts a bean into a frame
 * and points the harness at it, so the harness's page helpers read that bean; close stops the bean
 * and disposes that frame.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.MultiLineLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * ReportViewerBean as a program uses it (as in the README): its properties and their events, its
 * methods and listeners, its saved settings, and its BeanInfo for builder tools.
 */
public class ReportViewerBeanTest extends ViewerTestBase {
    /**
     * Made by show and reused for a later bean; it stays null when a test opens the viewer through
     * h.open instead.
     */
    Frame frame;
    /**
     * Filled from listener callbacks, which may run on threads other than the test's; Vector's
     * methods are synchronized.
     */
    final Vector events = new Vector();

    @After
    public void close() throws Exception {
        // The bean is stopped before its frame is disposed; the base class then closes the
        // harness.
        if (frame != null) {
            h.viewer.stop();
            frame.dispose();
        }
        super.close();
    }

    /** Shows the bean in a frame of its own and starts it with the report, as the README does. */
    void show(ReportViewerBean bean, String report) throws Exception {
        // The first call makes and shows the frame; later calls, such as for the restored bean,
        // add to the same frame.
        if (frame == null) {
            frame = new Frame("bean");
            frame.setSize(1000, 800);
            frame.setVisible(true);
        }
        frame.add("Center", bean);
        frame.validate();
        // From here on the harness helpers such as waitForPage, shows and pages look at this bean.
        h.viewer = bean;
        // A null report leaves the bean's own reportName in place, as for a bean restored from
        // saved settings.
        if (report != null) {
            bean.setReportName(ViewerHarness.url(report));
        }
        bean.start();
    }

    void waitForPage(int n) throws Exception {
        h.waitForPage(n);
    }

    boolean happened(String event) {
        for (int i = 0; i < events.size(); i++) {
            // Prefix match: "started <url>?viewer=java" matches an entry whatever request
            // parameters follow it.
            if (((String) events.elementAt(i)).startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    void waitForEvent(final String event) throws Exception {
        ViewerHarness.waitFor(event, new ViewerHarness.Condition() {
            public boolean holds() {
                return happened(event);
            }
        });
    }

    @Test
    public void beanPropertiesMethodsListenersAndSavedSettings() throws Exception {
        ReportViewerBean bean = new ReportViewerBean();
        bean.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.addElement(e.getPropertyName() + "=" + e.getNewValue());
            }
        });
        bean.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
                // Only zoomFactor 33 is vetoed, so the test can try 33, expect a
                // PropertyVetoException and find the value unchanged.
                if (e.getPropertyName().equals("zoomFactor") && e.getNewValue().equals(Integer.valueOf(33))) {
                    throw new PropertyVetoException("no", e);
                }
            }
        });
        bean.addViewChangeListener(new ViewChangeListener() {
            public void viewOpened(ViewChangeEvent e) {
                events.addElement("opened " + e.getViewName());
            }

            public void viewActivated(ViewChangeEvent e) {
                events.addElement("activated " + e.getViewName());
            }

            public void viewClosed(ViewChangeEvent e) {
                events.addElement("closed " + e.getViewName());
            }
        });
        listenToRequests(bean);
        // Turned off before start, so no status bar is made; it stays null until the property is
        // turned on again.
        bean.setHasStatusBar(false);
        show(bean, "sales.csv");
        waitForPage(1);
        assertNull(bean.statusBar);
        // The bean announces its reportName, opens and activates the Preview view, and brackets
        // the server request with started and ended events.
        assertTrue(happened("reportName=" + ViewerHarness.url("sales.csv")));
        assertTrue(happened("opened Preview"));
        assertTrue(happened("activated Preview"));
        assertTrue(happened("started " + ViewerHarness.url("sales.csv") + "?viewer=java"));
        assertTrue(happened("ended " + ViewerHarness.url("sales.csv")));
        // The page count and current page arrive as property changes that may come after the page
        // is shown, so the test waits for them.
        waitForEvent("lastPageNumber=3");
        waitForEvent("currentPageNumber=1");

        // The search moves to the first page that holds the text, page 2 for Pacific.
        bean.searchForText("Pacific");
        waitForPage(2);
        assertTrue(h.shows("Pacific Parts"));
        assertTrue(happened("searchText=Pacific"));
        bean.showLastPage();
        waitForPage(3);
        bean.showPage(1);
        waitForPage(1);
        // The events are never cleared, so currentPageNumber=3 from the step through the last page
        // is still found after returning to page 1.
        waitForEvent("currentPageNumber=3");

        bean.setZoomFactor(50);
        assertTrue(happened("zoomFactor=50"));
        try {
            bean.setZoomFactor(33);
            fail("the veto is ignored");
        } catch (PropertyVetoException e) {
        }
        // The vetoed change leaves the previous value, 50.
        assertEquals(50, bean.getZoomFactor());
        bean.setHasStatusBar(true);
        assertTrue(bean.statusBar.isShowing());

        // A double-click on a group header opens a view of the group; closing it tells the listeners.
        waitForPage(1);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                PagePanel pages = h.pages();
                Rectangle east = pages.currentPage.getTextBounds("East", 0);
                // A point three pixels into the word East at half its height, mapped from the
                // page's text bounds through toScreenX and toScreenY.
                Point p = new Point(pages.toScreenX(east.x + 3), pages.toScreenY(east.y + east.height / 2));
                long t = System.currentTimeMillis();
                // A press and release with click count 1 and then with count 2, all with the same
                // time stamp, form the double-click that AWT listeners see.
                pages.dispatchEvent(new MouseEvent(pages, MouseEvent.MOUSE_PRESSED, t, 0, p.x, p.y, 1, false, 1));
                pages.dispatchEvent(new MouseEvent(pages, MouseEvent.MOUSE_RELEASED, t, 0, p.x, p.y, 1, false, 1));
                pages.dispatchEvent(new MouseEvent(pages, MouseEvent.MOUSE_PRESSED, t, 0, p.x, p.y, 2, false, 1));
                pages.dispatchEvent(new MouseEvent(pages, MouseEvent.MOUSE_RELEASED, t, 0, p.x, p.y, 2, false, 1));
            }
        });
        waitForEvent("opened East");
        // Once a second view is open, the bean reports that the current view can be closed.
        waitForEvent("canCloseCurrentView=true");
        bean.closeCurrentView();
        waitForEvent("closed East");
        // The width before the group tree is hidden; the page area must then grow into the freed
        // space.
        final int width = h.pages().getWidth();
        bean.setShowGroupTree(false);
        waitForEvent("showGroupTree=false");
        ViewerHarness.waitFor("the page area to take the tree's place", new ViewerHarness.Condition() {
            public boolean holds() {
                return h.pages().getWidth() > width;
            }
        });

        File file = File.createTempFile("bean", ".pdf");
        // Only the unused name is kept; the file is deleted before exportView writes to that path.
        file.delete();
        bean.exportView(ReportViewerBean.toPDF, file);
        assertTrue(file.length() > 0);
        file.delete();
        // A file that cannot be written is told, not reported as exported.
        bean.exportView(ReportViewerBean.toPDF, new File(file.getPath(), "x.pdf"));
        assertEquals(bean.getViewerStrings().noWriteAccess, bean.statusBar.getText());

        // The settings are saved and restored; the restored bean shows its report with them.
        bean.setHasRefreshButton(false);
        bean.setLanguage("de");
        bean.setSelectionFormula("{Region} = \"West\"");
        bean.setSelectionFormula(null);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(saved);
        out.writeObject(bean);
        out.close();
        // The bean is stopped and removed from the frame before the restored copy is shown in that
        // same frame.
        bean.stop();
        frame.remove(bean);
        ReportViewerBean restored = (ReportViewerBean) new ObjectInputStream(
                new ByteArrayInputStream(saved.toByteArray())).readObject();
        assertEquals("de", restored.getLanguage());
        assertEquals("", restored.getSelectionFormula());
        // The restored bean starts with its saved report name, its refresh-button setting and its
        // 50% zoom.
        show(restored, null);
        waitForPage(1);
        assertTrue(h.shows("Acme Corp"));
        assertNull(restored.toolbar.refreshButton);
        assertEquals("50%", restored.toolbar.zoomChoice.getSelectedItem());
    }

    @Test
    public void beanInfoDescribesTheBeanForBuilderTools() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(ReportViewerBean.class);
        assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
        assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_32x32));
        PropertyDescriptor language = null;
        PropertyDescriptor[] properties = info.getPropertyDescriptors();
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equals("language")) {
                language = properties[i];
            }
            // zoomFactor and reportName must both be bound and constrained; language is kept for
            // the editor test and checked the same way after the loop.
            if (properties[i].getName().equals("zoomFactor") || properties[i].getName().equals("reportName")) {
                assertTrue(properties[i].isBound() && properties[i].isConstrained());
            }
        }
        assertTrue(language.isBound() && language.isConstrained());
        Vector sets = new Vector();
        EventSetDescriptor[] eventSets = info.getEventSetDescriptors();
        for (int i = 0; i < eventSets.length; i++) {
            sets.addElement(eventSets[i].getListenerType());
        }
        assertTrue(sets.contains(ViewChangeListener.class));
        assertTrue(sets.contains(ServerRequestListener.class));

        // A builder edits the language by name through the property's editor.
        ReportViewerBean bean = new ReportViewerBean();
        listenToRequests(bean);
        show(bean, "sales.csv");
        waitForPage(1);
        // The editor is made by reflection, as a builder tool would make it, and is given the
        // bean's current language.
        PropertyEditor editor = (PropertyEditor) language.getPropertyEditorClass().newInstance();
        editor.setValue(language.getReadMethod().invoke(bean, new Object[0]));
        assertEquals("English", editor.getAsText());
        // The editor offers ten language names as its tags.
        assertEquals(10, editor.getTags().length);
        editor.setAsText("French");
        // The editor's value for French is written back through the property's setter, and its
        // Java initializer is the literal "fr".
        language.getWriteMethod().invoke(bean, new Object[] {editor.getValue()});
        assertEquals("\"fr\"", editor.getJavaInitializationString());
        // Refresh sends a new request whose parameters must carry the new language.
        ViewerHarness.click(h.viewer.toolbar.refreshButton);
        ViewerHarness.waitFor("a request in French", new ViewerHarness.Condition() {
            public boolean holds() {
                return requested("&language=fr&");
            }
        });
    }

    @Test
    public void languagePicksTheHelpPagesAndIsSentToTheServer() throws Exception {
        // The bean application with Language=fr-CA; help-pages.csv asks for a parameter.
        ReportViewerBean bean = new ReportViewerBean();
        listenToRequests(bean);
        // h.open starts this bean as the application with these arguments; help-pages.csv leads to
        // a parameter prompt, which the test finds by its Help button.
        h.open(bean, new String[] {"ReportName=" + ViewerHarness.url("help-pages.csv"), "Language=fr-CA"});
        ViewerHarness.waitFor("the prompt dialog", new ViewerHarness.Condition() {
            public boolean holds() {
                return dialog(h.viewer.getViewerStrings().helpButton) != null;
            }
        });
        // The language is sent in lower case, as fr-ca.
        assertTrue(requested("&language=fr-ca&"));
        Dialog prompt = dialog(h.viewer.getViewerStrings().helpButton);
        // Only the first help line is compared, first with the French text and then, after the
        // language change, with the German text.
        assertEquals(LocalizedHelpText.parameterHelpFrench[0], help(prompt)[0]);
        // The bean's property changes the help language.
        bean.setLanguage("de");
        assertEquals(LocalizedHelpText.parameterHelpGerman[0], help(prompt)[0]);
        ViewerHarness.press(ViewerHarness.button(prompt, h.viewer.getViewerStrings().cancelButton));
        // A host that calls init before it adds the viewer to its frame keeps the Language too.
        h.close();
        ReportViewer v = new ReportViewer();
        v.init(new String[] {"ReportName=" + ViewerHarness.url("sales.csv"), "Language=de"}, null, null, null);
        h.frame = new ViewerFrame("test");
        h.frame.addNotify();
        h.viewer = v;
        h.frame.add(v);
        v.start();
        assertEquals("de", v.getViewerStrings().language);
    }

    /** The showing dialog that has a button with this label. */
    static Dialog dialog(String label) {
        // Returns the first showing dialog, in Window.getWindows order, that has a button with
        // this label, or null if there is none.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof Dialog && windows[i].isShowing() && ViewerHarness.button(windows[i], label) != null) {
                return (Dialog) windows[i];
            }
        }
        return null;
    }

    /** Presses the prompt dialog's Help and returns the lines of the help box, which it closes. */
    String[] help(Dialog prompt) throws Exception {
        ViewerHarness.press(ViewerHarness.button(prompt, h.viewer.getViewerStrings().helpButton));
        ViewerHarness.waitFor("the help box", new ViewerHarness.Condition() {
            public boolean holds() {
                return dialog(h.viewer.getViewerStrings().okButton) != null;
            }
        });
        Dialog box = dialog(h.viewer.getViewerStrings().okButton);
        // MultiLineLabel's private lines field is read by reflection to get the text the box
        // shows.
        Field lines = MultiLineLabel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        String[] text = (String[]) lines.get(find(box, MultiLineLabel.class));
        ViewerHarness.press(ViewerHarness.button(box, h.viewer.getViewerStrings().okButton));
        // Waits for the box to close, so a later help call cannot find this box again.
        ViewerHarness.waitFor("the help box to close", new ViewerHarness.Condition() {
            public boolean holds() {
                return dialog(h.viewer.getViewerStrings().okButton) == null;
            }
        });
        return text;
    }

    static Component find(Component c, Class type) {
        // Depth-first search that returns c itself if it has the type, otherwise the first match
        // among its children in order, and null if there is none.
        if (type.isInstance(c)) {
            return c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component found = find(children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    boolean requested(String part) {
        for (int i = 0; i < events.size(); i++) {
            String e = (String) events.elementAt(i);
            // Only started entries count, and part must occur after the start of the entry, in the
            // url or params, for example "&language=fr&" in the parameters.
            if (e.startsWith("started ") && e.indexOf(part) > 0) {
                return true;
            }
        }
        return false;
    }

    void listenToRequests(ReportViewerBean bean) {
        // Adds entries "started <url> <params>" and "ended <url>", which happened and requested
        // read.
        bean.addServerRequestListener(new ServerRequestListener() {
            public void requestStarted(ServerRequestEvent e) {
                events.addElement("started " + e.getUrl() + " " + e.getParams());
            }

            public void requestEnded(ServerRequestEvent e) {
                events.addElement("ended " + e.getUrl());
            }
        });
    }
}
