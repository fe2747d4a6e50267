package com.dranetor.ReportViewer;

class ValidatingRecord extends ScalableBitmapImage {

    protected boolean loadContent(TslvRecord record, RenderContext cursor) {
        // State is set before delegating, whether or not loading succeeds.
        cursor.raiseVersion(28672);
        return super.loadContent(record, cursor);
    }
}
