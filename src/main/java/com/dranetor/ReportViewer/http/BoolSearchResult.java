package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

import java.io.IOException;

/**
 * The EMBoolSearch record: the page and the hit number found by a bookmark search.
 */
public class BoolSearchResult extends EM_Object {

	/**
	 * Reads two short values:
	 * short page;
	 * short hit;
	 *
	 * These values are mirrored straight into the message's code
	 * and flags.
	 * @param tslv Type-Size-Length-Value container from which
	 * the payload's data will be read.
	 * @param message Server message receiving the page and the hit.
	 * @return <b>true</b> if the payload was read, otherwise <b>false</b>.
	 */
	public boolean readPayload(TslvRecord tslv, ServerMessage message) {
		short page = 0;
		short hit = 0;
		// Both shorts must be read before anything is stored. A failure on the second read leaves
		// the message unchanged.
		try {
			// Read the two values:
			page = tslv.readShort();
			hit = tslv.readShort();
		} catch (IOException eofException) {
			// This is a most unexpected eof:
			return false;
		}
		// Fill in the whole message:
		message.setReplyPage(page);
		message.setReplyHit(hit);
		// Every successfully read record is also written to standard error.
		System.err.print("EMBoolSearch: page "+page+", section "+hit); //$NON-NLS
		return true;
	}
}
