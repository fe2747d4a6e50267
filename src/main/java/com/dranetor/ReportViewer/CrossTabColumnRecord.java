package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Cross-tab column cell; an optional flag byte (bit 0) marks it filled.
 */
class CrossTabColumnRecord extends BoxElement {
    public boolean read(TslvRecord t, RenderContext cr) {
        if(!super.read(t, cr)) return false;

        try {
            filled = ((t.readUnsignedByte() & 0x0001) != 0);
            cr.raiseVersion(0x7001);
        } catch(IOException e) {
            // optional trailing data
        }
        return true;
    }
}
