/*
 * Reads a picture item definition. After the base ItemDefinition fields, a title string is
 * required and a display name is optional, and reading the name raises the server version to
 * VERSION_3. describe substitutes the built-in blob field label when no display name is set.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class PictureDefinition extends ItemDefinition {
    protected String title;

    public boolean read(TslvRecord record, RenderContext cursor) {
        if (!super.read(record, cursor)) {
            return false;
        }
        try {
            title = record.readString();
            try {
                displayName = record.readString();
                cursor.raiseVersion(ReportSource.VERSION_3);
            } catch (IOException ioe) {

            }
        } catch (IOException ioe) {
            return false;
        }
        return true;
    }

    public String describe() {
        if (displayName == null || displayName.length() == 0) {
            displayName = viewerStrings.blobField;
        }
        return super.describe();
    }
}
