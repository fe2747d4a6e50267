package com.dranetor.ReportViewer;

class GotoPageTask extends ViewerTaskBase {
    private int pageNumber;

    public GotoPageTask(ViewerActions context, int targetPage) {
        super(context);
        pageNumber = targetPage;
    }

    /**
     * The page number given at construction goes to onGoToPage.
     */
    public void execute() {
        context.onGoToPage(pageNumber);
    }
}
