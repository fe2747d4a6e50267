package com.dranetor.ReportViewer;

/**
 * A viewer command that carries a position on a page: page, x and y hold the three values given
 * to the constructor, in that order.
 */
abstract class PositionedDrillDownTask extends ViewerTaskBase
{
    protected int page;
    protected int x;
    protected int y;

    public PositionedDrillDownTask(ViewerActions context, int page, int x, int y)
    {
        super(context);
        this.page = page;
        this.x = x;
        this.y = y;
    }
}
