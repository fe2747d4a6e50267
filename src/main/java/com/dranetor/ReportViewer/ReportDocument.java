package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.io.File;
import java.util.Hashtable;

/**
 * Represents data associated with a crystal report.
 */
abstract class ReportDocument implements ConsumerObserver {
    protected ReportViewer viewer;
    protected ImageScalingListener dataSource;
    protected int pageIndex = 0;
    protected static int instanceCounter = 1;
    /**
     * Each instance takes the next counter value; describe shows it.
     */
    protected int instanceId = instanceCounter++;
    public static final boolean DEBUG = Environment.a();
    protected Refreshable formatSettings;
    protected ViewerControls printJob;
    protected boolean dirty = false;
    protected int percent = 100;

    /**
     * Returns null for a null or empty array, or a single null entry. One source gives a
     * UniDocument at index 0; more give a MultiDocument.
     */
    public static ReportDocument create(ReportViewer viewer,
            ImageScalingListener dataSource,
            ReportSource images[]) {
        // No Source
        if (images == null || images.length == 0) {
            return null;
        }
        // If it's not Multi-doc, then make it Uni-doc.
        if (images.length == 1) {
            // No Source for Uni-Doc
            if (images[0] == null) {
                return null;
            }
            return new UniDocument(viewer, dataSource, images[0], 0, true);
        }
        // Otherwise, make it Multi-Doc!
        return new MultiDocument(viewer, dataSource, images);
    }

    protected ReportDocument(ReportViewer viewer, ImageScalingListener dataSource) {
        this.viewer = viewer;
        this.dataSource = dataSource;
    }

    public abstract void reset();

    public int getPageIndex() {
        return pageIndex;
    }

    public abstract ReportSource getRootElement();

    public ReportSource getElement(int pageIndex) {
        // By default the index is ignored and the root element is returned.
        return getRootElement();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public abstract String getDisplayName();

    public abstract String getFormatName();

    public String getFormatNameAt(int pageIndex) {
        // By default the index is ignored.
        return getFormatName();
    }

    public abstract String getDescription();

    public ImageScalingListener getDataSource() {
        return dataSource;
    }

    public void setPrintJob(ViewerControls thePrintJob) {
        this.printJob = thePrintJob;
    }

    public void setFormatSettings(Refreshable formatSettings) {
        this.formatSettings = formatSettings;
    }

    public abstract int getPageCount();

    public abstract int getColumnCount();

    public abstract boolean isEmpty();

    public abstract ReportDocument filterBy(ReportGroup node);

    public abstract RecordKey getSection(int index);

    public abstract ReportDocument sortBy(RecordKey page);

    public abstract void load();

    public abstract String getTypeName();

    public boolean acceptsLabel(String label, int page) {
        // By default no label is accepted.
        return false;
    }

    public boolean acceptsFields(String[] fields) {
        // By default no field set is accepted.
        return false;
    }

    public abstract void applyParams(int pageIndex, Hashtable params);

    public abstract RenderContext createCursor(ConsumerObserver provider, ReportGroup parent);

    public abstract RenderContext createCursorAt(ConsumerObserver provider,
            String searchTerm, int hitCount);

    public abstract RenderContext createCursorFor(ConsumerObserver provider,
            String searchTerm, int hitCount, int[] pageIndex);

    public RenderContext createCursorFrom(ConsumerObserver provider, int pageIndex) {
        // Logical, navigation and group flags are on; the label flag is off.
        return createCursorWith(provider, pageIndex, true, true, true, false);
    }

    public abstract RenderContext createCursorWith(ConsumerObserver provider, int pageIndex,
            boolean logicalFlag, boolean navigationFlag, boolean groupFlag,
            boolean labelFlag);

    public RenderContext createCursorForDocument(ConsumerObserver provider) {
        // Starts at the page findFirstPage reports for this provider.
        return createCursorFrom(provider, findFirstPage(provider));
    }

    public abstract int findFirstPage(ConsumerObserver provider);

    public abstract RenderContext createCursorRanged(ConsumerObserver provider, int pageIndex,
            int[] pivot, int[] center);

    public abstract RenderContext createCursorAtPage(ConsumerObserver provider, int pageIndex);

    public abstract void clearCache();

    public abstract void flush();

    public abstract TotallerTree[] getChildTrees(ConsumerObserver provider);

    public abstract void applyGroup(ConsumerObserver provider, ReportGroup group);

    public abstract ReportGroup getValueFor(int[] pageIndex);

    public abstract ReportGroup getValueAt(int pageIndex,
            int columnIndex,
            int rowIndex);

    public abstract ReportGroup getValueRange(int pageIndex, int columnIndex,
            int labelPageIndex);

    public abstract ReportGroup getCurrentValue();

    public abstract boolean isPagePresent(int pageIndex);

    public abstract void exportTo(int destination, int limit, int pageIndex,
            int flags, File dest);

    public abstract void drawRegion(int pageIndex,
            int originX, int originY, int flags);

    public ReportViewer getViewer() {
        return viewer;
    }

    public abstract boolean isRecordPresent(int globalIndex);

    /**
     * No-op by default.
     */
    public void onActivate(boolean appState) {
    }

    /**
     * No-op by default.
     */
    public void onEvent(RecordConsumer producer) {
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return this.percent;
    }

    public String describe() {
        return "ReportDocument #" + instanceId;
    }
}
