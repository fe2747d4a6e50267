/*
 * Scrolling wrapper for a GroupPanel whose reported width is the stored tree width rather than the
 * width of its contents. preferredSize and minimumSize keep the inherited height but replace the
 * width, so layout follows setTreeWidth. The tree operations are forwarded to the wrapped panel.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScrollingPanel;

import java.awt.Dimension;

class ResizablePanel extends ScrollingPanel implements GroupTreeModel {
    private GroupPanel panel;
    private GroupTreeWidthListener listener;
    /**
     * Starts at the default of 120; the constructor sets it to 0 unless open is true.
     */
    private int width = 120;
    /**
     * Stays 0 in this class, so the clamp in setTreeWidth only lifts negative widths to 0.
     */
    private int minWidth = 0;
    private static final int defaultWidth = 120;

    public ResizablePanel(GroupPanel panel, boolean horizScroll, boolean vertScroll, boolean open) {
        super(panel, horizScroll, vertScroll);
        this.panel = panel;
        if(!open)
            width = 0;
    }

    public void setListener(GroupTreeWidthListener widthListener) {
        listener = widthListener;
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

    public int getDefaultTreeWidth() {
        return defaultWidth;
    }

    public int getTreeWidth() {
        return width;
    }

    /**
     * Clamps the width, resizes at the current height, relays out, repaints the parent, then
     * notifies any listener; the panel must already have a parent, as getParent() is dereferenced.
     */
    public void setTreeWidth(int newWidth) {
        width = newWidth;
        if(width < minWidth)
            width = minWidth;
        resize(width, size().height);
        Environment.relayout(this);
        getParent().repaint();
        if(listener != null)
            listener.groupTreeWidthChanged();
    }

    public void setDrillDownEnabled(boolean enabled) {
        panel.setDrillDownEnabled(enabled);
    }

    public void refreshTree() {
        panel.refreshContents();
    }

    public void reloadTree() {
        panel.reload();
    }
    
    public void clearTree() {
        panel.clearView();
    }

    public void loadChildren(ReportGroup node) {
        panel.loadGroupChildren(node);
    }
}
