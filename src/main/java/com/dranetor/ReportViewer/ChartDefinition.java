package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Definition of a chart: style flags read from the viewer data stream.
 */
class ChartDefinition extends ItemDefinition {
    protected int styleFlags;

    public static final int STYLE_FLAG_1 = 0x01;
    public static final int STYLE_FLAG_2 = 0x02;
    public static final int STYLE_FLAG_4 = 0x04;
    public static final int STYLE_FLAG_4_ALT = 0x04;

    public int getStyleFlags() {
        return styleFlags;
    }

    public boolean read(TslvRecord cr, RenderContext rc) {
        if (!super.read(cr, rc)) {
            return false;
        }

        try {
            // Only the low four bits of the byte are kept.
            styleFlags = cr.readUnsignedByte() & 0x0f;
            // The display name is optional: failing to read it still returns true. Only a failed
            // flag read rejects the record.
            try {
                displayName = cr.readString();
                rc.raiseVersion(ReportSource.VERSION_3);
            } catch (IOException ioe) {
            }
        } catch (IOException ioe) {
            return false;
        }
        return true;
    }

    public String describe() {
        // A null or empty name is replaced with the chartType text and stored, so later calls
        // reuse it.
        if (displayName == null || displayName.length() == 0) {
            displayName = viewerStrings.chartType;
        }
        return super.describe();
    }
}
