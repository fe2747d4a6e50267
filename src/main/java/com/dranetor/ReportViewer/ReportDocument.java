/*
 * Base class for a report document shown by the viewer. create chooses a single-source UniDocument
 * or a MultiDocument from the source array, and subclasses implement paging, searching,
 * drill-down, group trees, export and caching. It holds the viewer and job listener given at
 * construction, the controls and toolbar set later, a document index, a dirty flag and a zoom
 * percentage. The default getSourceAt, getTitleAt, selection-formula setters and short getPage
 * forms either forward to abstract methods or refuse. As a ConsumerObserver, its onEvent does
 * nothing at this level.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.io.File;
import java.util.Hashtable;

/**
 * Represents data associated with a crystal report.
 */
abstract class ReportDocument implements ConsumerObserver {
    protected ReportViewer viewer;
    protected ImageScalingListener jobs;
    protected int documentIndex = 0;
    /**
     * Shared by all documents and starting at 1. Each construction takes the current value and
     * then increments it, so the first document gets id 1 and the second gets id 2.
     */
    protected static int instanceCounter = 1;
    protected int instanceId = instanceCounter++;
    /**
     * Read once, when the class is loaded.
     */
    public static final boolean DEBUG = Environment.isDebugEnabled();
    protected PageCountListener toolbar;
    protected ViewerControls controls;
    protected boolean dirty = false;
    /**
     * Zoom as a percentage, 100 by default. setZoom stores any value without checking it.
     */
    protected int zoom = 100;

    /**
     * Returns null for a null or empty array and for a single null entry. One source gives a
     * UniDocument with index 0. Two or more sources go to MultiDocument as they are, even if some
     * entries are null.
     */
    public static ReportDocument create(ReportViewer viewer,
            ImageScalingListener jobs,
            ReportSource sources[]) {
        // No Source
        if (sources == null || sources.length == 0) {
            return null;
        }
        // If it's not Multi-doc, then make it Uni-doc.
        if (sources.length == 1) {
            // No Source for Uni-Doc
            if (sources[0] == null) {
                return null;
            }
            return new UniDocument(viewer, jobs, sources[0], 0, true);
        }
        // Otherwise, make it Multi-Doc!
        return new MultiDocument(viewer, jobs, sources);
    }

    protected ReportDocument(ReportViewer viewer, ImageScalingListener jobs) {
        this.viewer = viewer;
        this.jobs = jobs;
    }

    public abstract void reset();

    public int getDocumentIndex() {
        return documentIndex;
    }

    public abstract ReportSource getSource();

    public ReportSource getSourceAt(int page) {
        // By default the page is ignored and the only source is returned.
        return getSource();
    }

    public void setDocumentIndex(int index) {
        this.documentIndex = index;
    }

    public abstract String getDisplayName();

    public abstract String getTitle();

    /**
     * Ignores the index and returns the single title; a subclass with several sources can override
     * this.
     */
    public String getTitleAt(int index) {
        return getTitle();
    }

    public abstract String getDescription();

    public ImageScalingListener getJobs() {
        return jobs;
    }

    public void setControls(ViewerControls theControls) {
        this.controls = theControls;
    }

    public void setToolbar(PageCountListener theToolbar) {
        this.toolbar = theToolbar;
    }

    public abstract int getFirstPageNumber();

    public abstract int getLastKnownPage();

    public abstract boolean isPageCountKnown();

    public abstract ReportDocument drillDown(ReportGroup group);

    public abstract SubreportKey getSubreportKey(int page);

    public abstract ReportDocument openSubreport(SubreportKey key);

    public abstract void close();

    public abstract String getSelectionFormula();

    public boolean setSelectionFormula(String formula, int page) {
        // By default no formula is accepted.
        return false;
    }

    public boolean setSelectionFormulas(String[] formulas) {
        // By default no formulas are accepted.
        return false;
    }

    /**
     * Fills the caller's table for the given page instead of returning a new one.
     */
    public abstract void collectFields(int page, Hashtable fields);

    public abstract RenderContext findGroupPage(ConsumerObserver observer, ReportGroup group);

    public abstract RenderContext findTextPage(ConsumerObserver observer,
            String text, int page);

    public abstract RenderContext findHitPage(ConsumerObserver observer,
            String text, int page, int[] hit);

    public RenderContext getPage(ConsumerObserver observer, int page) {
        // Accepts an incomplete page and page count, and waits until the page is valid only.
        return getPage(observer, page, true, true, true, false);
    }

    public abstract RenderContext getPage(ConsumerObserver observer, int page,
            boolean incompletePageOK, boolean incompleteCountOK, boolean waitUntilValid,
            boolean waitUntilComplete);

    public RenderContext getLastPage(ConsumerObserver observer) {
        // Starts at the page findLastPage reports for this provider.
        return getPage(observer, findLastPage(observer));
    }

    public abstract int findLastPage(ConsumerObserver observer);

    public abstract RenderContext getPageForSubPage(ConsumerObserver observer, int subPageNumber,
            int[] page, int[] subPageOffset);

    public abstract RenderContext refreshPage(ConsumerObserver observer, int page);

    public abstract void clearCache();

    public abstract void flush();

    public abstract TotallerTree[] getGroupTrees(ConsumerObserver observer);

    public abstract void loadGroupChildren(ConsumerObserver observer, ReportGroup group);

    public abstract ReportGroup findGroup(int[] keys);

    public abstract ReportGroup drillChart(int page,
            int x,
            int y);

    public abstract ReportGroup drillMap(int page, int x,
            int y);

    public abstract ReportGroup getDrillDownGroup();

    public abstract boolean canExport(int page);

    public abstract void exportTo(int page, int format, int startPage,
            int stopPage, File file);

    public abstract void exportInBrowser(int page,
            int format, int startPage, int stopPage);

    public ReportViewer getViewer() {
        return viewer;
    }

    public abstract boolean isActive(int page);

    /**
     * setActive and onEvent do nothing here; subclasses that need activation or consumer events
     * override them.
     */
    public void setActive(boolean active) {
    }

    public void onEvent(RecordConsumer producer) {
    }

    /**
     * The flag is only stored here; in this class, only isDirty reads it.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return this.zoom;
    }

    /**
     * This is the name used as a ConsumerObserver: for example, the third document constructed
     * gives "ReportDocument #3".
     */
    public String describe() {
        return "ReportDocument #" + instanceId;
    }
}
