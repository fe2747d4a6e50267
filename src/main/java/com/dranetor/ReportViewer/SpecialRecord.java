package com.dranetor.ReportViewer;

class SpecialRecord extends PlainElement {

    /**
     * Registers before delegating, so the registration stands even if the superclass read fails.
     */
    public boolean read(TslvRecord cr, RenderContext rc) {
        rc.setActionCode(37376);
        return super.read(cr, rc);
    }
}
