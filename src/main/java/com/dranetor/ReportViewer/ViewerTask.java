package com.dranetor.ReportViewer;

/**
 * A viewer command that carries a page position: top, left and width hold the three values given
 * to the constructor, in that order.
 */
abstract class ViewerTask extends ViewerTaskBase
{
    protected int top;
    protected int left;
    protected int width;

    public ViewerTask(ViewerActions context, int top, int left, int width)
    {
        super(context);
        this.top = top;
        this.left = left;
        this.width = width;
    }
}
