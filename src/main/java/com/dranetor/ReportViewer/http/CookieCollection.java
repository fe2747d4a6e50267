package com.dranetor.ReportViewer.http;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class defines a cookie-like collection of Name-Value pair string 
 * values, mapped by name.
 */
public class CookieCollection 
    extends CookieHolder
{

    
    // Instance Data.
    
    // The current hash of cookies mapped by the cookie name.
    private Hashtable cookieMap = new Hashtable();


    // Public Methods.

    /**
     * Return an enumeration of the cookies.
     */
    public Enumeration elements() {
        return cookieMap.elements();
    }

    /**
     * Add a new cookie-like Name-Value pair.  If there is a previous item 
     * with the name, replace it.  An empty value removes the item.
     * @return <code>true</code>.
     */
    public boolean add(NameValuePair newValue) {
        return addOrRemove(newValue, true);
    }


    /**
     * Add, replace or remove the cookie in the hash-map.
     * @return <code>false</code> if the item is new and new items are not 
     * requested, otherwise <code>true</code>.
     */
    public boolean addOrRemove(NameValuePair newValue, boolean addIfNew) 
    {
        // Hashtable rejects null keys, so a pair with a null name throws NullPointerException in
        // the lookup below.
        String cookieName = newValue.getName();
        
        // Check for a known item.
        boolean exists = cookieMap.containsKey(cookieName);

        // If the item is new, then see if a new item is requested.  If not, 
        // return a false result.
        if (!addIfNew && !exists)
            return false;

        // Otherwise add or remove the item.
        if (newValue.getValue().length() > 0)
            
            // Add or replace the item.
            cookieMap.put(cookieName, newValue);
        else
            cookieMap.remove(cookieName);

        // An empty value removes the entry even when addIfNew is true. Removing an absent name
        // does nothing but still returns true.
        return true;
    }

    
    /**
     * Clone a cookie collection.
     */
    public Object clone() {
        CookieCollection copy = new CookieCollection();
        // Hashtable.clone is shallow. The copy has its own map but shares the NameValuePair
        // objects.
        copy.cookieMap = (Hashtable)cookieMap.clone();
        return copy;
    }
            

    /**
     * Return the entire set of cookies as an ampersand delimited arg string.
     * @return The argument string or <code>null</code> if 
     * there are no items.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        // Hashtable enumeration order is unspecified, so the order of pairs in the output string
        // can vary.
        Enumeration cookieList = cookieMap.elements();
        while (cookieList.hasMoreElements()) {
            NameValuePair nextCookie = (NameValuePair)cookieList.nextElement();
            if (buffer.length() > 0)
                buffer.append('&');
            buffer.append(nextCookie.toString());
        }
        String returnString = buffer.toString();
        return (returnString.length() == 0) ? null : returnString;
    }
}
