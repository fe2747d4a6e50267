package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;

/**
* An RPT entity with no meaningful attributes in its TSLV record.
*/
public class EmptyResponse extends EM_Object {

    public EmptyResponse() {
    }

    public boolean readPayload(TslvRecord record, ServerMessage message) {
        // There is nothing to read, so the record always counts as handled.
        return true;
    }
}
