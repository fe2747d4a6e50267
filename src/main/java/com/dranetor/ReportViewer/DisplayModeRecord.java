package com.dranetor.ReportViewer;

/**
 * Record that only registers itself with the render context.
 */
class DisplayModeRecord extends EPRecord {
    /**
     * Consumes nothing from the stream and always succeeds.
     */
    public boolean read(TslvRecord cr, RenderContext rc) {
        rc.raiseVersion(32768);
        return true;
    }
}
