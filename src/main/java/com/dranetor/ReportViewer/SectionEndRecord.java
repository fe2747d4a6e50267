package com.dranetor.ReportViewer;

class SectionEndRecord extends EPRecord {

    /**
     * Closes whichever section is current, then sets -1 so no section is left open.
     */
    public boolean read(TslvRecord record, RenderContext cursor) {
        cursor.addSection(cursor.getCurrentSection());
        cursor.setCurrentSection((Section)null);
        return true;
    }
}
