package com.dranetor.ReportViewer;

class FlaggedReader extends GroupedContent
{
    public FlaggedReader()
    {
        super();
    }

    public boolean read(TslvRecord r, RenderContext context)
    {
        // The flags are set before the group is read, so they stay set even if the read fails.
        context.setActionCode(36864);
        return super.read(r, context);
    }

}
