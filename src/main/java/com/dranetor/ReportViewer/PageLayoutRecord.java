package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Record that reads a flag and a paper size into the page setup.
 */
class PageLayoutRecord extends EPRecord {
    /**
     * Registers before reading, so registration stands even when the read fails. Only bit 0 of the
     * flag byte is used.
     */
    public boolean read(TslvRecord cr, RenderContext rc) {
        rc.raiseVersion(28673);

        int flag;
        short paper;
        try {
            flag = cr.readUnsignedByte();
            paper = cr.readShort();
        } catch (IOException ioe) {
            return false;
        }
        rc.getPrinterInfo().setFlag((flag & 0x01) == 0x01);
        rc.getPrinterInfo().setPaperSize(paper);
        return true;
    }
}
