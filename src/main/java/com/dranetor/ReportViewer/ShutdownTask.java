package com.dranetor.ReportViewer;

class ShutdownTask extends ViewerTaskBase {
    public ShutdownTask(ViewerActions context) {
        super(context);
    }

    /**
     * Calls onShutDown on the context each time the task runs.
     */
    public void execute() {
        context.onShutDown();
    }
}
