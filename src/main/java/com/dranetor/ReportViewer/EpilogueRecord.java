package com.dranetor.ReportViewer;

class EpilogueRecord extends EPRecord {

    public boolean read(TslvRecord record, RenderContext cursor) {
        // Only updates cursor state; the record body is never read.
        cursor.raiseVersion(36864);
        return true;
    }
}
