package com.dranetor.ReportViewer;

import java.util.Vector;

/**
 * One report as the viewer asks for it: its path, its title, the server version learned from the
 * replies (which switches the optional requests on), and the requests it builds.
 */
public abstract class ReportSource {

	/**
	 * Server versions; UrlReportRequest.setServerMode raises the version to one of these for the
	 * server modes 1 to 7.
	 */
	public static final int VERSION_1 = 0x6000;
	public static final int VERSION_2 = 0x7000;
	public static final int VERSION_3 = 0x7001;
	public static final int VERSION_4 = 0x8000;
	public static final int VERSION_5 = 0x8500;
	public static final int VERSION_6 = 0x8600;
	public static final int VERSION_7 = 0x9200;

	/**
	 * Export formats by code (ReportViewerBean.toCrystalReport .. toMSExcelDataOnly): the name
	 * sent as export_fmt=, the label the export dialog shows, and the file extension.
	 */
	protected static final String[] EXPORT_FORMAT_NAMES = { "rpt", "doc", "xls", "rtf", "pdf", "xlsdata" };
	protected static final String[] EXPORT_FORMAT_LABELS = { "Report file", "Word document",
			"Excel spreadsheet", "Rich Text Format", "PDF document", "Excel spreadsheet (data only)" };
	protected static final String[] EXPORT_FORMAT_EXTENSIONS = { ".rpt", ".doc", ".xls", ".rtf", ".pdf", ".xls" };

	/**
	 * Sent as vgen= with every request and in the reload address; generateSeed replaces it.
	 */
	protected static int generator = newSeed(0);

	protected ReportViewer viewer;
	protected String path;
	protected String title;
	protected String fileName;
	protected ViewerRequest request;
	protected int version = 0;

	protected ReportSource(ReportViewer viewer, String path, String title) {
		this.viewer = viewer;
		this.path = path;
		this.title = title;
	}

	/**
	 * One HttpReportRequest per report name; the other arrays may be null or shorter, and a
	 * missing title leaves the name to stand for it. Returns null when there are no names.
	 */
	public static ReportSource[] createSources(ReportViewer viewer, String[] names, String[] titles,
			String[] reportParameters, String[] selectionFormulas, String[] serverParameters,
			boolean promptOnRefresh) {
		if (names == null)
			return null;
		ReportSource[] sources = new ReportSource[names.length];
		for (int i = 0; i < names.length; i++) {
			sources[i] = new com.dranetor.ReportViewer.http.HttpReportRequest(viewer, names[i],
					entry(titles, i), entry(reportParameters, i), entry(selectionFormulas, i),
					entry(serverParameters, i), promptOnRefresh);
		}
		return sources;
	}

	private static String entry(String[] values, int i) {
		return (values == null || i >= values.length) ? null : values[i];
	}

	private static int newSeed(int old) {
		int seed = (int) (System.currentTimeMillis() & 0x7fffffff);
		return (seed == old) ? seed + 1 : seed;
	}

	public static void generateSeed() {
		generator = newSeed(generator);
	}

	public static int getSeed() {
		return generator;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The title, or the path when there is none.
	 */
	public String getTitle() {
		return (title == null) ? path : title;
	}

	public abstract String getUrl();

	public abstract String getSelectionFormula();

	public abstract boolean setSelectionFormula(String selectionFormula);

	public abstract boolean setQuery(String query);

	public abstract boolean setPromptOnRefresh(boolean promptOnRefresh);

	public abstract StreamSource createStream(ViewerRequest request);

	public abstract ExportStreamSource createExportStream(ViewerRequest request);

	public abstract boolean allowsPageRange(int format);

	public void resetVersion() {
		version = 0;
	}

	/**
	 * The version only grows here; resetVersion is the only way back.
	 */
	public void raiseVersion(int atLeast) {
		if (atLeast > version)
			version = atLeast;
	}

	public int getVersion() {
		return version;
	}

	/** Selection formulas may be changed (sf=). */
	public boolean supportsSelectionFormula() {
		return version >= VERSION_1;
	}

	/** The server finds a group's page (cmd=nav). */
	public boolean supportsGroupNavigation() {
		return version >= VERSION_2;
	}

	/** The server searches text (cmd=srch). */
	public boolean supportsTextSearch() {
		return version >= VERSION_2;
	}

	/** The server tells the last page (cmd=get_lpg). */
	public boolean supportsLastPageQuery() {
		return version >= VERSION_2;
	}

	/** A page the server marks for reloading is asked for again. */
	public boolean allowsReload() {
		return version >= VERSION_4;
	}

	/** The server finds records (cmd=bsrch). */
	public boolean supportsBookmarkSearch() {
		return version >= VERSION_5;
	}

	/** The server exports (cmd=export). */
	public boolean supportsExport() {
		return version >= VERSION_4;
	}

	/** Drill-down views may be exported. */
	public boolean canExportDrillDownViews() {
		return version >= VERSION_7;
	}

	/** Subreport views may be exported. */
	public boolean canExportSubreportViews() {
		return version >= VERSION_7;
	}

	/** A page range may be exported. */
	public boolean canExportPageRange() {
		return version >= VERSION_7;
	}

	public boolean supportsFormat(int format, boolean subreport) {
		return format >= 0 && format < EXPORT_FORMAT_NAMES.length;
	}

	public String getExportFormatName(int format) {
		return EXPORT_FORMAT_NAMES[format];
	}

	/**
	 * The formats the export dialog offers, in code order: index, label, extension and whether a
	 * page range may be chosen.
	 */
	public Vector getExportFormats(boolean subreport) {
		Vector formats = new Vector();
		for (int i = 0; i < EXPORT_FORMAT_NAMES.length; i++) {
			if (supportsFormat(i, subreport))
				formats.addElement(new ExportFormatEntry(i, EXPORT_FORMAT_LABELS[i],
						EXPORT_FORMAT_EXTENSIONS[i], allowsPageRange(i)));
		}
		return formats;
	}
}
