package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.UrlReportRequest;
import com.dranetor.Utilities.StringEncoder;

import java.io.IOException;

/**
 * A name-value pair from an RPT record.
 */
public class NameValuePair extends EM_Object {

    /**
     * Returns the name component of this object.
     * @return The name of this object, or <code>null</code> if
     * the name is not defined.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value component of this object.
     * @return The value of this object, or <code>null</code> if
     * the value is not defined.
     */
    public String getValue() {
        return value;
    }

    public NameValuePair() {
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean readPayload(TslvRecord record, ServerMessage message) {
        // The server action is fetched first so that a successfully read pair can be added to it.
        UrlReportRequest request = message.getRequest();
        try {
            // Name is read before value, in record order. On an IOException nothing is added.
            name = record.readString();
            value = record.readString();
        }
		catch (IOException e) {
            return false;
        }
		// Without a server action the pair is read but not recorded anywhere.
		if (request != null) {
            request.addCookie(this);
        }
        return true;
    }

    /**
     * Returns the name-value pair as a string.
     * @return The "name=value" string.
     */
    public String toString() {
        // Only the value goes through StringEncoder.encode; the name is appended as is.
        return new StringBuffer().
                   append(name).append("=").
                   append(StringEncoder.encode(value)).toString();
    }

    /**
     * The name string of this object.
     */
    protected String name;

    /**
     * The value string of this object.
     */
    protected String value;

}
