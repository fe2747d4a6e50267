package com.dranetor.ReportViewer;

class ContextAttachment78 extends EPRecord
{

    ContextAttachment78()
    {
    }

    /**
     * Reads nothing from the record and only attaches itself to the last paragraph context, so it
     * always succeeds.
     */
    public boolean read(TslvRecord record, RenderContext context)
    {
        context.getLastParagraphContext().setAttachment78(this);
        return true;
    }
}
