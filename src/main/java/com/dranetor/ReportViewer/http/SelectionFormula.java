package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;

/**
 * The EMSelectionFormula record (its payload is not read); also tells a selection formula key
 * ("sf") of the report parameters.
 */
public class SelectionFormula extends EM_Object {

    protected static final String sfPrefix = "sf";

    public SelectionFormula() {
    }

    /**
     * The test ignores case, so "SF_x" matches. name must not be null.
     */
    public static boolean startsWithSf(String name) {
        return name.toLowerCase().indexOf("sf") == 0;
    }

    /**
     * Reads nothing from the record and always succeeds.
     */
    public boolean readPayload(TslvRecord rec, ServerMessage message) {
        return true;
    }

}
