/*
 * Reads a cross-tab item definition from a record. After the base ItemDefinition fields it reads a
 * flag byte for bold, italic, underline and strikeout, then a color, compact shorts for font size
 * and weight, and an optional display name that raises the server version to VERSION_3. describe
 * falls back to a built-in label when no name was read.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class CrossTabDefinition extends ItemDefinition {
    protected boolean bold;
    protected boolean italic;
    protected boolean underline;
    protected boolean strikeout;
    protected java.awt.Color color;
    protected int fontSize;
    protected int fontWeight;

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean read(TslvRecord record, RenderContext cursor) {
        if (!super.read(record, cursor)) {
            return false;
        }
        try {
            // Each style is one bit of this byte: a value of 5 (binary 0101) sets bold and
            // underline only.
            int flags = record.readUnsignedByte();
            bold = (flags & 1) != 0;
            italic = (flags & 2) != 0;
            underline = (flags & 4) != 0;
            strikeout = (flags & 8) != 0;
            color = record.readColor();
            fontSize = record.readCompactShort();
            fontWeight = record.readCompactShort();
            // The display name is optional. If reading it fails, the record still succeeds and the
            // version is left unchanged.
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
            // With no display name, the strikeout bit picks the OLAP grid label instead of the
            // cross-tab one. The label is stored in displayName, so later calls skip this branch.
            if (strikeout) {
                displayName = viewerStrings.olapGrid;
            } else {
                displayName = viewerStrings.crossTab;
            }
        }
        return super.describe();
    }
}
