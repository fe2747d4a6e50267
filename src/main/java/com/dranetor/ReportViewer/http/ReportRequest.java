package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewer;
import com.dranetor.ReportViewer.StreamSource;

class ReportRequest implements StreamSource {
	// Origin of this report request:
	protected ReportViewer viewer;

	// The URL that the report is being loaded from:
	protected java.net.URL url;

	// The url text used to load the report:
	protected String baseUrlText;

	// The parameters passed to the report in the request:
	protected String parameterText;

	// Additional parameter passed to the report on request:
	protected String extraParameterText;

	// Parse of the request URL processed for viewer processing:
	protected java.net.URL parsedBaseUrl;


	/**
	 * Default constructor.
	 * @param newViewer The report viewer making the request.
	 * @param newUrl The URL to connect to.
	 * @param newBaseUrl The URL text for the report.
	 * @param parameters The parameters passed in the request.
	 * @param extraParameters Additional parameters passed in the request.
	 */
	public ReportRequest(ReportViewer newViewer, java.net.URL newUrl, String newBaseUrl, String parameters, String extraParameters) {
		viewer = newViewer;
		url = newUrl;
		baseUrlText = newBaseUrl;
		parameterText = parameters;
		extraParameterText = extraParameters;

		// Parse the url for use by the viewer:
		try {
			// A malformed base URL leaves parsedBaseUrl null. That null is then passed to
			// requestStarted and requestEnded.
			parsedBaseUrl = new java.net.URL(baseUrlText);
		} catch (java.net.MalformedURLException e) {
			// Leave the parsed URL unset.
		}
	}

    /**
     * Get the name of this input source.
     * @return the name of this input source.
     */
    public String getName() {
		// The name leaves out the extra parameters, while getUrl includes them. parameterText must
		// be non-null; an empty string adds nothing.
		StringBuffer sb = new StringBuffer(baseUrlText);
		if (parameterText.length() > 0) {
			sb.append("&").append(parameterText);
		}
		return sb.toString();
    }

	/**
	 * Get the url which this streamsource uses.
	 * @return An immutable string image of this streamsource's url.
	 */
	public String getUrl() {
		StringBuffer sb = new StringBuffer(baseUrlText);
		if (parameterText.length() > 0) {
			sb.append("&").append(parameterText);
		}
		if (extraParameterText.length() > 0) {
			sb.append("&").append(extraParameterText);
		}
		return sb.toString();
	}

    /**
     * Open an imagestream on this url.
     * @return the input stream to a report EMF image, or <b>null</b> if the content is not acceptable.
     */
    public java.io.InputStream openStream() throws java.io.IOException {
		// Server status displaying (the parameters may hold secret values, so only the URL is shown):
		System.out.println("URL = "+baseUrlText);

		// Tell the viewer that a request has started:
		if (viewer != null) {
			// A request counts as started before the connection is opened. close() reports the
			// matching end.
			viewer.requestStarted(parsedBaseUrl, parameterText);
		}

		// Send the parameters as POST data if the environment supports it:
		java.net.URLConnection connection = url.openConnection();
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		if(com.dranetor.Utilities.Environment.isPostEnabled()){
            connection.setDoOutput(true);
    		java.io.DataOutputStream dataOut = new java.io.DataOutputStream(connection.getOutputStream());
    		// DataOutputStream.writeBytes writes only the low eight bits of each char.
    		dataOut.writeBytes(parameterText);
    		if (extraParameterText.length() > 0) {
    			dataOut.writeBytes("&");
    			dataOut.writeBytes(extraParameterText);
    		}
    		dataOut.flush();
    		dataOut.close();
            // Ignore runtimes that reject this call once the output has been written:
            try {
                connection.setDoInput(true);
            } catch (java.lang.IllegalAccessError ae) { /*ignore*/
            } catch (java.lang.IllegalStateException se) { /*ignore*/ }
        }
		// When posting is not enabled, no parameters are written to the connection here.
		connection.connect();
		// Return nothing if the content isn't acceptable:
		if (isAcceptable(connection)) {
			// Convert the inputStream into a BufferedInputStream with the
			// default buffer size:
			return new java.io.BufferedInputStream(connection.getInputStream());
		} else {
			return null;
		}
    }

	/**
	 * Is the report document we got from the connection any good?
	 * Base class does its best to support all opens.
	 */
	protected boolean isAcceptable(java.net.URLConnection connection) {
		// Outside a restricted environment every response is accepted.
		if (com.dranetor.Utilities.Environment.isRestricted()) {
			String type = connection.getContentType();
			if (type == null || type.equals("content/unknown")) { //$NON-NLS
				// No successfully returned type.  Only try to load it
				// if the protocol is https:
				return url.getProtocol().equals("https");  //$NON-NLS
			} else {
				// We have a real type.  Only accept the emf ones:
				return (type.equals("application/x-emf") ||  //$NON-NLS
						type.equals("application/x-epf") ||  //$NON-NLS
						type.equals("application/x-etf")); //$NON-NLS
			}
		} else {
			// We're not in a restricted environment.
			return true;
		}
	}

    /**
     * Close this streamsource (tells the viewer that the request has ended).
     */
    public void close() {
		if (viewer != null)  {
			viewer.requestEnded(parsedBaseUrl, parameterText);
		}
    }
}
