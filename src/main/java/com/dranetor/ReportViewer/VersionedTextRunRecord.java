package com.dranetor.ReportViewer;

class VersionedTextRunRecord extends TextRunRecord
{

    public boolean read(TslvRecord record, RenderContext context) {
        // Raised before super.read, so the version is already in effect while it runs.
        context.raiseVersion(0x9000);
        return super.read(record, context);
    }
}
