package com.dranetor.ReportViewer.http;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds at most one APSLogonInfo. setLogonInfo replaces element 0 rather than appending, so the
 * collection never grows past one.
 */
public class APSLogonCollection extends CookieCollection {

	// the APS logon information (at most one)
	private Vector logonInfos = new Vector();
	
	// this only provides access for the 1 element that is there
	public Enumeration getLogonInfos()
	{
		return logonInfos.elements();
	}
	
	public boolean setLogonInfo(APSLogonInfo newLogonInfo)
	{
		if (logonInfos.size() == 0)
			logonInfos.addElement(newLogonInfo);
		else
			logonInfos.setElementAt(newLogonInfo, 0);	// force overwrite
			
		// Always reports success, whether the logon information was added or replaced.
		return true;
	}

	// this sets the value of key on the first logon information, creating it if needed
	public void setField(String key, String newValue)
	{
		if (logonInfos.size() == 0)
			logonInfos.addElement(new APSLogonInfo());

		((APSLogonInfo)logonInfos.elementAt(0)).setField(key, newValue);
	}
	
	public String toString()
	{
		// only the first logon information is sent, and only when it is not active and has a user
		if (logonInfos.size()==0)
			return null;

		StringBuffer sb = new StringBuffer();
		APSLogonInfo logonInfo = (APSLogonInfo)logonInfos.elementAt(0);
		
        if (!logonInfo.isActive() && logonInfo.getApsUser().length() > 0)
             sb.append(logonInfo.toString());

		// An empty buffer maps to null, so callers never receive an empty string.
		return (sb.length()==0) ? null : sb.toString();
	}
}
