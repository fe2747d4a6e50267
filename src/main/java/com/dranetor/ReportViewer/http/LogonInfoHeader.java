package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

/**
 * This class implements the Enterprise Messages logon information header.
 */
public class LogonInfoHeader
    extends EM_Object
{

	
	// Public Methods.

	/**
	 * Read the payload; the header has nothing to read. 
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
		// The header carries no payload, so the record is accepted without reading.
		return true;
	}
}
