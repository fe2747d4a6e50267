package com.dranetor.ReportViewer;

/**
 * Adds no members to ReportRecord.
 */
class PlainElement2 extends ReportRecord
{

    public PlainElement2()
    {
        super();
    }

}
