package com.dranetor.ReportViewer;

class EpilogueRecord extends EPRecord {

    public boolean read(TslvRecord record, RenderContext context) {
        // Only raises the server version; the record body is never read.
        context.raiseVersion(36864);
        return true;
    }
}
