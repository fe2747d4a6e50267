package com.dranetor.ReportViewer;

class ViewContextToken extends TotallerTreeToken {

    /**
     * Consumes no data and always succeeds, after raising the server version to 0x8600.
     */
    public boolean readToken(TslvRecord record, TotallerTree tree) {
        tree.raiseVersion(ReportSource.VERSION_6);
        return true;
    }
}
