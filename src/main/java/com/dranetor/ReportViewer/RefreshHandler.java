package com.dranetor.ReportViewer;

class RefreshHandler extends TokenGroup {
    public boolean readToken(TslvRecord r, TotallerTree c) {
        // Reads nothing from r and only finishes the tree.
        c.finish();
        return true;
    }
}
