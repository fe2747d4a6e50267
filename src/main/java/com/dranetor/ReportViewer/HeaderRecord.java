package com.dranetor.ReportViewer;

import java.io.IOException;

class HeaderRecord extends CrossTabCell {
    protected int revision;

    public boolean read(TslvRecord record, RenderContext context) {
        if(!super.read(record, context)) return false;

        try {
            revision = record.readCompactShort();
            // The flag byte is optional: if it is missing, the read still succeeds and the version
            // stays unraised. A missing revision fails the read.
            try {
                filled = ((record.readUnsignedByte() & 0x0001) != 0);
                context.raiseVersion(ReportSource.VERSION_3);
            } catch(IOException e) {
                // optional trailing data
            }
        } catch(IOException e) {
            return false;
        }
        return true;
    }
}
