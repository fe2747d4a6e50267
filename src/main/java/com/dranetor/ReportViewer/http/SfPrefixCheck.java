package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;

// Referenced classes of package com.dranetor.ReportViewer.http:
//            EM_Object
public class SfPrefixCheck extends EM_Object {

    protected static final String sfPrefix = "sf";

    public SfPrefixCheck() {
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
    public boolean readPayload(TslvRecord rec, ServerMessage ro) {
        return true;
    }

}
