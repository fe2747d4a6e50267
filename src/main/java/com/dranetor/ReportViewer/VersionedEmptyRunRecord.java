package com.dranetor.ReportViewer;

class VersionedEmptyRunRecord extends EmptyRunRecord {

    /**
     * Raises the version before delegating, so it stays raised even if the superclass read fails.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        context.raiseVersion(ReportSource.VERSION_7);
        return super.read(record, context);
    }
}
