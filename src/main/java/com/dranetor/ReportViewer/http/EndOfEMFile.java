package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

/**
 * The end of file implementation.  This is a single tag without payload.
 */
public class EndOfEMFile 
    extends EM_Object
{

	
	// Public Methods.

	/**
	 * Read the EM payload into the response object. 
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
		// The end marker carries no payload, so nothing is read and the record is accepted.
		return true;
	}
}
