/*
 * Shows one rendered report page in a scrollable panel and turns mouse input, navigation, zoom,
 * search and print commands into requests on the ReportDocument. Navigation, search and drill-down
 * all end in setCurrentPage, which swaps the RenderContext in currentPage, keeps currentPageNumber
 * and requestedPage in step, clears stale highlights and notifies the PageChangeListener. Mouse
 * positions become page coordinates through the scroll offset and pageOrigin, and paintContent
 * recomputes pageOrigin on every paint to center the page. setDocument must run before navigation,
 * search or printing, because those paths use document directly.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScrollablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.ImageObserver;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

class PagePanel extends ScrollablePanel implements PageControls, ImageObserver, ConsumerObserver, CancellableJob { 

    /**
     * Pixels of blank space on each side of the page; it counts twice in every size sum, so an 800
     * by 1000 page needs an 820 by 1020 content area.
     */
    protected static final int MARGIN = 10;

    protected boolean drillEnabled, hyperlinksEnabled, tipsEnabled;
    /**
     * Holds either a percentage or one of the ReportViewer fit constants; setZoom turns a fit
     * constant into a real percentage for GraphicsScale, but this field keeps the constant so
     * later resizes fit again.
     */
    protected int zoom;
    protected ViewerControls drillListener;
    protected ListenerHolder pageHandler;
    protected ReportDocument document;
    protected ReportViewer viewer;
    protected PageChangeListener pageChangeListener;
    /**
     * Set only by cancel() and reset at the start of goToGroup and searchForText, so a cancel
     * during either one stops its not-found message.
     */
    protected boolean commandCancelled;

    protected RenderContext currentPage;
    /**
     * currentPageNumber is the page on screen, while requestedPage is the last page asked for;
     * showPage records it even when no page comes back, so reloadRequestedPage and
     * applySelectionFormulas retry that number.
     */
    protected int currentPageNumber, requestedPage;
    /**
     * True only while setDocument runs firstPage, so a paint during that load draws the loading
     * text instead of a blank panel.
     */
    protected boolean loading;

    /**
     * In page pixel coordinates, already grown by one pixel on every side around the hit.
     */
    protected Rectangle highlight;
    /**
     * Set when a new highlight is made and cleared by the next paint, so paintContent scrolls to a
     * highlight once and the user can then scroll away from it.
     */
    protected boolean highlightVisible;
    protected String searchText;
    protected int searchHitIndex;
    /**
     * Record search keeps its own text and index; starting a text search clears findText and
     * starting a record search clears searchText.
     */
    protected String findText;
    protected int findHitIndex;
    /**
     * Panel position of the page's top-left corner before scrolling; the toPage and toScreen
     * conversions use the value left by the last paint.
     */
    protected Point pageOrigin = new Point(MARGIN, MARGIN);

    public PagePanel(boolean drillEnabled, boolean hyperlinksEnabled,
            boolean tipsEnabled, int zoom) {
        this.drillEnabled = drillEnabled;
        this.hyperlinksEnabled = hyperlinksEnabled;
        this.tipsEnabled = tipsEnabled;
        this.zoom = zoom;
        setDoubleBuffered(true);
        // The adapters feed 1.1 mouse events into the same mouseDown and mouseMove methods that
        // the older event model calls directly.
        if (!Environment.isLegacyAwt())
            createListeners();
    }

    protected void createListeners() {
        // The constructor registers its adapters on this panel, so the instance itself is not
        // kept.
        new MouseListeners();
    }

    public void setDrillListener(ViewerControls listener) {
        this.drillListener = listener;
    }

    public void setPageHandler(ListenerHolder handler) {
        this.pageHandler = handler;
    }

    public ListenerHolder getPageHandler() {
        return pageHandler;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Resets every per-document field and notifies the listener before loading page 1, so the
     * toolbar first reflects an empty panel.
     */
    public void setDocument(ReportDocument document) {
        this.document = document;
        // The document's first page pushes this zoom to the toolbar.
        if (document != null)
            document.setZoom(zoom);
        // When no viewer is found, the mouse handlers, goToGroup and printWithPrintJob return
        // early.
        viewer = ReportViewer.getApplet(this);
        highlight = null;
        searchHitIndex = 0;
        findHitIndex = 0;
        currentPage = null;
        currentPageNumber = requestedPage = 0;
        if (pageChangeListener != null)
            pageChangeListener.onPageChanged();
        if (this.document == null)
            repaint();
        else {
            loading = true;
            firstPage();
            loading = false;
        }
    }

    /**
     * Re-resolves a fit zoom against the current panel size and, for fit modes, resizes the
     * content area to the page before the scroll bars are updated.
     */
    public boolean updateScrollBars() {
        setZoom(zoom);
        if (zoom == ReportViewer.zoomToPageWidth || zoom == ReportViewer.zoomToWholePage)
            fitToPage();
        return super.updateScrollBars();
    }

    /**
     * paintContent skips drawing whenever this returns true; a page with a device size of 800 by
     * 1000 asks updateSize for 820 by 1020.
     */
    public boolean fitToPage() {
        if (currentPage == null)
            return false;
        Dimension d = currentPage.getDeviceSize();
        if (d == null)
            return false;
        return updateSize(MARGIN + d.width + MARGIN, MARGIN + d.height + MARGIN);
    }

    //   mouseMove {								move event
    public boolean mouseMove(Event evt, int x, int y) {
        int type;
        String tip;
        int pageX, pageY;

        // Always returns true whether or not anything was found under the pointer.
        if (viewer == null)
            return true;
        viewer.getViewerStrings();
        // Example: scroll offset (0, 200), pageOrigin (10, 10) and pointer (50, 30) give page
        // point (40, 220).
        pageX = toPageX(x);
        pageY = toPageY(y);
        if (tipsEnabled) {
            tip = null;
            if (currentPage != null)
                tip = currentPage.getHitTip(pageX, pageY);
            // An empty string is sent when nothing has a tip, which replaces any tip shown before.
            viewer.showTip(tip == null ? "" : tip);
        }
        // The cursor falls back to the default whenever no page is shown or no rule below matches.
        type = Frame.DEFAULT_CURSOR;
        if (currentPage != null) {
            int hitKind = currentPage.getHitKind(pageX, pageY);
            // Hit kinds 1, 3, 4 and 5 get the crosshair only when drilling is on and a drill
            // listener is set.
            if (drillEnabled && drillListener != null
                    && (hitKind == 1
                        || hitKind == 3
                        || hitKind == 4
                        || hitKind == 5))
                type = Frame.CROSSHAIR_CURSOR;
            // This check runs after the crosshair one, so a hand cursor wins; hit kind 6 gets the
            // hand even when hyperlinks are disabled, because the || binds looser than the &&.
            if (hyperlinksEnabled && currentPage.hasHitHyperlink(pageX, pageY)
                    || hitKind == 6)
                type = Frame.HAND_CURSOR; 
        }
        CursorUtil.setCursor(this, type);
        return true;
    }

    //   clicked {							   mouse click
    public boolean mouseDown(Event evt, int x, int y) {
        int hitKind;
        String target;
        int pageX, pageY;
        SubreportKey key;

        if (viewer == null)
            return true;
        // With no page shown, clicks go straight to the final return.
        if (currentPage != null) {
            pageX = toPageX(x);
            pageY = toPageY(y);
            // A single click first tries a kind 6 subreport link; when no key or no listener
            // exists it falls through to the hyperlink check.
            if (evt.clickCount == 1) {
                int t = currentPage.getHitKind(pageX, pageY);
                if (t == 6) {
                    key = currentPage.getHitLink(pageX, pageY);
                    if (key != null && drillListener != null) {
                        drillListener.openSubreport(key);
                        return true;
                    }
                }
                // if hyperlinks are enabled, some link exists
                if (hyperlinksEnabled && (target = currentPage.getHitHyperlink(pageX,
                                pageY)) != null && target.length() > 0) {
                    try {
                        URL url;
                        // Mail links are passed to showDocument as written with no target window;
                        // every other target is resolved against a base URL and opened in a new
                        // window.
                        if (target.startsWith("mailto:")) {
                            url = new URL(target);
                            viewer.hyperlinkClicked(url);
                            viewer.showDocument(url);
                        } else {
                            // The base is the viewer's document URL, else the document description
                            // when set, else its display name; when neither parses, url stays null
                            // and new URL(null, target) then accepts only an absolute target, so a
                            // relative one ends in the invalidUrl message.
                            url = viewer.getDocumentURL();
                            if (url == null) {
                                String base;
                                base = document.getDisplayName();
                                if (document.getDescription() != null)
                                    base = document.getDescription();
                                try {
                                    url = new URL(base);
                                } catch (MalformedURLException e) {
                                }
                            }
                            url = new URL(url, target);
                            viewer.hyperlinkClicked(url);
                            viewer.showDocument(url, "_blank");
                        }
                    } catch (MalformedURLException e) {
                        viewer.showNormalMessage(viewer.getViewerStrings()
                            .invalidUrl);
                    }
                }
            }
            // A double click drills by hit kind: 1 and 2 open a group, 3 a chart point, 4 a map
            // point and 5 a subreport; a kind 1 or 2 hit with no group falls through to the final
            // return.
            if (evt.clickCount == 2 && drillEnabled && drillListener != null) {
                hitKind = currentPage.getHitKind(pageX, pageY);
                if (hitKind == 1
                        || hitKind == 2) {
                    ReportGroup group = currentPage.getSelectionAt(pageX, pageY);
                    if (group != null) {
                        drillListener.drillDownGroup(group);
                        return true;
                    }
                } else if (hitKind == 3) {
                    Insets b = currentPage.getDeviceInsets();
                    // Page coordinates lose the border insets before GraphicsScale converts them to
                    // logical units.
                    drillListener.drillDownChart(currentPageNumber, GraphicsScale
                            .toLogical(null, pageX - b.left),
                            GraphicsScale.toLogical(null, pageY - b.top));
                    return true;
                } else if (hitKind == 4) {
                    // Maps use the same inset removal and logical conversion as charts.
                    Insets b = currentPage.getDeviceInsets();
                    drillListener.drillDownMap(currentPageNumber, GraphicsScale
                            .toLogical(null, pageX - b.left),
                            GraphicsScale.toLogical(null, pageY - b.top));
                    return true;
                } else if (hitKind == 5) {
                    key = currentPage.getHitLink(pageX, pageY);
                    if (key != null) {
                        drillListener.openSubreport(key);
                        return true;
                    }
                }
            }
        }
        // Outside legacy AWT this returns false without calling the superclass; on legacy AWT the
        // event goes on to it.
        return Environment.isLegacyAwt() && super.mouseDown(evt, x, y);
    }

    protected boolean selectPage(int pageNumber) {
        // Interactive navigation shows hidden content and allows scrolling, and never asks for
        // reinstatement.
        return showPage(pageNumber, true, true, false);
    }

    //   showPage {							   select new page
    //	Return false if page not found.
    protected boolean showPage(int targetPageNumber, boolean unHide,
            boolean scrollable, boolean reinstate) {
        // Numbers below 1 become 1. The upper clamp applies only when document.isPageCountKnown()
        // is true.
        // requestedPage is recorded even if no cursor results.
        if (targetPageNumber < 1)
            targetPageNumber = 1;
        else if (document.isPageCountKnown()
                && targetPageNumber > document.getLastKnownPage())
            targetPageNumber = document.getLastKnownPage();
        requestedPage = targetPageNumber;
        // Returns false when the document finds no page; requestedPage keeps the clamped number
        // either way.
        return setCurrentPage(document.getPage(this, targetPageNumber,
                    unHide, scrollable, true, reinstate));
    }

    //   showPageAt {							page for drill-down
    protected boolean showPageAt(ReportGroup group) {
        // A group the document cannot place yields null, so this returns false and goToGroup
        // reports the group as not found.
        return setCurrentPage(document.findGroupPage(this, group));
    }

    protected boolean findOnPage(String str, int page) {
        return setCurrentPage(document.findTextPage(this, str, page));
    }

    protected boolean selectLastPage() {
        return setCurrentPage(document.getLastPage(this));
    }

    /**
     * A null page changes nothing and returns false; the same page object returns true without
     * notifying the listener again.
     */
    protected synchronized boolean setCurrentPage(RenderContext newPage) {
        RenderContext unlimited;
        if (newPage == null)
            return false;
        if (currentPage == newPage)
            return true;
        // Highlights and hit indices survive only while the page number stays the same, so
        // repeated searches on one page keep advancing.
        if (currentPageNumber != newPage.getPageNumber()) {
            highlight = null;
            searchHitIndex = findHitIndex = 0; // clear search hits
        }
        // A partial or toggle-disabled page is asked for again without unhiding, and the answer
        // replaces it only if that page is finished; otherwise the partial page is shown.
        if (newPage.isIncomplete() || newPage.isToggleDisabled()) {
            unlimited = document.getPage(this, newPage.getPageNumber(), false,
                    newPage.isPageCountPending(), false, false);
            if (unlimited != null && unlimited.isFinished())
                newPage = unlimited;
        }
        currentPage = newPage;
        currentPageNumber = newPage.getPageNumber();
        // Keeps requestedPage on the page actually shown, so a clamped or substituted number
        // becomes the one later reloads use.
        requestedPage = currentPageNumber;
        // The group tree flag and zoom are pushed once; marking the document dirty skips this on
        // later changes.
        if (!document.isDirty()) {
            if (pageChangeListener != null) {
                pageChangeListener.setGroupTreeEnabled(document.isActive(currentPageNumber));
                pageChangeListener.setDocumentZoom(document.getZoom());
            }
            document.setDirty(true);
        }
        if (pageChangeListener != null)
            pageChangeListener.onPageChanged();
        return true;
    }

    /**
     * Always drops the highlight and both hit indices, even for the same page; a null page blanks
     * the panel, and the result reports only whether a page was given, not what setCurrentPage
     * returned.
     */
    protected boolean applyPage(RenderContext page) {
        highlight = null;
        searchHitIndex = findHitIndex = 0;
        if (page == null) {
            currentPage = null;
            currentPageNumber = requestedPage = 0;
            if (pageChangeListener != null)
                pageChangeListener.onPageChanged();
        } else
            setCurrentPage(page);
        repaint();
        return (page != null);
    }

    /**
     * Inverse of toScreenX: page x 40 with scroll x 0 and origin x 10 maps to panel x 50 and back.
     */
    protected int toPageX(int x) {
        return getScrollOffset().x + x - pageOrigin.x;
    }

    protected int toPageY(int y) {
        return getScrollOffset().y + y - pageOrigin.y;
    }

    protected int toScreenX(int x) {
        Point p = getScrollOffset();
        return pageOrigin.x + x - p.x;
    }

    protected int toScreenY(int y) {
        Point p = getScrollOffset();
        return pageOrigin.y + y - p.y;
    }

    public String getPanelName() {
        return "PagePanel";
    }

    public java.awt.Component getComponent() {
        return this;
    }

    /**
     * An empty string stands for a page with no subreport key.
     */
    public String getSectionSignature() {
        SubreportKey t;
        t = document.getSubreportKey(currentPageNumber);
        return t == null ? "" : t.getSignature();
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Fit modes return early, leaving the GraphicsScale zoom unchanged, when no page or logical
     * size is available yet.
     */
    public void setZoom(int percent) {
        Dimension d;
        int availableWidth;
        this.zoom = percent;
        if (this.zoom == ReportViewer.zoomToPageWidth || this.zoom == ReportViewer.zoomToWholePage) {
            if (currentPage == null)
                return;
            d = currentPage.getLogicalSize();
            if (d == null)
                return;
            if (this.zoom == ReportViewer.zoomToPageWidth)
                percent = GraphicsScale.scaleRange(null, d.width, size().width
                        - getHiddenBarSize(verticalBar) - 2 * MARGIN);
            else {
                // Whole-page mode takes the smaller of the width fit and the height fit; with fits
                // of 80 and 65 the page is drawn at 65.
                availableWidth = size().width
                        + getVisibleBarSize(verticalBar) - 2 * MARGIN;
                // fit to Width
                percent = GraphicsScale.scaleRange(null, d.width, availableWidth);
                // fit to Height
                availableWidth = size().height
                        + getVisibleBarSize(horizontalBar) - 2 * MARGIN;
                int y = GraphicsScale.scaleRange(null, d.height, availableWidth);
                if (percent > y)
                    percent = y;
            }
        }
        // GraphicsScale is updated and the highlight dropped only when the resolved percentage
        // differs from the current one, which avoids needless repaints on resize.
        if (percent != GraphicsScale.getZoom(null)) {
            GraphicsScale.setZoom(null, percent);
            highlight = null;
            repaint();
        }
    }

    public int getPageNumber() {
        return currentPageNumber;
    }

    /**
     * Repaints even when page 1 cannot be shown.
     */
    public void firstPage() {
        selectPage(1);
        repaint();
    }

    /**
     * Shows the last page, the one selectLastPage finds for the whole document.
     */
    public void lastPage() {
        selectLastPage();
        repaint();
    }

    public void previousPage() {
        // Does nothing on page 1 or with no page.
        if (currentPageNumber > 1) {
            selectPage(currentPageNumber - 1);
            repaint();
        }
    }

    public void nextPage() {
        // When the page count is not yet known, the document decides whether a page past the last
        // exists; a null answer leaves the view unchanged and unpainted.
        if (selectPage(currentPageNumber + 1))
            repaint();
    }

    public void goToPage(int pageNumber) {
        if (selectPage(pageNumber))
            repaint();
    }

    /**
     * The highlight is set only when the shown page is finished and its number matches the
     * request, since showPage may clamp to a different page; bounds (40, 60, 100, 12) become (39,
     * 59, 102, 14).
     */
    public boolean highlightRegion(int pageNumber, int hitIndex, boolean reinstate) {
        boolean found = false;
        if (showPage(pageNumber, false, true, reinstate)) {
            if (currentPage != null && currentPage.isFinished()
                    && currentPage.getPageNumber() == pageNumber) {
                highlight = currentPage.getBoundsAt(hitIndex);
                if (highlight != null) {
                    highlight = new Rectangle(highlight.x - 1, highlight.y - 1,
                            highlight.width + 2, highlight.height + 2);
                    highlightVisible = true;
                    found = true;
                }
            }
            // Repaints whenever a page was shown, even if no highlight was found.
            repaint();
        }
        return found;
    }

    //   goToGroup {								group navigation
    public void goToGroup(ReportGroup group) {
        // The panel stays attached to the data source meanwhile, so cancel() can set
        // commandCancelled and suppress the not-found message.
        ReportViewerStrings strings;
        if (viewer == null)
            return;
        strings = viewer.getViewerStrings();
        if (currentPage == null)
            return;
        commandCancelled = false;
        // The panel is registered on the document's jobs only for the length of this search and
        // removed before the repaint.
        document.getJobs().addImageListener(this);
        if (showPageAt(group)) {
            highlight = currentPage.getBoundsOf(group, false);
            if (highlight != null) {
                highlight = new Rectangle(highlight.x - 1, highlight.y - 1,
                        highlight.width + 2, highlight.height + 2);
                highlightVisible = true;
            }
        } else {
            highlight = null;
            if (!commandCancelled)
                viewer.showImportantMessage(strings.groupNotFound);
        }
        document.getJobs().removeImageListener(this);
        repaint();
    }

    /**
     * Text search resumes from searchHitIndex for the same string and restarts at 0 for a new one;
     * when the current page has no further hit and is not the last, only the next page is
     * searched.
     */
    public void searchForText(String str) {
        ReportViewerStrings strings;
        Rectangle text;
        findText = null;
        findHitIndex = 0;
        if (viewer == null)
            return;
        strings = viewer.getViewerStrings();
        if (currentPage == null)
            return;
        if (searchText == null || !searchText.equals(str))
            searchHitIndex = 0;
        searchText = str;
        commandCancelled = false;
        document.getJobs().addImageListener(this);
        text = currentPage.getTextBounds(searchText, searchHitIndex);
        if (text == null && !currentPage.isLastPage()) {		// not on this page
            if (findOnPage(searchText, currentPageNumber + 1)) {
                // Example: with two hits on the page, searches return hits 0 and 1, and the third
                // finds none here, moves to the next page and starts again at hit 0.
                searchHitIndex = 0;			// next page, reset index
                text = currentPage.getTextBounds(searchText, 0);
            }
        }
        if (text == null) {	// error
            if (!commandCancelled)
                viewer.showImportantMessage(strings.textNotFound);
        } else { 	// success
            // The index now points one past the hit just shown, ready for the next search.
            searchHitIndex++;
            highlight = new Rectangle(text.x - 1, text.y - 1, text.width + 2,
                    text.height + 2);
            highlightVisible = true;
        }
        document.getJobs().removeImageListener(this);
        repaint();
    }

    /**
     * Record search counterpart of searchForText. The cursor factory may move to another page and
     * returns the hit index in start[0]; the next find begins one past it.
     */
    public void searchForRecord(String str) {
        int[] start;
        Rectangle text;
        searchText = null;
        searchHitIndex = 0;
        // Unlike text search this needs no viewer, registers no listener and shows no message when
        // nothing is found.
        if (currentPage == null)
            return;
        if (findText == null || !findText.equals(str))
            findHitIndex = 0;	// clear search index
        findText = str;
        start = new int[1];
        start[0] = findHitIndex;
        text = null;
        // setCurrentPage returns true for the same page object too, so a hit on the current page
        // is read from it directly.
        if (setCurrentPage(document.findHitPage(this, findText,
                        currentPageNumber, start)))
            text = currentPage.getBoundsAt(start[0]);
        if (text != null) { 	// success
            // Example: starting at 3, a hit returned at index 5 is highlighted and the next find
            // starts at 6.
            findHitIndex = start[0] + 1;
            highlight = new Rectangle(text.x - 1, text.y - 1, text.width + 2,
                    text.height + 2);
            highlightVisible = true;
            repaint();
        }
    }

    public String getSearchText() {
        return searchText;
    } // search highlight

    public String getRecordSearchText() {
        return findText;
    } // find highlight

    /**
     * Returns without printing when no page is shown or the platform cannot print; either path may
     * leave the panel showing a different page.
     */
    public void print() {
        if (currentPage == null)
            return;
        if (!(Environment.canPrint()))
            return;
        if (Environment.printsWithPrinterJob())
            printFromServer();
        else
            printWithPrintJob();
        repaint();
    }

    protected void printWithPrintJob() {
        ReportViewerStrings strings;
        PrintJob j;
        Properties properties;
        Graphics g;
        int pageNumber;
        int subPage;
        int subPageCount;
        Dimension pageSize, paperSize;
        Point offset;
        if (viewer == null)
            return;
        strings = viewer.getViewerStrings();
        // For two specific JVM vendors, print permission is requested through reflection; any
        // failure except ThreadDeath ends printing silently.
        if (System.getProperty("java.vendor").equals(
                    "Netscape Communications Corporation")) {
            try {
                Class c = Class.forName("netscape.security.PrivilegeManager");
                Method m = c.getMethod("enablePrivilege", new Class[] { String.class });
                m.invoke(null, new Object[] { "UniversalPrintJobAccess" });
            } catch (ThreadDeath t) {
                // ThreadDeath is rethrown so a stopped thread really stops instead of being
                // swallowed by the catch-all below.
                throw t;
            } catch (Throwable t) {
                return;
            }
        }
        if (System.getProperty("java.vendor").equals("Microsoft Corp.")) {
            try {
                Class pc = Class.forName("com.ms.security.PermissionID");
                Field pid = pc.getField("PRINTING");
                Class cpe = Class.forName("com.ms.security.PolicyEngine");
                Method m = cpe.getMethod("assertPermission", new Class[] { pc });
                m.invoke(null, new Object[] { pid.get(null) });
            } catch (ThreadDeath t) {
                throw t;
            } catch (Throwable t) {
                return;
            }
        }

        properties = new Properties();
        try {
            // getPrintJob returns null when the user cancels the print dialog, which ends printing
            // here with no message.
            j = getToolkit().getPrintJob(CursorUtil.findFrame(this),
                    strings.viewerTitle, properties);
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            System.err.println("Problem:");
            t.printStackTrace();
            viewer.showNormalMessage(strings.printFailed);
            j = null;
        }
        if (j == null)
            return;
        g = j.getGraphics();
        // Unit zoom on the printer graphics lets the page dimension convert to logical units
        // without view scaling.
        GraphicsScale.setZoom(g, 100);
        paperSize = j.getPageDimension();
        paperSize = GraphicsScale.toLogicalDimension(g, paperSize);
        if (Environment.needsPrintOffset()) {
            // The paper grows by 520 logical units in each dimension while the offset below moves
            // back by 260, half of that, so the added space is split evenly around the page.
            paperSize.width += 26 * 20;
            paperSize.height += 26 * 20;
        }
        pageNumber = 1;
// Pages are printed from 1 with reinstatement on and no unhiding or scrolling; each page prints as
// getColumnCount sub-pages, one printer page each, until showPage fails or the last page is done,
// leaving the panel on the last page printed.
pages:
        while (showPage(pageNumber, false, false, true)) {
            subPageCount = currentPage.getColumnCount();
            for (subPage = 0; subPage < subPageCount; subPage++) {
                try {
                    // Each getGraphics call starts a new printer page; the first sub-page reuses
                    // the Graphics taken above to read the page dimension.
                    if (g == null) {	// reestablish Graphics context
                        g = j.getGraphics();
                    }
                    pageSize = new Dimension(currentPage.getPrinterWidth(), currentPage.getPrinterHeight());
                    if (pageSize.width == 0 || pageSize.height == 0)
                        break;
                    offset = new Point(0, 0);
                    if (Environment.needsPrintOffset()) {
                        offset.x -= 26 * 10;
                        offset.y -= 26 * 10;
                    }
                    GraphicsScale.fitAndCenter(g, pageSize, paperSize, offset);
                    currentPage.paintColumn(g, offset.x, offset.y, subPage, this);
                    // Disposing the Graphics sends the finished sub-page to the printer.
                    g.dispose();
                    g = null;
                } catch (ThreadDeath t) {
                    throw t;
                } catch (Throwable t) {
                    System.err.println("Printing problem:");
                    t.printStackTrace();
                }
            }
            pageNumber++;
            if (currentPage.isLastPage())
                break pages;
        }
        // Ends the job so the spooled pages are released.
        j.end();
    }

    protected void printFromServer() {
        new PrintJobController(this, document).print();
    }

    public void setDrillEnabled(boolean drillEnabled) {
        this.drillEnabled = drillEnabled;
    }

    public void setHyperlinksEnabled(boolean hyperlinksEnabled) {
        this.hyperlinksEnabled = hyperlinksEnabled;
    }

    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    /**
     * The requested page is rebuilt only when the document accepts the formulas; otherwise the
     * result is true.
     */
    public boolean applySelectionFormulas(String[] formulas) {
        if (document != null && document.setSelectionFormulas(formulas)) {
            // requestedPage is passed as stored here, while reloadRequestedPage clamps it to at
            // least 1 first.
            return applyPage(document.getPage(this, requestedPage));
        }
        return true;
    }

    public boolean reloadRequestedPage() {
        int n = requestedPage;
        // requestedPage is 0 after clearPage or an empty setDocument, so the reload falls back to
        // page 1.
        if (n < 1)
            n = 1;
        return applyPage(document.refreshPage(this, n));
    }

    public void clearCacheAndReload() {
        document.clearCache();
        highlight = null;
        searchHitIndex = findHitIndex = 0;
        // showPage clamps a requestedPage of 0 up to 1.
        selectPage(requestedPage);
        repaint();
    }

    public void clearPage() {
        // With no document only the panel state is cleared.
        if (document != null)
            document.flush();
        currentPage = null;
        currentPageNumber = requestedPage = 0;
        if (pageChangeListener != null)
            pageChangeListener.onPageChanged();
        repaint();
    }

    public void paintContent(java.awt.Graphics g) {
        Point p;
        Dimension d;
        ReportViewerStrings strings;
        int availableWidth;
        // Skips drawing whenever fitToPage changed the content size.
        if (fitToPage())
            return;
        if (currentPage == null) {
            // Only the load started by setDocument shows loading text; otherwise an empty panel
            // draws nothing.
            if (loading && viewer != null) {
                strings = viewer.getViewerStrings();
                g.setColor(Color.white);
                g.setFont(new Font("Dialog", Font.ITALIC, 10));
                g.drawString(strings.loadingText, 5, 15);
            }
            return;
        }
        d = currentPage.getDeviceSize();
        if (d == null)
            return;
        // Scrolls only for a highlight that has not been painted yet.
        if (highlight != null && highlightVisible)
            scrollToVisible(highlight);
        p = getScrollOffset();
        // Translating by the scroll offset lets the rest of the method draw in content
        // coordinates.
        g.translate(-p.x, -p.y);
        // center the page when the panel is larger than page plus margins
        pageOrigin = new Point(MARGIN, MARGIN);
        // Example: a 1000 wide panel and an 800 wide page leave 180 spare pixels, so the origin
        // moves from 10 to 100.
        availableWidth = size().width - (MARGIN + d.width + MARGIN);
        if (availableWidth > 0)
            pageOrigin.x += availableWidth / 2;
        availableWidth = size().height - (MARGIN + d.height + MARGIN);
        if (availableWidth > 0)
            pageOrigin.y += availableWidth / 2;
        // The clip is the visible area in content coordinates: the scroll offset plus the panel
        // size.
        currentPage.paint(g, pageOrigin.x, pageOrigin.y, this,
                new Rectangle(p.x, p.y, size().width, size().height));
        if (highlight != null) {
            // Clearing the flag here keeps later paints from scrolling back to the same highlight.
            highlightVisible = false;
            g.setColor(Color.red);
            g.drawRect(pageOrigin.x + highlight.x, pageOrigin.y + highlight.y,
                    highlight.width, highlight.height);
        }
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Returns true for every notification so updates keep coming; nothing here triggers a
        // repaint.
        return true;
    }

    public String describe() {
        return getPanelName();
    }

    /**
     * Events for the shown page number re-run showPage with that page's flags so a newer render
     * replaces the current one; events for other pages only notify the listener.
     */
    public void onEvent(RecordConsumer rc) {
        RenderContext page = (RenderContext) rc;
        if (page.getPageNumber() == currentPageNumber) {
            showPage(page.getPageNumber(), page.isIncomplete(), page.isPageCountPending(), false);
            repaint();
        } else if (pageChangeListener != null)
            pageChangeListener.onPageChanged();
    }

    public String getLabel() {
        return getPanelName();
    }

    /**
     * Sets the cancel flag that searchForText and goToGroup read to suppress their not-found
     * messages.
     */
    public void cancel() {
        commandCancelled = true;
        System.err.println("Page command cancelled.");
    }

    class MouseListeners {
        public MouseListeners() {
            addMouseListener(new MouseAdapter() {

                    public void mousePressed(MouseEvent event) {
                        Event translated;
                        // The converted event copies position and modifiers and uses 0 as its
                        // timestamp.
                        translated = new Event(event.getComponent(), 0,
                                Event.MOUSE_DOWN, event.getX(), event.getY(), 0,
                                event.getModifiers());
                        // clickCount must be copied because mouseDown tells single clicks from
                        // double clicks by it.
                        translated.clickCount = event.getClickCount();
                        mouseDown(translated, event.getX(), event.getY());
                    }
                });
            addMouseMotionListener(new MouseMotionAdapter() {

                    public void mouseMoved(MouseEvent event) {
                        // mouseMove never reads its Event argument, so null is passed.
                        mouseMove(null, event.getX(), event.getY());
                    }
                });
        }
    }
}
