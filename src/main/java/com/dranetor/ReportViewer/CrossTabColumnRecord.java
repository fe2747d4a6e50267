package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Cross-tab column cell; an optional flag byte (bit 0) marks it filled.
 */
class CrossTabColumnRecord extends CrossTabCell {
    public boolean read(TslvRecord record, RenderContext context) {
        if(!super.read(record, context)) return false;

        try {
            filled = ((record.readUnsignedByte() & 0x0001) != 0);
            context.raiseVersion(ReportSource.VERSION_3);
        } catch(IOException e) {
            // optional trailing data
        }
        return true;
    }
}
