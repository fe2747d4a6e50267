/*
 * Wraps the report viewer as a JavaBean. Each viewer setting is a property whose setter first asks
 * the vetoable change listeners, then updates the field, pushes the value to the toolbar, the
 * album or the report sources, and fires a property change event. Runtime state such as page
 * numbers, the busy flag, the view name, the message and the tip flows the other way: the change
 * and show methods receive new values and fire events only when a value differs, which keeps them
 * from looping. Settings persist through writeExternal and readExternal, which share a format
 * string of one type code per value, so a reader can default missing values and skip extra ones.
 * View, server request and hyperlink events go out to listener vectors that are copied before each
 * notification.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Bean form of ReportViewer. Exposes the viewer settings as bound and
 * constrained properties, notifies view, server request and hyperlink
 * listeners, and stores its settings through Externalizable.
 */
public class ReportViewerBean extends ReportViewer implements Externalizable
{

	private static final long serialVersionUID	=	81985529216486895L;

	/**
	 * Negative zoom codes, which cannot clash with a positive zoom factor such as the default 100
	 * that readExternal assigns. setZoomFactor passes them on like any other factor.
	 */
	public static final int zoomToWholePage = -1;
	public static final int zoomToPageWidth = -2;

	/**
	 * Format codes for the formatType argument of exportView, which hands them unchanged to the
	 * album. toMSExcel shares the value 2 with toMSExcelFormattedData, so both select the same
	 * format.
	 */
	public static final int toCrystalReport = 0;
	public static final int toMSWord = 1;
	public static final int toMSExcelFormattedData = 2;
	public static final int toRTF = 3;
	public static final int toPDF = 4;
	public static final int toMSExcelDataOnly = 5;
	public static final int toMSExcel = 2;

	/**
	 * Runtime state set through the change methods below. writeExternal saves none of it, so an
	 * instance that is read back starts from these initializers. The empty strings let the change
	 * methods call equals on the old value without a null check.
	 */
	private transient int currentPageNumber;
	private transient int lastPageNumber;
	private transient boolean lastPageNumberKnown;
	private transient String currentViewName = "";
	private transient boolean canCloseCurrentView;
	private transient boolean busy;
	private transient String searchText = "";
	private transient String currentMessage = "";
	private transient String currentTip = "";
	/**
	 * Listener lists for the viewer's own events. Each notification walks a clone, so a listener
	 * may add or remove listeners while it is being notified without disturbing the loop.
	 */
	private transient Vector viewChangeListeners = new Vector();
	private transient Vector serverRequestListeners = new Vector();
	private transient Vector hyperlinkListeners = new Vector();
	
	
	
	//-----------------------------------------------------------------------------
	public static void main(String[] args)
	{
		// Runs the bean on its own in a ViewerFrame and hands the command-line arguments to
		// openDocument.
		ViewerFrame viewer =
			new ViewerFrame("ReportViewerBean");
		viewer.openDocument(new ReportViewerBean(), args);
	}

	
	
	protected void initAppletParameters()
	{
		// The base class sets its parameters first. The print and export button flags are then
		// replaced by what the environment supports, so neither button appears where its action
		// cannot run.
		super.initAppletParameters();
		hasPrintButton = Environment.canPrint();
		hasExportButton = Environment.canExport();
	}

	
		
	public void writeExternal(ObjectOutput o) throws IOException
	{
		// A null reportNames is saved as zero reports, so no report entries follow the count.
		int reportCount = 0;
		if (reportNames != null)
		{
			reportCount = reportNames.length;
		}

		// The format string lists the type of every value written below, so
		// that readExternal can skip values it does not know.
		String dataFormat = "i";
		for (int i = 0; i < reportCount; ++i)
		{
			dataFormat += "SSS";
		}

		// With two reports the string is "i", six "S", then "S", thirteen "B", "i" and three "B",
		// which makes 25 codes. With no reports it has 19. The codes must match the order of the
		// writes below exactly.
		dataFormat +=
			  "S" // language
			+ "BBBBBBBBBBBBB" // hasToolBar through hasZoomControl
			+ "i" // zoomFactor
			+ "BBB"; // enableHyperlink through showCrystalLogo

		// The format string is written with writeObject ahead of every value, so readExternal can
		// read it first and learn how many values follow and of which types.
		o.writeObject(dataFormat);
		
		o.writeInt(reportCount);
		for (int i = 0; i < reportCount; ++i)
		{
			o.writeUTF(reportNames[i]);
			// A parameter or formula array shorter than reportNames, and a null formula, give empty
			// strings, so every report always takes exactly three strings, matching the three codes per
			// report in dataFormat.
			if (reportParameters != null && reportParameters.length > i)
			{
				o.writeUTF(reportParameters[i]);
			}
			else
			{
				o.writeUTF("");
			}
			if (selectionFormulas != null && selectionFormulas.length > i && selectionFormulas[i] != null)
			{
				o.writeUTF(selectionFormulas[i]);
			}
			else
			{
				o.writeUTF("");
			}
		}
		
		// The order of these writes is the stream layout. readExternal reads the same fields in
		// the same order, and each one matches one code of dataFormat.
		o.writeUTF(language);
		o.writeBoolean(hasToolBar);
		o.writeBoolean(hasExportButton);
		o.writeBoolean(hasPrintButton);
		o.writeBoolean(hasRefreshButton);
		o.writeBoolean(hasGroupTree);
		o.writeBoolean(showGroupTree);
		o.writeBoolean(hasTextSearchControls);
		o.writeBoolean(hasSearchExpert);
		o.writeBoolean(hasSelectExpert);
		o.writeBoolean(canDrillDown);
		o.writeBoolean(promptOnRefresh);
		o.writeBoolean(hasStatusBar);
		o.writeBoolean(hasZoomControl);
		o.writeInt(zoomFactor);
		o.writeBoolean(enableHyperlink);
		o.writeBoolean(showReportTooltips);
		o.writeBoolean(showCrystalLogo);
	}

	
	
	/**
	 * Reads the settings written by writeExternal. Values missing from the
	 * stream get their defaults; extra values listed in the format string are
	 * read and ignored.
	 */
	public void readExternal(ObjectInput o) throws IOException, ClassNotFoundException
	{
		String dataFormat = "";
		
		try
		{
			// Any failure to read or cast the format string is reported as an IOException, because
			// without it no later value can be located.
			dataFormat = (String)o.readObject();
		}
		catch (Exception e)
		{
			throw new IOException("Bad serialized data.");
		}
		
		// Fields are assigned directly, not through the setters, so no vetoable or property change
		// events fire here and the toolbar, album and report sources are not updated. pos counts
		// the format codes used so far.
		int reportCount = 0;
		boolean gotReports = false;
		
		int pos = 0;
		int len = dataFormat.length();
		
		// An empty format string means the stream holds no values. Every field below then takes
		// its default, and the report arrays end up null.
		if (pos < len)
		{
			reportCount = o.readInt();
			gotReports = true;
			pos++;
		}
		// A count of zero or less leaves all three report arrays null.
		if (gotReports && reportCount > 0)
		{
			reportNames = new String[reportCount];
			reportParameters = new String[reportCount];
			selectionFormulas = new String[reportCount];
			for (int i = 0; i < reportCount; ++i)
			{
				// Each report uses three codes, matching the "SSS" per report that writeExternal
				// writes. A report past the end of the format string gets three empty strings.
				if (pos < len)
				{
					reportNames[i] = o.readUTF();
					pos++;
					reportParameters[i] = o.readUTF();
					pos++;
					selectionFormulas[i] = o.readUTF();
					pos++;
				}
				else
				{
					reportNames[i] = "";
					reportParameters[i] = "";
					selectionFormulas[i] = "";
				}
			}
		}
		else
		{
			reportNames = null;
			reportParameters = null;
			selectionFormulas = null;
		}
		// From here on, each field is read only while the format string still lists a value, and
		// otherwise takes its default. Example: a format "iS" with a count of 0 reads the count
		// and the language, and every later field gets its default.
		if (pos < len)
		{
			language = o.readUTF();
			pos++;
		}
		else
		{
			language = "en";
		}
		if (pos < len)
		{
			hasToolBar = o.readBoolean();
			pos++;
		}
		else
		{
			hasToolBar = true;
		}
		if (pos < len)
		{
			hasExportButton = o.readBoolean();
			// A stored true survives only if the environment can export, so a saved setting cannot
			// show a button that does not work here.
			hasExportButton = hasExportButton && Environment.canExport();
			pos++;
		}
		else
		{
			hasExportButton = Environment.canExport();
		}
		// Printing follows the same rule. A missing value here defaults to false, while a missing
		// export flag defaults to what the environment allows.
		if (pos < len)
		{
			hasPrintButton = o.readBoolean();
			hasPrintButton = hasPrintButton && Environment.canPrint();
			pos++;
		}
		else
		{
			hasPrintButton = false;
		}
		if (pos < len)
		{
			hasRefreshButton = o.readBoolean();
			pos++;
		}
		else
		{
			hasRefreshButton = true;
		}
		if (pos < len)
		{
			hasGroupTree = o.readBoolean();
			pos++;
		}
		else
		{
			hasGroupTree = true;
		}
		if (pos < len)
		{
			showGroupTree = o.readBoolean();
			pos++;
		}
		else
		{
			showGroupTree = true;
		}
		if (pos < len)
		{
			hasTextSearchControls = o.readBoolean();
			pos++;
		}
		else
		{
			hasTextSearchControls = true;
		}
		if (pos < len)
		{
			hasSearchExpert = o.readBoolean();
			pos++;
		}
		else
		{
			hasSearchExpert = false;
		}
		if (pos < len)
		{
			hasSelectExpert = o.readBoolean();
			pos++;
		}
		else
		{
			hasSelectExpert = false;
		}
		if (pos < len)
		{
			canDrillDown = o.readBoolean();
			pos++;
		}
		else
		{
			canDrillDown = true;
		}
		if (pos < len)
		{
			promptOnRefresh = o.readBoolean();
			pos++;
		}
		else
		{
			promptOnRefresh = true;
		}
		if (pos < len)
		{
			hasStatusBar = o.readBoolean();
			pos++;
		}
		else
		{
			hasStatusBar = true;
		}
		if (pos < len)
		{
			hasZoomControl = o.readBoolean();
			pos++;
		}
		else
		{
			hasZoomControl = true;
		}
		if (pos < len)
		{
			// The zoom factor is the only int among the settings after the count. If it is missing
			// it defaults to 100.
			zoomFactor = o.readInt();
			pos++;
		}
		else
		{
			zoomFactor = 100;
		}
		if (pos < len)
		{
			enableHyperlink = o.readBoolean();
			pos++;
		}
		else
		{
			enableHyperlink = true;
		}
		if (pos < len)
		{
			showReportTooltips = o.readBoolean();
			pos++;
		}
		else
		{
			showReportTooltips = true;
		}
		if (pos < len)
		{
			showCrystalLogo = o.readBoolean();
			pos++;
		}
		else
		{
			showCrystalLogo = true;
		}
		
		// Skip any further values, using the type codes of the format string.
		for (; pos < len; ++pos)
		{
			// Each code maps to the ObjectInput read of that type, and the value is discarded. An
			// unknown code throws, because the size of its value, and so the position of
			// everything after it, cannot be known.
			switch (dataFormat.charAt(pos))
			{
				case 'b' :
					o.readByte();
					break;
				case 's' :
					o.readShort();
					break;
				case 'c' :
					o.readChar();
					break;
				case 'i' :
					o.readInt();
					break;
				case 'l' :
					o.readLong();
					break;
				case 'f' :
					o.readFloat();
					break;
				case 'd' :
					o.readDouble();
					break;
				case 'B' :
					o.readBoolean();
					break;
				case 'S' :
					o.readUTF();
					break;
				case 'o' :
					o.readObject();
					break;
				default :
					throw new IOException("Bad serialized data.");
			} // end switch
		} // end for
	} // end readExternal()

	
	
	/**
	 * These back the bound and constrained properties. Each setter below fires through
	 * vetoableChangeSupport before it changes a field and through propertyChangeSupport after.
	 */
	private transient PropertyChangeSupport
		propertyChangeSupport = new PropertyChangeSupport(this);
	private transient VetoableChangeSupport
		vetoableChangeSupport = new VetoableChangeSupport(this);


		
	/**
	 * Registration of property change and vetoable change listeners.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		propertyChangeSupport.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		propertyChangeSupport.removePropertyChangeListener(l);
	}
	
	public void addVetoableChangeListener(VetoableChangeListener l)
	{
		vetoableChangeSupport.addVetoableChangeListener(l);
	}
	public void removeVetoableChangeListener(VetoableChangeListener l)
	{
		vetoableChangeSupport.removeVetoableChangeListener(l);
	}

	
		
	public String getReportName()
	{
		// An empty string stands for no reports; otherwise this is the name of the first report.
		return
			(reportNames == null ? "" : reportNames[0]);
	}

	
	
	//-----------------------------------------------------------------------------
	public void setReportName(String reportName)	throws PropertyVetoException
	{
		// reportName must be non-null, since trim is called on it. Trimming happens before the
		// comparison, so " x " and "x" count as the same name.
		reportName = reportName.trim();
		String oldReportName = "";
		if (reportNames != null)
		{
			oldReportName = reportNames[0];
		}
		// With no reports, only a non-empty name is a change. For example, with reportNames null,
		// setting "  " trims to "" and nothing happens, and no events fire.
		boolean change =
			(reportNames == null ?
				! (reportName.equals("")) :
				! (reportNames[0].equals(reportName)));
		if (change)
		{
			// A veto throws here, before any field is touched, so a vetoed name leaves the reports
			// as they were.
			vetoableChangeSupport.fireVetoableChange
				("reportName", oldReportName, reportName);
			// An empty name clears all reports, a first name creates a one-report list, and any
			// other name replaces only slot 0. Each path rebuilds the report sources through
			// setReportNames.
			if (reportName.equals(""))
			{
				setReportNames(null);
			}
			else if (reportNames == null)
			{
				setReportNames(new String[] { reportName });
			}
			else
			{
				setReportNames(0, reportName);
			}
			propertyChangeSupport.firePropertyChange("reportName", oldReportName, reportName);
		}
	}

	
	
	/**
	 * Returns an array with each element containing the name of a report
	 * in the album.
	 * @return An array of every report fed to the viewer
	 */
	public String[] getReportNames()
	{
		return reportNames;
	}

	
	
	/**
	 * Sets the reports shown in the viewer and rebuilds their report sources.
	 * @param names report names, or null for none
	 */
	public void setReportNames(String[] names)
	{
		try
		{
			if (names == null)
			{
				reportNames = null;
				reportTitles = null;
				serverParameters = null;
			}
			else
			{
				// The caller's array is copied, so later changes to it do not reach the viewer.
				// Titles and server parameters become fresh arrays of the same length filled with
				// nulls, so earlier titles are dropped.
				reportNames = (String[])names.clone();
				reportTitles  = new String[reportNames.length];
				serverParameters  = new String[reportNames.length];
			}
			// Every report source is rebuilt from the current names, parameters, formulas and
			// promptOnRefresh. A null reportNames is passed on as it is.
			reportChannels = ReportSource.createSources
				(this, reportNames, reportTitles, reportParameters, 
				 selectionFormulas, serverParameters, promptOnRefresh);
			if (album != null)
			{
				// When an album exists, the rebuilt sources are shown at once as a single report
				// document.
				album.showReport(ReportDocument.create(this, album, reportChannels));
			}
		}
		catch(Throwable ex)
		{
			// Any failure, checked or not, is rethrown unchanged through sneakyThrow, so the
			// method declares no exception.
			throw sneakyThrow(ex);
		}
	}

	
	
	//-----------------------------------------------------------------------------
	public String getReportNames(int index)
		throws ArrayIndexOutOfBoundsException
	{
		if (reportNames == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		return reportNames[index];
	}

	
	
	//-----------------------------------------------------------------------------
	public void setReportNames(int index, String reportName)
		throws ArrayIndexOutOfBoundsException
	{
		if (reportNames == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		// The name is written into the live array, then setReportNames copies it and rebuilds
		// every report source. Titles are reset along the way.
		reportNames[index] = reportName;
		setReportNames(reportNames);
	}

	
	
	//-----------------------------------------------------------------------------
	/**
	 * Returns the titles of the reports in the album.
	 * @return An array of report titles
	 */
	public String[] getReportTitles()
	{
		return reportTitles;
	}

	
	
	/**
	 * Sets the titles of the reports. Does nothing while there are no report
	 * sources; titles beyond the number of reports are ignored.
	 * @param titles array of titles in the order of the report names
	 */
	public void setReportTitles(String[] titles)
	{
		if (reportChannels == null)
		{
			return;
		}
		// The number of report sources, not the length of titles, sets the size. With three
		// sources, five titles keep the first three, and two titles leave the third null.
		int len = reportChannels.length;
		reportTitles = new String[len];
		int max = (titles == null) ? 0 : titles.length;
		if (max > len)
		{
			max = len;
		}
		for (int i = 0; i < max; ++i)
		{
			reportTitles[i] = titles[i];
		}
		if (album != null)
		{
			album.onReportTitles(reportTitles);
		}
	}

	
	
	//-----------------------------------------------------------------------------
	public String getReportTitles(int index)	throws ArrayIndexOutOfBoundsException
	{
		if (reportTitles == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		return
			reportTitles[index];
	}

	
	
	//-----------------------------------------------------------------------------
	public void setReportTitles(int index, String reportTitle)	throws ArrayIndexOutOfBoundsException
	{
		if (reportTitles == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		// The title is written into the live array, then setReportTitles copies it into a new
		// array sized by the source count and passes it to the album.
		reportTitles[index] = reportTitle;
		setReportTitles(reportTitles);
	}

	
	
	//-----------------------------------------------------------------------------
	/**
	 * Returns the parameter of the first report.
	 * @return the first report parameter, or an empty string if none is set
	 */
	public String getReportParameter()
	{
		return reportParameters == null ? "" : reportParameters[0];
	}

		
	
	public void setReportParameter(String reportParameter) throws PropertyVetoException
	{
		// A null parameter is stored as an empty string and any other is trimmed, so the value
		// passed on is never null.
		if (reportParameter == null)
		{
			reportParameter = "";
		}
		else
		{
			reportParameter = reportParameter.trim();
		}
		String oldReportParameter = "";
		if (reportParameters != null)
		{
			oldReportParameter = reportParameters[0];
		}
		// The values are compared by content. A null old entry counts as different from the new
		// parameter, which is never null here.
		boolean change =
			  (oldReportParameter == null) != (reportParameter == null)
			  || (oldReportParameter != null && reportParameter != null
				  && ! (oldReportParameter.equals(reportParameter)));
		if (change)
		{
			vetoableChangeSupport.fireVetoableChange
				("reportParameter",	oldReportParameter, reportParameter);
			// With no parameter array yet, a one-element array is created; otherwise only slot 0
			// is replaced. Either way, every report source is given its parameter again.
			if (reportParameters == null)
			{
				setReportParameters(new String[] { reportParameter });
			}
			else
			{
				setReportParameters(0, reportParameter);
			}
			propertyChangeSupport.firePropertyChange
				("reportParameter", oldReportParameter, reportParameter);
		}
	}

	
		
	/**
	 * Returns the parameters of all reports. The method name keeps its
	 * historical spelling.
	 * @return Array of report parameters
	 */
	public String[] getReportParamters()
	{
		return reportParameters;
	}

	
	
	/**
	 * Sets the parameters of the reports and passes each one to the
	 * corresponding report source.
	 * @param params array of report parameters
	 */
	public void setReportParameters(String[] params)
	{
		try
		{
			// The array is copied, then report source i receives reportParameters[i] through
			// setQuery. A failure from any source is rethrown unchecked.
			reportParameters = (String[])params.clone();
			if (reportChannels != null)
			{
				for(int i = 0; i < reportChannels.length; ++i)
				{
					reportChannels[i].setQuery(reportParameters[i]);
				}
			}
		}
		catch (Throwable ex)
		{
			throw sneakyThrow(ex);
		}
	}

	
	
	//-----------------------------------------------------------------------------
	public String getReportParameters(int index)
		throws ArrayIndexOutOfBoundsException
	{
		if (reportParameters == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		return
			reportParameters[index];
	}

	
	
	//-----------------------------------------------------------------------------
	public void setReportParameters(int index, String params)
		throws ArrayIndexOutOfBoundsException
	{
		if (reportParameters == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		// The parameter is written into the live array, then the whole array is copied and pushed
		// to every report source again.
		reportParameters[index] = params;
		setReportParameters(reportParameters);
	}

	
	
	/**
	 * Returns the first report source of the viewer.
	 * @return The first report source
	 */
	public ReportSource getReportChannel()
	{
		return reportChannels[0];
	}

	
	
	/**
	 * Replaces all reports of the viewer by the given report source.
	 * @param channel The new report source, or null for none
	 */
	public void setReportChannel(ReportSource channel)
	{
		// All report sources and names are dropped. A non-null channel then becomes the only
		// source, and its getPath value becomes the single report name. Titles, parameters and
		// selection formulas are left as they are.
		reportChannels = null;
		reportNames = null;
		if (channel != null)
		{
			reportChannels = new ReportSource[] { channel };
			String name[] = new String[1];
			name[0] = channel.getPath();
			reportNames = name;
		}
		if (album != null)
		{
			// The album receives the new document through onDocumentChanged, unlike
			// setReportNames, which uses showReport.
			album.onDocumentChanged
				(ReportDocument.create(this, album, reportChannels), true);
		}
	}

	
	
	//-----------------------------------------------------------------------------
	/**
	 * Returns the language used for the viewer's user interface.
	 * @return language code
	 */
	public String getLanguage()
	{
		return
			language;
	}

		
	
	public void setLanguage(String newLang) throws PropertyVetoException
	{
		// language must be non-null, since equals is called on it. Setting the current language
		// again does nothing and fires no events.
		if (! (language.equals(newLang)))
		{
			vetoableChangeSupport.fireVetoableChange("language", language, newLang);
			String oldLang = language; // save old value
			language = newLang;
			// The string table switches before the toolbar and the album refresh, so their reload
			// runs with the new language already set.
			viewerStrings.setLanguage(language);
			if (toolbar != null)
			{
				toolbar.reloadView();
			}
			
			if (album != null)
			{
				album.updateLanguage();
			}
			propertyChangeSupport.firePropertyChange("language", oldLang, language);
		}
	}

	
	
	/**
	 * Sets the locale and uses its string form as the viewer language.
	 * A veto of the language change is ignored.
	 * @param lang the new locale
	 */
	public void setLocale(Locale lang)
	{
		// The component locale is set first. Its string form, such as en_US for a US English
		// locale, becomes the language. A veto from a language listener is swallowed, which leaves
		// the locale changed but the language as it was.
		super.setLocale(lang);
		try
		{
			setLanguage(lang.toString());
		}
		catch (PropertyVetoException ex)
		{
		}
	}

	
	
	//-----------------------------------------------------------------------------
	/**
	 * Returns true if the viewer has a toolbar.
	 * @return boolean TRUE if the viewer has a toolbar
	 */
	public boolean getHasToolBar()
	{
		return
			hasToolBar;
	}

	
	
	/**
	 * Shows or hides the toolbar and lays out the viewer again.
	 * @param newToolbar if TRUE, the viewer shows its toolbar
	 */
	public void setHasToolBar(boolean newToolbar) throws PropertyVetoException
	{
		if (! (hasToolBar == newToolbar) )
		{
			vetoableChangeSupport.fireVetoableChange
				("hasToolBar", new Boolean(hasToolBar), new Boolean(newToolbar));
			hasToolBar = newToolbar;
			if (toolbar != null)
			{
				toolbar.setVisible(hasToolBar);
			}
			// The layout is marked stale and redone at the parent when one exists, so the
			// toolbar's space is given to or taken from the rest of the container.
			invalidate();
			if (getParent() == null)
			{
				validate();
			}
			else
			{
				getParent().validate();
			}
			// The old value is written as the negation of the new one, which is correct because
			// this code runs only after a real change. The other boolean setters use the same
			// pattern.
			propertyChangeSupport.firePropertyChange
				("hasToolBar", new Boolean(!hasToolBar), new Boolean(hasToolBar));
		}
	}

	
	
	public boolean isPrintingPossible()
	{
		// This reflects the environment only and does not depend on whether the print button is
		// shown.
		return
			Environment.canPrint();
	}

	
		
	public boolean getPrintingPossible()
	{
		return
			isPrintingPossible();
	}

	
	
	/**
	 * Returns whether the toolbar contains the print button.
	 * @return TRUE if the print button is shown
	 */
	public boolean getHasPrintButton()
	{
		return hasPrintButton;
	}

	
	
	public void setHasPrintButton(boolean newValue) throws PropertyVetoException
	{
		if (! (hasPrintButton == newValue))
		{
			// Turning the button on where the environment cannot print is refused with a veto
			// before any listener is consulted. Turning it off is always passed to the listeners.
			if (newValue && ! (Environment.canPrint()))
			{
				throw new PropertyVetoException
					("Cannot print.",
					 new PropertyChangeEvent(this, "hasPrintButton", new Boolean(hasPrintButton),
					 new Boolean(newValue)));
			}
			vetoableChangeSupport.fireVetoableChange
				("hasPrintButton", new Boolean(hasPrintButton), new Boolean(newValue));
			hasPrintButton = newValue;
			if (toolbar != null)
			{
				// The toolbar lays out all its buttons from the full set of current flags, so
				// every setter that changes a toolbar item makes this same call.
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			propertyChangeSupport.firePropertyChange
				("hasPrintButton", new Boolean(!hasPrintButton), new Boolean(hasPrintButton));
		}
	}

	
	
	public boolean isExportingPossible()
	{
		return
			Environment.canExport();
	}

		
	
	public boolean getExportingPossible()
	{
		return
			isExportingPossible();
	}

	
	
	/**
	 * Returns whether the toolbar contains the export button.
	 * @return TRUE if the export button is shown
	 */
	public boolean getHasExportButton()
	{
		return hasExportButton;
	}

	
	
	public void setHasExportButton(boolean newValue)
		throws PropertyVetoException
	{
		if (! (hasExportButton == newValue))
		{
			// Export follows the same rule as print: enabling is refused outright where the
			// environment cannot export.
			if (newValue && ! (Environment.canExport()))
			{
				throw new PropertyVetoException
					("Cannot export.",
					 new PropertyChangeEvent(this, "hasExportButton", new Boolean(hasExportButton),
					 new Boolean(newValue)));
			}
			vetoableChangeSupport.fireVetoableChange
				("hasExportButton", new Boolean(hasExportButton), new Boolean(newValue));
			hasExportButton = newValue;
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			propertyChangeSupport.firePropertyChange
				("hasExportButton", new Boolean(!hasExportButton), new Boolean(hasExportButton));
		}
	}

	
	
	//-----------------------------------------------------------------------------
	/**
	 * Returns whether the toolbar contains the refresh button.
	 * @return TRUE if the refresh button is shown
	 */
	public boolean getHasRefreshButton()
	{
		return
			hasRefreshButton;
	}

	
	
	//-----------------------------------------------------------------------------
	/**
	 * Shows or hides the refresh button of the toolbar.
	 * @param newValue if TRUE, the toolbar contains the refresh button
	 */
	public void setHasRefreshButton(boolean newValue) throws PropertyVetoException
	{
		if (! (hasRefreshButton == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
			("hasRefreshButton", new Boolean(hasRefreshButton), new Boolean(newValue));
			hasRefreshButton = newValue;
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			propertyChangeSupport.firePropertyChange
			("hasRefreshButton", new Boolean(!hasRefreshButton), new Boolean(hasRefreshButton));
		}
	}

	
	
	//-----------------------------------------------------------------------------
	public boolean getHasGroupTree()
	{
		return
			hasGroupTree;
	}

	
		
	public void setHasGroupTree(boolean newValue) throws PropertyVetoException
	{
		if (! (hasGroupTree == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("hasGroupTree", new Boolean(hasGroupTree), new Boolean(newValue));
			hasGroupTree = newValue;
			// Removing the group tree also hides it. If hiding is vetoed, hasGroupTree goes back
			// to true and the veto is rethrown as one against hasGroupTree, so the two flags stay
			// consistent even though the hasGroupTree listeners had already accepted the change.
			if (! (hasGroupTree))
			{
				try
				{
					setShowGroupTree (false);
				}
				catch(PropertyVetoException e)
				{
					hasGroupTree = true;
					throw new PropertyVetoException
						(e.getMessage(),
						 new PropertyChangeEvent
							 (this, "hasGroupTree", new Boolean(true), new Boolean(false)));
				}
			}
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			if (album != null)
			{
				// The album receives both flags together, so it sees the tree both removed and
				// hidden in one call.
				album.setGroupTreeState(hasGroupTree, showGroupTree);
			}
			propertyChangeSupport.firePropertyChange
				("hasGroupTree", new Boolean(!hasGroupTree), new Boolean(hasGroupTree));
		}
	}

	
	
	//-----------------------------------------------------------------------------
	public boolean getShowGroupTree()
	{
		return
			showGroupTree;
	}

	
	
	//-----------------------------------------------------------------------------
	public void setShowGroupTree(boolean newValue) throws PropertyVetoException
	{
		if (! (showGroupTree == newValue))
		{
			// Showing a tree the viewer does not have is refused before any listener is asked.
			if (newValue && ! (hasGroupTree))
			{
				throw new PropertyVetoException
					("No group tree to show.",
					 new PropertyChangeEvent(this, "showGroupTree", new Boolean(showGroupTree),
					 new Boolean(newValue)));
			}
			vetoableChangeSupport.fireVetoableChange
				("showGroupTree", new Boolean(showGroupTree), new Boolean(newValue));
			// Without a toolbar, the flag changes and the event fires here. With a toolbar, this
			// method only asks it to toggle and leaves the field unchanged.
			if (toolbar == null)
			{ // no toolbar controls
				showGroupTree = newValue;
				propertyChangeSupport.firePropertyChange
					("showGroupTree", new Boolean(!showGroupTree), new Boolean(showGroupTree));
			}
			else
			{
				toolbar.onGroupTreeToggle();
			} // change and fire from callback
		}
	}

	
		
	/**
	 * Records a tree state reported from elsewhere, without a veto, and fires showGroupTree only
	 * on an actual change.
	 */
	public void groupWidthChanged(boolean shown)
	{ // non-veto request from child object
		if (showGroupTree != shown)
		{ // ensure no looping
			showGroupTree = shown;
			propertyChangeSupport.firePropertyChange
				("showGroupTree", new Boolean(!showGroupTree), new Boolean(showGroupTree));
		}
	}

	
		
	/**
	 * Returns whether the toolbar contains the zoom control.
	 * @return TRUE if the zoom control is shown
	 */
	public boolean getHasZoomControl()
	{
		return
			hasZoomControl;
	}

	
	
	//-----------------------------------------------------------------------------
	public void setHasZoomControl(boolean newValue) throws PropertyVetoException
	{
		if (! (hasZoomControl == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("hasZoomControl", new Boolean(hasZoomControl), new Boolean(newValue));
			hasZoomControl = newValue;
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			propertyChangeSupport.firePropertyChange
				("hasZoomControl", new Boolean(!hasZoomControl), new Boolean(hasZoomControl));
		}
	}

	
		
	/**
	 * Returns the zoom factor of the displayed report.
	 * @return zoom factor
	 */
	public int getZoomFactor()
	{
		return
			zoomFactor;
	}

	
	
	/**
	 * Sets the zoom factor of the displayed report. With a zoom control the
	 * change goes through the control, which reports it back.
	 * @param fact new zoom factor
	 */
	public void setZoomFactor(int fact) throws PropertyVetoException
	{
		if (! (zoomFactor == fact))
		{
			vetoableChangeSupport.fireVetoableChange
				("zoomFactor", new Integer(zoomFactor), new Integer(fact));
			// With a toolbar and a visible zoom control, only the control is set and the field
			// stays unchanged here. Otherwise the field and the album zoom are set directly and
			// the event fires.
			if ((toolbar != null) && hasZoomControl)
			{
				toolbar.setZoomFactor(fact);
			}
			else
			{
				int oldfact = zoomFactor;
				zoomFactor = fact;
				if (album != null)
				{
					album.setZoomLevel(zoomFactor);
				}
				propertyChangeSupport.firePropertyChange
					("zoomFactor", new Integer(oldfact), new Integer(zoomFactor));
			}
		}
	}

	
		
	/**
	 * Updates the field without a veto and without calling the album, and fires only when the
	 * factor really differs.
	 */
	public void zoomFactorChanged(int fact)
	{ // non-veto request from child object
		if (zoomFactor != fact)
		{ // ensure no looping
			int oldfact = zoomFactor;
			zoomFactor = fact;
			propertyChangeSupport.firePropertyChange
				("zoomFactor", new Integer(oldfact), new Integer(zoomFactor));
		}
	}

	
		
	//-----------------------------------------------------------------------------
	/**
	 * Returns whether the toolbar contains the text search controls.
	 * @return TRUE if the text search controls are shown
	 */
	public boolean getHasTextSearchControls()
	{
		return
			hasTextSearchControls;
	}

	
	
	//-----------------------------------------------------------------------------
	public void setHasTextSearchControls(boolean newValue)	throws PropertyVetoException
	{
		if (! (hasTextSearchControls == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("hasTextSearchControls", new Boolean(hasTextSearchControls), new Boolean(newValue));
			hasTextSearchControls = newValue;
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			propertyChangeSupport.firePropertyChange
				("hasTextSearchControls", new Boolean(!hasTextSearchControls), new Boolean(hasTextSearchControls));
		}
	}

	
	
	public boolean getHasSearchExpert()
	{
		return
			hasSearchExpert;
	}

	
		
	public void setHasSearchExpert (boolean newValue) throws PropertyVetoException
	{
		if (! (hasSearchExpert == newValue))
		{
			// The search expert can be turned on only once expertsInitialized is set; turning it
			// off needs no check.
			if (newValue &&	 ! (expertsInitialized))
			{
				throw new PropertyVetoException
					("Expert not available.",
					 new PropertyChangeEvent(this, "hasSearchExpert", new Boolean(hasSearchExpert),
					 new Boolean(newValue)));
			}
			vetoableChangeSupport.fireVetoableChange
				("hasSearchExpert", new Boolean(hasSearchExpert), new Boolean(newValue));
			hasSearchExpert = newValue;
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
				}
			propertyChangeSupport.firePropertyChange
				("hasSearchExpert", new Boolean(!hasSearchExpert), new Boolean(hasSearchExpert));
		}
	}

	
		
	public boolean getHasSelectExpert()
	{
		return hasSelectExpert;
	}

	
	
	public void setHasSelectExpert(boolean newValue)
		throws PropertyVetoException
	{
		if (! (hasSelectExpert == newValue))
		{
			// The select expert has the same precondition as the search expert.
			if (newValue && ! (expertsInitialized))
			{
				throw new PropertyVetoException
					("Expert not available.",
					 new PropertyChangeEvent(this, "hasSelectExpert", new Boolean(hasSelectExpert),
					 new Boolean(newValue)));
			}
			vetoableChangeSupport.fireVetoableChange
				("hasSelectExpert", new Boolean(hasSelectExpert), new Boolean(newValue));
			hasSelectExpert = newValue;
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			propertyChangeSupport.firePropertyChange
				("hasSelectExpert", new Boolean(!hasSelectExpert), new Boolean(hasSelectExpert));
		}
	}

	
		
	public boolean getCanDrillDown()
	{		return
			canDrillDown;
	}

	
		
	//-----------------------------------------------------------------------------
	public void setCanDrillDown(boolean newValue) throws PropertyVetoException
	{
		if (! (canDrillDown == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("canDrillDown", new Boolean(canDrillDown), new Boolean(newValue));
			canDrillDown = newValue;
			if (toolbar != null)
			{
				toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
										hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, 
										hasSearchExpert, hasSelectExpert);
			}
			if (album != null)
			{
				// The album receives the drill-down flag as well as the toolbar, since both depend
				// on it.
				album.setCanDrillDown (canDrillDown);
			}
			propertyChangeSupport.firePropertyChange
				("canDrillDown", new Boolean(!canDrillDown), new Boolean(canDrillDown));
		}
	}

	
	
	//-----------------------------------------------------------------------------
	public int getCurrentPageNumber()
	{
		return
			currentPageNumber;
	}

	
	
	//-----------------------------------------------------------------------------
	public void currentPageNumberChanged(int pagenb)
	{
		// Notification entry point with no veto step. The event fires only on an actual change, so
		// repeated reports of the same page are silent.
		if (currentPageNumber != pagenb)
		{
			int old = currentPageNumber;
			currentPageNumber = pagenb;
			propertyChangeSupport.firePropertyChange
				("currentPageNumber", new Integer(old), new Integer(currentPageNumber));
		}
	}

	
		
	public int getLastPageNumber()
	{
		return lastPageNumber;
	}

	
		
	public void lastPageNumberChanged(int pagenb)
	{
		if (lastPageNumber != pagenb)
		{
			int old = lastPageNumber;
			lastPageNumber = pagenb;
			propertyChangeSupport.firePropertyChange
				("lastPageNumber", new Integer(old), new Integer(lastPageNumber));
		}
	}

	
		
	public boolean isLastPageNumberKnown()
	{
		return
			lastPageNumberKnown;
	}

	
		
	public boolean getLastPageNumberKnown()
	{
		return
			isLastPageNumberKnown();
	}

	
		
	public void lastPageNumberKnownChanged(boolean known)
	{
		if (lastPageNumberKnown != known)
		{
			lastPageNumberKnown = known;
			propertyChangeSupport.firePropertyChange
				("lastPageNumberKnown", new Boolean(!lastPageNumberKnown),
				 new Boolean(lastPageNumberKnown));
		}
	}

	
		
	public String getCurrentViewName()
	{
		return
			currentViewName;
	}

	
		
	public void currentViewNameChanged(String name)
	{
		// currentViewName starts as "", so the first call with a non-empty name fires.
		if (! (currentViewName.equals(name)))
		{
			String old = currentViewName;
			currentViewName = name;
			propertyChangeSupport.firePropertyChange
				("currentViewName", old, currentViewName);
			// Every view except the main one can be closed. A name equal to
			// viewerStrings.mainViewName gives false, any other name gives true, and the property
			// fires only if that value changed.
			canCloseCurrentViewChanged	(! (currentViewName.equals(viewerStrings.mainViewName)));
		}
	}

	
		
	public boolean getCanCloseCurrentView()
	{		return
			canCloseCurrentView;
	}

	
		
	public void canCloseCurrentViewChanged(boolean closeable)
	{
		if (canCloseCurrentView != closeable)
		{
			canCloseCurrentView = closeable;
			propertyChangeSupport.firePropertyChange
				("canCloseCurrentView", new Boolean(!canCloseCurrentView),
				 new Boolean(canCloseCurrentView));
		}
	}

	
		
	public boolean isBusy()
	{
		return
			busy;
	}

	
		
	public boolean getBusy()
	{
		return
			isBusy();
	}

	
		
	public void busyChanged(boolean on)
	{
		if (busy != on)
		{
			busy = on;
			propertyChangeSupport.firePropertyChange
				("busy", new Boolean(!busy), new Boolean(busy));
		}
	}

	
		
	/**
	 * Returns the text of the last text search.
	 * @return the last search text
	 */
	public String getSearchText()
	{
		return
			searchText;
	}

	
		
	//----------------------------------------------------------------------------
	public void searchTextChanged(String newText)
	{
		// Only a text that differs from the last one fires. Repeating a search with the same text
		// changes nothing here.
		if (! (searchText.equals(newText)))
		{
			String old = searchText;
			searchText = newText;
			propertyChangeSupport.firePropertyChange
				("searchText", old, searchText);
		}
	}

	
		
	//-----------------------------------------------------------------------------
	/**
	 * Returns the selection formula of the first report.
	 * @return the first selection formula, or an empty string if none is set
	 */
	public String getSelectionFormula()
	{
		return
			selectionFormulas == null ? "" : selectionFormulas[0];
	}

	
		
	public void setSelectionFormula(String newFormula) throws PropertyVetoException
	{
		// Unlike setReportParameter, a null formula stays null here; any other formula is trimmed.
		if (newFormula != null)
		{
			newFormula = newFormula.trim();
		}
		// With no formula array, the old value is null, so any non-null formula, even an empty
		// one, counts as a change.
		String oldFormula = null;
		if (selectionFormulas != null)
		{
			oldFormula = selectionFormulas[0];
		}
		boolean change =
			  (oldFormula == null) != (newFormula == null)
			  || (oldFormula != null && newFormula != null
				  && ! (oldFormula.equals(newFormula)));
		if (change)
		{
			vetoableChangeSupport.fireVetoableChange
				("selectionFormula",	oldFormula, newFormula);
			if (selectionFormulas == null)
			{
				setSelectionFormulas (new String[] { newFormula });
			}
			else
			{
				setSelectionFormulas (0, newFormula);
			}
			propertyChangeSupport.firePropertyChange
				("selectionFormula", oldFormula, newFormula);
		}
	}

	
	
	/**
	 * Returns the selection formulas of all reports.
	 * @return Array of selection formulas
	 */
	public String[] getSelectionFormulas()
	{
		return
			selectionFormulas;
	}

	
		
	public void setSelectionFormulas(String[] formulas)
	{
		try
		{
			// The array is copied before the album receives it, and any failure is rethrown
			// unchecked.
			selectionFormulas = (String[]) formulas.clone();
			if (album != null)
			{
				album.onSelectionFormulas(selectionFormulas);
			}
		}
		catch (Throwable ex)
		{
			throw sneakyThrow(ex);
		}
	}

	
		
	//-----------------------------------------------------------------------------
	public String getSelectionFormulas(int index)	throws ArrayIndexOutOfBoundsException
	{
		if (selectionFormulas == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		return
			selectionFormulas[index];
	}

	
		
	//-----------------------------------------------------------------------------
	public void setSelectionFormulas(int index, String formula)
		throws ArrayIndexOutOfBoundsException
	{
		if (selectionFormulas == null)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		// The formula is written into the live array, then the whole array is copied and handed to
		// the album again.
		selectionFormulas[index] = formula;
		setSelectionFormulas(selectionFormulas);
	}

	
		
	public boolean getPromptOnRefresh()
	{
		return
			promptOnRefresh;
	}

	
		
	/**
	 * Sets whether the report sources prompt when a report is refreshed.
	 * @param newValue if TRUE, refreshing prompts
	 */
	public void setPromptOnRefresh(boolean newValue)
		throws PropertyVetoException
	{
		if (! (promptOnRefresh == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("promptOnRefresh", new Boolean(promptOnRefresh), new Boolean(newValue));
			promptOnRefresh = newValue;
			// Every existing report source is updated now. Sources built later take the flag from
			// setReportNames, which passes promptOnRefresh to createSources.
			if (reportChannels != null)
			{
				for(int i = 0; i < reportChannels.length; ++i)
				{
					reportChannels[i].setPromptOnRefresh(promptOnRefresh);
				}
			}
			propertyChangeSupport.firePropertyChange
				("promptOnRefresh", new Boolean(!promptOnRefresh),
				 new Boolean(promptOnRefresh));
		}
	}

		
	
	public boolean getHasStatusBar()
	{
		return
			hasStatusBar;
	}

	
		
	//--------------------------------------------------------------
	public void setHasStatusBar(boolean newValue)
		throws PropertyVetoException
	{
		if (! (hasStatusBar == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("hasStatusBar", new Boolean(hasStatusBar), new Boolean(newValue));
			hasStatusBar = newValue;
			
			if (hasStatusBar)
			{
				addStatusBar();
			}
			else
			{
				removeStatusBar();
			}
			
			propertyChangeSupport.firePropertyChange
				("hasStatusBar", new Boolean(!hasStatusBar), new Boolean(hasStatusBar));
		}
	}

	
		
	public String getCurrentMessage()
	{
		return
			currentMessage;
	}

	
		
	protected void showMessage(String message, boolean isImportant)
	{
		// The base class handles the message first. The property changes only if the text differs,
		// so repeating a message fires nothing.
		super.showMessage(message, isImportant);
		if (! (currentMessage.equals(message)))
		{
			String old = currentMessage;
			currentMessage = message;
			propertyChangeSupport.firePropertyChange
				("currentMessage", old, currentMessage);
		}
	}

	
		
	//-----------------------------------------------------------------------------
	protected void displayMessage(String message)
	{
		// Intentionally empty: messages are published through the
		// currentMessage property.
	}

	
		
	public String getCurrentTip()
	{
		return
			currentTip;
	}

	
		
	public void showTip(String tip)
	{
		// The base class shows the tip first, and the currentTip property fires only for a new
		// text.
		super.showTip(tip);
		if (! (currentTip.equals(tip)))
		{
			String old = currentTip;
			currentTip = tip;
			propertyChangeSupport.firePropertyChange
				("currentTip", old, currentTip);
		}
	}

	
		
	/**
	 * Returns whether hyperlinks in the report are enabled.
	 * @return TRUE if hyperlinks are enabled
	 */
	public boolean getEnableHyperlink()
	{
		return
			enableHyperlink;
	}

	
		
	public void setEnableHyperlink(boolean newValue)
		throws PropertyVetoException
	{
		if (! (enableHyperlink == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("enableHyperlink", new Boolean(enableHyperlink), new Boolean(newValue));
			enableHyperlink = newValue;
			if (album != null)
			{
				// The album applies the hyperlink flag to the report it displays.
				album.setEnableHyperlink (enableHyperlink);
			}
			propertyChangeSupport.firePropertyChange
				("enableHyperlink", new Boolean(!enableHyperlink),
				 new Boolean(enableHyperlink));
		}
	}

	
	
	//-----------------------------------------------------------------------------
	public boolean getShowReportTooltips()
	{
		return
			showReportTooltips;
	}

	
		
	/**
	 * Sets whether tooltips are shown in the report.
	 */
	public void setShowReportTooltips(boolean newValue)
		throws PropertyVetoException
	{
		if (! (showReportTooltips == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("showReportTooltips", new Boolean(showReportTooltips), new Boolean(newValue));
			showReportTooltips = newValue;
			if (album != null)
			{
				album.setShowReportTooltips (showReportTooltips);
			}
			propertyChangeSupport.firePropertyChange
				("showReportTooltips", new Boolean(!showReportTooltips),
				 new Boolean(showReportTooltips));
		}
	}

	
		
	//-----------------------------------------------------------------------------
	/**
	 * Returns whether the Crystal logo is shown on the toolbar.
	 * @return boolean TRUE if the logo is shown
	 */
	public boolean getShowCrystalLogo()
	{
		return
			showCrystalLogo;
	}

	
		
	/**
	 * Shows or hides the Crystal logo on the toolbar.
	 * @param newValue if TRUE, the logo is shown
	 */
	public void setShowCrystalLogo(boolean newValue)
		throws PropertyVetoException
	{
		if (! (showCrystalLogo == newValue))
		{
			vetoableChangeSupport.fireVetoableChange
				("showCrystalLogo", new Boolean(showCrystalLogo), new Boolean(newValue));
			showCrystalLogo = newValue;
			if (toolbar != null)
			{ // redraw the toolbar
				toolbar.repaint();
			}
			propertyChangeSupport.firePropertyChange
				("showCrystalLogo", new Boolean(!showCrystalLogo),
				 new Boolean(showCrystalLogo));
		}
	}

	
	
	public void addViewChangeListener(ViewChangeListener l)
	{
		// A listener added twice is notified twice, and removeElement takes out only one
		// occurrence.
		viewChangeListeners.addElement(l);
	}

	
		
	public void removeViewChangeListener(ViewChangeListener l)
	{
		viewChangeListeners.removeElement(l);
	}

	
		
	public void viewOpened(String viewName)
	{
		ViewChangeEvent ev
			= new ViewChangeEvent(this, viewName);
		// ThreadDeath is rethrown so that a thread being stopped still ends. Any other failure in
		// one listener is printed, and the remaining listeners are still notified.
		Enumeration en = ((Vector)viewChangeListeners.clone()).elements();
		while (en.hasMoreElements())
		{
			ViewChangeListener l
				= (ViewChangeListener)(en.nextElement());
			try
			{
				l.viewOpened(ev);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable e)
			{
				System.err.println("Problem notifying view listeners (opened):");
				e.printStackTrace();
			}
		}
	}

	
		
	public void viewActivated(String viewName)
	{
		ViewChangeEvent ev
			= new ViewChangeEvent(this, viewName);
		Enumeration en = ((Vector)viewChangeListeners.clone()).elements();
		while (en.hasMoreElements())
		{
			ViewChangeListener l
				= (ViewChangeListener)(en.nextElement());
			try
			{
				l.viewActivated(ev);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable e)
			{
				System.err.println("Problem notifying view listeners (activated):");
				e.printStackTrace();
			}
		}
		// After the listeners, the view name and the tree and page state are refreshed from the
		// album. Each change method fires only on a real difference, so switching between views
		// with equal state is silent.
		currentViewNameChanged	(viewName);
		if (album != null)
		{
			groupWidthChanged (album.isGroupTreeOpen());
			currentPageNumberChanged (album.getPageNumber());
			lastPageNumberChanged (album.getLastPage());
			lastPageNumberKnownChanged (album.isLastPageKnown());
		}
	}

	
		
	public void viewClosed(String viewName)
	{
		ViewChangeEvent ev
			= new ViewChangeEvent(this, viewName);
		Enumeration en = ((Vector)viewChangeListeners.clone()).elements();
		while (en.hasMoreElements())
		{
			ViewChangeListener l
				= (ViewChangeListener)(en.nextElement());
			try
			{
				l.viewClosed(ev);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable e)
			{
				System.err.println("Problem notifying view listeners (closed):");
				e.printStackTrace();
			}
		}
	}

	
		
	public void addServerRequestListener(ServerRequestListener l)
	{
		serverRequestListeners.addElement(l);
	}

	
		
	public void removeServerRequestListener(ServerRequestListener l)
	{
		serverRequestListeners.removeElement(l);
	}

	
		
	public void requestStarted(URL url, String param)
	{
		ServerRequestEvent ev
			= new ServerRequestEvent(this, url, param);
		// Server request listeners use the same clone, notify and catch loop as the view
		// listeners, once when a request starts and once when it ends.
		Enumeration en = ((Vector)serverRequestListeners.clone()).elements();
		while (en.hasMoreElements())
		{
			ServerRequestListener l
				= (ServerRequestListener)(en.nextElement());
			try
			{
				l.requestStarted(ev);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable e)
			{
				System.err.println("Problem notifying request listeners (started):");
				e.printStackTrace();
			}
		}
	}

	
		
	public void requestEnded(URL url, String param)
	{
		ServerRequestEvent ev
			= new ServerRequestEvent(this, url, param);
		Enumeration en = ((Vector)serverRequestListeners.clone()).elements();
		while (en.hasMoreElements())
		{
			ServerRequestListener l
				= (ServerRequestListener)(en.nextElement());
			try
			{
				l.requestEnded(ev);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable e)
			{
				System.err.println("Problem notifying request listeners (ended):");
				e.printStackTrace();
			}
		}
	}

	
		
	public void addHyperlinkListener(TreeEventListener l)
	{
		hyperlinkListeners.addElement(l);
	}

	
		
	public void removeHyperlinkListener(TreeEventListener l)
	{
		hyperlinkListeners.removeElement(l);
	}

	
		
	public void hyperlinkClicked(URL url)
	{
		UrlEvent ev
			= new UrlEvent(this, url);
		// Hyperlink listeners receive a UrlEvent through onEvent, with the same clone and catch
		// handling as the other notifications.
		Enumeration en = ((Vector)hyperlinkListeners.clone()).elements();
		while (en.hasMoreElements())
		{
			TreeEventListener l
				= (TreeEventListener)(en.nextElement());
			try
			{
				l.onEvent(ev);
			}
			catch (java.lang.ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable e)
			{
				System.err.println("Problem notifying hyperlink listeners:");
				e.printStackTrace();
			}
		}
	}

	
		
	//-----------------------------------------------------------------------------
	/**
	 * Requests that the currently visible report be closed
	 */
	public void closeCurrentView()
	{
		// This and each command method below forward to the album and do nothing while there is no
		// album.
		if (album != null)
		{
			album.onCloseView();
		}
	}

	
		
	/**
	 * Displays a specific page number in the currently active report
	 * @param num Page number to show
	 */
	public void showPage(int num)
	{
		if (album != null)
		{
			album.onGoToPage(num);
		}
	}

	
		
	public void showLastPage()
	{
		if (album != null)
		{
			album.onLastPage();
		}
	}

	
		
	/**
	 * Aborts any commands executed from this viewer
	 */
	public void stopAllCommands()
	{
		if (album != null)
		{
			album.stopAllCommands();
		}
	}

	
		
	/**
	 * Prints the report
	 */
	public void printView()
	{
		if (album != null)
		{
			album.printReport();
		}
	}

	
		
	/**
	 * Exports the current view to a file, with page numbers 0 and 0.
	 */
	public void exportView(int formatType, File filePath)
	{
		exportView(formatType, 0, 0, filePath);
	}

	
		
	public void exportView(int formatType, int firstPageNumber, int lastPageNumber,
	File filePath)
	{
		if (album != null)
		{
			album.onExportReport
				(formatType, firstPageNumber, lastPageNumber, filePath);
		}
	}

	
		
	/**
	 * Refreshes the report.
	 */
	public void refreshReport()
	{
		if (album != null)
		{
			album.refreshReport();
		}
	}

	
		
	//-----------------------------------------------------------------------------
	/**
	 * Searches for a text item in the report
	 * @param s Text to search for in the report
	 */
	public void searchForText(String s)
	{
		// The text is shown in the toolbar, the album runs the search, and then the searchText
		// property fires if the text is new.
		if (toolbar != null)
		{
			toolbar.setSearchText	(s);
		}
		if (album != null)
		{
			album.onSearchForText(s);
		}
		searchTextChanged (s);
	}

	
		
	/**
	 * Searches for a text item in the report. The case and word boundary
	 * flags are ignored.
	 * @param s Text to search for in the report
	 */
	public void searchForText(String s, boolean caseSense, boolean wordBdry)
	{
		searchForText(s);
	}

	
		
	//-----------------------------------------------------------------------------
	/**
	 * Searches for a record in the report
	 * @param s Record search text
	 */
	public void searchForRecord(String s)
	{
		// Record searches go to the album only and do not change the searchText property.
		if (album != null)
		{
			album.onSearchForRecord(s);
		}
	}

	
	
	/**
	 * Rethrows any throwable, checked or not, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the checked exception is thrown as it is without being
		// declared. The RuntimeException return type lets callers write "throw sneakyThrow(ex)" so
		// that the compiler sees the method end there.
		throw (T) thrown;
	}
}
