package com.dranetor.ReportViewer;

class ElementHandler extends EPRecord
{

    ElementHandler()
    {
    }

    /**
     * Reads nothing from the record and only registers itself, so it always succeeds.
     */
    public boolean read(TslvRecord record, RenderContext context)
    {
        context.getLastReportContext().setViewOptions(this);
        return true;
    }
}
