package com.dranetor.ReportViewer.http;

import java.util.Enumeration;

/**
 * A list of report parameters sent back to the server with every request.
 */
public abstract class ParameterList {

    /**
	 * Get an enumeration of the list's values.
	 */
	public abstract Enumeration elements();
}
