package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

import java.io.IOException;

/**
 * Auxiliary object used within em_pagelist record processing.
 */
public class PageListReader extends EM_Object {

	/**
	 * Reads a count, that many page values and a trailing string.
	 * @param tslv Type-Size-Length-Value container from which
	 * the payload's data will be read.
	 * @param message Server message receiving the list of pages.
	 * @return <b>true</b> if the payload was read, otherwise <b>false</b>.
	 */
	public boolean readPayload(TslvRecord tslv, ServerMessage message) {
		int[] pages;
		String deferredImage;
		try {
			int pageCount = tslv.readCompactShort();
			// A negative count rejects the record before anything is allocated. A count of zero
			// yields an empty array, and the trailing string is still read.
			if (pageCount < 0) {
				return false;
			}
			// Grow the array as values arrive, so its size follows the data actually read:
			pages = new int[Math.min(pageCount, 64)];
			for (int index = 0; index < pageCount; index++) {
				if (index == pages.length) {
					// The long arithmetic keeps length * 2 + 1 from overflowing int before it is
					// capped.
					int[] grown = new int[(int)Math.min((long)pageCount, pages.length * 2L + 1)];
					System.arraycopy(pages, 0, grown, 0, pages.length);
					pages = grown;
				}
				pages[index] = tslv.readCompactInt();
			}
			deferredImage = tslv.readString();
		} catch (IOException eofException) {
			// This is a most unexpected eof:
			return false;
		}
		// Fill in the whole message:
		message.setReplyGroupKeys(pages);
		message.setReplyGroupName(deferredImage);
		return true;
	}
}
