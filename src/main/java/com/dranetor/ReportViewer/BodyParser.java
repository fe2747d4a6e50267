package com.dranetor.ReportViewer;

class BodyParser extends ScalableBitmapImage {
    /**
     * Adds no behaviour; loading is entirely the superclass's.
     */
    protected boolean loadContent(TslvRecord cr, RenderContext rc) {
        return super.loadContent(cr, rc);
    }

}
