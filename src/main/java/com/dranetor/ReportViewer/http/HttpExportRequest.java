package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewer;
import com.dranetor.ReportViewer.ExportStreamSource;

/**
 * The request for an export. It accepts every connection, so openStream here never returns null.
 * The content type is remembered for isByteStream.
 */
class HttpExportRequest extends ReportRequest implements ExportStreamSource {
	protected static final String emfContentType = "application/x-emf"; //$NON-NLS
	protected String contentType;

	/**
	 * Default constructor.
	 * @param newViewer The viewer making the request.
	 * @param newUrl The URL to be opened.
	 */
	public HttpExportRequest(ReportViewer newViewer, java.net.URL newUrl, String newBaseUrl, String parameters, String extraParameters) {
		super(newViewer, newUrl, newBaseUrl, parameters, extraParameters);
	}

    /**
	 * Record the content type of the connection; every connection is accepted.
	 */
	protected boolean isAcceptable(java.net.URLConnection connection) {
		// This routine only stores the discovered content type:
		contentType = connection.getContentType();
		// Always true, so the restricted-environment check in ReportRequest never applies to this
		// class.
		return true;
	}

    /**
	 * Do we believe the content is not EMF data?
	 * @return <b>true</b> -- definitely not.  <b>false</b> maybe.
	 */
	public boolean isByteStream() {
		// Before openStream has run, contentType is null, which counts as not EMF. The match is
		// exact, so a content type with parameters appended also counts as not EMF.
		return (contentType == null || contentType.equals(emfContentType) == false);
	}
}
