/*
 * Consumes server reply records for the viewer. processRecord first offers each record to the base
 * consumer, then for a known tag builds a message object that reads its payload given this
 * consumer, and the reply page, group path, hit, logon, prompt and status fields are kept here
 * through the setters. Setting a status shows its message in the viewer at a level chosen by its
 * code, and a null record, handled from that status, may lead to a prompt-and-retry through the
 * URL request that registers this consumer with the jobs again.
 */
package com.dranetor.ReportViewer;

import com.dranetor.ReportViewer.http.APSLogonInfo;
import com.dranetor.ReportViewer.http.EM_Object;
import com.dranetor.ReportViewer.http.PromptInfo;
import com.dranetor.ReportViewer.http.StatusResponse;

/**
* Consumer for server reply records: keeps message data and the current status,
* and shows status messages in the viewer.
*/
public class ServerMessage extends RecordConsumer {
    ///////////////////////////////////////////////////////////////////////////
    // attributes
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The page number a reply gives (EMPageNumber, EMBoolSearch); 0 when there is none.
     */
    protected int replyPage;

    /**
     * Key path of the group named in replyGroupName; the setter stores the array as given.
     */
    protected int[] replyGroupKeys;

    /**
     * The group name an EMGroupPath reply gives, with its key path in replyGroupKeys.
     */
    protected String replyGroupName;

    protected int replyHit;


    /// ///////////////////////////////////////////////////////////////////////
    // Other clients' data.
    /// ///////////////////////////////////////////////////////////////////////
    protected APSLogonInfo apsLogonInfo;

    protected PromptInfo promptInfo;

    /**
     * The source passed to the constructor, if it is a {@link UrlReportRequest}.
     */
    protected UrlReportRequest request;

    /**
     * The latest status received; {@code null} when cleared.
     */
    protected StatusResponse currentStatus;



    ///////////////////////////////////////////////////////////////////////////
    // constructors
    ///////////////////////////////////////////////////////////////////////////

    public ServerMessage (ReportViewer theViewer, ImageScalingListener theJobs, ReportSource theSource) {
        this ("ServerMessage", theViewer, theJobs, theSource);
        // The field initializer sets true while the protected constructor runs, so this resets it
        // afterwards; subclasses that use the protected constructor keep true.
        expectsReply = false;
    }


    /**
     * When true, a null record with no status is reported as not handled instead of ending the
     * reply.
     */
    protected boolean expectsReply = true;

    protected ServerMessage (String theName, ReportViewer theViewer, ImageScalingListener theJobs, ReportSource theSource) {
        super (theName, theViewer, theJobs);

        // Any other source, or null, leaves request null.
        if (theSource != null && theSource instanceof UrlReportRequest) {
            request = (UrlReportRequest) theSource;
        } else {
            request = null;
        }
    }


    public ReportViewerStrings getViewerStrings  () {
        return viewer.getViewerStrings ();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Field accessors.
    ///////////////////////////////////////////////////////////////////////////

    public int getReplyPage () {
        return replyPage;
    }

    public void setReplyPage (int theMessageCode) {
        replyPage = theMessageCode;
    }

    public int [] getReplyGroupKeys () {
        return replyGroupKeys;
    }

    public void setReplyGroupKeys (int [] theMessageParams) {
        replyGroupKeys = theMessageParams;
    }

    public String getReplyGroupName () {
        return replyGroupName;
    }

    public void setReplyGroupName (String theMessageText) {
        replyGroupName = theMessageText;
    }

    public int getReplyHit () {
        return replyHit;
    }

    public void setReplyHit (int theMessageFlags) {
        replyHit = theMessageFlags;
    }

    public APSLogonInfo getApsLogonInfo () {
        return apsLogonInfo;
    }

    public void setApsLogonInfo (APSLogonInfo theReportRequest) {
        apsLogonInfo = theReportRequest;
    }

    public PromptInfo getPromptInfo () {
        return promptInfo;
    }

    public void setPromptInfo (PromptInfo theResponseRecord) {
        promptInfo = theResponseRecord;
    }

    public void setCurrentStatus (StatusResponse theStatus) {
        currentStatus = theStatus;
        // The status must be non-null since its code is read at once. Codes 0 and 545 show
        // nothing, 52, 54 and 55 are shown as unimportant messages and any other code as an
        // important message.
        switch (currentStatus.getStatusCode ()) {
         /* No message shown for these codes */
         case 0:
         case 545:
          break;
         case 52:
         case 54:
         case 55:
            viewer.showUnimportantMessage (currentStatus.getStatusMessage ());
            break;
         default:
            viewer.showImportantMessage (currentStatus.getStatusMessage ());
            break;
      }
    }

    public int getStatusCode () {
        // No status counts as code 0, which setCurrentStatus also shows no message for.
        return currentStatus == null ? 0 : currentStatus.getStatusCode ();
    }

    public String getStatusText () {
        return currentStatus == null ? "" : currentStatus.getStatusMessage ();
    }


    ///////////////////////////////////////////////////////////////////////////
    //methods
    ///////////////////////////////////////////////////////////////////////////

    public UrlReportRequest getRequest () {
        return request;
    }


    /**
     * Handle one record of the reply; a {@code null} record is handled from
     * the current status.
     *
     * @return   <code>true</code> if the record was handled here, <code>false</code>
     *           otherwise.
     */
    @Override
    protected boolean processRecord (TslvRecord theRecord) {
        if (super.processRecord (theRecord))
            return true;

        if (theRecord == null) {
            // An error ends handling before the status is looked at.
            if (hasError ())
                return true;

            if (null != currentStatus) {
                // For code 54 the status is cleared first; if the request agrees to prompt and
                // retry, this consumer listens to the jobs again and the record is reported as not
                // handled, otherwise handling ends.
                if (currentStatus.getStatusCode () == 54) {
                   clearCurrentStatus ();
                   if (request == null || ! request.promptAndRetry (this))
                     return true;
                   jobs.addImageListener (this);
                   return false;
                }
                return true;
            } else {
                if (expectsReply) {
                    return false;
                }
            }
            return true;
        }

        String aTypeName = EM_Object.getErrorName (theRecord.tag);
        // Tags with no name from EM_Object are reported as not handled.
        if (aTypeName == null) {
            return false;
        }

        EM_Object anEm = EM_Object.createForTag (theRecord.tag);
        // A missing or failed message object is only logged; the record still counts as handled.
        if (anEm == null || ! anEm.readPayload (theRecord, this)) {
            System.err.println ("Couldn't initialize an '" + aTypeName + "' object.");
        }

        return true;
    }

    public void clearCurrentStatus () {
        currentStatus = null;
        // Clears the viewer's message as well, so getStatusCode then gives 0 and getStatusText an
        // empty string.
        viewer.clearMessage ();
    }

    protected String getDefaultName () {
        return "ServerMessage #" + consumerId;
    }
}
