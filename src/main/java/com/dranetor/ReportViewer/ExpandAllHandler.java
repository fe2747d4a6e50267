package com.dranetor.ReportViewer;

class ExpandAllHandler extends EPRecord {
    public boolean read(TslvRecord r, RenderContext c) {
        // Reads nothing from r; it marks the tree state changed and ends the record.
        c.getCurrentSection().setComplete(true);
        c.notifyObservers();
        return true;
    }
}
