package com.dranetor.ReportViewer;

import java.io.File;
import java.util.Hashtable;

/**
 * Shows several report sources as one document. Each non-null source gets its own UniDocument, and
 * page numbers continue from one sub-document to the next.
 */
class MultiDocument extends ReportDocument implements CancellableJob
{

    /**
     * The sub-document array has the same length as sources. Slots stay null until reset() fills
     * them, and they stay null for null sources.
     */
    public MultiDocument(ReportViewer viewer, ImageScalingListener jobs, ReportSource theSources[])
    {
        super(viewer, jobs);
        sources = theSources;
        subDocuments = new UniDocument[sources.length];
    }

    /**
     * Rebuilds every sub-document as one job. A cancel() sets cancelled, and
     * the loop stops after the current sub-document.
     */
    public void reset()
    {
        cancelled = false;
        jobs.addImageListener(this);
        // first page offset for the next sub-document
        int pageOffset = 0;
        for(int j = 0; j < subDocuments.length;)
        {
            if(sources[j] != null)
            {
                // Only the final array slot counts as last. It is not asked for a page offset, and
                // no message clear follows it.
                boolean last = j == subDocuments.length - 1;
                subDocuments[j] = new UniDocument(viewer, jobs, sources[j], pageOffset, last);
                subDocuments[j].setDocumentIndex(j);
                if(controls != null)
                    subDocuments[j].setControls(controls);
                if(toolbar != null)
                    subDocuments[j].setToolbar(toolbar);
                if(!last)
                    pageOffset = subDocuments[j].findLastPage(null);
                if(cancelled)
                    break;
                if(!last)
                    viewer.clearMessage();
            }
            j++;
        }

        jobs.removeImageListener(this);
    }

    public ReportSource getSource()
    {
        // Source, display name, description and selection formula all come from the first
        // sub-document only. If that slot is empty, the result is null or "".
        return subDocuments[0] != null ? subDocuments[0].getSource() : null;
    }

    public ReportSource getSourceAt(int page)
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
            return null;
        else
            return document.getSource();
    }

    public String getDisplayName()
    {
        return subDocuments[0] != null ? subDocuments[0].getDisplayName() : "";
    }

    public String getTitle()
    {
        return getTitleAt(0);
    }

    public String getTitleAt(int index)
    {
        return subDocuments[index] != null ? subDocuments[index].getTitle() : "";
    }

    public String getDescription()
    {
        return subDocuments[0] != null ? subDocuments[0].getDescription() : null;
    }

    public void setControls(ViewerControls newControls)
    {
        super.setControls(newControls);
        for(int i = 0; i < subDocuments.length; i++)
            if(subDocuments[i] != null)
                subDocuments[i].setControls(controls);

    }

    public void setToolbar(PageCountListener settings)
    {
        super.setToolbar(settings);
        for(int i = 0; i < subDocuments.length; i++)
            if(subDocuments[i] != null)
                subDocuments[i].setToolbar(toolbar);

    }

    /**
     * Always 1, whatever the sub-documents hold.
     */
    public int getFirstPageNumber()
    {
        return 1;
    }

    public int getLastKnownPage()
    {
        // Last known page, page count state and findLastPage follow the last sub-document. The fallbacks
        // are 1, false and 1 when that slot is empty.
        return subDocuments[subDocuments.length - 1] != null ? subDocuments[subDocuments.length - 1].getLastKnownPage() : 1;
    }

    public boolean isPageCountKnown()
    {
        return subDocuments[subDocuments.length - 1] != null ? subDocuments[subDocuments.length - 1].isPageCountKnown() : false;
    }

    public synchronized ReportDocument drillDown(ReportGroup group)
    {
        return group.getDocument().drillDown(group);
    }

    public SubreportKey getSubreportKey(int page)
    {
        // The page must belong to a sub-document, because it is used without a null check.
        return getDocumentFor(page).getSubreportKey(page);
    }

    public synchronized ReportDocument openSubreport(SubreportKey key)
    {
        return key.getDocument().openSubreport(key);
    }

    public synchronized void close()
    {
        for(int i = 0; i < subDocuments.length; i++)
            if(subDocuments[i] != null)
                subDocuments[i].close();

    }

    public String getSelectionFormula()
    {
        return subDocuments[0] != null ? subDocuments[0].getSelectionFormula() : null;
    }

    public boolean setSelectionFormula(String formula, int page)
    {
        // The page must belong to a sub-document, because it is used without a null check.
        return getDocumentFor(page).setSelectionFormula(formula, 0);
    }

    /**
     * Gives formulas[j] to sub-document j only, up to the shorter of the two lengths. Returns true
     * if any sub-document accepts, and keeps asking the rest anyway.
     */
    public boolean setSelectionFormulas(String formulas[])
    {
        cancelled = false;
        jobs.addImageListener(this);
        boolean accepted = false;
        int count = formulas.length <= subDocuments.length ? formulas.length : subDocuments.length;
        for(int j = 0; j < count;)
        {
            boolean last = j == subDocuments.length - 1;
            if(subDocuments[j] != null)
                if(subDocuments[j].setSelectionFormula(formulas[j], 0))
                    accepted = true;
            if(cancelled)
                break;
            if(!last)
                viewer.clearMessage();
            j++;
        }

        jobs.removeImageListener(this);
        return accepted;
    }

    public void collectFields(int page, Hashtable fields)
    {
        UniDocument document = getDocumentFor(page);
        if(document != null)
            document.collectFields(page, fields);
    }

    public RenderContext findGroupPage(ConsumerObserver observer, ReportGroup group)
    {
        return group.getDocument().findGroupPage(observer, group);
    }

    /**
     * Starts at the sub-document holding the page and moves forward until one yields a cursor. Later
     * sub-documents are searched from the page after their own page number.
     */
    public RenderContext findTextPage(ConsumerObserver observer, String text, int page)
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
            return null;
        cancelled = false;
        jobs.addImageListener(this);
        RenderContext result = null;
        for(int j = 0; j < subDocuments.length;)
        {
            boolean last = j == subDocuments.length - 1;
            UniDocument subDocument = subDocuments[j];
            if(subDocument != null)
            {
                // Nulling document marks that the owning sub-document was reached, so every
                // sub-document before it is skipped.
                if(subDocument == document)
                    document = null;
                else
                if(document == null)
                    page = subDocument.getPageOffset() + 1;
                if(document == null)
                {
                    result = subDocument.findTextPage(observer, text, page);
                    if(result != null)
                        break;
                }
            }
            if(cancelled)
                break;
            if(!last)
                viewer.clearMessage();
            j++;
        }

        jobs.removeImageListener(this);
        return result;
    }

    /**
     * Same forward search as findTextPage, with hit passed through unchanged.
     */
    public RenderContext findHitPage(ConsumerObserver observer, String text, int page, int hit[])
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
            return null;
        cancelled = false;
        jobs.addImageListener(this);
        RenderContext result = null;
        for(int j = 0; j < subDocuments.length;)
        {
            boolean last = j == subDocuments.length - 1;
            UniDocument subDocument = subDocuments[j];
            if(subDocument != null)
            {
                if(subDocument == document)
                    document = null;
                else
                if(document == null)
                    page = subDocument.getPageOffset() + 1;
                if(document == null)
                {
                    result = subDocument.findHitPage(observer, text, page, hit);
                    if(result != null)
                        break;
                }
            }
            if(cancelled)
                break;
            if(!last)
                viewer.clearMessage();
            j++;
        }

        jobs.removeImageListener(this);
        return result;
    }

    public RenderContext getPage(ConsumerObserver observer, int page, boolean incompletePageOK, boolean incompleteCountOK, boolean waitUntilValid, boolean waitUntilComplete)
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
            return null;
        else
            return document.getPage(observer, page, incompletePageOK, incompleteCountOK, waitUntilValid, waitUntilComplete);
    }

    public int findLastPage(ConsumerObserver observer)
    {
        return subDocuments[subDocuments.length - 1] != null ? subDocuments[subDocuments.length - 1].findLastPage(observer) : 1;
    }

    /**
     * Each sub-document searches from the offset the previous one reached. The loop stops at the
     * first cursor, on cancel, or when a search ends inside a sub-document.
     */
    public RenderContext getPageForSubPage(ConsumerObserver observer, int subPageNumber, int page[], int subPageOffset[])
    {
        cancelled = false;
        jobs.addImageListener(this);
        RenderContext result = null;
        int offset = 0;
        for(int k = 0; k < subDocuments.length; k++)
        {
            UniDocument document = subDocuments[k];
            if(document != null)
            {
                document.setSubPageOffset(offset);
                result = document.getPageForSubPage(observer, subPageNumber, page, subPageOffset);
                if(result != null)
                    break;
                // go on in the next sub-document only when the search ran past this one's last page
                if(!document.isFinished() || page[0] != document.getLastKnownPage() + 1)
                    break;
                // page[0] is one past the last page here, so a last known page of 20 gives page[0]
                // of 21 and a next offset of 20.
                offset = page[0] - 1;
            }
            if(cancelled)
                break;
        }

        jobs.removeImageListener(this);
        return result;
    }

    /**
     * A page no sub-document owns falls back to page 1 of the first sub-document. Every
     * sub-document gets a cursor so page numbers are renumbered, but only the target's cursor is
     * returned.
     */
    public RenderContext refreshPage(ConsumerObserver observer, int page)
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
        {
            document = subDocuments[0];
            page = 1;
        }
        cancelled = false;
        jobs.addImageListener(this);
        RenderContext result = null;
        int pageOffset = 0;
        for(int k = 0; k < subDocuments.length;)
        {
            boolean last = k == subDocuments.length - 1;
            UniDocument subDocument = subDocuments[k];
            if(subDocument != null)
            {
                if(subDocument == document)
                    result = subDocument.refreshPage(observer, page);
                else
                    subDocument.refreshPage(observer, pageOffset + 1);
                // Page numbers are rebuilt as a running offset, as in reset().
                subDocument.setPageOffset(pageOffset);
                if(!last)
                    pageOffset = subDocument.findLastPage(null);
            }
            if(cancelled)
                break;
            if(!last)
                viewer.clearMessage();
            k++;
        }

        jobs.removeImageListener(this);
        return result;
    }

    public void flush()
    {
        // Runs on every sub-document and ignores cancelled.
        for(int i = 0; i < subDocuments.length;)
        {
            boolean last = i == subDocuments.length - 1;
            UniDocument document = subDocuments[i];
            if(document != null)
                document.flush();
            if(!last)
                viewer.clearMessage();
            i++;
        }

    }

    public void clearCache()
    {
        // Runs on every sub-document and ignores cancelled.
        for(int i = 0; i < subDocuments.length;)
        {
            boolean last = i == subDocuments.length - 1;
            UniDocument document = subDocuments[i];
            if(document != null)
                document.clearCache();
            if(!last)
                viewer.clearMessage();
            i++;
        }

    }

    public TotallerTree[] getGroupTrees(ConsumerObserver observer)
    {
        cancelled = false;
        jobs.addImageListener(this);
        // Indexed like subDocuments. Entries stay null for empty slots and for slots after a
        // cancel.
        TotallerTree trees[] = new TotallerTree[subDocuments.length];
        for(int i = 0; i < subDocuments.length;)
        {
            boolean last = i == subDocuments.length - 1;
            UniDocument document = subDocuments[i];
            if(document != null)
                trees[i] = document.getGroupTree(observer);
            if(cancelled)
                break;
            if(!last)
                viewer.clearMessage();
            i++;
        }

        jobs.removeImageListener(this);
        return trees;
    }

    public void loadGroupChildren(ConsumerObserver observer, ReportGroup group)
    {
    }

    public ReportGroup findGroup(int keys[])
    {
        return null;
    }

    public ReportGroup drillChart(int page, int x, int y)
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
            return null;
        else
            return document.drillChart(page, x, y);
    }

    public ReportGroup drillMap(int page, int x, int y)
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
            return null;
        else
            return document.drillMap(page, x, y);
    }

    // Finds the sub-document holding the given page; the last one also takes pages past its end.
    protected UniDocument getDocumentFor(int page)
    {
        for(int j = 0; j < subDocuments.length; j++)
        {
            UniDocument document = subDocuments[j];
            // Owner rule: page offset < page <= last known page. With offset 0 and last page 12,
            // pages 1 to 12 belong here and page 13 goes to the next sub-document.
            if(document != null && document.getPageOffset() < page && (page <= document.getLastKnownPage() || j == subDocuments.length - 1))
                return document;
        }

        return null;
    }

    public ReportGroup getDrillDownGroup()
    {
        return null;
    }

    public boolean canExport(int page)
    {
        UniDocument document = getDocumentFor(page);
        if(document == null)
            return false;
        else
            return document.canExport(page);
    }

    public void exportTo(int page, int format, int startPage, int stopPage, File file)
    {
        UniDocument document = getDocumentFor(page);
        if(document != null)
            document.exportTo(page, format, startPage, stopPage, file);
    }

    public void exportInBrowser(int page, int format, int startPage, int stopPage)
    {
        UniDocument document = getDocumentFor(page);
        if(document != null)
            document.exportInBrowser(page, format, startPage, stopPage);
    }

    public boolean isActive(int page)
    {
        UniDocument document = getDocumentFor(page);
        // Unowned pages count as present here, while canExport returns false for them.
        if(document == null)
            return true;
        else
            return document.isActive(page);
    }

    public String getLabel()
    {
        return "MultiDocument #" + instanceId;
    }

    /**
     * Only flags the cancel. Command loops reset cancelled to false when they start.
     */
    public synchronized void cancel()
    {
        cancelled = true;
        System.err.println("Multi-document command cancelled.");
    }

    protected ReportSource sources[];
    protected UniDocument subDocuments[];
    protected boolean cancelled;
}
