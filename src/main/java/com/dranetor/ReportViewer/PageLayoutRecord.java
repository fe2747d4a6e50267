package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Record that reads the orientation and a paper size into the last page setup.
 */
class PageLayoutRecord extends EPRecord {
    /**
     * Raises the version before reading, so it stays raised even when the read fails. Only bit 0
     * (portrait) of the flag byte is used.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        context.raiseVersion(ReportSource.VERSION_3);

        int orientationFlags;
        short paper;
        try {
            orientationFlags = record.readUnsignedByte();
            paper = record.readShort();
        } catch (IOException ioe) {
            return false;
        }
        context.getPrinterInfo().setPortrait((orientationFlags & 0x01) == 0x01);
        context.getPrinterInfo().setPaperSize(paper);
        return true;
    }
}
