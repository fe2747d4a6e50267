package com.dranetor.ReportViewer;

class VersionedParagraphRecord extends ParagraphRecord
{

    VersionedParagraphRecord()
    {
    }

    public boolean read(TslvRecord record, RenderContext context)
    {
        // The version is raised before the base read runs.
        context.raiseVersion(36864);
        return super.read(record, context);
    }
}
