package com.dranetor.ReportViewer;

class PositionedRefreshAction extends ViewerTask
{
    public PositionedRefreshAction(ViewerActions root, int index, int x, int y)
    {
        super(root, index, x, y);
    }

    /**
     * A change passes top, left and width to onMove on the context.
     */
    public void onChanged()
    {
        context.onMove(top, left, width);
    }
}
