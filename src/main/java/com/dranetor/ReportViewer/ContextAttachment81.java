package com.dranetor.ReportViewer;

/**
 * Record without data that attaches itself to the last paragraph context.
 */
class ContextAttachment81 extends EPRecord {
    /**
     * Consumes no stream data; it only attaches itself and always succeeds.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        context.getLastParagraphContext().setAttachment81(this);
        return true;
    }
}
