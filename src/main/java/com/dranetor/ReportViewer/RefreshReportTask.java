package com.dranetor.ReportViewer;

class RefreshReportTask extends ViewerTaskBase
{

    public RefreshReportTask(ViewerActions context)
    {
        super(context);
    }

    public void execute()
    {
        // Running this command always asks the UI to refresh the report.
        context.onRefreshReport();
    }
}
