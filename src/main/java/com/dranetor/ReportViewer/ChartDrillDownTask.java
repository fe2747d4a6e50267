package com.dranetor.ReportViewer;

class ChartDrillDownTask extends PositionedDrillDownTask
{
    public ChartDrillDownTask(ViewerActions context, int page, int x, int y)
    {
        super(context, page, x, y);
    }

    /**
     * Passes page, x and y to onDrillDownChart on the context.
     */
    public void execute()
    {
        context.onDrillDownChart(page, x, y);
    }
}
