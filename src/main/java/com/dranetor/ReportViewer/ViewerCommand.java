package com.dranetor.ReportViewer;

class ViewerCommand extends ViewerTaskBase
{

    public ViewerCommand(ViewerActions ui)
    {
        super(ui);
    }

    public void onChanged()
    {
        // Firing this command always asks the UI to retry.
        context.onRetry();
    }
}
