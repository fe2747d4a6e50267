package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScrollablePanel2;

import java.awt.Dimension;

class ResizablePanel extends ScrollablePanel2 implements PageModel {
    private GroupPanel panel;
    private Refreshable2 listener;
    /**
     * Starts at the default of 120; the constructor sets it to 0 unless minimum is true.
     */
    private int width = 120;
    private int minWidth = 0;
    private static final int defaultWidth = 120;

    public ResizablePanel(GroupPanel panel, boolean fixedH, boolean fixedV, boolean minimum) {
        super(panel, fixedH, fixedV);
        this.panel = panel;
        if(!minimum)
            width = 0;
    }

    public void setListener(Refreshable2 r) {
        listener = r;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public Dimension preferredSize() {
        Dimension d = super.preferredSize();
        d.width = width;
        return d;
    }

    public Dimension minimumSize() {
        Dimension d = super.minimumSize();
        d.width = width;
        return d;
    }

    /**
     * Always the fixed default, whatever the current width is.
     */
    public int getCount() {
        return defaultWidth;
    }

    public int getOffset() {
        return width;
    }

    /**
     * Widths below minWidth are raised to it. minWidth is never changed here and stays 0, so a
     * negative width becomes 0.
     */
    public void setIndex(int w) {
        width = w;
        if(width < minWidth)
            width = minWidth;
        resize(width, size().height);
        Environment.relayout(this);
        getParent().repaint();
        if(listener != null)
            listener.refresh();
    }

    public void setAvailable(boolean v) {
        panel.setDrillDownEnabled(v);
    }

    public void refresh() {
        panel.refreshContents();
    }

    public void reset() {
        panel.reload();
    }
    
    public void apply() {
        panel.clearView();
    }

    public void setSource(ReportGroup node) {
        panel.loadGroupChildren(node);
    }
}
