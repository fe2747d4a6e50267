package com.dranetor.ReportViewer;

class DragTracker {
    protected int lastX;
    protected int lastY;

    public DragTracker(int x, int y) {
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Both hooks, for a drag to x, y and for the release there, do nothing by default;
     * subclasses override them.
     */
    public void onDrag(int x, int y) {
    }

    public void onRelease(int x, int y) {
    }
}
