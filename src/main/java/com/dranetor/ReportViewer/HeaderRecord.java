package com.dranetor.ReportViewer;

import java.io.IOException;

class HeaderRecord extends BoxElement {
    protected int revision;

    public boolean read(TslvRecord t, RenderContext cr) {
        if(!super.read(t, cr)) return false;

        try {
            revision = t.readCompactShort();
            // The flag byte is optional: if it is missing, the read still succeeds and the record
            // type stays unset. A missing revision fails the read.
            try {
                filled = ((t.readUnsignedByte() & 0x0001) != 0);
                cr.raiseVersion(0x7001);
            } catch(IOException e) {
                // optional trailing data
            }
        } catch(IOException e) {
            return false;
        }
        return true;
    }
}
