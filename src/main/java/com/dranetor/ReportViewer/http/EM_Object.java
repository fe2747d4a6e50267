package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ReportToken;
import com.dranetor.ReportViewer.ServerMessage;

/**
 * The Enterprise Message object base class.  This class handles the mapping 
 * from Enterprise Message tag number to class implementation.  The 
 * class defines default <code>readPayload()</code> and <code>isActive()</code> 
 * methods that subclasses may override.
 */
public class EM_Object
    extends ReportToken
{

    
    // Enterprise Messages tags:
    
    /*** EMServerError = 0x01f4 ***/
    private static final int TAG_BASE = 0x1f4;  // 500
    
    /*** EMPageNumber = 0x01f5 ***/
    /*** EMGroupPath = 0x01f6  ***/
    /*** EMLogonInfoHeader = 0x01f7 ***/
    /*** EMLogonInfo = 0x01f8 ***/
    /*** EMWebLogInfoHeader = 0x01f9 ***/
    /*** EMWebLogInfo = 0x01fa ***/
    /*** EMPromptInfoHeader = 0x01fb ***/
    /*** EMPromptInfo = 0x01fc ***/
    /*** EMSelectionFormula = 0x01fd ***/
    /*** EMCookieInfoHeader = 0x01fe ***/
    /*** EMCookieInfo = 0x01ff ***/
    /*** EMServerVersion = 0x0200 ***/
    /*** EMPrinterInfo = 0x0201 ***/
    /*** EMExportFormatHeader = 0x0202 ***/
    /*** EMExportFormat = 0x0203 ***/
    private static final int TAG_LIMIT = 0x225;  // 549

	
	// Table of Enterprise Message tag names in numerical order.
	private static final String[] TAG_NAMES = {"EMServerError",
											   "EMPageNumber",
											   "EMGroupPath",
											   "EMLogonInfoHeader",
											   "EMLogonInfo",
											   "EMWebLogInfoHeader",
											   "EMWebLogInfo",
											   "EMPromptInfoHeader",
											   "EMPromptInfo",
											   "EMSelectionFormula",
											   "EMCookieInfoHeader",
											   "EMCookieInfo",
											   "EMServerVersion",
											   "EMPrinterInfo",
											   "EMExportFormatHeader",
											   "EMExportFormat",
											   "EMBoolSearch",
											   "EMEndOfEMFile",
											   "EMParameterValue",
                                               "EMAPSLogonInfo",
                                               "EMAuthenticationType"};



	// Public Class Methods.

	/**
	 * Return the Enterprise message name associated with a particular tag.
	 */
	public static String getErrorName(int tag) {
		// Both ends are bounds-checked. Tag 0x1f5 (501) gives index 1, "EMPageNumber"; tags below
		// 500 or at 521 and above give null.
		return (TAG_BASE <= tag && tag - TAG_BASE < TAG_NAMES.length) ?
			   TAG_NAMES[tag - TAG_BASE] : null;
	}


	/**
	 * Instantiate an EM object for a given token tag.  Return 
	 * <code>null</code> if no implementation exists for the tag.
	 */
	public static EM_Object createForTag(int tag) {
		// The cases cover 0x1f4 through 0x208 (500 to 520), the same span as TAG_NAMES. A new tag
		// needs an entry in both, kept in numeric order.
		switch (tag) {
			case TAG_BASE: {
				return new StatusResponse();
			}
			case 0x1f5: {
				return new PageNumber();
			}
			case 0x1f6: {
				return new GroupPath();
			}
			case 0x1f7: {
			    return new LogonInfoHeader();
			}
			case 0x1f8: {
				return new LogonInfo();
			}
			case 0x1f9: {
				return new WebLogInfoHeader();
			}
			case 0x1fa: {
				return new WebLogInfo();
			}
			case 0x1fb: {
				return new PromptInfoHeader();
			}
			case 0x1fc: {
				return new PromptInfo();
			}
			case 0x1fd: {
				return new SelectionFormula();
			}
			case 0x1fe: {
				return new CookieInfoHeader();
			}
			case 0x1ff: {
				return new NameValuePair();
			}
			case 0x200: {
				return new ServerVersion();
			}
			case 0x201: {
				return new PrinterInfo();
			}
			case 0x202: {
				return new ExportFormatHeader();
			}
			case 0x203: {
				return new ExportFormat();
			}
			case 0x204: {
				return new BoolSearchResult();
			}
			case 0x205: {
				return new EndOfEMFile();
			}
			case 0x206: {
				return new ParameterValue();
			}
            case 0x207: {
                return new APSLogonInfo();
            }
            case 0x208: {
                return new AuthenticationType();
            }
		}
		// Any tag outside the cases, TAG_LIMIT included, yields null, so the caller has to handle
		// a tag with no implementation.
		return null;
	}

	
	// Public Methods.

	/**
	 * The EM_Object stub of the read method.  Subclasses that do not 
	 * specialize the interface return a <code>true</code> result.
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) { 
		// Returning true lets tags without a payload, such as headers, be accepted without reading
		// the record.
		return true; 
	}
	
	/**
	 * The EM_Object stub of the is-active method: is the object still to be asked of the user?
	 */
	public boolean isActive() { return false; }
}
