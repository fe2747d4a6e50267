package com.dranetor.ReportViewer;

class VersionedTextLineRecord extends TextLineRecord
{
    public VersionedTextLineRecord()
    {
        super();
    }

    public boolean read(TslvRecord record, RenderContext context)
    {
        // The version is raised before the line is read, so it stays raised even if the read fails.
        context.raiseVersion(36864);
        return super.read(record, context);
    }

}
