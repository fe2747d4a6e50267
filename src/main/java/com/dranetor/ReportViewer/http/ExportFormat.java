package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

/**
 * This class implements an Enterprise Messages export format symbol.  
 */
public class ExportFormat
    extends EM_Object
{

	// Public Methods.

	/**
	 * Read the symbol into the response object. 
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
		// The payload is not read here; the record is always accepted.
		return true;
	}
}
