/*
 * Reads a section that carries one trailing compact short, fieldValue, after the base section
 * fields; read returns false if either the base read or that value fails.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class SubreportSection extends Section {
    protected int fieldValue;

    /**
     * A missing fieldValue fails the whole read.
     */
    public boolean read(TslvRecord r, RenderContext cr) {
        if (!super.read(r, cr))
            return false;
        try {
            fieldValue = r.readCompactShort();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
