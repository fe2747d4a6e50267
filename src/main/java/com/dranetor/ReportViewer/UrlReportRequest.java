package com.dranetor.ReportViewer;

import com.dranetor.ReportViewer.http.EM_Object;

import java.util.Enumeration;

/**
 * Report source configured from a query string and a URL.
 */
public class UrlReportRequest extends ReportSource {

	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	public static final int MODE_7 = 7;

	protected String query;
	protected String url;
	protected String reportName;
	protected String sessionKey;
	protected boolean autoRefresh;
	protected boolean loaded = false;
	protected int format = MODE_0;
	protected com.dranetor.ReportViewer.http.APSLogonCollection queryParams = new com.dranetor.ReportViewer.http.APSLogonCollection();
	protected com.dranetor.ReportViewer.http.LogonInfoCollection headers = new com.dranetor.ReportViewer.http.LogonInfoCollection();
	protected com.dranetor.ReportViewer.http.ParameterValueList cookies;
	protected com.dranetor.ReportViewer.http.CookieCollection pathParams = new com.dranetor.ReportViewer.http.CookieCollection();

	/**
	 * cookies must exist before parseQueryString, which adds to it. The name passed to super is
	 * then replaced by id. The query string is parsed before the URL parameters.
	 */
	public UrlReportRequest(ReportViewer ac, String name, String id,
			String queryString, String appLocation, String path,
			boolean autoExec) {
		super(ac, name, id);
		cookies = new com.dranetor.ReportViewer.http.ParameterValueList(ac.getViewerStrings());
		setName(id);
		query = queryString;
		reportName = appLocation;
		url = path;
		autoRefresh = autoExec;
		parseQueryString();
		parseUrlParameters();
	}

	/**
	 * Pairs are split on '&' then '=', with backslash escapes and double quotes. A key without '='
	 * gets "". A key goes to the first test that matches; unmatched keys are ignored. Nothing here
	 * clears the collections first.
	 */
	protected void parseQueryString() {
		if (query == null || query.length() == 0)
			return;

		com.dranetor.Utilities.EscapedTokenizer al = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', query, "&");
		while (al.hasMoreTokens()) {

            String value = al.nextToken();
			com.dranetor.Utilities.EscapedTokenizer at = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', value, "=");
			int nt = at.countTokens();
			if (nt == 0)
				continue;

			String s = at.nextToken();
			String s1 = "";
			if (nt > 1)
				s1 = at.remainder();

			if (com.dranetor.ReportViewer.http.APSLogonInfo.isApsKey(s)) {
				queryParams.setField(s, s1);
			} else if (com.dranetor.ReportViewer.http.LogonInfo.isCredentialKey(s)) {
				headers.addOrUpdate(s, s1);
			} else if (com.dranetor.ReportViewer.http.PromptInfo.isPromptKey(s)) {
				cookies.addValue(s, s1);
			} else if (com.dranetor.ReportViewer.http.SelectionFormula.startsWithSf(s)) {
				// The change flag from acceptsPath is not used here.
				acceptsPath(s1);
			} else if (com.dranetor.ReportViewer.http.GroupFilter.isGroupFilter(s)) {
				setSessionKey(s1);
			}

		}
	}

	/**
	 * Only the part after the first '?' is parsed. Values are unescaped but keys are not, unlike
	 * parseQueryString, which unescapes neither.
	 */
	protected void parseUrlParameters() {
		if (url == null)
			return;
		int nt = url.indexOf('?');
		if (nt < 0)
			return;
		String qs = url.substring(nt + 1);
		com.dranetor.Utilities.EscapedTokenizer al = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', qs, "&");
		while (al.hasMoreTokens()) {
			String found = al.nextToken();
			com.dranetor.Utilities.EscapedTokenizer at = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', found, "=");
			int nt2 = at.countTokens();
			if (nt2 == 0)
				continue;

			String key = at.nextToken();
			String val = "";
			if (nt2 > 1)
				val = at.remainder();
			com.dranetor.ReportViewer.http.NameValuePair np = new com.dranetor.ReportViewer.http.NameValuePair(key, com.dranetor.Utilities.TextEscaper
					.unescape(val));
			pathParams.add(np);
		}

	}

	public void setName(String s) {
		super.setName(s);
	}

	public String getDisplayName() {
		return query;
	}

	/**
	 * Returns true when the query changes, including null to non-null. It always stores the new
	 * value, and re-parses only on a change. Example: "a=1" to "a=1" returns false.
	 */
	public boolean isSupported(String s) {
		boolean flag = query == null != (s == null)
				|| query != null && s != null && !query.equals(s);
		query = s;
		if (flag)
			parseQueryString();
		return flag;
	}

	public String getUrl() {
		return url;
	}

	public String getExtension() {
		return reportName;
	}

	/**
	 * Same rule: true only when the name changes between null, non-null or different text.
	 */
	public boolean acceptsPath(String name) {
		boolean flag = reportName == null != (name == null)
				|| reportName != null && name != null && !reportName.equals(name);
		reportName = name;
		return flag;
	}

	public boolean setSessionKey(String id) {
		boolean flag = sessionKey == null != (id == null)
				|| sessionKey != null && id != null && !sessionKey.equals(id);
		sessionKey = id;
		return flag;
	}

	/**
	 * Always returns true.
	 */
	public boolean isDefault(boolean flag) {
		autoRefresh = flag;
		return true;
	}

	/**
	 * Stores the request and returns null, so openReader also returns null.
	 */
	public StreamSource createReader(ViewerRequest rs) {
		request = rs;
		return null;
	}

	protected StreamSource createSource() {
		return null;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int mode) {
		format = mode;
		// Mode 0 and unknown modes leave the version untouched.
		switch (format) {
		case 1: {
			raiseVersion(24576);
			break;
		}

		case 2: {
			raiseVersion(28672);
			break;
		}

		case 3: {
			raiseVersion(28673);
			break;
		}

		case 4: {
			raiseVersion(32768);
			break;
		}

		case 5: {
			raiseVersion(34048);
			break;
		}

		case 6: {
			raiseVersion(34304);
			break;
		}

		case 7: {
			raiseVersion(37376);
			break;
		}
		}
	}

	public void addQueryParam(com.dranetor.ReportViewer.http.APSLogonInfo at) {
		queryParams.setLogonInfo(at);
	}

	public void addHeader(com.dranetor.ReportViewer.http.LogonInfo ae) {
		headers.add(ae);
	}

	public void addCookie(com.dranetor.ReportViewer.http.PromptInfo af) {
		cookies.add(af);
	}

	public void addPathParam(com.dranetor.ReportViewer.http.NameValuePair an) {
		pathParams.add(an);
	}

	public boolean shouldAccept(RecordConsumer rc) {
		return true;
	}

	/**
	 * Adds only active objects, in enumeration order.
	 */
	protected void copyVisibleObjects(
			com.dranetor.ReportViewer.http.ParameterPromptDialog aj, Enumeration enuemration) {
		do {
			if (!enuemration.hasMoreElements())
				break;
			EM_Object em_object = (EM_Object) enuemration.nextElement();
			if (em_object.isActive())
				aj.addPage(em_object);
		} while (true);
	}

	public boolean supportsFormat(int i, boolean flag) {
		// viewer is used before the superclass check, so it must be set.
		ReportViewerStrings viewerStrings = viewer.getViewerStrings();
		if (!super.supportsFormat(i, flag))
			return false;
		// A "ja" variant, in any case, keeps format 1 off below version 34304. Format 0 is allowed
		// only when flag is false.
		boolean flag1 = viewerStrings.getVariant().equalsIgnoreCase(
				"ja");
		switch (i) {
		case 0:
			return !flag;

		case 1:
			return version >= 34304 || !flag1;

		case 2:
		case 3:
			return true;

		case 4:
			return version >= 32768;

		case 5:
			return version >= 37376;
		}
		return false;
	}

	public boolean hasFormat(int i) {
		// Only a read-only source reports formats 1 to 4.
		if (!isReadOnly())
			return false;
		else
			switch (i) {
			case 1:
			case 2:
			case 3:
			case 4:
				return true;
			}
		return false;
	}

	public ReportDocumentSource openReader(ViewerRequest r) {
		return (ReportDocumentSource) createReader(r);
	}

	protected ReportDocumentSource getDefaultSource() {
		return (ReportDocumentSource) createSource();
	}

}
