package com.dranetor.ReportViewer;

/**
 * A chart: a picture whose area answers chart drill-down (cursor type 3).
 */
class ChartObject extends PictureObject
{
    public int getCursorType(int x, int y)
    {
        return contains(x, y) ? 3 : 0;
    }
}
