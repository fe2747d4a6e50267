package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

/**
 * This class implements the Enterprise Messages prompting header.  
 * This contains no data itself, it's just a header token.
 */
public class PromptInfoHeader 
    extends EM_Object
{
	
	// Public Methods.

	/**
	 * Read the symbol into the response object. 
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
		// The header carries no data, so the record is accepted without reading the payload.
		return true;
	}
}
