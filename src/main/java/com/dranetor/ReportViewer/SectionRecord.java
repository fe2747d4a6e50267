package com.dranetor.ReportViewer;

/**
 * record that registers itself with the section registry.
 */
class SectionRecord extends EPRecord {
    /**
     * Consumes no stream data; it only registers itself and always succeeds.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        context.getLastReportContext().setSearchState(this);
        return true;
    }
}
