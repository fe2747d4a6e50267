package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

import java.io.IOException;

/**
 * This class implements Enterprise Messages web trusted login information.
 * This identifies if web trusted login information is needed.
 */
public class WebLogInfo
    extends EM_Object
{

	
    // Instance Data.

    // The web trusted enabled indicator.
    private boolean active = false;


    // Public Methods.
    
    /**
     * Check if the information is used.
     * @return <code>true</code> if the information is used.
     */
    public boolean isActive() {
        return active;
    }


    /**
     * Set the web trusted enabled indicator.
     */
    public void setActive(boolean newActiveState) {
        active = newActiveState;
    }


	/**
	 * Read the payload into the server request. 
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
    
        query.getRequest();

        try {
            // The flag is read from the record and echoed to standard error. On a read failure the
            // record is rejected and the flag keeps its previous value.
            active = record.readBoolean();
            System.err.println("EMWebLogInfo: " + (active ? "true" : "false"));
        } catch (IOException error) {
            return false;
        }


        return true;
	}
}
