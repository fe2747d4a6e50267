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
     * The sub-document array has the same length as jsource. Slots stay null until reset() fills
     * them, and they stay null for null sources.
     */
    public MultiDocument(ReportViewer viewer, ImageScalingListener listener, ReportSource jsource[])
    {
        super(viewer, listener);
        documents = jsource;
        subDocuments = new UniDocument[documents.length];
    }

    /**
     * Rebuilds every sub-document inside one dataSource command. A cancel() sets cancelled, and
     * the loop stops after the current sub-document.
     */
    public void reset()
    {
        cancelled = false;
        dataSource.addImageListener(this);
        // first page offset for the next sub-document
        int i = 0;
        for(int j = 0; j < subDocuments.length;)
        {
            if(documents[j] != null)
            {
                // Only the final array slot counts as last. It is not asked for a page offset, and
                // no message clear follows it.
                boolean flag = j == subDocuments.length - 1 ? true : false;
                subDocuments[j] = new UniDocument(viewer, dataSource, documents[j], i, flag);
                subDocuments[j].setPageIndex(j);
                if(printJob != null)
                    subDocuments[j].setPrintJob(printJob);
                if(formatSettings != null)
                    subDocuments[j].setFormatSettings(formatSettings);
                if(!flag)
                    i = subDocuments[j].findFirstPage(null);
                if(cancelled)
                    break;
                if(!flag)
                    viewer.clearMessage();
            }
            j++;
        }

        dataSource.removeImageListener(this);
    }

    public ReportSource getRootElement()
    {
        // Root element, display name, description and type name all come from the first
        // sub-document only. If that slot is empty, the result is null or "".
        return subDocuments[0] != null ? subDocuments[0].getRootElement() : null;
    }

    public ReportSource getElement(int i)
    {
        UniDocument jsource = getHandler(i);
        if(jsource == null)
            return null;
        else
            return jsource.getRootElement();
    }

    public String getDisplayName()
    {
        return subDocuments[0] != null ? subDocuments[0].getDisplayName() : "";
    }

    public String getFormatName()
    {
        return getFormatNameAt(0);
    }

    public String getFormatNameAt(int i)
    {
        return subDocuments[i] != null ? subDocuments[i].getFormatName() : "";
    }

    public String getDescription()
    {
        return subDocuments[0] != null ? subDocuments[0].getDescription() : null;
    }

    public void setPrintJob(ViewerControls controls)
    {
        super.setPrintJob(controls);
        for(int i = 0; i < subDocuments.length; i++)
            if(subDocuments[i] != null)
                subDocuments[i].setPrintJob(printJob);

    }

    public void setFormatSettings(Refreshable settings)
    {
        super.setFormatSettings(settings);
        for(int i = 0; i < subDocuments.length; i++)
            if(subDocuments[i] != null)
                subDocuments[i].setFormatSettings(formatSettings);

    }

    /**
     * Always 1, whatever the sub-documents hold.
     */
    public int getPageCount()
    {
        return 1;
    }

    public int getColumnCount()
    {
        // Column count, emptiness and findFirstPage follow the last sub-document. The fallbacks
        // are 1, false and 1 when that slot is empty.
        return subDocuments[subDocuments.length - 1] != null ? subDocuments[subDocuments.length - 1].getColumnCount() : 1;
    }

    public boolean isEmpty()
    {
        return subDocuments[subDocuments.length - 1] != null ? subDocuments[subDocuments.length - 1].isEmpty() : false;
    }

    public synchronized ReportDocument filterBy(ReportGroup node)
    {
        return node.getDocument().filterBy(node);
    }

    public RecordKey getSection(int i)
    {
        // Page i must belong to a sub-document, because the handler is used without a null check.
        return getHandler(i).getSection(i);
    }

    public synchronized ReportDocument sortBy(RecordKey key)
    {
        return key.getSource().sortBy(key);
    }

    public synchronized void load()
    {
        for(int i = 0; i < subDocuments.length; i++)
            if(subDocuments[i] != null)
                subDocuments[i].load();

    }

    public String getTypeName()
    {
        return subDocuments[0] != null ? subDocuments[0].getTypeName() : null;
    }

    public boolean acceptsLabel(String s, int i)
    {
        // Page i must belong to a sub-document, because the handler is used without a null check.
        return getHandler(i).acceptsLabel(s, 0);
    }

    /**
     * Gives as[j] to sub-document j only, up to the shorter of the two lengths. Returns true if
     * any sub-document accepts, and keeps asking the rest anyway.
     */
    public boolean acceptsFields(String as[])
    {
        cancelled = false;
        dataSource.addImageListener(this);
        boolean flag = false;
        int i = as.length <= subDocuments.length ? as.length : subDocuments.length;
        for(int j = 0; j < i;)
        {
            boolean flag1 = j == subDocuments.length - 1 ? true : false;
            if(subDocuments[j] != null)
                if(subDocuments[j].acceptsLabel(as[j], 0))
                    flag = true;
            if(cancelled)
                break;
            if(!flag1)
                viewer.clearMessage();
            j++;
        }

        dataSource.removeImageListener(this);
        return flag;
    }

    public void applyParams(int i, Hashtable hashtable)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument != null)
            jdocument.applyParams(i, hashtable);
    }

    public RenderContext createCursor(ConsumerObserver mysource, ReportGroup node)
    {
        return node.getDocument().createCursor(mysource, node);
    }

    /**
     * Starts at the sub-document holding page i and moves forward until one yields a cursor. Later
     * sub-documents are searched from the page after their own page number.
     */
    public RenderContext createCursorAt(ConsumerObserver mysource, String s, int i)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument == null)
            return null;
        cancelled = false;
        dataSource.addImageListener(this);
        RenderContext jrendercontext = null;
        for(int j = 0; j < subDocuments.length;)
        {
            boolean flag = j == subDocuments.length - 1 ? true : false;
            UniDocument jdocument1 = subDocuments[j];
            if(jdocument1 != null)
            {
                // Nulling jdocument marks that the owning sub-document was reached, so every
                // sub-document before it is skipped.
                if(jdocument1 == jdocument)
                    jdocument = null;
                else
                if(jdocument == null)
                    i = jdocument1.getPageNumber() + 1;
                if(jdocument == null)
                {
                    jrendercontext = jdocument1.createCursorAt(mysource, s, i);
                    if(jrendercontext != null)
                        break;
                }
            }
            if(cancelled)
                break;
            if(!flag)
                viewer.clearMessage();
            j++;
        }

        dataSource.removeImageListener(this);
        return jrendercontext;
    }

    /**
     * Same forward search as createCursorAt, with ai passed through unchanged.
     */
    public RenderContext createCursorFor(ConsumerObserver mysource, String s, int i, int ai[])
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument == null)
            return null;
        cancelled = false;
        dataSource.addImageListener(this);
        RenderContext jrendercontext = null;
        for(int j = 0; j < subDocuments.length;)
        {
            boolean flag = j == subDocuments.length - 1 ? true : false;
            UniDocument jdocument1 = subDocuments[j];
            if(jdocument1 != null)
            {
                if(jdocument1 == jdocument)
                    jdocument = null;
                else
                if(jdocument == null)
                    i = jdocument1.getPageNumber() + 1;
                if(jdocument == null)
                {
                    jrendercontext = jdocument1.createCursorFor(mysource, s, i, ai);
                    if(jrendercontext != null)
                        break;
                }
            }
            if(cancelled)
                break;
            if(!flag)
                viewer.clearMessage();
            j++;
        }

        dataSource.removeImageListener(this);
        return jrendercontext;
    }

    public RenderContext createCursorWith(ConsumerObserver mysource, int i, boolean flag, boolean flag1, boolean flag2, boolean flag3)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument == null)
            return null;
        else
            return jdocument.createCursorWith(mysource, i, flag, flag1, flag2, flag3);
    }

    public int findFirstPage(ConsumerObserver mysource)
    {
        return subDocuments[subDocuments.length - 1] != null ? subDocuments[subDocuments.length - 1].findFirstPage(mysource) : 1;
    }

    /**
     * Each sub-document searches from the offset the previous one reached. The loop stops at the
     * first cursor, on cancel, or when a search ends inside a sub-document.
     */
    public RenderContext createCursorRanged(ConsumerObserver mysource, int i, int ai[], int ai1[])
    {
        cancelled = false;
        dataSource.addImageListener(this);
        RenderContext jrendercontext = null;
        int j = 0;
        for(int k = 0; k < subDocuments.length; k++)
        {
            UniDocument jdocument = subDocuments[k];
            if(jdocument != null)
            {
                jdocument.setOffset(j);
                jrendercontext = jdocument.createCursorRanged(mysource, i, ai, ai1);
                if(jrendercontext != null)
                    break;
                // go on in the next sub-document only when the search ran past this one's last page
                if(!jdocument.isFinished() || ai[0] != jdocument.getColumnCount() + 1)
                    break;
                // ai[0] is one past the last page here, so a column count of 20 gives ai[0] of 21
                // and a next offset of 20.
                j = ai[0] - 1;
            }
            if(cancelled)
                break;
        }

        dataSource.removeImageListener(this);
        return jrendercontext;
    }

    /**
     * A page no sub-document owns falls back to page 1 of the first sub-document. Every
     * sub-document gets a cursor so page numbers are renumbered, but only the target's cursor is
     * returned.
     */
    public RenderContext createCursorAtPage(ConsumerObserver mysource, int i)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument == null)
        {
            jdocument = subDocuments[0];
            i = 1;
        }
        cancelled = false;
        dataSource.addImageListener(this);
        RenderContext jrendercontext = null;
        int j = 0;
        for(int k = 0; k < subDocuments.length;)
        {
            boolean flag = k == subDocuments.length - 1 ? true : false;
            UniDocument jdocument1 = subDocuments[k];
            if(jdocument1 != null)
            {
                if(jdocument1 == jdocument)
                    jrendercontext = jdocument1.createCursorAtPage(mysource, i);
                else
                    jdocument1.createCursorAtPage(mysource, j + 1);
                // Page numbers are rebuilt as a running offset, as in reset().
                jdocument1.setPageNumber(j);
                if(!flag)
                    j = jdocument1.findFirstPage(null);
            }
            if(cancelled)
                break;
            if(!flag)
                viewer.clearMessage();
            k++;
        }

        dataSource.removeImageListener(this);
        return jrendercontext;
    }

    public void flush()
    {
        // Runs on every sub-document and ignores cancelled.
        for(int i = 0; i < subDocuments.length;)
        {
            boolean flag = i == subDocuments.length - 1 ? true : false;
            UniDocument jdocument = subDocuments[i];
            if(jdocument != null)
                jdocument.flush();
            if(!flag)
                viewer.clearMessage();
            i++;
        }

    }

    public void clearCache()
    {
        // Runs on every sub-document and ignores cancelled.
        for(int i = 0; i < subDocuments.length;)
        {
            boolean flag = i == subDocuments.length - 1 ? true : false;
            UniDocument jdocument = subDocuments[i];
            if(jdocument != null)
                jdocument.clearCache();
            if(!flag)
                viewer.clearMessage();
            i++;
        }

    }

    public TotallerTree[] getChildTrees(ConsumerObserver mysource)
    {
        cancelled = false;
        dataSource.addImageListener(this);
        // Indexed like subDocuments. Entries stay null for empty slots and for slots after a
        // cancel.
        TotallerTree atotallertree[] = new TotallerTree[subDocuments.length];
        for(int i = 0; i < subDocuments.length;)
        {
            boolean flag = i == subDocuments.length - 1 ? true : false;
            UniDocument jdocument = subDocuments[i];
            if(jdocument != null)
                atotallertree[i] = jdocument.getResult(mysource);
            if(cancelled)
                break;
            if(!flag)
                viewer.clearMessage();
            i++;
        }

        dataSource.removeImageListener(this);
        return atotallertree;
    }

    public void applyGroup(ConsumerObserver mysource, ReportGroup node)
    {
    }

    public ReportGroup getValueFor(int ai[])
    {
        return null;
    }

    public ReportGroup getValueAt(int i, int j, int k)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument == null)
            return null;
        else
            return jdocument.getValueAt(i, j, k);
    }

    public ReportGroup getValueRange(int i, int j, int k)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument == null)
            return null;
        else
            return jdocument.getValueRange(i, j, k);
    }

    // Finds the sub-document holding the given page; the last one also takes pages past its end.
    protected UniDocument getHandler(int i)
    {
        for(int j = 0; j < subDocuments.length; j++)
        {
            UniDocument jdocument = subDocuments[j];
            // Owner rule: page number < i <= column count. With page number 0 and column count 12,
            // pages 1 to 12 belong here and page 13 goes to the next sub-document.
            if(jdocument != null && jdocument.getPageNumber() < i && (i <= jdocument.getColumnCount() || j == subDocuments.length - 1))
                return jdocument;
        }

        return null;
    }

    public ReportGroup getCurrentValue()
    {
        return null;
    }

    public boolean isPagePresent(int i)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument == null)
            return false;
        else
            return jdocument.isPagePresent(i);
    }

    public void exportTo(int i, int j, int k, int l, File file)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument != null)
            jdocument.exportTo(i, j, k, l, file);
    }

    public void drawRegion(int i, int j, int k, int l)
    {
        UniDocument jdocument = getHandler(i);
        if(jdocument != null)
            jdocument.drawRegion(i, j, k, l);
    }

    public boolean isRecordPresent(int i)
    {
        UniDocument jdocument = getHandler(i);
        // Unowned pages count as present here, while isPagePresent returns false for them.
        if(jdocument == null)
            return true;
        else
            return jdocument.isRecordPresent(i);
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

    protected ReportSource documents[];
    protected UniDocument subDocuments[];
    protected boolean cancelled;
}
