package com.dranetor.ReportViewer;

class SectionCompleteRecord extends EPRecord {
    public boolean read(TslvRecord record, RenderContext context) {
        // Reads nothing; it marks the current section's content as complete (printable) and
        // tells the observers.
        context.getCurrentSection().setComplete(true);
        context.notifyObservers();
        return true;
    }
}
