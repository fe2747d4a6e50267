package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

import java.io.IOException;

/**
 * This provides the page number implementation.  This contains the 
 * page number as a single encoded integer value.
 */
public class PageNumber 
    extends EM_Object
{

	
	// Public Methods.

	/**
	 * Read the EM payload into the response object. 
	 * Pass the page number to the report viewer request.
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
		int pageNumber = 1;

		try {
			// On a read failure the record is rejected and no message code is set.
			pageNumber = record.readCompactInt();
		} catch (IOException error) {
			return false;
		}

		// The page number is stored as the query's message code.
		query.setReplyPage(pageNumber);
		return true;
	}
}
