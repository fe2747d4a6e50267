package com.dranetor.ReportViewer;

class PrologueRecord extends PageInfoRecord {

    public boolean read(TslvRecord record, RenderContext cursor) {
        // State is set before the inherited read, even if that read fails.
        cursor.setActionCode(36864);
        return super.read(record, cursor);
    }
}
