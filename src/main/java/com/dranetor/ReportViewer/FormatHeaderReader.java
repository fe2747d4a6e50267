package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Text object record that also carries a display name and a tooltip.
 */
class FormatHeaderReader extends TextObject4 {
    public boolean read(TslvRecord cr, RenderContext rc) {
        if (!super.read(cr, rc)) {
            return false;
        }

        // Reads in this fixed order after the superclass fields. An IOException part way still
        // returns true and keeps the fields already read.
        try {
            // display name
            displayName = cr.readString();

            // tool tip
            tooltip = cr.readString();

            rc.raiseVersion(28673);
            
            // text data
            readData(cr, rc);

            if (!readExtra(cr, rc)) {
                return false;
            }
        } catch (IOException ioe) {
        }
        return true;
    }

}
