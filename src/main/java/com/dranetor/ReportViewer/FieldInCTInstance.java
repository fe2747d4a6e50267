package com.dranetor.ReportViewer;

import java.io.IOException;

class FieldInCTInstance extends FieldObject {
    protected int widthUnits, heightUnits;

    public boolean read(TslvRecord r, RenderContext cr) {
        if(!super.read(r, cr)) return false;
        try {
            widthUnits = r.readCompactShort();
            heightUnits = r.readCompactShort();
            // The names and the data after them are optional, so a short record still succeeds. A
            // readNestedRecord failure, or missing width or height, fails the read.
            try {
                tip = r.readString();
                hyperlink = r.readString();
                cr.raiseVersion(ReportSource.VERSION_3);
                skipValue(r, cr);
                if(!readNestedRecord(r, cr)) return false;
            } catch(IOException e) {
                // optional trailing data
            }
        } catch(IOException e) {
            return false;
        }
        return true;
    }
}
