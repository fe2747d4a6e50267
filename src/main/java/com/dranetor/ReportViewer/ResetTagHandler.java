package com.dranetor.ReportViewer;

class ResetTagHandler extends ErrorAckHandler
{

    ResetTagHandler()
    {
    }

    public boolean read(TslvRecord jtslvrecord, RenderContext jrendercontext)
    {
        // The tag is set before the base read runs.
        jrendercontext.raiseVersion(36864);
        return super.read(jtslvrecord, jrendercontext);
    }
}
