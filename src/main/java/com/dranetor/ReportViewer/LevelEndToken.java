package com.dranetor.ReportViewer;

class LevelEndToken extends TotallerTreeToken {
    public boolean readToken(TslvRecord record, TotallerTree tree) {
        // Reads nothing from the record and only finishes the tree.
        tree.finish();
        return true;
    }
}
