package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;

/**
 * This implements an Enterprise Messages group filter.
 * Presently, read calls are ignored.
 */
public class GroupFilter 
	extends EM_Object
{
	
	
    // Class Constants.
	protected static final String GROUP_PREFIX = "gf";
    

    // Class Methods.

    /**
     * Return <code>true</code> if an argument string is a group filter.
     */
    public static boolean isGroupFilter(String name) {
        // This is a case-insensitive prefix test, so "GF1" and "gfx" both count as group filters.
        return name.toLowerCase().indexOf(GROUP_PREFIX) == 0;
    }
    
    
	// Public Methods.

	/**
	 * Read the symbol into the response object. 
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
		// The payload is not read; the record is always accepted.
		return true;
	}
}
