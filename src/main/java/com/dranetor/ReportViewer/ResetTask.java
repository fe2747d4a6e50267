package com.dranetor.ReportViewer;

class ResetTask extends ViewerTaskBase {
    public ResetTask(ViewerActions vtc) {
        super(vtc);
    }

    /**
     * Calls onSave on the context every time the task changes.
     */
    public void onChanged() {
        context.onSave();
    }
}
