package com.dranetor.ReportViewer;

/**
 * Record without data that only raises the server version.
 */
class VersionMarker85 extends EPRecord {
    /**
     * Consumes nothing from the stream and always succeeds.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        context.raiseVersion(ReportSource.VERSION_4);
        return true;
    }
}
