package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

import java.io.IOException;

/**
 * Auxiliary object used within em_pagesect record processing.
 */
public class PageSectionReader extends EM_Object {

	/**
	 * Reads two short values:
	 * short value1;
	 * short value2;
	 *
	 * These values are mirrored straight into the message's code
	 * and flags.
	 * @param tslv Type-Size-Length-Value container from which
	 * the payload's data will be read.
	 * @param message Server message containing page section info.
	 * @return <b>true</b> if the payload was read, otherwise <b>false</b>.
	 */
	public boolean readPayload(TslvRecord tslv, ServerMessage message) {
		short value1 = 0;
		short value2 = 0;
		// Both shorts must be read before anything is stored. A failure on the second read leaves
		// the message unchanged.
		try {
			// Read the two values:
			value1 = tslv.readShort();
			value2 = tslv.readShort();
		} catch (IOException eofException) {
			// This is a most unexpected eof:
			return false;
		}
		// Fill in the whole message:
		message.setReplyPage(value1);
		message.setReplyHit(value2);
		// Every successfully read record is also written to standard error.
		System.err.print("EMBoolSearch: page "+value1+", section "+value2); //$NON-NLS
		return true;
	}
}
