package com.dranetor.ReportViewer;

class FlushTask extends ViewerTaskBase {
    public FlushTask(ViewerActions viewer) {
        super(viewer);
    }

    /**
     * Each change notification is forwarded to the task context.
     */
    public void onChanged() {
        context.onHelp();
    }
}
