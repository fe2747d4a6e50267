package com.dranetor.ReportViewer;

class LevelEndToken extends TotallerTreeToken {
    public boolean readToken(TslvRecord r, TotallerTree c) {
        // Reads nothing from r and only finishes the tree.
        c.finish();
        return true;
    }
}
