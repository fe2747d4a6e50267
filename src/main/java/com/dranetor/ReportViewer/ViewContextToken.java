package com.dranetor.ReportViewer;

class ViewContextToken extends TotallerTreeToken {

    /**
     * Consumes no data and always succeeds, after setting the count to 0x8600.
     */
    public boolean readToken(TslvRecord r, TotallerTree p) {
        p.setCount(0x8600);
        return true;
    }
}
