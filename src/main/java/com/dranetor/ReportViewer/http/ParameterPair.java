package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;

import java.io.IOException;

// Referenced classes of package com.dranetor.ReportViewer.http:
//            EM_Object
public class ParameterPair extends EM_Object {

    protected String key;
    protected String label;

    public ParameterPair() {
    }

    /**
     * The label defaults to the key.
     */
    public ParameterPair(String key) {
        this.key = key;
        label = this.key;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads the key, then the label, and registers the pair only if both were read.
     */
    public boolean readPayload(TslvRecord rec, ServerMessage ro) {
        try {
            key = rec.readString();
            label = rec.readString();
        } catch (IOException e) {
            return false;
        }
        ro.getApsLogonInfo().addAuthType(this);
        return true;
    }
}
