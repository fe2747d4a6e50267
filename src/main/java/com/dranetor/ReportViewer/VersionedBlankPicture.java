package com.dranetor.ReportViewer;

/**
 * As BlankPicture, and it raises the server version to 0x7000.
 */
class VersionedBlankPicture extends ScalableBitmapImage {

    protected boolean loadContent(TslvRecord record, RenderContext cursor) {
        // The version is raised before delegating, whether or not loading succeeds.
        cursor.raiseVersion(ReportSource.VERSION_2);
        return super.loadContent(record, cursor);
    }
}
