package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

import java.io.IOException;

/**
 * The EMGroupPath record: the key path and name of a group, the answer of a chart or map
 * drill-down.
 */
public class GroupPath extends EM_Object {

	/**
	 * Reads a count, that many group keys and a trailing group name.
	 * @param tslv Type-Size-Length-Value container from which
	 * the payload's data will be read.
	 * @param message Server message receiving the key path and the name.
	 * @return <b>true</b> if the payload was read, otherwise <b>false</b>.
	 */
	public boolean readPayload(TslvRecord tslv, ServerMessage message) {
		int[] keys;
		String groupName;
		try {
			int keyCount = tslv.readCompactShort();
			// A negative count rejects the record before anything is allocated. A count of zero
			// yields an empty array, and the trailing string is still read.
			if (keyCount < 0) {
				return false;
			}
			// Grow the array as values arrive, so its size follows the data actually read:
			keys = new int[Math.min(keyCount, 64)];
			for (int index = 0; index < keyCount; index++) {
				if (index == keys.length) {
					// The long arithmetic keeps length * 2 + 1 from overflowing int before it is
					// capped.
					int[] grown = new int[(int)Math.min((long)keyCount, keys.length * 2L + 1)];
					System.arraycopy(keys, 0, grown, 0, keys.length);
					keys = grown;
				}
				keys[index] = tslv.readCompactInt();
			}
			groupName = tslv.readString();
		} catch (IOException eofException) {
			// This is a most unexpected eof:
			return false;
		}
		// Fill in the whole message:
		message.setReplyGroupKeys(keys);
		message.setReplyGroupName(groupName);
		return true;
	}
}
