/*
 * Holds one authentication type, a key and a label, filled from a server record and then
 * registered with the message's APS logon info.
 */
package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;

import java.io.IOException;

/**
 * The EMAuthenticationType record: one authentication type (key and label) offered for the
 * APS logon.
 */
public class AuthenticationType extends EM_Object {

    protected String key;
    protected String label;

    public AuthenticationType() {
    }

    public AuthenticationType(String key) {
        this.key = key;
        // Built from a key alone, the label defaults to the key.
        label = this.key;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public boolean readPayload(TslvRecord rec, ServerMessage message) {
        try {
            key = rec.readString();
            label = rec.readString();
        } catch (IOException e) {
            // A failed read returns false before the type is registered, so only a fully read type
            // reaches the logon info.
            return false;
        }
        message.getApsLogonInfo().addAuthType(this);
        return true;
    }
}
