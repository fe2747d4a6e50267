/*
 * Serves pages, text and bookmark searches, group trees, drill-downs and exports for one report
 * source. Each item is fetched by building a ViewerRequest, opening a stream from the source and
 * feeding the reply through a TslvReader into a consumer object. Public page numbers are absolute
 * and are turned into local ones by subtracting pageOffset. Page calls then go through loadPage,
 * which asks the PageCache first and queues a request when the page is missing or incomplete.
 * Callers that block wait on this document's monitor until onEvent's notifyAll wakes them. Every
 * valid page passes through updatePageState, which stores it and raises highestPage or marks the
 * count final, while clearCache undoes all of that.
 */
package com.dranetor.ReportViewer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Document backed by a ReportSource with its own page cache. A root document can spawn children
 * for a drill-down group (parent set) or a subreport (owner set), and drill-down children delegate
 * the document index and group lookups to the root.
 */
class UniDocument extends ReportDocument
{
    /**
     * Every request goes through this source; drill-down and subreport children are handed the
     * same object.
     */
    protected ReportSource source;

    /**
     * Subtracted from absolute page numbers to get local ones, so with offset 10 the local page 1
     * is shown as page 11.
     */
    protected int pageOffset;
    /**
     * Added back to the located page in getPageForSubPage and subtracted from the requested
     * sub-page.
     */
    protected int subPageOffset;

    /**
     * Decides whether the page count can ever be reported as known and whether replies show their
     * errors.
     */
    protected boolean lastDocument;
    /**
     * Set only for drill-down children; group lookups, drill-downs and the document index are
     * forwarded to it.
     */
    protected UniDocument parent;
    /**
     * Drill-down group whose key values go into every request; null for a root or subreport
     * document, which then sends a null filter.
     */
    protected ReportGroup filter;
    /**
     * Set only for subreport children, so close can remove the child from this owner's list.
     */
    protected UniDocument owner;
    /**
     * Sent with every request so the server answers for the right subreport.
     */
    protected SubreportKey subreportKey;
    /**
     * Holds both drill-down and subreport children; drillDown and openSubreport scan it to reuse
     * an existing child.
     */
    protected Vector children;
    protected PageCache cache;
    /**
     * Local number of the highest page seen so far; it only rises through updateHighestPage and
     * drops back to 0 only in clearCache.
     */
    protected int highestPage;
    /**
     * Set by markFinished once the page count is final, after which highestPage is the last local
     * page and searches stop beyond it.
     */
    protected boolean finished;
    protected boolean active;
    /**
     * Fetched lazily by getGroupTreeFor and dropped by clearCache, so loops waiting on it return
     * when they wake and find it null.
     */
    protected TotallerTree groupTree;

    /**
     * Shared by all PageWatcher instances only to number them for describe.
     */
    protected static int idCounter = 1;

    /**
     * Builds a root document with an empty page cache, no children and active state on.
     */
    public UniDocument(ReportViewer viewer,
            ImageScalingListener jobs, ReportSource source,
            int pageOffset, boolean lastDocument)
    {
        super(viewer, jobs);

        this.children = new Vector();
        this.cache = new PageCache();
        this.active = true;
        this.source = source;
        this.pageOffset = pageOffset;
        this.lastDocument = lastDocument;
    }

    /**
     * Derived documents always count as last documents and start at page offset 0.
     */
    public UniDocument(ReportViewer viewer,
            ImageScalingListener jobs, ReportSource source,
            UniDocument parent, ReportGroup filter, UniDocument owner, SubreportKey key)
    {
        this(viewer, jobs,source, 0, true);

        // drillDown passes a null owner and openSubreport a null parent, so at most one of the two
        // links is set and close uses that to find the list to leave.
        this.parent = parent;
        this.filter = filter;
        this.owner = owner;
        this.subreportKey = key;
    }

    /**
     * Drill-down children report the document index of their root.
     */
    public int getDocumentIndex()
    {
        if (this.parent != null)
            return(this.parent.getDocumentIndex());
        else
        {
            return(this.documentIndex);
        }
    }

    public int getPageOffset()
    {
        return(this.pageOffset);
    }

    /**
     * The new page offset is also pushed to every cached page.
     */
    public void setPageOffset(int pageOffset)
    {
        this.pageOffset = pageOffset;
        this.cache.setPageOffset(this.pageOffset);
    }

    public int getSubPageOffset()
    {
        return(this.subPageOffset);
    }

    public void setSubPageOffset(int subPageOffset)
    {
        this.subPageOffset = subPageOffset;
    }

    public void reset()
    {
        //Nothing to do
    }

    public ReportSource getSource()
    {
        return(this.source);
    }

    public String getDisplayName()
    {
        return(this.source.getPath());
    }

    public String getTitle()
    {
        return(this.source.getTitle());
    }

    public String getDescription()
    {
        return(this.source.getUrl());
    }

    /**
     * With page offset 10 the first page is 11.
     */
    public int getFirstPageNumber()
    {
        return(this.pageOffset + 1);
    }

    public int getLastKnownPage()
    {
        // Page offset plus highest known page, e.g. offset 10 with highest page 5 gives 15.
        return(this.pageOffset + getHighestPage());
    }

    public int getHighestPage()
    {
        return(this.highestPage);
    }

    /**
     * The finished flag is set first; the highest page still only moves upward, so a smaller
     * reported last page leaves it unchanged.
     */
    private void markFinished(int highest)
    {
        this.finished = true;
        updateHighestPage(highest);
    }

    /**
     * The toolbar hears only of real increases: with highestPage 4, a report of 3 or 4 changes
     * nothing.
     */
    private void updateHighestPage(int highest)
    {
        if (highest > this.highestPage)
        {
            this.highestPage = highest;

            if (this.toolbar != null)
                this.toolbar.pageCountChanged();
        }
    }

    /**
     * A document that is not the last one never reports a known count, even once finished.
     */
    public boolean isPageCountKnown()
    {
        return(this.lastDocument && isFinished());
    }

    public boolean isFinished()
    {
        return(this.finished);
    }

    /**
     * Always served by the root. It reuses a child whose filter path compares equal, otherwise
     * creates one. It prefers the group node already in the root's cached tree, and the new child
     * copies dirty, zoom and active state.
     */
    public synchronized ReportDocument drillDown(ReportGroup filter)
    {
        // Drill-downs are always created by the root, so every drill-down child sits in the root's
        // children list.
        if (this.parent != null)
            return(this.parent.drillDown(filter));

        for (Enumeration enumeration = this.children.elements(); enumeration.hasMoreElements(); )
        {
            UniDocument doc = (UniDocument)enumeration.nextElement();

            // Subreport children have a null filter and are skipped by this check.
            if ((doc.filter != null) &&
                    (doc.filter.comparePath(filter.getKeyValues()) == 0))
            {
                return(doc);
            }
        }

        // findGroup yields null while the root has no group tree yet, in which case the caller's
        // group object is kept.
        ReportGroup cached = findGroup(filter.getKeyValues());
        if (cached != null)
            filter = cached;

        // The child carries this document's subreport key, so its requests stay inside the same
        // subreport.
        UniDocument newDoc = new UniDocument(this.viewer, this.jobs,
                this.source, this, filter, null, this.subreportKey);
        newDoc.setDirty(this.dirty);
        newDoc.setZoom(this.zoom);
        newDoc.setActive(this.active);
        this.children.addElement(newDoc);
        return(newDoc);
    }

    public ReportGroup getDrillDownGroup()
    {
        return(this.filter);
    }

    public SubreportKey getSubreportKey(int pageIndex)
    {
        return(this.subreportKey);
    }

    /**
     * Reuses a child with a matching subreport key. A new child has this document as owner and no
     * parent or filter.
     */
    public synchronized ReportDocument openSubreport(SubreportKey key)
    {
        // Unlike drillDown, this is not forwarded to a parent, so the subreport child is attached
        // to whichever document is asked.
        for (Enumeration enumeration = this.children.elements(); enumeration.hasMoreElements(); )
        {
            UniDocument doc = (UniDocument)enumeration.nextElement();

            if ((doc.subreportKey != null) &&
                    (doc.subreportKey.matches(key)))
            {
                return(doc);
            }
        }

        UniDocument newDoc = new UniDocument(this.viewer, this.jobs,
                this.source, null, null, this, key);
        newDoc.setDirty(this.dirty);
        newDoc.setZoom(this.zoom);
        newDoc.setActive(this.active);
        this.children.addElement(newDoc);
        return(newDoc);
    }

    /**
     * Only detaches this document from the list it was added to; a root with no parent or owner is
     * left as it is, and this document's own children are untouched.
     */
    public synchronized void close()
    {
        if (this.parent != null)
            this.parent.children.removeElement(this);
        else if (this.owner != null)
            this.owner.children.removeElement(this);
    }

    public String getSelectionFormula()
    {
        // Null means the source cannot take a selection formula.
        return(this.source.supportsSelectionFormula() ? this.source.getSelectionFormula() : null);
    }

    /**
     * Accepting a formula drops every cached page and resets the source version, so later pages are
     * requested afresh.
     */
    public boolean setSelectionFormula(String formula, int page)
    {
        // The formula is only handed to the source when it supports one; a refused formula leaves
        // the cache intact.
        if (this.source.supportsSelectionFormula() && this.source.setSelectionFormula(formula))
        {
            clearCache();
            this.source.resetVersion();
            return(true);
        }
        else
            return(false);
    }

    public boolean setSelectionFormulas(String[] formulas)
    {
        // Only the first formula is passed on; a null array passes a null formula.
        return(setSelectionFormula((formulas == null) ? null : formulas[0], 0));
    }

    /**
     * pageNumber is passed to the cache without the page-offset conversion.
     */
    public void collectFields(int pageNumber, Hashtable fields)
    {
        this.cache.collectFields(pageNumber, fields);
    }

    /**
     * First scans finished cached pages, then asks the server if it can navigate by group, and
     * otherwise loads pages one by one from the first gap.
     */
    public RenderContext findGroupPage(ConsumerObserver watcher, ReportGroup group)
    {
        // If no cached slot is missing, the sequential scan starts at the first slot past the
        // cache.
        int startPage = this.cache.getSlotCount();
        boolean gapFound = false;

        // Slots are scanned from 1; while the count is not final, pages cached with an incomplete
        // count are accepted.
        for (int slot = 1; slot < this.cache.getSlotCount(); slot++)
        {
            RenderContext pi = this.cache.getPage(slot, false, (this.finished == false));

            if ((pi != null) && pi.isFinished())
            {
                // gapFound tells getBoundsOf whether an earlier slot was missing or unfinished.
                if (pi.getBoundsOf(group, gapFound) != null)
                {
                    this.cache.markRecent(pi);
                    return(pi);
                }
            }
            else if (!gapFound)
            {
                // Only the first gap is kept: with slots 1 to 3 finished and slot 4 missing,
                // loading resumes at page 4.
                startPage = slot;
                gapFound = true;
            }
        }

        RenderContext result;

        // The server search does not use startPage; it only gets the filter, subreport key and
        // group path.
        if (this.source.supportsGroupNavigation())
        {
            ViewerRequest req = new ViewerRequest();
            // A null group sends a null group path.
            req.setNavigateRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.subreportKey, (group == null) ? null : group.getKeyValues());

            ServerMessage msg = requestMessage(req);
            // A reply page of 0 means no result; any other value is the page number, which also
            // raises the highest known page.
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                updateHighestPage(msg.getReplyPage());

                return(getPageInternal(watcher, msg.getReplyPage(), false, true,
                        true, true));
            }
            else
                return(null);
        }

        // The loop ends only on a failed load, a match or the last page, so each page is loaded
        // blocking until complete.
        for (int pageNo = startPage; ; pageNo++)
        {
            result = loadPage(watcher, pageNo, false, true, true, true);
            if (result == null)
                return(null);

            if (result.getBoundsOf(group, false) != null)
            {
                this.cache.markRecent(result);
                return(result);
            }

            if (result.isLastPage())
                return(null);
        }
    }

    public RenderContext findTextPage(ConsumerObserver watcher, String key, int pageNumber)
    {
        // Converts an absolute page to one relative to this document, e.g. offset 10 and page 13
        // give 3.
        return(findTextPageFrom(watcher, key, (pageNumber - this.pageOffset)));
    }

    private RenderContext findTextPageFrom(ConsumerObserver watcher, String key, int initialPage)
    {
        // Past a final page count there is nothing to search: with highestPage 8 a search from
        // page 9 returns null at once.
        if (this.finished && (initialPage > this.highestPage))
            return(null);

        // If every scanned slot was finished, the server or sequential search starts at the first
        // slot past the cache.
        int pageNumber = this.cache.getSlotCount();
        RenderContext result;

        // Cached pages are read in order from initialPage; the first missing or unfinished one
        // marks where the later search resumes.
        for (int slot = initialPage; slot < this.cache.getSlotCount(); slot++)
        {
            result = this.cache.getPage(slot, false, (this.finished == false));

            if ((result == null) || !result.isFinished())
            {
                pageNumber = slot;
                break;
            }

            // Match number 0 asks only whether the key occurs on the page at all.
            if (result.getTextBounds(key, 0) != null)
            {
                this.cache.markRecent(result);
                return(result);
            }

            // Reaching the last page among cached pages ends the search without asking the server.
            if (result.isLastPage())
                return(null);
        }

        if (this.source.supportsTextSearch())
        {
            ViewerRequest req = new ViewerRequest();
            // The server is asked from the local page where the cached scan stopped.
            req.setSearchRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.subreportKey, pageNumber, key);

            ServerMessage msg = requestMessage(req);
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                updateHighestPage(msg.getReplyPage());

                return(getPageInternal(watcher, msg.getReplyPage(), false, true,
                        true, true));
            }
            else
                return(null);
        }

        // Without server support, pages are loaded and searched one at a time until a match, a
        // failed load or the last page.
        for (int pageNo = pageNumber; ; pageNo++)
        {
            result = loadPage(watcher, pageNo, false, true, true, true);

            if (result == null)
                return(null);

            if (result.getTextBounds(key, 0) != null)
            {
                this.cache.markRecent(result);
                return(result);
            }

            if (result.isLastPage())
                return(null);
        }
    }

    public RenderContext findHitPage(ConsumerObserver watcher, String searchExpr,
            int pageNumber, int[] matchNumber)
    {
        // The absolute page is made local before the search.
        return(findHitOnPage(watcher, searchExpr, (pageNumber - this.pageOffset), matchNumber));
    }

    /**
     * Works only through the server. matchNumber[0] goes in as the match to find and is replaced
     * by the reply's hit on success.
     */
    private RenderContext findHitOnPage(ConsumerObserver watcher, String searchExpr, int pageNumber, int[] matchNumber)
    {
        if (this.finished && (pageNumber > this.highestPage))
            return(null);

        if (this.source.supportsBookmarkSearch())
        {
            ViewerRequest req = new ViewerRequest();
            // The filter is null for a root or subreport document.
            req.setBookmarkSearchRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.subreportKey, searchExpr, pageNumber, matchNumber[0]);

            ServerMessage msg = requestMessage(req);
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                updateHighestPage(msg.getReplyPage());
                matchNumber[0] = msg.getReplyHit();

                return(getPageInternal(watcher, msg.getReplyPage(), false, true,
                        true, true));
            }
            else
                return(null);
        }
        else
            return(null);
    }

    public RenderContext getPage(ConsumerObserver watcher, int pageNumber, boolean incompletePageOK,
            boolean incompleteCountOK, boolean waitUntilValid, boolean waitUntilComplete)
    {
        // The only page entry point for callers, and it converts the absolute page to a local one.
        return(getPageInternal(watcher, pageNumber - this.pageOffset,
                incompletePageOK, incompleteCountOK, waitUntilValid, waitUntilComplete));
    }

    private RenderContext getPageInternal(ConsumerObserver watcher, int pageNumber, boolean incompletePageOK,
            boolean incompleteCountOK, boolean waitUntilValid, boolean waitUntilComplete)
    {
        // Searches and server replies call here with local page numbers directly.
        RenderContext page = loadPage(watcher, pageNumber, incompletePageOK, incompleteCountOK,
                waitUntilValid, waitUntilComplete);

        // Pages requested without waiting are not marked recent here.
        if (waitUntilValid || waitUntilComplete)
            this.cache.markRecent(page);

        return(page);
    }

    /**
     * Loads only when the page is incomplete and either waitUntilComplete is set or the page is
     * invalid. Once the page count is final, incompleteCountOK is forced off.
     */
    private RenderContext loadPage(ConsumerObserver watcher, int pageNumber, boolean incompletePageOK,
            boolean incompleteCountOK, boolean waitUntilValid, boolean waitUntilComplete)
    {
        // With a final count, a page cached under an incomplete count is not accepted from the
        // cache.
        if (this.finished)
            incompleteCountOK = false;

        // A miss creates a fresh context bound to this document's offset, which is only cached
        // once its request is queued or its data arrives.
        RenderContext page = this.cache.getPage(pageNumber, incompletePageOK, incompleteCountOK);
        if (page == null)
        {
            page = new RenderContext(this.viewer, this.jobs, this,
                    this.source, this.pageOffset, this.lastDocument);
            page.setShowErrors(this.lastDocument);
        }

        if (!page.isFinished() && (waitUntilComplete || !page.isRecordReceived()))
        {
            if (!waitUntilComplete && !waitUntilValid)
            {
                // load in the background; the watcher is told when the page arrives
                queuePageLoad(new PageWatcher(watcher, page, pageNumber), page, pageNumber,
                        incompletePageOK, incompleteCountOK);
                // The page goes into the cache at once, so a second request for it finds the same
                // context, and queuePageLoad sees its reader and sends no second request.
                this.cache.putPage(page, pageNumber, incompletePageOK, incompleteCountOK);
            }
            else
            {
                // This document is the observer on the blocking path, so onEvent wakes waitForPage
                // when data arrives.
                queuePageLoad(this, page, pageNumber, incompletePageOK, incompleteCountOK);
                waitForPage(watcher, page, waitUntilComplete);

                // Blocking path: an invalid page yields null. When waiting for completion without
                // incompletePageOK, a page flagged for reload is loaded again with
                // incompletePageOK off, if the source allows it.
                if (page.isRecordReceived())
                {
                    if (waitUntilComplete && !incompletePageOK && page.isToggleDisabled()
                            && this.source.allowsReload())
                        return(loadPage(watcher, pageNumber, false, incompleteCountOK, true, true));
                }
                else
                    page = null;
            }
        }

        return(page);
    }

    public int findLastPage(ConsumerObserver watcher)
    {
        // Absolute number of the last page: page offset plus computeLastPage.
        return(this.pageOffset + computeLastPage(watcher));
    }

    /**
     * Finds the local last page, via the known count, a server query or by loading pages until the
     * last one.
     */
    private int computeLastPage(ConsumerObserver watcher)
    {
        if (this.finished)
            return(this.highestPage);

        if (this.source.supportsLastPageQuery())
        {
            ViewerRequest req = new ViewerRequest();
            req.setLastPageRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.subreportKey);

            ServerMessage msg = requestMessage(req);
            // A reply page fixes the final count; a reply of 0 or a failed request returns the
            // current highest page unchanged.
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                markFinished(msg.getReplyPage());
                return(this.highestPage);
            }
            else
                return(this.highestPage);
        }

        // Starts at the last cached slot but never below 1: with 6 slots the first load is page 5.
        for (int pageNo = Math.max(1, this.cache.getSlotCount() - 1); ; )
        {
            // Waits until the page is valid but not complete, accepting incomplete pages and
            // counts.
            RenderContext page = loadPage(watcher, pageNo, true, true, true, false);
            if (page == null)
                return(this.highestPage);

            if (page.isLastPage())
            {
                this.cache.markRecent(page);
                return(this.highestPage);
            }

            // Once a loaded page makes the count final, the next pass jumps straight to
            // highestPage instead of stepping through the pages between.
            if (this.finished)
                pageNo = this.highestPage;
            else
                pageNo++;
        }
    }

    /**
     * Shifts into this document's range and back. With a sub-page offset of 2, subPageNumber 7 is
     * sought as 5, and a local page of 5 is reported as 7.
     */
    public RenderContext getPageForSubPage(ConsumerObserver watcher, int subPageNumber,
            int[] page, int[] subPageOffset)
    {
        RenderContext result = seekPageInternal(watcher, subPageNumber - this.subPageOffset,
                page, subPageOffset);

        page[0] = page[0] + this.subPageOffset;
        return(result);
    }

    private RenderContext seekPageInternal(ConsumerObserver watcher, int subPageNumber,
            int[] page, int[] subPageOffset)
    {
        RenderContext result = null;

        do
        {
            // locate writes the page to load into page[0] and its sub-page offset into
            // subPageOffset[0].
            this.cache.locate(subPageNumber, page, subPageOffset);

            // A located page beyond the final count does not exist.
            if (this.finished && (page[0] > this.highestPage))
                return(null);

            result = getPageInternal(watcher, page[0], false, false, true, true);
            if (result == null)
                return(null);
        }
        while (subPageOffset[0] == -1);

        return(result);
    }

    public RenderContext refreshPage(ConsumerObserver watcher, int pageNumber)
    {
        // Refreshes bypass the cache and request the page anew.
        return(loadPageDirect(watcher, pageNumber - this.pageOffset));
    }

    private RenderContext loadPageDirect(ConsumerObserver watcher, int pageNumber)
    {
        // The source version is reset before the refresh request is built.
        this.source.resetVersion();

        // A new context is used so that the cached copy is not reused.
        RenderContext pi = new RenderContext(this.viewer, this.jobs, this,
                this.source, this.pageOffset, this.lastDocument);

        pi.addObserver(this);
        pi.setShowErrors(this.lastDocument);

        ViewerRequest req = new ViewerRequest();
        req.setRefreshRequest(pageNumber, true, true, DEBUG);

        // The reader is not kept; creating it is what feeds the reply into the context.
        new TslvReader(this.source.createStream(req), pi, this.viewer.getViewerStrings());
        // Waits only until the page is valid, not complete.
        waitForPage(watcher, pi, false);

        if (pi.isRecordReceived())
        {
            // A valid refresh empties the whole cache and takes the count from this page, so every
            // other page is requested again later.
            applyPageState(pi);
            this.cache.markRecent(pi);
            return(pi);
        }
        else
            return(getPageInternal(watcher, pageNumber, true, true, true, false));
    }

    /**
     * Forgets all pages, the page count and the group tree; the toolbar is told even if nothing
     * changed.
     */
    public void clearCache()
    {
        this.cache.clearAll();
        this.highestPage = 0;
        this.finished = false;
        this.groupTree = null;

        if (this.toolbar != null)
            this.toolbar.pageCountChanged();
    }

    /**
     * Unlike updatePageState, this first drops every cached page, so the given page is not stored
     * in the cache here.
     */
    public void applyPageState(RenderContext pi)
    {
        clearCache();

        if (pi.isPageCountKnown())
            markFinished(pi.getDocumentLastPageNumber());
        else
            updateHighestPage(pi.getDocumentPageNumber());
    }

    public void flush()
    {
        // Same as clearCache.
        clearCache();
    }

    /**
     * Blocks on this document's monitor until the message is complete or aborted; onEvent wakes it
     * and interrupts are ignored. Returns the message only when it is valid with status 0.
     * Statuses 55 and 54 go to the viewer controls.
     */
    private ServerMessage requestMessage(ViewerRequest req)
    {
        ServerMessage msg = new ServerMessage(this.viewer, this.jobs, this.source);
        // Registering this document is what lets onEvent wake the wait loop below.
        msg.addObserver(this);
        msg.setShowErrors(this.lastDocument);

        new TslvReader(this.source.createStream(req), msg,
                this.viewer.getViewerStrings());

        synchronized (this)
        {
            while (!msg.isFinished() && !msg.isCancelled())
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        // Removed once the reply ends so later events on the message no longer wake this document.
        msg.removeObserver(this);

        if (msg.isRecordReceived() && (msg.getStatusCode() == 0))
            return(msg);

        if (msg.getStatusCode() == 55)
            this.controls.reloadReport();
        else if (msg.getStatusCode() == 54)
            this.controls.reloadHostPage();

        return(null);
    }

    private synchronized void queuePageLoad(ConsumerObserver watcher, RenderContext pi, int pageNumber,
            boolean incompletePageOK, boolean incompleteCountOK)
    {
        // The watcher is added even if a load is already running, so several callers of the same
        // page are each notified.
        pi.addObserver(watcher);

        // A reader means the request for this context was already sent.
        if (pi.getReader() != null)
            return;

        ViewerRequest req = new ViewerRequest();
        req.setPageRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                this.subreportKey, pageNumber, incompletePageOK, incompleteCountOK,
                DEBUG && this.cache.isSlotFree(pageNumber));

        new TslvReader(this.source.createStream(req), pi, this.viewer.getViewerStrings());
    }

    /**
     * Returns once the page is complete or aborted. If the page is already valid but incomplete
     * and untilComplete is false, it returns early and leaves the watcher attached for later.
     */
    private void waitForPage(ConsumerObserver watcher, RenderContext pi, boolean untilComplete)
    {
        // Each pass takes this document's monitor; wait releases it so onEvent's notifyAll can
        // wake the loop to check again.
        for (;;)
        {
            synchronized (this)
            {
                if (pi.isFinished())
                    break;

                if (untilComplete || !pi.isRecordReceived())
                {
                    if (pi.isCancelled())
                        break;

                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                else
                {
                    // The watcher takes over from here and hears the rest of the page.
                    if (watcher != null)
                        pi.addObserver(watcher);
                    break;
                }
            }
        }

        // queuePageLoad registered this document on the blocking path; it is removed however the
        // loop ended.
        pi.removeObserver(this);

        // Only valid pages are stored and allowed to move the page count.
        if (pi.isRecordReceived())
            updatePageState(pi);

        if (pi.getStatusCode() == 55)
            this.controls.reloadReport();
        else if (pi.getStatusCode() == 54)
            this.controls.reloadHostPage();
    }

    /**
     * Observer for background loads: it hears the page's first event, detaches itself and passes
     * the caller's watcher to onPageReady.
     */
    protected class PageWatcher implements ConsumerObserver
    {
        protected ConsumerObserver parentWatcher;
        protected RenderContext page;
        protected int pageNumber;
        protected int watcherId;

        public PageWatcher(ConsumerObserver parentWatcher, RenderContext pi, int pageNumber)
        {
            this.watcherId = UniDocument.idCounter++;
            this.parentWatcher = parentWatcher;
            this.page = pi;
            this.pageNumber = pageNumber;
        }

        public String describe()
        {
            return("PageWatcher #" + this.watcherId);
        }

        /**
         * Removing itself first means only the first event of the page reaches onPageReady.
         */
        public void onEvent(RecordConsumer caster)
        {
            this.page.removeObserver(this);
            // hand the finished page over to the document
            onPageReady(this.parentWatcher, this.page, this.pageNumber);
        }
    }

    /**
     * Runs on the page's first event in the background path, under this document's monitor.
     */
    protected synchronized void onPageReady(ConsumerObserver watcher, RenderContext pi, int pageNumber)
    {
        if (pi.isRecordReceived())
        {
            // A valid page is stored and the count updated before the caller hears of it.
            updatePageState(pi);

            if (watcher != null)
            {
                // The caller's watcher is attached to the page for later events and also called
                // now with the page.
                pi.addObserver(watcher);
                watcher.onEvent(pi);
            }
        }
        else
            this.cache.removePage(pi, pageNumber);

        if (pi.getStatusCode() == 55)
            this.controls.reloadReport();
        else if (pi.getStatusCode() == 54)
            this.controls.reloadHostPage();

    }

    /**
     * Every valid page passes through here, so storing and the page count stay in step.
     */
    private synchronized void updatePageState(RenderContext pi)
    {
        this.cache.storePage(pi);

        if (pi.isPageCountKnown())
            markFinished(pi.getDocumentLastPageNumber());
        else
            updateHighestPage(pi.getDocumentPageNumber());
    }

    /**
     * Wraps this document's tree in a one-element array; null when no valid tree could be had.
     */
    public TotallerTree[] getGroupTrees(ConsumerObserver watcher)
    {
        TotallerTree result2 = getGroupTreeFor(watcher, this.filter);
        if (result2 == null)
            return(null);

        TotallerTree result3[] = new TotallerTree[1];
        result3[0] = result2;
        return(result3);
    }

    public TotallerTree getGroupTree(ConsumerObserver watcher)
    {
        return(getGroupTreeFor(watcher, this.filter));
    }

    /**
     * Children take the subtree for their drill-down group from the root's tree when that tree is
     * valid. The root requests its tree once and stops waiting as soon as the tree is valid,
     * attaching the watcher. Later calls whose group has no or missing children fetch that subtree and wait
     * until it is complete and valid.
     */
    private TotallerTree getGroupTreeFor(ConsumerObserver watcher, ReportGroup filter)
    {
        if (this.groupTree == null)
        {
            if (this.parent != null)
            {
                // A child asks its parent with the child's own filter and keeps whatever the
                // parent returns.
                this.groupTree = this.parent.getGroupTreeFor(watcher, filter);

                if (this.groupTree != null)
                {
                    // A valid tree is narrowed to the child's group; otherwise the child keeps the
                    // tree object it was given.
                    if (this.groupTree.isRecordReceived())
                        this.groupTree = this.groupTree.createChildTree(filter);

                    // cancel is called on whichever tree the child now holds.
                    this.groupTree.cancel();
                }

                return(this.groupTree);
            }

            // Root path: a new tree is requested once, scoped by the given filter, with this
            // document observing it.
            this.groupTree = new TotallerTree(this.viewer, this.jobs, this,
                    this.source);
            this.groupTree.addObserver(this);
            this.groupTree.setShowErrors(this.lastDocument);

            ViewerRequest req = new ViewerRequest();
            req.setGroupTreeRequest((filter == null) ? null : filter.getKeyValues(), this.subreportKey);

            new TslvReader(this.source.createStream(req), this.groupTree,
                    this.viewer.getViewerStrings());

            for (;;)
            {
                synchronized (this)
                {
                    if (this.groupTree.isFinished() || this.groupTree.isCancelled())
                        break;

                    if (!this.groupTree.isRecordReceived())
                    {
                        try
                        {
                            wait();

                            // clearCache may have dropped the tree while this thread waited.
                            if (this.groupTree == null)
                                return(null);
                        }
                        catch (InterruptedException e)
                        {
                        }

                        continue;
                    }

                    if (watcher != null)
                    {
                        this.groupTree.addObserver(watcher);
                        break;
                    }

                    break;
                }
            }

            this.groupTree.removeObserver(this);
        }
        else if ((filter != null) &&
                ((filter.getChildCount() == 0) || filter.hasMissingChild()))
        {
            // Lets any earlier transfer into this tree end before a new one starts.
            if (!this.groupTree.isFinished())
                waitForGroupTree();

            this.groupTree.addObserver(this);
            this.groupTree.setShowErrors(this.lastDocument);

            // The cancelled flag is cleared and startThread called so the same tree object can
            // take a second stream.
            this.groupTree.setCancelled(false);
            this.groupTree.startThread();

            ViewerRequest req = new ViewerRequest();
            // The group's key path is sent both as the filter and as the subtree to expand.
            req.setSubtreeRequest(filter.getKeyValues(), this.subreportKey,
                    filter.getKeyValues());

            new TslvReader(this.source.createStream(req),
                    this.groupTree, this.viewer.getViewerStrings());

            for (;;)
            {
                synchronized (this)
                {
                    // Unlike the first fetch, this waits for a finished and valid tree.
                    if (this.groupTree.isFinished() && this.groupTree.isRecordReceived())
                        break;

                    if (this.groupTree.isCancelled())
                        break;

                    try
                    {
                        wait();

                        if (this.groupTree == null)
                            return(null);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }

            this.groupTree.removeObserver(this);
        }

        // Only a valid tree is handed out; an invalid one still stays in groupTree, so later calls
        // take the subtree path.
        if (this.groupTree.isRecordReceived())
            return(this.groupTree);
        else if (this.groupTree.getStatusCode() == 55)
            this.controls.reloadReport();
        else if (this.groupTree.getStatusCode() == 54)
            this.controls.reloadHostPage();

        return(null);
    }

    /**
     * Blocks until the current transfer into the tree ends, returning at once if clearCache drops
     * the tree meanwhile.
     */
    protected void waitForGroupTree()
    {
        this.groupTree.addObserver(this);

        for (;;)
        {
            synchronized (this)
            {
                if (this.groupTree.isFinished() || this.groupTree.isCancelled())
                    break;

                try
                {
                    wait();

                    if (this.groupTree == null)
                        return;
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        this.groupTree.removeObserver(this);
    }

    /**
     * Starts loading a group's children without waiting for them; the watcher hears the progress.
     */
    public void loadGroupChildren(ConsumerObserver watcher, ReportGroup group)
    {
        if (this.parent != null)
        {
            // The root does the loading; the child then takes its subtree again from the root's
            // tree, as in getGroupTreeFor.
            this.parent.loadGroupChildren(watcher, group);
            this.groupTree = this.parent.getGroupTreeFor(watcher, this.filter);

            if (this.groupTree != null)
            {
                if (this.groupTree.isRecordReceived())
                    this.groupTree = this.groupTree.createChildTree(this.filter);

                this.groupTree.cancel();
            }
        }
        else
        {
            // The root's group tree must already be fetched, since it is used here without a null
            // check.
            int[] path = group.getKeyValues();
            ReportGroup groupNode = this.groupTree.findGroup(path);

            // A group that has children and none missing needs no request.
            if ((groupNode.getChildCount() != 0) && !groupNode.hasMissingChild())
                return;

            if (!this.groupTree.isFinished())
                waitForGroupTree();

            // The caller's watcher, not this document, observes the tree, so nothing here waits
            // for the reply.
            this.groupTree.addObserver(watcher);
            this.groupTree.setShowErrors(this.lastDocument);

            this.groupTree.setCancelled(false);
            this.groupTree.startThread();

            ViewerRequest req = new ViewerRequest();
            req.setSubtreeRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.subreportKey, path);

            new TslvReader(this.source.createStream(req), this.groupTree,
                    this.viewer.getViewerStrings());
        }
    }

    /**
     * All lookups go to the root's tree; null while no tree has been fetched.
     */
    public ReportGroup findGroup(int[] keyPath)
    {
        if (this.parent != null)
            return(this.parent.findGroup(keyPath));

        if (this.groupTree == null)
            return(null);

        return(this.groupTree.findGroup(keyPath));
    }

    /**
     * Sends the point clicked on a chart, with the page made local, and gets back the group to
     * drill into.
     */
    public ReportGroup drillChart(int pageNumber, int x, int y)
    {
        ViewerRequest req = new ViewerRequest();
        req.setChartDrillRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                this.subreportKey, pageNumber - this.pageOffset, x, y);

        return(requestDrillGroup(req));
    }

    public ReportGroup drillMap(int pageNumber, int x, int y)
    {
        ViewerRequest req = new ViewerRequest();
        req.setMapDrillRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                this.subreportKey, pageNumber - this.pageOffset, x, y);

        return(requestDrillGroup(req));
    }

    /**
     * Builds a group from the reply's group name and keys; returns null when the request
     * failed.
     */
    private ReportGroup requestDrillGroup(ViewerRequest req)
    {
        ServerMessage msg = requestMessage(req);

        if (msg == null)
            return(null);

        // The new group is tied to this document.
        return(new ReportGroup(msg.getReplyGroupName(), msg.getReplyGroupKeys(), this));
    }

    /**
     * Depends only on source capabilities, not on the page. Drill-down documents also need
     * canExportDrillDownViews, and subreport documents need canExportSubreportViews.
     */
    public boolean canExport(int pageNumber)
    {
        return(this.source.supportsExport() &&
                ((this.filter == null) || this.source.canExportDrillDownViews()) &&
                ((this.subreportKey == null) || this.source.canExportSubreportViews()));
    }

    /**
     * Blocks until the export ends and reports completion only for status 0 without abort or error.
     */
    public void exportTo(int pageNumber, int format, int startPage, int stopPage, File file)
    {
        ReportViewerStrings strings = this.viewer.getViewerStrings();

        ViewerRequest req = new ViewerRequest();
        req.setExportRequest((this.filter == null) ? null : this.filter.getKeyValues(),
            this.subreportKey, format, startPage, stopPage);

        // The export consumer writes the reply into the given file.
        ExportFileConsumer task = new ExportFileConsumer(this.viewer, this.jobs, this.source, file);
        task.addObserver(this);
        task.setShowErrors(this.lastDocument);

        // Export requests use a separate stream and reader from page requests.
        new ExportFileReader(this.source.createExportStream(req), task, this.viewer.getViewerStrings());
        task = waitForExport(task);

        if ((task != null) && (task.getStatusCode() == 0) && !task.isCancelled() && !task.hasError())
        {
            this.viewer.showNormalMessage(strings.exportCompleted);
        }
    }

    /**
     * Blocks on this document's monitor until the export ends or is aborted, returning the task
     * only for status 0.
     */
    private ExportFileConsumer waitForExport(ExportFileConsumer task)
    {
        synchronized (this)
        {
            while (!task.isFinished() && !task.isCancelled())
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        task.removeObserver(this);

        if (task.getStatusCode() == 0)
            return(task);

        if (task.getStatusCode() == 55)
            this.controls.reloadReport();
        else if (task.getStatusCode() == 54)
            this.controls.reloadHostPage();

        return(null);
    }

    /**
     * Does nothing unless the viewer has a document URL; otherwise it opens the export stream's
     * URL in a new browser window instead of downloading here.
     */
    public void exportInBrowser(int pageNumber, int format, int startPage, int stopPage)
    {
        if (this.viewer.getDocumentURL() != null)
        {
            try
            {
                this.viewer.getViewerStrings();

                ViewerRequest req = new ViewerRequest();
                req.setExportRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.subreportKey, format, startPage, stopPage);

                StreamSource stream = this.source.createExportStream(req);
                this.viewer.showDocument(new URL(stream.getUrl()), "_blank");
            }
            catch (MalformedURLException e)
            {
                // A malformed stream URL is printed and no window opens.
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores the page; one flag covers the whole document.
     */
    public boolean isActive(int pageNumber)
    {
        return(this.active);
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public String describe()
    {
        return("UniDocument #" +instanceId);
    }

    /**
     * Wakes every thread waiting on this document's monitor; each wait loop then checks its own
     * condition again.
     */
    public synchronized void onEvent(RecordConsumer caster)
    {
        notifyAll();
    }
}
