package com.dranetor.ReportViewer;

class SectionEndRecord extends EPRecord {

    /**
     * Adds whichever section is current to the page's sections, then clears the current section.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        context.addSection(context.getCurrentSection());
        context.setCurrentSection(null);
        return true;
    }
}
