package com.dranetor.ReportViewer;

class VersionedTabStopRecord extends TabStopRecord {

    public boolean read(TslvRecord record, RenderContext context) {
        // The version is raised before the inherited read, even if that read fails.
        context.raiseVersion(36864);
        return super.read(record, context);
    }
}
