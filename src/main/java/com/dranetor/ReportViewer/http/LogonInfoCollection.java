package com.dranetor.ReportViewer.http;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class defines a collection of report logon information items.
 */
public class LogonInfoCollection 
    extends CookieHolder
{

    
    // Instance Data.
    
    // The current vector of logon information items.  A serial scan is used 
    // to access it.
    private Vector logonInfos = new Vector();


    // Public Methods.

    /**
     * Return an enumeration to the collection.
     */
    public Enumeration elements() {
        return logonInfos.elements();
    }

    /**
     * Add a logon information item.  If an existing item matches it, replace 
     * that item.  Otherwise add the new item to the tail of the list.
     * @return <code>false</code> if the item has a negative index, otherwise
     * <code>true</code>, even if the item was not added.
     */
    public boolean add(LogonInfo logonInfo) {

        // Check if the item has a proper index.
        if (logonInfo.getIndex() < 0)
            return false;

        // If the item is not active, accept it without storing it.
        if (!logonInfo.isActive())
            return true;
            
        LogonInfo thisInfo;
        // Matching is case-insensitive. Only the first matching entry is replaced, in place, so
        // the list order is kept and any later duplicates stay.
        for (int i = 0; i < logonInfos.size(); ++i) {
            thisInfo = (LogonInfo)logonInfos.elementAt(i);
            
            // Check if the entry has no server and database and matches the 
            // index.
            if ((thisInfo.getServer().length() == 0 &&
                thisInfo.getDatabase().length() == 0 &&
                thisInfo.getIndex() != -1 &&
                thisInfo.getIndex() == logonInfo.getIndex()) || 

                // Or if the server, database and host match this entry.
               (thisInfo.getServer().equalsIgnoreCase(logonInfo.getServer()) &&
                thisInfo.getDatabase().equalsIgnoreCase(logonInfo.getDatabase())
                && thisInfo.getHost().equalsIgnoreCase(logonInfo.getHost()))) {

                try {
                    logonInfos.setElementAt(logonInfo, i);
                } catch (ArrayIndexOutOfBoundsException error) {
                }
                return true;
            }
        }

        // Add the item.
        logonInfos.addElement(logonInfo);
        // New items go to the tail, so toQueryString emits items in the order they were added.
        return true;
    }

    /**
     * Create a logon information item from a key and a value.  If an 
     * existing item matches it, copy the non-empty user name and password 
     * into that item.  Otherwise add the new item.
     */
    public void addOrUpdate(String key, String value) {
        // An index of -1 means the item has no index, and matching then falls back to server,
        // database and host.
        LogonInfo newInfo = new LogonInfo(key, value);
        LogonInfo thisInfo;
        
        for (int i = 0; i < logonInfos.size(); ++i) {
            thisInfo = (LogonInfo)logonInfos.elementAt(i);
            
            // Match by server, database and host when there is no index, 
            // otherwise by index and host.
            if ((newInfo.getIndex() == -1 
                    && thisInfo.getServer().equalsIgnoreCase(newInfo.getServer())
                    && thisInfo.getDatabase().equalsIgnoreCase(newInfo.getDatabase())
                    && thisInfo.getHost().equalsIgnoreCase(newInfo.getHost())) 
                || (newInfo.getIndex() != -1
                    && thisInfo.getIndex() == newInfo.getIndex()
                    && thisInfo.getHost().equalsIgnoreCase(newInfo.getHost()))) 
            {
                // An empty user name or password never overwrites a stored value, so updating one
                // credential keeps the other.
                if (newInfo.getUserName().length() > 0)
                    ((LogonInfo)logonInfos.elementAt(i)).setUserName(newInfo.getUserName());
                if (newInfo.getPassword().length() > 0)
                    ((LogonInfo)logonInfos.elementAt(i)).setPassword(newInfo.getPassword());
                return;
            }
        }
        
        logonInfos.addElement(newInfo);
    }


    /**
     * Return the collection as a form-encoded query string.
     * @return The form-encoded argument string or <code>null</code> if 
     * there are no items.
     */
    public String toString() {
        // toString always uses server version 2 formatting.
        return toQueryString(2);
    }


    /**
     * Return the inactive items that have a user name as a form-encoded 
     * query string.
     * @return The form-encoded argument string or <code>null</code> if 
     * there are no items.
     */
    public String toQueryString(int serverVersion) {
        StringBuffer buffer = new StringBuffer();
        int count = logonInfos.size();
        
        for (int i = 0; i < count; ++i) {
            LogonInfo thisInfo = (LogonInfo)logonInfos.elementAt(i);
            // Only inactive items with a non-empty user name are written; all others are skipped.
            if (!thisInfo.isActive() && thisInfo.getUserName().length() > 0) {
                if (buffer.length() > 0)
                    buffer.append('&');
                buffer.append(thisInfo.toParameterString(serverVersion));
            }
        }
        String returnString = buffer.toString();
        // An empty result is returned as null rather than as an empty string.
        return (returnString.length() == 0) ? null : returnString;
    }
}
