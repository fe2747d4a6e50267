package com.dranetor.ReportViewer;

/**
 * A picture entry without image data: it takes its index in the collection and draws nothing.
 */
class BlankPicture extends ScalableBitmapImage {
    /**
     * Adds no behaviour; loading is entirely the superclass's.
     */
    protected boolean loadContent(TslvRecord cr, RenderContext rc) {
        return super.loadContent(cr, rc);
    }

}
