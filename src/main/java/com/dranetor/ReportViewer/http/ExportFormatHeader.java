/*
 * Stands for a record type that has no payload, so reading it consumes nothing and always reports
 * success.
 */
package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;

/**
* The EMExportFormatHeader record, which has no payload.
*/
public class ExportFormatHeader extends EM_Object {

    public ExportFormatHeader() {
    }

    public boolean readPayload(TslvRecord record, ServerMessage message) {
        return true;
    }
}
