package com.dranetor.ReportViewer;

/**
 * record that registers itself with the section registry.
 */
class SectionRecord extends EPRecord {
    /**
     * Consumes no stream data; it only registers itself and always succeeds.
     */
    public boolean read(TslvRecord cr, RenderContext rc) {
        rc.getLastReportContext().setSearchState(this);
        return true;
    }
}
