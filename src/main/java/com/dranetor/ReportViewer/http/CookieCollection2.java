package com.dranetor.ReportViewer.http;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds at most one APSLogonInfo. setCookie replaces element 0 rather than appending, so the
 * collection never grows past one.
 */
public class CookieCollection2 extends CookieCollection {

	// this is the collection of cookies
	private Vector cookies = new Vector();
	
	// this only provides access for the 1 element that is there
	public Enumeration getCookies()
	{
		return cookies.elements();
	}
	
	public boolean setCookie(APSLogonInfo newCookie)
	{
		if (cookies.size() == 0)
			cookies.addElement(newCookie);
		else
			cookies.setElementAt(newCookie, 0);	// force overwrite
			
		// Always reports success, whether the cookie was added or replaced.
		return true;
	}

	// this sets the value of key on the first cookie, creating it if needed
	public void setCookieValue(String key, String newValue)
	{
		if (cookies.size() == 0)
			cookies.addElement(new APSLogonInfo());

		((APSLogonInfo)cookies.elementAt(0)).setField(key, newValue);
	}
	
	public String toString()
	{
		// only the first cookie is sent, and only when it is not active and has a user
		if (cookies.size()==0)
			return null;

		StringBuffer sb = new StringBuffer();
		APSLogonInfo aCookie = (APSLogonInfo)cookies.elementAt(0);
		
        if (!aCookie.isActive() && aCookie.getApsUser().length() > 0)
             sb.append(aCookie.toString());

		// An empty buffer maps to null, so callers never receive an empty string.
		return (sb.length()==0) ? null : sb.toString();
	}
}
