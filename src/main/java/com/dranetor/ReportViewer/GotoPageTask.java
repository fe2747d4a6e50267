package com.dranetor.ReportViewer;

class GotoPageTask extends ViewerTaskBase {
    private int pageNumber;

    public GotoPageTask(ViewerActions vtc, int pagetoJump) {
        super(vtc);
        pageNumber = pagetoJump;
    }

    /**
     * The page number given at construction goes to onLevel.
     */
    public void onChanged() {
        context.onLevel(pageNumber);
    }
}
