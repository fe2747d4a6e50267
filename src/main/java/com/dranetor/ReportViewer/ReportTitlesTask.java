package com.dranetor.ReportViewer;

/**
 * Passes its fixed list of report titles to the context each time it runs.
 */
class ReportTitlesTask extends ViewerTaskBase
{
    private String[] titles;

    public ReportTitlesTask(ViewerActions context, String[] titles)
    {
        super(context);
        this.titles = titles;
    }

    public void execute()
    {
        this.context.onReportTitles(this.titles);
    }
}
