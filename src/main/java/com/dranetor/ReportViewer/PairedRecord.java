package com.dranetor.ReportViewer;

import java.io.IOException;

class PairedRecord extends TextObject4 {
    protected int widthUnits, heightUnits;

    public boolean read(TslvRecord r, RenderContext cr) {
        if(!super.read(r, cr)) return false;
        try {
            widthUnits = r.readCompactShort();
            heightUnits = r.readCompactShort();
            // The names and the data after them are optional, so a short record still succeeds. A
            // readExtra failure, or missing width or height, fails the read.
            try {
                displayName = r.readString();
                tooltip = r.readString();
                cr.raiseVersion(0x7001);
                readData(r, cr);
                if(!readExtra(r, cr)) return false;
            } catch(IOException e) {
                // optional trailing data
            }
        } catch(IOException e) {
            return false;
        }
        return true;
    }
}
