package com.dranetor.ReportViewer;

class FlushingRecord extends ViewerTask
{
    public FlushingRecord(ViewerActions root, int index, int x, int y)
    {
        super(root, index, x, y);
    }

    /**
     * A change passes top, left and width to onScroll on the context.
     */
    public void onChanged()
    {
        context.onScroll(top, left, width);
    }
}
