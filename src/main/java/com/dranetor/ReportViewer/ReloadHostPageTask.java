package com.dranetor.ReportViewer;

class ReloadHostPageTask extends ViewerTaskBase
{

    public ReloadHostPageTask(ViewerActions context)
    {
        super(context);
    }

    /**
     * Calls context.onReloadHostPage and does nothing else.
     */
    public void execute()
    {
        context.onReloadHostPage();
    }
}
