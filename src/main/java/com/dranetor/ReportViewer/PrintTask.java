package com.dranetor.ReportViewer;

class PrintTask extends ViewerTaskBase {
    public PrintTask(ViewerActions context) {
        super(context);
    }

    /**
     * Asks the context to print the report.
     */
    public void execute() {
        context.onPrintReport();
    }
}
