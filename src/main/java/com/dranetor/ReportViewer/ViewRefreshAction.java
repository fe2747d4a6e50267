package com.dranetor.ReportViewer;

/**
 * Any reported change runs onFind on the context.
 */
class ViewRefreshAction extends ViewerTaskBase
{
    public ViewRefreshAction(ViewerActions argViewer)
    {
        super(argViewer);
    }

    public void onChanged()
    {
        context.onFind();
    }
}
