package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.RecordConsumer;
import com.dranetor.ReportViewer.ReportViewer;
import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.ReportViewer.StreamSource;
import com.dranetor.ReportViewer.ViewerRequest;
import com.dranetor.ReportViewer.TslvReader;
import com.dranetor.ReportViewer.ExportFileReader;
import com.dranetor.ReportViewer.UrlReportRequest;
import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.DialogOwner;
import com.dranetor.Utilities.StringEncoder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A report request in the HTTP (HyperText Transfer Protocol) domain.
 */
public class HttpReportRequest extends UrlReportRequest
                               implements DialogOwner {

    public HttpReportRequest(ReportViewer viewer, String name,
        String title, String reportParameters, String selectionFormula, String serverParameters,
        boolean promptOnRefresh) {
        super(viewer, name, title, reportParameters, selectionFormula, serverParameters,
            promptOnRefresh);
    }

    public void setTitle(String name) {
        super.setTitle(name);
        // fileName is derived only once, from path resolved against the viewer's document URL.
        // With no viewer the path must be absolute. A malformed result is ignored and leaves
        // fileName null.
        if (fileName == null) {
            URL baseUrl = (viewer == null) ? null : viewer.getDocumentURL();
            try {
                fileName = new URL(baseUrl, path).getFile();
            } catch (MalformedURLException e) {}
        }
    }

    public StreamSource createStream(ViewerRequest request) {
        // A new request clears rebuiltAfterPrompt, so promptOnRefresh= again follows promptOnRefresh.
        this.request = request;
        rebuiltAfterPrompt = false;
        // Clearing promptDeclined lets promptAndRetry show the prompt dialog again. A group tree
        // request keeps the current flag.
        if (this.request.getRequestType() != ViewerRequest.GET_GROUP_TREE) {
            promptDeclined = false;
        }
        return buildUrl();
    }

    /**
     * Rebuilds the request after the prompt dialog has been accepted,
     * without asking for a prompt on refresh.
     * @return A data stream for the rebuilt request.
     */
    protected StreamSource recreateStream() {
        // This makes buildUrl send promptOnRefresh=0 for the rebuilt request.
        rebuiltAfterPrompt = true;
        return buildUrl();
    }

    /**
     * Constructs a URL for retrieving the requested portion of the report.
     * @return An I/O stream for retrieving the requested portion of the
     * report, or <code>null</code> if the URL is invalid.
     */
    protected StreamSource buildUrl() {
        ReportViewerStrings localizedStrings = viewer.getViewerStrings();
        StringBuffer absoluteUrl = new StringBuffer();
        StringBuffer relativeUrl = new StringBuffer();
        StringBuffer urlHeaders = new StringBuffer();

        // Without an explicit url, a query in path is moved into the request-specific parameters,
        // with '&' before cmd. For example, "r.rpt?id=5" gives "r.rpt" and "id=5&cmd=...". A query
        // on an explicit url is dropped.
        if (url == null) {
            int querySeparator = path.indexOf('?');
            if (querySeparator >= 0) {
                absoluteUrl.append(path.substring(0, querySeparator));
                relativeUrl.append(path.substring(querySeparator + 1));
                relativeUrl.append("&");
            }
            else {
                absoluteUrl.append(path);
            }
        }
        else {
            int querySeparator = url.indexOf('?');
            if (querySeparator >= 0) {
                absoluteUrl.append(url.substring(0, querySeparator));
            }
            else {
                absoluteUrl.append(url);
            }
        }

        relativeUrl.append("cmd=").append(request.getRequestName());

        // Fixed viewer parameters go on the base address. The request-specific ones in relativeUrl
        // and the collected ones in urlHeaders stay separate until the end.
        absoluteUrl.append("?viewer=java&vfmt=encp&vgen=").append(generator);
        absoluteUrl.append("&pversion=").append(3);
        // For example, a language of "en_US" is sent as "en-US".
        absoluteUrl.append("&language=").append(
            localizedStrings.getLanguage().replace('_', '-'));

        absoluteUrl.append("&promptOnRefresh=");
        // The value is 0 whenever the request is rebuilt after the prompt dialog; otherwise it is
        // 1 only with promptOnRefresh.
        absoluteUrl.append(rebuiltAfterPrompt ? "0" : (promptOnRefresh ? "1" : "0"));

        if (request.hasSubreport()) {
            relativeUrl.append("&subrpt=");
            relativeUrl.append(StringEncoder.encode(request.getSubreportName()));
        }

        if (request.hasBranchIndexes()) {
            // Indexes are joined with '-', so 3, 0, 2 becomes "3-0-2". The ttl_info and grp lists
            // use the same form.
            relativeUrl.append("&brch=");
            int count = request.getBranchIndexCount();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    relativeUrl.append("-");
                }
                relativeUrl.append(request.getBranchIndex(i));
            }
        }
        if (request.hasSubtreeIndexes()) {
            relativeUrl.append("&ttl_info=");
            int count = request.getSubtreeIndexCount();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    relativeUrl.append("-");
                }
                relativeUrl.append(request.getSubtreeIndex(i));
            }
        }

        if (request.getPageNumber() > 0) {
            relativeUrl.append("&page=").append(request.getPageNumber());
        }

        if (request.acceptsIncompletePage()) {
            relativeUrl.append("&incomplete_page=1");
        }

        if (request.acceptsIncompletePageCount()) {
            relativeUrl.append("&incomplete_page_count=1");
        }

        if (request.wantsSmartImages()) {
            relativeUrl.append("&smart_images=1");
        }

        if (request.getExportFormat() > -1) {
            relativeUrl.append("&export_fmt=");
            relativeUrl.append(getExportFormatName(request.getExportFormat()));
            int rowNumber = request.getExportStartPage();
            int columnNumber = request.getExportStopPage();
            // Each bound is written with '[' or ']' when given and '(' or ')' when open, then
            // encoded. Row 2 and column 5 give "[2-5]", row 2 alone gives "[2-)", and column 5
            // alone gives "(-5]".
            if (rowNumber > 0 || columnNumber > 0) {
                relativeUrl.append("&export_opt=");
                StringBuffer regionSpecification = new StringBuffer();
                if (rowNumber > 0) {
                    regionSpecification.append("[").append(rowNumber);
                }
                else {
                    regionSpecification.append("(");
                }
                regionSpecification.append("-");
                if (columnNumber > 0) {
                    regionSpecification.append(columnNumber).append("]");
                }
                else {
                    regionSpecification.append(")");
                }
                relativeUrl.append(
                    StringEncoder.encode(regionSpecification.toString()));
            }
        }

        if (request.hasGroupIndexes()) {
            relativeUrl.append("&grp=");
            int count = request.getGroupIndexCount();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    relativeUrl.append("-");
                }
                relativeUrl.append(request.getGroupIndex(i));
            }
        }

        if (selectionFormula != null) {
            relativeUrl.append("&sf=").append(StringEncoder.encode(selectionFormula));
        }

        if (groupFormula != null) {
            relativeUrl.append("&gf=").append(StringEncoder.encode(groupFormula));
        }

        if (request.getSearchText() != null) {
            relativeUrl.append("&text=").
                append(StringEncoder.encode(request.getSearchText()));
            relativeUrl.append("&dir=for&case=0");
        }

        if (request.getPoint() != null) {
            relativeUrl.append("&coord=");
            relativeUrl.append(request.getPoint().x).append("-");
            relativeUrl.append(request.getPoint().y);
        }

        if (request.getBookmarkIndex() != -1) {
            relativeUrl.append("&section=").append(request.getBookmarkIndex());
        }

        if (request.getBookmark() != null) {
            relativeUrl.append("&srchf=");
            relativeUrl.append(StringEncoder.encode(request.getBookmark()));
        }

        // The APS logon (apsLogons), the database logons (logons) and the cookie pairs
        // (cookies) are joined into urlHeaders with '&'. The prompt values (prompts) go with
        // the request-specific parameters instead.
        String params = apsLogons.toString();
        if (params != null) {
            if (urlHeaders.length() > 0) {
                urlHeaders.append('&');
            }
            urlHeaders.append(params);
        }

        params = logons.toQueryString(serverMode);
        if (params != null) {
            if (urlHeaders.length() > 0) {
                urlHeaders.append('&');
            }
            urlHeaders.append(params);
        }

        params = prompts.toQueryString(serverMode);
        if (params != null) {
            relativeUrl.append('&').append(params);
        }

        params = cookies.toString();
        if (params != null) {
            if (urlHeaders.length() > 0) {
                urlHeaders.append('&');
            }
            urlHeaders.append(params);
        }

        String dynParams = relativeUrl.toString();
        String extraParams = urlHeaders.toString();

        // The URL is resolved against the document URL before any query parameters are added.
        // downloadUrl keeps this form, carrying only the fixed parameters.
        URL baseUrl = (viewer == null ? null : viewer.getDocumentURL());
        try {
            absoluteUrl = new StringBuffer(
                            new URL(baseUrl,absoluteUrl.toString()).toString());
        }
        catch (MalformedURLException e) {
            System.err.println(new StringBuffer().
                                    append("Invalid URL: <").
                                    append(baseUrl).append("> + <").
                                    append(absoluteUrl.toString()).
                                    append(">").toString());
            return null;
        }

        String downloadUrl = absoluteUrl.toString();

        // In post mode both parameter strings stay out of the URL and reach the request objects
        // only as dynParams and extraParams.
        if (!Environment.isPostMode()) {
            if (dynParams.length() > 0) {
                absoluteUrl.append('&').append(dynParams);
            }
        }
        if (!Environment.isPostMode()) {
            if (extraParams.length() > 0) {
                absoluteUrl.append('&').append(extraParams);
            }
        }

        URL destination = null;
        try {
            destination = new URL(absoluteUrl.toString());
        }
        catch (MalformedURLException e) {
            System.err.println(new StringBuffer().
                                    append("Invalid URL: <").
                                    append(absoluteUrl.toString()).
                                    append(">").toString());
            return null;
        }

        if (request.getRequestType() == ViewerRequest.EXPORT) {
            return new HttpExportRequest(viewer, destination,
                downloadUrl, dynParams, extraParams);
        }
        else {
            return new ReportRequest(viewer, destination,
                downloadUrl, dynParams, extraParams);
        }
    }

    /**
     * Shows the parameter prompt dialog and, if the user accepts it,
     * starts reading the report again with the new values.
     * @param input The consumer of the records read again.
     * @return <code>true</code> if the dialog was accepted; otherwise
     * <code>false</code>.
     */
    public boolean promptAndRetry(RecordConsumer input) {
        // After a cancelled prompt, promptDeclined stays set, so later calls return false without
        // prompting until createStream clears it.
        if (promptDeclined) {
            return false;
        }
        ParameterPromptDialog dialog = new ParameterPromptDialog(
            viewer.getViewerStrings(), CursorUtil.findFrame(viewer), this);
        addActiveObjects(dialog, apsLogons.getLogonInfos());
        addActiveObjects(dialog, logons.elements());
        addActiveObjects(dialog, prompts.elements());
        dialog.centerAndShow();
        // Under the legacy AWT model this thread waits until the dialog reports dismissal, relying
        // on wakeUp to notify it. Interrupts and early wake-ups just recheck isDone.
        if (Environment.isLegacyAwt()) {
           synchronized (this) {
              while (!dialog.isDone()) {
                 try {
                    this.wait();
                 }
                 catch (InterruptedException e) {}
              }
           }
        }

        boolean accepted = dialog.isFinished();
        if (accepted) {
            // Accepting keeps the edited prompt values as the new snapshot, while cancelling
            // restores the last snapshot.
            prompts.snapshot();
            if (request.getRequestType() == ViewerRequest.EXPORT) {
                new ExportFileReader(recreateExportStream(), input,
                    viewer.getViewerStrings());
            }
            else {
                // recreateStream marks the rebuilt request so the server is not asked to prompt on
                // refresh.
                new TslvReader(recreateStream(), input,
                    viewer.getViewerStrings());
            }
        }
        else {
            promptDeclined = true;
            prompts.restore();
        }
        return accepted;
    }

    public boolean supportsExport() {
        return serverMode >= 4;
    }

    public boolean canExportDrillDownViews() {
        return serverMode >= 7;
    }

    public boolean canExportSubreportViews() {
        return serverMode >= 7;
    }

    public boolean canExportPageRange() {
        return serverMode >= 7;
    }

    /**
     * Interrupts any wait on this object.
     */
    public synchronized void wakeUp() {
        // notify wakes a single waiter, such as the wait in promptAndRetry.
        notify();
    }

    public static final int MODE_VIEW = 1, MODE_PRINT = 2, MODE_EXPORT = 3;

    /**
     * Set while the request is rebuilt after the prompt dialog; suppresses
     * the prompt on refresh.
     */
    protected boolean rebuiltAfterPrompt = false;

}
