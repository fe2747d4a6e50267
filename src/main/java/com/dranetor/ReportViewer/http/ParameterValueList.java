package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds one PromptInfo per parameter, in insertion order. A replacement keeps the position of the
 * entry it replaces.
 */
public class ParameterValueList extends ParameterList {
	protected ReportViewerStrings context;
	protected Vector values = new Vector();
	protected Vector savedValues = new Vector();

    /**
	 * Create an empty list.
	 */
	public ParameterValueList(ReportViewerStrings cxt) {
		context = cxt;
	}

    /**
	 * Get an enumeration of the List's values.
	 */
	public Enumeration elements() {
		return values.elements();
	}

    /**
	 * Remove all values in this collection.
	 */
	public void clear() {
		// Clears the live values only. A snapshot taken earlier survives and can still be
		// restored.
		values.removeAllElements();
	}

    /**
	 * Add and/or replace a value.
	 * @return <b>false</b> if the prompt info isn't active, otherwise <b>true</b>.
	 */
	public boolean add(PromptInfo promptInfo) {
		// Return early if the promptinfo isn't active:
		if (promptInfo.isActive() == false) {
			// An inactive prompt is never stored through this method.
			return false;
		}
		// Replace any pending data for that parameter:
		addOrReplace(promptInfo);
		return true;
	}

    /**
	 * Add and/or replace a parameter by name.
	 */
	public void addValue(String parameterName, String parameterValue) {
		addOrReplace(new PromptInfo(context, parameterName, parameterValue));
	}

    /**
	 * Actually do the addorreplace work.
	 */
	protected void addOrReplace(PromptInfo promptInfo) {
		// A name match, ignoring case, wins first. Only when no name matches is a simple entry
		// with the same prompt index replaced. Failing both, the value is appended.
		for (int index = 0; index < values.size(); index++) {
			if ((((PromptInfo)values.elementAt(index)).getName().equalsIgnoreCase(promptInfo.getName()))) {
				values.setElementAt(promptInfo, index);
				return;
			}
		}
		// Otherwise replace a simple entry with the same prompt index:
		for (int index = 0; index < values.size(); index++) {
			PromptInfo listPromptInfo = (PromptInfo)values.elementAt(index);
			if (listPromptInfo.isSimple() && listPromptInfo.getPromptIndex() == promptInfo.getPromptIndex()) {
				values.setElementAt(promptInfo, index);
				return;
			}
		}
		// Add the value to the collection:
		values.addElement(promptInfo);
	}

    /**
	 * Evaluate this object to an encoded string image.
	 */
	public String toString() {
		return toQueryString(2);
	}

    /**
	 * Evaluate this to a string image for sending to a given mode server.
	 */
	public String toQueryString(int serverVersion) {
		StringBuffer buffer = new StringBuffer();
		// Glue the pieces together:
		for (int index = 0; index < values.size(); index++) {
			PromptInfo info = (PromptInfo)values.elementAt(index);
			if (!info.isActive()) {
				// '&' goes only between encoded pieces, so there is never a leading or trailing
				// separator.
				if (buffer.length() > 0) {
					buffer.append('&');
				}
				buffer.append(info.encode(serverVersion));
			}
		}
		String result = buffer.toString();
		// Return null if it was blank:
		if (result.length() == 0) {
			// Callers receive null, never an empty string, when nothing was encoded.
			return null;
		} else {
			return result;
		}
	}

	public void snapshot() {
		// Vector.clone copies the element references, not the PromptInfo objects. Later add or
		// replace calls don't alter the snapshot, but changes made inside a shared PromptInfo do.
		savedValues = (Vector)values.clone();
	}

	public void restore() {
		// The snapshot is cloned again, so it can be restored more than once.
		values = (Vector)savedValues.clone();
	}
}
