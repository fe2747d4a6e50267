package com.dranetor.ReportViewer;

class RefreshTask extends ViewerTaskBase {
    public RefreshTask(ViewerActions viewer) {
        super(viewer);
    }

    /**
     * Each change notification is forwarded to the context as an update.
     */
    public void onChanged() {
        context.onUpdate();
    }
}
