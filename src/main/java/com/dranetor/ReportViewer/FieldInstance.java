package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Field object record that also carries a tip and a hyperlink.
 */
class FieldInstance extends FieldObject {
    public boolean read(TslvRecord cr, RenderContext rc) {
        if (!super.read(cr, rc)) {
            return false;
        }

        // Reads in this fixed order after the superclass fields. An IOException part way still
        // returns true and keeps the fields already read.
        try {
            // tip
            tip = cr.readString();

            // hyperlink
            hyperlink = cr.readString();

            rc.raiseVersion(ReportSource.VERSION_3);
            
            // text data
            skipValue(cr, rc);

            if (!readNestedRecord(cr, rc)) {
                return false;
            }
        } catch (IOException ioe) {
        }
        return true;
    }

}
