package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.UrlReportRequest;

import java.io.IOException;

/**
 * The server version implementation.  This contains the HTTP server's 
 * version as a short integer.
 */
public class ServerVersion 
    extends EM_Object
{

	
	// Public Methods.

	/**
	 * Read the EM payload into the response object. 
	 * Pass the server version to the current server request, if any.
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
		short serverVersion;

		// If the short cannot be read, the record is rejected and the request keeps its previous
		// format.
		try {
			serverVersion = record.readShort();
		} catch (IOException error) {
			return false;
		}

	    UrlReportRequest request = query.getRequest();

		// Without a server action, the version is read and then dropped.
		if (request != null)
		    request.setServerMode(serverVersion);

		return true;
	}
}
