package com.dranetor.ReportViewer;

class ElementHandler extends EPRecord
{

    ElementHandler()
    {
    }

    /**
     * Reads nothing from the record and only registers itself, so it always succeeds.
     */
    public boolean read(TslvRecord jtslvrecord, RenderContext jrendercontext)
    {
        jrendercontext.getLastReportContext().setViewOptions(this);
        return true;
    }
}
