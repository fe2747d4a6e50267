package com.dranetor.ReportViewer;

class VersionMarker89 extends VersionMarker86
{

    VersionMarker89()
    {
    }

    public boolean read(TslvRecord record, RenderContext context)
    {
        // The version is raised before the base read runs.
        context.raiseVersion(36864);
        return super.read(record, context);
    }
}
