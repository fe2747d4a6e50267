package com.dranetor.ReportViewer;

class MainViewTask extends ViewerTaskBase {
    public MainViewTask(ViewerActions context) {
        super(context);
    }

    /**
     * Asks the task context to select the main view.
     */
    public void execute() {
        context.onShowMainView();
    }
}
