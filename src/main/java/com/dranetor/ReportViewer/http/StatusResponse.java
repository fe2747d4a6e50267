package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.TslvRecord;

import java.io.IOException;

/**
 * An RPT record containing a response status.
 */
public class StatusResponse extends EM_Object {

    /**
     * Returns the numeric status code.
     * @return The status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the status message.
     * @return The status message.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    public StatusResponse() {
    }

    public StatusResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean readPayload(TslvRecord record, ServerMessage message) {
       try {
           // The code is read before the message, matching the record layout. An IOException
           // partway through can leave statusCode updated while the status is not registered.
           statusCode = record.readCompactInt();
           statusMessage = record.readString();
           // Both legacy codes are reported as 545, so callers only need to test one value.
           if (statusCode == LEGACY_CODE_A || statusCode == LEGACY_CODE_B) {
               statusCode = 545;
           }
        }
        catch (IOException e) {
           return false;
        }
        // This becomes the message's current status only after a complete read.
        message.setCurrentStatus(this);
        return true;
    }

    /**
     * The numeric status code.
     */
    private int statusCode;

    /**
     * The status message.
     */
    private String statusMessage;

    private static final int LEGACY_CODE_A = 0x3D;
    private static final int LEGACY_CODE_B = 0x267;

}
