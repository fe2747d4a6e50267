package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.UrlReportRequest;
import com.dranetor.Utilities.StringEncoder;

import java.io.IOException;
import java.util.Vector;

/**
 * This class implements Enterprise Messages APS logon information.  This 
 * identifies the APS credentials.
 */
public class APSLogonInfo
    extends EM_Object
{

	
    // Class Constants.
    protected static final String APS_NAME = "apsname";
    protected static final String APS_AUTH_TYPE = "apsauthtype";
    protected static final String APS_USER = "apsuser";
    protected static final String APS_PASSWORD = "apspassword";
    

    // Class Methods.

    /**
     * Return <code>true</code> if an argument string is an APS data field 
     * item.
     */
    public static boolean isApsKey(String name) {
        String lowName = name.toLowerCase();
        // The match is a prefix test after lower-casing, so "APSUser2" counts. None of the four
        // names is a prefix of another.
        return lowName.startsWith(APS_NAME) || lowName.startsWith(APS_AUTH_TYPE)
               || lowName.startsWith(APS_USER) || lowName.startsWith(APS_PASSWORD);
    }

    
    // Instance Data.
    
    // Set while the logon is still to be asked of the user.
    protected boolean active;

    // Associated data values.
    protected String apsName = "";
    protected int authTypeIndex;
    protected String apsUser = "";
    protected String apsPassword = "";

    // The authentication types available to the server.
    protected Vector authTypes = new Vector();

    
    // Public Methods.
    
    /**
     * Check if the information is active.
     * @return <code>true</code> if the logon is still to be asked.
     */
    public boolean isActive() {
        return active;
    }


    /**
     * Set the active (still to be asked) flag.
     */
    public void setActive(boolean newValue) {
        active = newValue;
    }


    /**
     * Return the current APS server name.
     */
    public String getApsName() {
        return apsName;
    }


    /**
     * Set the current APS server name value.
     */
    public void setApsName(String newName) {
        apsName = newName;
    }


    /**
     * Return the current authentication type selection.
     */
    public AuthenticationType getAuthType() {
        // authTypeIndex must lie within authTypes, or elementAt throws
        // ArrayIndexOutOfBoundsException. toString depends on this too.
        return (AuthenticationType)authTypes.elementAt(authTypeIndex);
    }


    /**
     * Return the authentication types.
     */
    public Vector getAuthTypes() {
        return authTypes;
    }


    /**
     * Set the current authentication type index.
     */
    public void setAuthTypeIndex(int newTypeIndex) {
        // The index is stored without a bounds check; getAuthType uses it as is.
        authTypeIndex = newTypeIndex;
    }


    /**
     * Set the current authentication type.  If the type value cannot be 
     * located, append it as a new value.
     */
    public void setAuthType(String newAuthType) {
        // Keys match case-insensitively. With keys [a, b], setAuthType("B") selects index 1, while
        // setAuthType("c") appends "c" at index 2 and selects it.
        int authTypeCount = authTypes.size();
        for (int i = 0; i < authTypeCount; ++i)
            if (((AuthenticationType)authTypes.elementAt(i)).getKey().equalsIgnoreCase(newAuthType)) {
                authTypeIndex = i;
                return;
            }
        
        // The value is not recognized: create and select a new type.
        authTypeIndex = authTypeCount;
        authTypes.addElement(new AuthenticationType(newAuthType));
    }


    /**
     * Get the current APS user name.
     */
    public String getApsUser() {
        return apsUser;
    }


    /**
     * Set the current APS user name value.
     */
    public void setApsUser(String newUser) {
        apsUser = newUser;
    }


    /**
     * Get the current APS password.
     */
    public String getApsPassword() {
        return apsPassword;
    }


    /**
     * Set the current APS password value.
     */
    public void setApsPassword(String newPassword) {
        apsPassword = newPassword;
    }


    /**
     * Set a logon data field item.
     */
    public void setField(String key, String value) {
        // Keys are matched by their lower-cased prefix; an unrecognized key is ignored.
        key = key.toLowerCase();
        
        if (key.startsWith(APS_NAME))
            setApsName(value);
        else if (key.startsWith(APS_AUTH_TYPE)) 
            setAuthType(value);
        else if (key.startsWith(APS_USER)) 
            setApsUser(value);
        else if (key.startsWith(APS_PASSWORD)) 
            setApsPassword(value);
    }


	/**
	 * Read the payload into the server request. 
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) {
    
        // The flag is set before reading, so the item counts as active even when a field cannot be
        // read.
        active = true;
        
        // Read the APS logon info fields.
        try {
            apsName = record.readString();
            // The field order is fixed: name, one ignored byte, auth type index, then user. The
            // password is not read from the record.
            record.readUnsignedByte();                  //  skipped byte
            authTypeIndex = record.readUnsignedByte();  //  index of auth type
            apsUser = record.readString();              //  user
        } catch (IOException error) {
            return false;
        }

        // Pass this object to the server request.
        UrlReportRequest serverRequest = query.getRequest();
        // Without a server action, the object is only stored on the query. The status response is
        // posted only when no status code is set yet.
        if (serverRequest != null)
            serverRequest.addApsLogon(this);

        // Pass this object as the response to the query.
        query.setApsLogonInfo(this);

        // If no status code is set, post a status response with code 54. 
        if (query.getStatusCode() == 0)
            query.setCurrentStatus(new StatusResponse(54, ""));
    
        return true;
	}
    
    
    /**
     * Add an APS authentication type value.
     */
    public void addAuthType(AuthenticationType newAuthType) {
        authTypes.addElement(newAuthType);
    }


    /**
     * Return the APS logon information encoded as a query string.
     */
    public String toString() {
        StringBuffer returnBuffer = new StringBuffer();
        // The output is apsname=..&apsauthtype=..&apsuser=..&apspassword=.., with each value
        // encoded. The auth type part needs a valid authTypeIndex.
        returnBuffer.append(APS_NAME).append('=').append(StringEncoder.encode(apsName));
        returnBuffer.append('&');
        returnBuffer.append(APS_AUTH_TYPE).append('=').append(StringEncoder.encode(getAuthType().getKey()));
        returnBuffer.append('&');
        returnBuffer.append(APS_USER).append('=').append(StringEncoder.encode(apsUser));
        returnBuffer.append('&');
        returnBuffer.append(APS_PASSWORD).append('=').append(StringEncoder.encode(apsPassword));
        return returnBuffer.toString();
    }
}
