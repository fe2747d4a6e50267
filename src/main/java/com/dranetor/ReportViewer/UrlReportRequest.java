/*
 * Builds a report source from a query string and a server URL. The constructor stores its
 * arguments, then parses the query string into APS logons, credentials, prompts and selection and
 * group formulas, and turns the URL's query pairs into cookies. setServerMode raises the source
 * version, and supportsFormat and allowsPageRange use that version to decide which export formats
 * and page ranges are offered.
 */
package com.dranetor.ReportViewer;

import com.dranetor.ReportViewer.http.EM_Object;

import java.util.Enumeration;

/**
 * Report source configured from a query string and a URL.
 */
public class UrlReportRequest extends ReportSource {

	/**
	 * setServerMode maps MODE_1 to MODE_7 onto VERSION_1 to VERSION_7; MODE_0 raises no version.
	 */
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
	protected String selectionFormula;
	protected String groupFormula;
	protected boolean promptOnRefresh;
	protected boolean promptDeclined = false;
	protected int serverMode = MODE_0;
	protected com.dranetor.ReportViewer.http.APSLogonCollection apsLogons = new com.dranetor.ReportViewer.http.APSLogonCollection();
	protected com.dranetor.ReportViewer.http.LogonInfoCollection logons = new com.dranetor.ReportViewer.http.LogonInfoCollection();
	/**
	 * Created in the constructor because it needs the viewer's strings.
	 */
	protected com.dranetor.ReportViewer.http.ParameterValueList prompts;
	protected com.dranetor.ReportViewer.http.CookieCollection cookies = new com.dranetor.ReportViewer.http.CookieCollection();

	/**
	 * prompts must exist before parseQueryString, which adds to it. The title passed to super is
	 * set again through setTitle. The query string is parsed before the URL parameters.
	 */
	public UrlReportRequest(ReportViewer viewer, String reportPath, String reportTitle,
			String queryString, String selection, String serverUrl,
			boolean prompt) {
		super(viewer, reportPath, reportTitle);
		prompts = new com.dranetor.ReportViewer.http.ParameterValueList(viewer.getViewerStrings());
		setTitle(reportTitle);
		query = queryString;
		selectionFormula = selection;
		url = serverUrl;
		promptOnRefresh = prompt;
		parseQueryString();
		parseUrlParameters();
	}

	protected void parseQueryString() {
		if (query == null || query.length() == 0)
			return;

		// Each '&'-separated pair is split again on '=' into a key and a value.
		com.dranetor.Utilities.EscapedTokenizer pairs = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', query, "&");
		while (pairs.hasMoreTokens()) {

            String pair = pairs.nextToken();
			com.dranetor.Utilities.EscapedTokenizer parts = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', pair, "=");
			// A pair with no tokens is skipped; a pair with only a key gets the empty string as
			// its value.
			int partCount = parts.countTokens();
			if (partCount == 0)
				continue;

			String key = parts.nextToken();
			String value = "";
			if (partCount > 1)
				value = parts.remainder();

			// The checks run in this order, so a key matching more than one category goes only to
			// the first match; a key matching none is ignored.
			if (com.dranetor.ReportViewer.http.APSLogonInfo.isApsKey(key)) {
				apsLogons.setField(key, value);
			} else if (com.dranetor.ReportViewer.http.LogonInfo.isCredentialKey(key)) {
				logons.addOrUpdate(key, value);
			} else if (com.dranetor.ReportViewer.http.PromptInfo.isPromptKey(key)) {
				prompts.addValue(key, value);
			} else if (com.dranetor.ReportViewer.http.SelectionFormula.startsWithSf(key)) {
				// The change flag from setSelectionFormula is not used here.
				setSelectionFormula(value);
			} else if (com.dranetor.ReportViewer.http.GroupFilter.isGroupFilter(key)) {
				setGroupFormula(value);
			}

		}
	}

	/**
	 * Only the text after the first '?' is read, so a URL without '?' adds no cookies. Unlike
	 * parseQueryString, this filters no keys: every pair becomes a cookie.
	 */
	protected void parseUrlParameters() {
		if (url == null)
			return;
		int queryStart = url.indexOf('?');
		if (queryStart < 0)
			return;
		String urlQuery = url.substring(queryStart + 1);
		com.dranetor.Utilities.EscapedTokenizer pairs = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', urlQuery, "&");
		while (pairs.hasMoreTokens()) {
			String pair = pairs.nextToken();
			com.dranetor.Utilities.EscapedTokenizer parts = new com.dranetor.Utilities.EscapedTokenizer('\\', false, '\"', pair, "=");
			int partCount = parts.countTokens();
			if (partCount == 0)
				continue;

			String key = parts.nextToken();
			String value = "";
			if (partCount > 1)
				value = parts.remainder();
			// The value is unescaped, but the key is stored as written.
			com.dranetor.ReportViewer.http.NameValuePair np = new com.dranetor.ReportViewer.http.NameValuePair(key, com.dranetor.Utilities.TextEscaper
					.unescape(value));
			cookies.add(np);
		}

	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	public String getQuery() {
		return query;
	}

	/**
	 * Changed is true when exactly one of the two is null or both are set and differ. Example: "a"
	 * to null is a change, null to null is not. The query is parsed again only on a change, and
	 * that parse adds to the existing collections.
	 */
	public boolean setQuery(String newQuery) {
		boolean changed = query == null != (newQuery == null)
				|| query != null && newQuery != null && !query.equals(newQuery);
		query = newQuery;
		if (changed)
			parseQueryString();
		return changed;
	}

	public String getUrl() {
		return url;
	}

	public String getSelectionFormula() {
		return selectionFormula;
	}

	/**
	 * Uses the same null-aware comparison as setQuery and reports whether the formula changed.
	 */
	public boolean setSelectionFormula(String formula) {
		boolean changed = selectionFormula == null != (formula == null)
				|| selectionFormula != null && formula != null && !selectionFormula.equals(formula);
		selectionFormula = formula;
		return changed;
	}

	public boolean setGroupFormula(String formula) {
		boolean changed = groupFormula == null != (formula == null)
				|| groupFormula != null && formula != null && !groupFormula.equals(formula);
		groupFormula = formula;
		return changed;
	}

	/**
	 * Always returns true, even when the value is unchanged.
	 */
	public boolean setPromptOnRefresh(boolean prompt) {
		promptOnRefresh = prompt;
		return true;
	}

	/**
	 * Stores the request and returns null, so createExportStream also returns null.
	 */
	public StreamSource createStream(ViewerRequest newRequest) {
		request = newRequest;
		return null;
	}

	protected StreamSource recreateStream() {
		return null;
	}

	public int getServerMode() {
		return serverMode;
	}

	/**
	 * The mode is always stored; a value outside MODE_1 to MODE_7 raises no version.
	 */
	public void setServerMode(int mode) {
		serverMode = mode;
		switch (serverMode) {
		case MODE_1: {
			raiseVersion(VERSION_1);
			break;
		}

		case MODE_2: {
			raiseVersion(VERSION_2);
			break;
		}

		case MODE_3: {
			raiseVersion(VERSION_3);
			break;
		}

		case MODE_4: {
			raiseVersion(VERSION_4);
			break;
		}

		case MODE_5: {
			raiseVersion(VERSION_5);
			break;
		}

		case MODE_6: {
			raiseVersion(VERSION_6);
			break;
		}

		case MODE_7: {
			raiseVersion(VERSION_7);
			break;
		}
		}
	}

	public void addApsLogon(com.dranetor.ReportViewer.http.APSLogonInfo logon) {
		apsLogons.setLogonInfo(logon);
	}

	public void addLogon(com.dranetor.ReportViewer.http.LogonInfo logon) {
		logons.add(logon);
	}

	public void addPrompt(com.dranetor.ReportViewer.http.PromptInfo prompt) {
		prompts.add(prompt);
	}

	public void addCookie(com.dranetor.ReportViewer.http.NameValuePair cookie) {
		cookies.add(cookie);
	}

	/**
	 * Always returns true.
	 */
	public boolean promptAndRetry(RecordConsumer consumer) {
		return true;
	}

	protected void addActiveObjects(
			com.dranetor.ReportViewer.http.ParameterPromptDialog dialog, Enumeration objects) {
		// Runs until the enumeration is exhausted; only active objects become dialog pages, in
		// enumeration order.
		do {
			if (!objects.hasMoreElements())
				break;
			EM_Object em_object = (EM_Object) objects.nextElement();
			if (em_object.isActive())
				dialog.addPage(em_object);
		} while (true);
	}

	public boolean supportsFormat(int format, boolean subreport) {
		ReportViewerStrings viewerStrings = viewer.getViewerStrings();
		if (!super.supportsFormat(format, subreport))
			return false;
		// A "ja" variant, in any case, keeps format 1 off below VERSION_6. Format 0 is allowed
		// only when subreport is false.
		boolean japanese = viewerStrings.getVariant().equalsIgnoreCase(
				"ja");
		// Once the superclass accepts, formats 2 and 3 are always allowed, 4 needs at least
		// VERSION_4, 5 needs at least VERSION_7, and any other format is refused.
		switch (format) {
		case 0:
			return !subreport;

		case 1:
			return version >= VERSION_6 || !japanese;

		case 2:
		case 3:
			return true;

		case 4:
			return version >= VERSION_4;

		case 5:
			return version >= VERSION_7;
		}
		return false;
	}

	public boolean allowsPageRange(int format) {
		// Only a source that can export a page range allows it, for formats 1 to 4.
		if (!canExportPageRange())
			return false;
		else
			switch (format) {
			case 1:
			case 2:
			case 3:
			case 4:
				return true;
			}
		return false;
	}

	public ExportStreamSource createExportStream(ViewerRequest request) {
		return (ExportStreamSource) createStream(request);
	}

	/**
	 * recreateStream returns null here, so this also returns null.
	 */
	protected ExportStreamSource recreateExportStream() {
		return (ExportStreamSource) recreateStream();
	}

}
