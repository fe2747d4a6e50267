package com.dranetor.ReportViewer;

class MapDrillDownTask extends PositionedDrillDownTask
{
    public MapDrillDownTask(ViewerActions context, int page, int x, int y)
    {
        super(context, page, x, y);
    }

    /**
     * Passes page, x and y to onDrillDownMap on the context.
     */
    public void execute()
    {
        context.onDrillDownMap(page, x, y);
    }
}
