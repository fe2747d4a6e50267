package com.dranetor.ReportViewer;

class IntRange {
    protected int start;
    protected int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Both hooks do nothing by default; subclasses override them.
     */
    public void onStart(int pageIndex, int sectionIndex) {
    }

    public void onEnd(int pageIndex, int sectionIndex) {
    }
}
