package com.dranetor.Utilities;

import java.awt.Frame;
import java.util.Vector;

/**
 * A ChoiceDialog showing one message; each line of the message (separated by '\n') is a line of
 * the dialog.
 */
public class MessageDialog extends ChoiceDialog {

	public MessageDialog(Frame owner, String title, String message, String ok) {
		super(owner, title, splitLines(message), ok);
	}

	public MessageDialog(Frame owner, String title, String message, String ok, String cancel) {
		super(owner, title, splitLines(message), ok, cancel);
	}

	/**
	 * Splits text at each '\n'; a '\r' before it is dropped.
	 */
	protected static String[] splitLines(String text) {
		Vector lines = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf('\n', start)) >= 0) {
			int stop = (end > start && text.charAt(end - 1) == '\r') ? end - 1 : end;
			lines.addElement(text.substring(start, stop));
			start = end + 1;
		}
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
