package com.dranetor.ReportViewer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Document backed by a ReportSource with its own page cache. A root document can spawn children
 * for a group filter (parent set) or a sort key (owner set), and filtered children delegate page
 * index and group lookups to the root.
 */
class UniDocument extends ReportDocument
{
    protected ReportSource pageDef;

    protected int pageNumber;
    protected int offset;

    protected boolean paginated;
    protected UniDocument parent;
    protected ReportGroup filter;
    protected UniDocument owner;
    protected RecordKey recordSource;
    protected Vector children;
    protected PageCache cache;
    protected int highestPage;
    protected boolean finished;
    protected boolean active;
    protected TotallerTree cachedResult;

    /**
     * Shared by all instances; numbers PageWatcher objects for describe().
     */
    protected static int idCounter = 1;

    public UniDocument(ReportViewer viewer,
            ImageScalingListener dataSource, ReportSource pageDef,
            int pageNumber, boolean paginated)
    {
        super(viewer, dataSource);

        this.children = new Vector();
        this.cache = new PageCache();
        this.active = true;
        this.pageDef = pageDef;
        this.pageNumber = pageNumber;
        this.paginated = paginated;
    }

    /**
     * Derived documents are always paginated and start at base page number 0.
     */
    public UniDocument(ReportViewer viewer,
            ImageScalingListener dataSource, ReportSource pageDef,
            UniDocument parent, ReportGroup filter, UniDocument owner, RecordKey source)
    {
        this(viewer, dataSource,pageDef, 0, true);

        this.parent = parent;
        this.filter = filter;
        this.owner = owner;
        this.recordSource = source;
    }

    /**
     * Filtered children report the page index of their root.
     */
    public int getPageIndex()
    {
        if (this.parent != null)
            return(this.parent.getPageIndex());
        else
        {
            return(this.pageIndex);
        }
    }

    public int getPageNumber()
    {
        return(this.pageNumber);
    }

    /**
     * The new base number is also pushed to every cached page.
     */
    public void setPageNumber(int pageNum)
    {
        this.pageNumber = pageNum;
        this.cache.applyToAll(this.pageNumber);
    }

    public int getOffset()
    {
        return(this.offset);
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void reset()
    {
        //Nothing to do
    }

    public ReportSource getRootElement()
    {
        return(this.pageDef);
    }

    public String getDisplayName()
    {
        return(this.pageDef.getPath());
    }

    public String getFormatName()
    {
        return(this.pageDef.getTitle());
    }

    public String getDescription()
    {
        return(this.pageDef.getUrl());
    }

    public int getPageCount()
    {
        return(this.pageNumber + 1);
    }

    public int getColumnCount()
    {
        // Base page number plus highest known page, e.g. base 10 with highest page 5 gives 15.
        return(this.pageNumber + getHighestPage());
    }

    public int getHighestPage()
    {
        return(this.highestPage);
    }

    private void markFinished(int highest)
    {
        this.finished = true;
        updateHighestPage(highest);
    }

    /**
     * highestPage only grows here, and settings are refreshed only when it changes; clearCache is
     * the only place it goes back to 0.
     */
    private void updateHighestPage(int highest)
    {
        if (highest > this.highestPage)
        {
            this.highestPage = highest;

            if (this.formatSettings != null)
                this.formatSettings.refresh2();
        }
    }

    public boolean isEmpty()
    {
        return(this.paginated && isFinished());
    }

    public boolean isFinished()
    {
        return(this.finished);
    }

    /**
     * Always served by the root. It reuses a child whose filter path compares equal, otherwise
     * creates one. It prefers the group node already in the root's cached tree, and the new child
     * copies dirty, percent and active state.
     */
    public synchronized ReportDocument filterBy(ReportGroup filter)
    {
        if (this.parent != null)
            return(this.parent.filterBy(filter));

        for (Enumeration enumeration = this.children.elements(); enumeration.hasMoreElements(); )
        {
            UniDocument doc = (UniDocument)enumeration.nextElement();

            if ((doc.filter != null) &&
                    (doc.filter.comparePath(filter.getKeyValues()) == 0))
            {
                return(doc);
            }
        }

        ReportGroup cached = getValueFor(filter.getKeyValues());
        if (cached != null)
            filter = cached;

        UniDocument newDoc = new UniDocument(this.viewer, this.dataSource,
                this.pageDef, this, filter, null, this.recordSource);
        newDoc.setDirty(this.dirty);
        newDoc.setPercent(this.percent);
        newDoc.onActivate(this.active);
        this.children.addElement(newDoc);
        return(newDoc);
    }

    public ReportGroup getCurrentValue()
    {
        return(this.filter);
    }

    public RecordKey getSection(int pageIndex)
    {
        return(this.recordSource);
    }

    /**
     * Reuses a child with a matching record key. A new child has this document as owner and no
     * parent or filter.
     */
    public synchronized ReportDocument sortBy(RecordKey key)
    {
        for (Enumeration enumeration = this.children.elements(); enumeration.hasMoreElements(); )
        {
            UniDocument doc = (UniDocument)enumeration.nextElement();

            if ((doc.recordSource != null) &&
                    (doc.recordSource.matches(key)))
            {
                return(doc);
            }
        }

        UniDocument newDoc = new UniDocument(this.viewer, this.dataSource,
                this.pageDef, null, null, this, key);
        newDoc.setDirty(this.dirty);
        newDoc.setPercent(this.percent);
        newDoc.onActivate(this.active);
        this.children.addElement(newDoc);
        return(newDoc);
    }

    /**
     * Detaches this document from its parent's child list, or from its owner's when it has no
     * parent.
     */
    public synchronized void load()
    {
        if (this.parent != null)
            this.parent.children.removeElement(this);
        else if (this.owner != null)
            this.owner.children.removeElement(this);
    }

    public String getTypeName()
    {
        return(this.pageDef.supportsSelectionFormula() ? this.pageDef.getSelectionFormula() : null);
    }

    /**
     * Accepting a path drops every cached page and resets the source version, so later pages are
     * requested afresh.
     */
    public boolean acceptsLabel(String path, int type)
    {
        if (this.pageDef.supportsSelectionFormula() && this.pageDef.setSelectionFormula(path))
        {
            clearCache();
            this.pageDef.resetVersion();
            return(true);
        }
        else
            return(false);
    }

    public boolean acceptsFields(String[] columns)
    {
        // Only the first column is passed on; a null array passes a null path.
        return(acceptsLabel((columns == null) ? null : columns[0], 0));
    }

    public void applyParams(int pageNumber, Hashtable params)
    {
        this.cache.applyProperties(pageNumber, params);
    }

    /**
     * Scans cached slots from 1 and returns the first complete page containing the group. The
     * first missing or incomplete slot becomes where loading starts; if there is none, loading
     * starts at the slot count.
     */
    public RenderContext createCursor(ConsumerObserver watcher, ReportGroup filter)
    {
        int pageNumber = this.cache.getSlotCount();
        boolean isSlotFree = false;

        for (int slot = 1; slot < this.cache.getSlotCount(); slot++)
        {
            RenderContext pi = this.cache.getPage(slot, false, (this.finished == false));

            if ((pi != null) && pi.isFinished())
            {
                if (pi.getBoundsOf(filter, isSlotFree) != null)
                {
                    this.cache.markRecent(pi);
                    return(pi);
                }
            }
            else if (!isSlotFree)
            {
                pageNumber = slot;
                isSlotFree = true;
            }
        }

        RenderContext result;

        if (this.pageDef.supportsGroupNavigation())
        {
            ViewerRequest req = new ViewerRequest();
            req.setNavigateRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.recordSource, (filter == null) ? null : filter.getKeyValues());

            ServerMessage msg = executeTask(req);
            // A message code of 0 means no result; any other code is the page number, which also
            // raises the highest known page.
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                updateHighestPage(msg.getReplyPage());

                result = getPageInternal(watcher, msg.getReplyPage(), false, true,
                        true, true);
                return(result);
            }
            else
                return(null);
        }

        // Sequential fallback stops at the first match, a failed load, or the last page.
        for (int pageNo = pageNumber; ; pageNo++)
        {
            result = loadPage(watcher, pageNo, false, true, true, true);
            if (result == null)
                return(null);

            if (result.getBoundsOf(filter, false) != null)
            {
                this.cache.markRecent(result);
                return(result);
            }

            if (result.hasLeftEdge())
                return(null);
        }
    }

    public RenderContext createCursorAt(ConsumerObserver watcher, String key, int pageNumber)
    {
        // Converts an absolute page to one relative to this document, e.g. base 10 and page 13
        // give 3.
        return(findPageByName(watcher, key, (pageNumber - this.pageNumber)));
    }

    private RenderContext findPageByName(ConsumerObserver watcher, String key, int initialPage)
    {
        // Once the page count is final, pages beyond the highest one cannot exist.
        if (this.finished && (initialPage > this.highestPage))
            return(null);

        int pageNumber = this.cache.getSlotCount();
        RenderContext result;

        // The scan stops at the first missing or incomplete slot, which becomes the start for the
        // server search or sequential loading.
        for (int slot = initialPage; slot < this.cache.getSlotCount(); slot++)
        {
            result = this.cache.getPage(slot, false, (this.finished == false));

            if ((result == null) || !result.isFinished())
            {
                pageNumber = slot;
                break;
            }

            if (result.getTextBounds(key, 0) != null)
            {
                this.cache.markRecent(result);
                return(result);
            }

            if (result.hasLeftEdge())
                return(null);
        }

        if (this.pageDef.supportsTextSearch())
        {
            ViewerRequest req = new ViewerRequest();
            req.setSearchRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.recordSource, pageNumber, key);

            ServerMessage msg = executeTask(req);
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                updateHighestPage(msg.getReplyPage());

                result = getPageInternal(watcher, msg.getReplyPage(), false, true,
                        true, true);
                return(result);
            }
            else
                return(null);
        }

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

            if (result.hasLeftEdge())
                return(null);
        }
    }

    public RenderContext createCursorFor(ConsumerObserver watcher, String searchExpr,
            int pageNumber, int[] matchNumber)
    {
        return(findHitOnPage(watcher, searchExpr, (pageNumber - this.pageNumber), matchNumber));
    }

    /**
     * Works only through the server. matchNumber[0] goes in as the match to find and is replaced
     * by the message flags on success.
     */
    private RenderContext findHitOnPage(ConsumerObserver watcher, String searchExpr, int pageNumber, int[] matchNumber)
    {
        if (this.finished && (pageNumber > this.highestPage))
            return(null);

        if (this.pageDef.supportsBookmarkSearch())
        {
            ViewerRequest req = new ViewerRequest();
            req.setBookmarkSearchRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.recordSource, searchExpr, pageNumber, matchNumber[0]);

            ServerMessage msg = executeTask(req);
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                updateHighestPage(msg.getReplyPage());
                matchNumber[0] = msg.getReplyHit();

                RenderContext result = getPageInternal(watcher, msg.getReplyPage(), false, true,
                        true, true);
                return(result);
            }
            else
                return(null);
        }
        else
            return(null);
    }

    public RenderContext createCursorWith(ConsumerObserver watcher, int pageNumber, boolean ageOnly,
            boolean slotOnly, boolean waitForLoad, boolean advance)
    {
        return(getPageInternal(watcher, pageNumber - this.pageNumber,
                ageOnly, slotOnly, waitForLoad, advance));
    }

    private RenderContext getPageInternal(ConsumerObserver watcher, int pageNumber, boolean ageOnly,
            boolean slotOnly, boolean waitForLoad, boolean advance)
    {
        RenderContext page = loadPage(watcher, pageNumber, ageOnly, slotOnly, waitForLoad, advance);

        // Pages requested without waiting or advancing are not marked recent here.
        if (waitForLoad || advance)
            this.cache.markRecent(page);

        return(page);
    }

    /**
     * Loads only when the page is incomplete and either advance is requested or the page is
     * invalid. Once the page count is final, slotOnly is forced off.
     */
    private RenderContext loadPage(ConsumerObserver watcher, int pageNumber, boolean ageOnly,
            boolean slotOnly, boolean waitForLoad, boolean advance)
    {
        if (this.finished)
            slotOnly = false;

        RenderContext page = this.cache.getPage(pageNumber, ageOnly, slotOnly);
        if (page == null)
        {
            page = new RenderContext(this.viewer, this.dataSource, this,
                    this.pageDef, this.pageNumber, this.paginated);
            page.setShowErrors(this.paginated);
        }

        if (!page.isFinished() && (advance || !page.isRecordReceived()))
        {
            // Non-blocking path: the page is queued with a PageWatcher and reserved in the cache,
            // so later calls get the same context. The incomplete page is returned at once.
            if (!advance && !waitForLoad)
            {
                // load in the background; the watcher is told when the page arrives
                queuePageLoad(new PageWatcher(watcher, page, pageNumber), page, pageNumber,
                        ageOnly, slotOnly);
                this.cache.putPage(page, pageNumber, ageOnly, slotOnly);
            }
            else
            {
                queuePageLoad(this, page, pageNumber, ageOnly, slotOnly);
                waitForPage(watcher, page, advance);

                // Blocking path: an invalid page yields null. When advancing without ageOnly, a
                // page flagged for reload is loaded again with ageOnly off, if the source allows
                // it.
                if (page.isRecordReceived())
                {
                    if (advance && !ageOnly && page.isToggleDisabled() && this.pageDef.allowsReload())
                        return(loadPage(watcher, pageNumber, false, slotOnly, true, true));
                }
                else
                    page = null;
            }
        }

        return(page);
    }

    public int findFirstPage(ConsumerObserver watcher)
    {
        // Absolute number of the last page: base number plus computeLastPage.
        return(this.pageNumber + computeLastPage(watcher));
    }

    /**
     * Returns highestPage in every case. A server reply with a nonzero code fixes the page count.
     * Without server support, pages are walked until the last one, and the walk jumps to
     * highestPage as soon as the count becomes final.
     */
    private int computeLastPage(ConsumerObserver watcher)
    {
        if (this.finished)
            return(this.highestPage);

        if (this.pageDef.supportsLastPageQuery())
        {
            ViewerRequest req = new ViewerRequest();
            req.setLastPageRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.recordSource);

            ServerMessage msg = executeTask(req);
            if ((msg != null) && (msg.getReplyPage() != 0))
            {
                markFinished(msg.getReplyPage());
                return(this.highestPage);
            }
            else
                return(this.highestPage);
        }

        // With 5 cached slots the walk starts at page 4; with 0 or 1 slots it starts at 1.
        for (int pageNo = Math.max(1, this.cache.getSlotCount() - 1); ; )
        {
            RenderContext page = loadPage(watcher, pageNo, true, true, true, false);
            if (page == null)
                return(this.highestPage);

            if (page.hasLeftEdge())
            {
                this.cache.markRecent(page);
                return(this.highestPage);
            }

            if (this.finished)
                pageNo = this.highestPage;
            else
                pageNo++;
        }
    }

    /**
     * Shifts into this document's range and back. With an offset of 2, relativePage 7 is sought as
     * 5, and a local page of 5 is reported as 7.
     */
    public RenderContext createCursorRanged(ConsumerObserver watcher, int relativePage,
            int[] localPage, int[] nearestCached)
    {
        RenderContext result = seekPageInternal(watcher, relativePage - this.offset,
                localPage, nearestCached);

        localPage[0] = localPage[0] + this.offset;
        return(result);
    }

    private RenderContext seekPageInternal(ConsumerObserver watcher, int offset,
            int[] localPage, int[] nearestCached)
    {
        RenderContext result = null;

        // Repeats while locate finds no nearby cached page (-1). Each pass loads the located page
        // into the cache for the next locate.
        do
        {
            this.cache.locate(offset, localPage, nearestCached);

            if (this.finished && (localPage[0] > this.highestPage))
                return(null);

            result = getPageInternal(watcher, localPage[0], false, false, true, true);
            if (result == null)
                return(null);
        }
        while (nearestCached[0] == -1);

        return(result);
    }

    public RenderContext createCursorAtPage(ConsumerObserver watcher, int pageNumber)
    {
        return(loadPageDirect(watcher, pageNumber - this.pageNumber));
    }

    /**
     * Fetches a fresh context that bypasses the cache. On success the cache is rebuilt from this
     * page's totals before the page is marked recent, so clearing cannot drop it afterwards. On
     * failure it falls back to the cache.
     */
    private RenderContext loadPageDirect(ConsumerObserver watcher, int pageNumber)
    {
        this.pageDef.resetVersion();

        RenderContext pi = new RenderContext(this.viewer, this.dataSource, this,
                this.pageDef, this.pageNumber, this.paginated);

        pi.addObserver(this);
        pi.setShowErrors(this.paginated);

        ViewerRequest req = new ViewerRequest();
        req.setRefreshRequest(pageNumber, true, true, DEBUG);

        new TslvReader(this.pageDef.createStream(req), pi, this.viewer.getViewerStrings());
        waitForPage(watcher, pi, false);

        if (pi.isRecordReceived())
        {
            applyPageState(pi);
            this.cache.markRecent(pi);
            return(pi);
        }
        else
            return(getPageInternal(watcher, pageNumber, true, true, true, false));
    }

    /**
     * Also resets the page limits and drops the cached group tree, which waiting threads detect as
     * null.
     */
    public void clearCache()
    {
        this.cache.clearAll();
        this.highestPage = 0;
        this.finished = false;
        this.cachedResult = null;

        if (this.formatSettings != null)
            this.formatSettings.refresh2();
    }

    public void applyPageState(RenderContext pi)
    {
        clearCache();

        if (pi.hasTopEdge())
            markFinished(pi.getPadding());
        else
            updateHighestPage(pi.getSpacing());
    }

    public void flush()
    {
        clearCache();
    }

    /**
     * Blocks on this document's monitor until the message is complete or aborted; onEvent wakes it
     * and interrupts are ignored. Returns the message only when it is valid with status 0.
     * Statuses 55 and 54 retry or abort the print job.
     */
    private ServerMessage executeTask(ViewerRequest req)
    {
        ServerMessage msg = new ServerMessage(this.viewer, this.dataSource, this.pageDef);
        msg.addObserver(this);
        msg.setShowErrors(this.paginated);

        new TslvReader(this.pageDef.createStream(req), msg,
                this.viewer.getViewerStrings());

        // The reader starts before the lock is taken. A completion that arrives first is still
        // seen, because the state is checked before each wait.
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

        msg.removeObserver(this);

        if (msg.isRecordReceived() && (msg.getStatusCode() == 0))
            return(msg);

        if (msg.getStatusCode() == 55)
            this.printJob.previousPage();
        else if (msg.getStatusCode() == 54)
            this.printJob.lastPage();

        return(null);
    }

    /**
     * The watcher is always attached, but a request is sent only when the page has no reader.
     * Repeated calls for a page in flight just add listeners.
     */
    private synchronized void queuePageLoad(ConsumerObserver watcher, RenderContext pi, int pageNumber,
            boolean ageOnly, boolean slotOnly)
    {
        pi.addObserver(watcher);

        if (pi.getReader() != null)
            return;

        ViewerRequest req = new ViewerRequest();
        req.setPageRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                this.recordSource, pageNumber, ageOnly, slotOnly,
                DEBUG && this.cache.isSlotFree(pageNumber));

        new TslvReader(this.pageDef.createStream(req), pi, this.viewer.getViewerStrings());
    }

    /**
     * Returns once the page is complete or aborted. If the page is already valid but incomplete
     * and notifyNow is false, it returns early and leaves the watcher attached for later.
     */
    private void waitForPage(ConsumerObserver watcher, RenderContext pi, boolean notifyNow)
    {
        for (;;)
        {
            synchronized (this)
            {
                if (pi.isFinished())
                    break;

                if (notifyNow || !pi.isRecordReceived())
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
                    if (watcher != null)
                        pi.addObserver(watcher);
                    break;
                }
            }
        }

        pi.removeObserver(this);

        if (pi.isRecordReceived())
            updatePageState(pi);

        if (pi.getStatusCode() == 55)
            this.printJob.previousPage();
        else if (pi.getStatusCode() == 54)
            this.printJob.lastPage();
    }

    /**
     * One-shot listener: detaches on the first event and forwards to onPageReady.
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

        public void onEvent(RecordConsumer caster)
        {
            this.page.removeObserver(this);
            // hand the finished page over to the document
            onPageReady(this.parentWatcher, this.page, this.pageNumber);
        }
    }

    /**
     * A valid page is stored and its watcher attached and notified directly. An invalid page is
     * removed from its reserved slot.
     */
    protected synchronized void onPageReady(ConsumerObserver watcher, RenderContext pi, int pageNumber)
    {
        if (pi.isRecordReceived())
        {
            updatePageState(pi);

            if (watcher != null)
            {
                pi.addObserver(watcher);
                watcher.onEvent(pi);
            }
        }
        else
            this.cache.removePage(pi, pageNumber);

        if (pi.getStatusCode() == 55)
            this.printJob.previousPage();
        else if (pi.getStatusCode() == 54)
            this.printJob.lastPage();

    }

    /**
     * A known total fixes the page count; otherwise the highest page is only raised.
     */
    private synchronized void updatePageState(RenderContext pi)
    {
        this.cache.storePage(pi);

        if (pi.hasTopEdge())
            markFinished(pi.getPadding());
        else
            updateHighestPage(pi.getSpacing());
    }

    /**
     * Wraps the result in a one-element array, or returns null.
     */
    public TotallerTree[] getChildTrees(ConsumerObserver watcher)
    {
        TotallerTree result2 = getResultFor(watcher, this.filter);
        if (result2 == null)
            return(null);

        TotallerTree result3[] = new TotallerTree[1];
        result3[0] = result2;
        return(result3);
    }

    public TotallerTree getResult(ConsumerObserver watcher)
    {
        return(getResultFor(watcher, this.filter));
    }

    /**
     * Children take the subtree for their filter from the root's tree when that tree is valid. The
     * root requests its tree once and stops waiting as soon as the tree is valid, attaching the
     * watcher. Later calls whose filter has no or missing children fetch that subtree and wait
     * until it is complete and valid.
     */
    private TotallerTree getResultFor(ConsumerObserver watcher, ReportGroup filter)
    {
        if (this.cachedResult == null)
        {
            if (this.parent != null)
            {
                this.cachedResult = this.parent.getResultFor(watcher, filter);

                if (this.cachedResult != null)
                {
                    if (this.cachedResult.isRecordReceived())
                        this.cachedResult = this.cachedResult.createChildTree(filter);

                    this.cachedResult.cancel();
                }

                return(this.cachedResult);
            }

            this.cachedResult = new TotallerTree(this.viewer, this.dataSource, this,
                    this.pageDef);
            this.cachedResult.addObserver(this);
            this.cachedResult.setShowErrors(this.paginated);

            ViewerRequest req = new ViewerRequest();
            req.setGroupTreeRequest((filter == null) ? null : filter.getKeyValues(), this.recordSource);

            new TslvReader(this.pageDef.createStream(req), this.cachedResult,
                    this.viewer.getViewerStrings());

            for (;;)
            {
                synchronized (this)
                {
                    if (this.cachedResult.isFinished() || this.cachedResult.isCancelled())
                        break;

                    if (!this.cachedResult.isRecordReceived())
                    {
                        try
                        {
                            wait();

                            // Checked after each wakeup because clearCache can null the tree while
                            // this thread waits.
                            if (this.cachedResult == null)
                                return(null);
                        }
                        catch (InterruptedException e)
                        {
                        }

                        continue;
                    }

                    if (watcher != null)
                    {
                        this.cachedResult.addObserver(watcher);
                        break;
                    }

                    break;
                }
            }

            this.cachedResult.removeObserver(this);
        }
        else if ((filter != null) &&
                ((filter.getChildCount() == 0) || filter.hasMissingChild()))
        {
            if (!this.cachedResult.isFinished())
                waitForResult();

            this.cachedResult.addObserver(this);
            this.cachedResult.setShowErrors(this.paginated);

            this.cachedResult.setCancelled(false);
            this.cachedResult.startThread();

            ViewerRequest req = new ViewerRequest();
            req.setSubtreeRequest(filter.getKeyValues(), this.recordSource,
                    filter.getKeyValues());

            new TslvReader(this.pageDef.createStream(req),
                    this.cachedResult, this.viewer.getViewerStrings());

            for (;;)
            {
                synchronized (this)
                {
                    if (this.cachedResult.isFinished() && this.cachedResult.isRecordReceived())
                        break;

                    if (this.cachedResult.isCancelled())
                        break;

                    try
                    {
                        wait();

                        if (this.cachedResult == null)
                            return(null);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }

            this.cachedResult.removeObserver(this);
        }

        if (this.cachedResult.isRecordReceived())
            return(this.cachedResult);
        else if (this.cachedResult.getStatusCode() == 55)
            this.printJob.previousPage();
        else if (this.cachedResult.getStatusCode() == 54)
            this.printJob.lastPage();

        return(null);
    }

    /**
     * Waits until the pending tree is complete or aborted; returns early if the tree is cleared
     * meanwhile.
     */
    protected void waitForResult()
    {
        this.cachedResult.addObserver(this);

        for (;;)
        {
            synchronized (this)
            {
                if (this.cachedResult.isFinished() || this.cachedResult.isCancelled())
                    break;

                try
                {
                    wait();

                    if (this.cachedResult == null)
                        return;
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        this.cachedResult.removeObserver(this);
    }

    /**
     * A child forwards to the root and then rederives its subtree. The root does nothing when the
     * group already has all its children. Otherwise it sends the subtree request without waiting,
     * and the watcher receives the results.
     */
    public void applyGroup(ConsumerObserver watcher, ReportGroup group)
    {
        if (this.parent != null)
        {
            this.parent.applyGroup(watcher, group);
            this.cachedResult = this.parent.getResultFor(watcher, this.filter);

            if (this.cachedResult != null)
            {
                if (this.cachedResult.isRecordReceived())
                    this.cachedResult = this.cachedResult.createChildTree(this.filter);

                this.cachedResult.cancel();
            }
        }
        else
        {
            int[] path = group.getKeyValues();
            ReportGroup groupNode = this.cachedResult.findGroup(path);

            if ((groupNode.getChildCount() != 0) && !groupNode.hasMissingChild())
                return;

            if (!this.cachedResult.isFinished())
                waitForResult();

            this.cachedResult.addObserver(watcher);
            this.cachedResult.setShowErrors(this.paginated);

            this.cachedResult.setCancelled(false);
            this.cachedResult.startThread();

            ViewerRequest req = new ViewerRequest();
            req.setSubtreeRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.recordSource, path);

            new TslvReader(this.pageDef.createStream(req), this.cachedResult,
                    this.viewer.getViewerStrings());
        }
    }

    /**
     * Always looks up the root's tree; returns null before that tree exists.
     */
    public ReportGroup getValueFor(int[] keyPath)
    {
        if (this.parent != null)
            return(this.parent.getValueFor(keyPath));

        if (this.cachedResult == null)
            return(null);

        return(this.cachedResult.findGroup(keyPath));
    }

    public ReportGroup getValueAt(int pageNumber, int x, int y)
    {
        ViewerRequest req = new ViewerRequest();
        req.setChartDrillRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                this.recordSource, pageNumber - this.pageNumber, x, y);

        return(executeFilterTask(req));
    }

    public ReportGroup getValueRange(int pageNumber, int x, int y)
    {
        ViewerRequest req = new ViewerRequest();
        req.setMapDrillRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                this.recordSource, pageNumber - this.pageNumber, x, y);

        return(executeFilterTask(req));
    }

    /**
     * Builds a group node from the reply text and parameters; returns null when the request
     * failed.
     */
    private ReportGroup executeFilterTask(ViewerRequest req)
    {
        ServerMessage msg = executeTask(req);

        if (msg == null)
            return(null);

        return(new ReportGroup(msg.getReplyGroupName(), msg.getReplyGroupKeys(), this));
    }

    /**
     * Depends only on source capabilities, not on the page. Filtered documents also need
     * canExportDrillDownViews, and sorted documents need canExportSubreportViews.
     */
    public boolean isPagePresent(int pageNumber)
    {
        return(this.pageDef.supportsExport() &&
                ((this.filter == null) || this.pageDef.canExportDrillDownViews()) &&
                ((this.recordSource == null) || this.pageDef.canExportSubreportViews()));
    }

    /**
     * Blocks until the export ends and reports completion only for status 0 without abort or error.
     */
    public void exportTo(int pageNumber, int x, int y, int level, File file)
    {
        ReportViewerStrings strings = this.viewer.getViewerStrings();

        ViewerRequest req = new ViewerRequest();
        req.setExportRequest((this.filter == null) ? null : this.filter.getKeyValues(),
            this.recordSource, x, y, level);

        ExportFileConsumer task = new ExportFileConsumer(this.viewer, this.dataSource, this.pageDef, file);
        task.addObserver(this);
        task.setShowErrors(this.paginated);

        new ExportFileReader(this.pageDef.createExportStream(req), task, this.viewer.getViewerStrings());
        task = waitForExport(task);

        if ((task != null) && (task.getStatusCode() == 0) && !task.isCancelled() && !task.hasError())
        {
            this.viewer.showNormalMessage(strings.exportCompleted);
        }
    }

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
            this.printJob.previousPage();
        else if (task.getStatusCode() == 54)
            this.printJob.lastPage();

        return(null);
    }

    /**
     * Works only when the viewer has a document URL; opens the export stream's URL in a new
     * window. A malformed URL is printed and otherwise ignored.
     */
    public void drawRegion(int pageNumber, int x, int y, int level)
    {
        if (this.viewer.getDocumentURL() != null)
        {
            try
            {
                this.viewer.getViewerStrings();

                ViewerRequest req = new ViewerRequest();
                req.setExportRequest((this.filter == null) ? null : this.filter.getKeyValues(),
                    this.recordSource, x, y, level);

                StreamSource source = this.pageDef.createExportStream(req);
                this.viewer.showDocument(new URL(source.getUrl()), "_blank");
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean isRecordPresent(int pageNumber)
    {
        return(this.active);
    }

    public void onActivate(boolean flag)
    {
        this.active = flag;
    }

    public String describe()
    {
        return("UniDocument #" +instanceId);
    }

    /**
     * Wakes every thread waiting on this document. Each wait loop rechecks its own condition, so a
     * single event serves them all.
     */
    public synchronized void onEvent(RecordConsumer caster)
    {
        notifyAll();
    }
}
