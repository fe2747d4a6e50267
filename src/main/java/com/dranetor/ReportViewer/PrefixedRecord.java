package com.dranetor.ReportViewer;

class PrefixedRecord extends TextElementRecord
{

    public boolean read(TslvRecord in, RenderContext cr) {
        // Set before super.read so the type is already in effect while it runs.
        cr.setActionCode(0x9000);
        return super.read(in, cr);
    }
}
