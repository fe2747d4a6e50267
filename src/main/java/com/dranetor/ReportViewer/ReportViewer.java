/*
 * Applet that hosts the report viewer, reading its settings from applet parameters or from
 * command-line key=value arguments. It builds a toolbar, a central ReportViewerPanel and an
 * optional status bar, and hands them the report sources to show. The constructor sets defaults
 * through initAppletParameters. init then records the code base, document base and context and, in
 * a browser or when arguments are given, lets parseArguments override those defaults. startViewer
 * tears down any earlier components, calls init if needed, builds the components and report
 * channels, and starts a low-priority thread whose run method passes the applet to Environment and
 * revalidates the parent. stop and destroy release the components; stop also restores the defaults
 * so the next start runs init again.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.EscapedTokenizer;
import com.dranetor.Utilities.ManageImage;
import com.dranetor.Utilities.MessageDialog;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * ReportViewer displays reports in an applet's content pane. The displayed
 * reports are held in report channels, which are either passed to the applet
 * via the start method or created from the applet parameters.
 */
public class ReportViewer
    extends Applet
    implements Runnable
{

    // Implementation

    private static int instanceCount = 0;

    /**
     * Each construction increments the shared static counter, so instances get numbers 1, 2, 3 and
     * so on in the order they are created.
     */
    private transient int instanceNumber = ++instanceCount;

    /**
     * Specifies that the desired zoom factor is large enough to take in the
     * whole page.
     */
    public static final int zoomToWholePage = -1;

    /**
     * Specifies that the desired zoom factor is large enough to take in the
     * whole width of a page, discounting scroll bars and any edge spacing.
     */
    public static final int zoomToPageWidth = -2;

    /**
     * Set at the end of init and cleared by stop. startViewer calls init again while it is false,
     * and addNotify resets the language only while it is false.
     */
    protected transient boolean initialized = false; // true iff init call

    // success

    protected transient boolean expertsInitialized = false; // true iff plugin

    // found

    protected transient boolean runningInBrowser = true;

    protected transient URL appletURL; // code base when running in browser

    protected transient URL documentURL; // document base when running in
                                         // browser

    protected transient AppletContext appletContext; // applet context when

    // running in browser

    protected transient String[] viewerArguments = new String[0];

    /**
     * Field initializers run in textual order, so viewerStrings exists before viewerHelp is built
     * from it; the constructor then links them back with setHelpText.
     */
    protected transient ReportViewerStrings viewerStrings = new ReportViewerStrings();

    protected transient LocalizedHelpText viewerHelp = new LocalizedHelpText(viewerStrings);

    /**
     * Set by important messages, so later normal or unimportant messages cannot replace the status
     * bar text until clearMessage resets it.
     */
    protected transient boolean showingImportantMessage = false;

    protected transient Image drillDownIcon;

    protected transient Image crystalLogo;

    protected transient ReportSource[] reportChannels; // the currently

    // displayed report
    // channels

    protected transient ViewerToolbar toolbar;

    /**
     * Central report panel, created in startViewer; stopViewer shuts it down and sets it to null.
     */
    protected transient ReportViewerPanel album;

    /**
     * Null while HasStatusBar is false or the viewer is stopped, so every message and tip method
     * checks it before use.
     */
    protected transient TipLabel statusBar;

    /**
     * parseArguments builds these as parallel arrays sized to the report count. Index i of the
     * titles, parameters, formulas and server parameters belongs to reportNames[i], and an entry
     * with no supplied value stays null.
     */
    protected String[] reportNames;

    protected String[] reportTitles;

    protected String[] reportParameters;

    protected String[] serverParameters;

    protected String[] selectionFormulas;

    /**
     * When it comes from a parameter, it is lowercased with '_' separators ("EN-US" becomes
     * "en_us"). startViewer passes it to viewerStrings.setLanguage.
     */
    protected String language;

    protected boolean hasToolBar;

    protected boolean hasPrintButton;

    protected boolean hasExportButton;

    protected boolean hasRefreshButton;

    protected boolean hasGroupTree;

    protected boolean showGroupTree;

    protected boolean hasZoomControl;

    /**
     * Percent magnification, 100 by default. It is updated by zoomFactorChanged and read by the
     * toolbar layout and by createPagePanel.
     */
    protected int zoomFactor;

    protected boolean hasTextSearchControls;

    protected boolean hasSearchExpert;

    protected boolean hasSelectExpert;

    protected boolean canDrillDown;

    protected boolean promptOnRefresh;

    protected boolean hasStatusBar;
    protected boolean enableHyperlink;
    
    protected boolean showReportTooltips;

    protected boolean showCrystalLogo;

    /**
     * getArgumentValue matches these key names case-insensitively against command-line arguments
     * and passes them to getParameter in a browser.
     */
    private static final String REPORT_NAME_KEY = "ReportName";

    private static final String REPORT_PARAMETER_KEY = "ReportParameter";

    private static final String LANGUAGE_KEY = "Language";

    private static final String HAS_TOOL_BAR_KEY = "HasToolBar";

    private static final String HAS_PRINT_BUTTON_KEY = "HasPrintButton";

    private static final String HAS_EXPORT_BUTTON_KEY = "HasExportButton";

    private static final String HAS_REFRESH_BUTTON_KEY = "HasRefreshButton";

    private static final String HAS_GROUP_TREE_KEY = "HasGroupTree";

    private static final String SHOW_GROUP_TREE_KEY = "ShowGroupTree";

    private static final String HAS_ZOOM_CONTROL_KEY = "HasZoomControl";

    private static final String ZOOM_FACTOR_KEY = "ZoomFactor";

    private static final String HAS_TEXT_SEARCH_CONTROLS_KEY = "HasTextSearchControls";

    private static final String HAS_SEARCH_EXPERT_KEY = "HasSearchExpert";

    private static final String HAS_SELECT_EXPERT_KEY = "HasSelectExpert";

    private static final String CAN_DRILL_DOWN_KEY = "CanDrillDown";

    private static final String PROMPT_ON_REFRESH_KEY = "PromptOnRefresh";

    private static final String SELECTION_FORMULA_KEY = "SelectionFormula";

    private static final String HAS_STATUS_BAR_KEY = "HasStatusBar";

    private static final String ENABLE_HYPERLINK_KEY = "EnableHyperlink";

    private static final String SHOW_REPORT_TOOLTIPS_KEY = "ShowReportTooltips";
    
    private static final String SHOW_CRYSTAL_LOGO_KEY = "ShowCrystalLogo";

    /**
     * ReportNames, ReportParameters and SelectionFormulas are read only when the matching singular
     * key is absent.
     */
    private static final String REPORT_NAMES_KEY = "ReportNames";

    private static final String REPORT_TITLES_KEY = "ReportTitles";

    private static final String REPORT_PARAMETERS_KEY = "ReportParameters";

    private static final String SERVER_PARAMETERS_KEY = "ServerParameters";

    private static final String SELECTION_FORMULAS_KEY = "SelectionFormulas";

    private static final transient String[][] PARAMETER_INFO = {
            {REPORT_NAME_KEY, "String", "The name of the report to view."},
            {LANGUAGE_KEY, "String", "The two-letter code for the language to use."},
            {HAS_PRINT_BUTTON_KEY, "boolean", "Is the Print Report command enabled?"},
            {HAS_EXPORT_BUTTON_KEY, "boolean", "Is the Export Report command enabled?"},
            {HAS_REFRESH_BUTTON_KEY, "boolean", "Is the Refresh command enabled?"},
            {HAS_GROUP_TREE_KEY, "boolean", "Is the group tree enabled?"},
            {SHOW_GROUP_TREE_KEY, "boolean", "Is the group tree initially visible?"},
            {HAS_ZOOM_CONTROL_KEY, "boolean", "Is the Zoom command enabled?"},
            {ZOOM_FACTOR_KEY, "int", "The initial magnification level, as a percent."},
            {HAS_TEXT_SEARCH_CONTROLS_KEY, "boolean", "Is the Text Search command enabled?"},
            {CAN_DRILL_DOWN_KEY, "boolean", "Is the drill-down feature enabled?"},
            {PROMPT_ON_REFRESH_KEY, "boolean",
                    "Do you want to be prompted when refreshing the data?"},
            
            {ENABLE_HYPERLINK_KEY, "boolean", "Do you want to enable hyperlinks saved in the report?"},
            
            {SHOW_REPORT_TOOLTIPS_KEY, "boolean", "Do you want report tooltips to be shown?"},
            
            {SHOW_CRYSTAL_LOGO_KEY, "boolean", "Is the \"Powered by Crystal\" logo shown?"} };

    /**
     * main allows this applet to be run as an application.
     * 
     * @param arguments
     */
    public static void main(String[] arguments)
    {
        // The raw command-line arguments go to the frame. Here, parseArguments accepts either
        // key=value pairs or a bare report name list as the first argument.
        ViewerFrame f = new ViewerFrame("ReportViewer");
        f.openDocument(arguments);
    }

    /**
     * @param comp
     *            component
     * @return ReportViewer
     */
    public static ReportViewer getApplet(Component comp)
    {
        // Walks up the AWT parent chain and returns comp itself or its first ReportViewer
        // ancestor, or null at the top of the chain.
        while (comp != null)
        {
            if (comp instanceof ReportViewer)
            {
                return (ReportViewer)comp;
            }
            comp = comp.getParent();
        }
        return null;
    }

    /**
     * ReportViewer constructor.
     *  
     */
    public ReportViewer()
    {
        viewerStrings.setHelpText(viewerHelp);
        showingImportantMessage = false;

        // Every construction logs the viewer title and the Java and OS properties to System.out.
        System.out.println(viewerStrings.viewerTitle + " " + "1.4.58");
        System.out.println("java.vendor = " + System.getProperty("java.vendor"));
        System.out.println("java.version = " + System.getProperty("java.version"));
        System.out.println("os.arch = " + System.getProperty("os.arch"));
        System.out.println("os.version = " + System.getProperty("os.version"));

        // Defaults must be in place before init may overwrite them from parameters. BorderLayout
        // supplies the North, Center and South regions used by startViewer and addStatusBar.
        initAppletParameters();
        setLayout(new BorderLayout());
    }

    /**
     * @return viewer strings
     */
    public ReportViewerStrings getViewerStrings()
    {
        return viewerStrings;
    }

    /**
     * @return helpers
     */
    public LocalizedHelpText getViewerHelp()
    {
        return viewerHelp;
    }

    /**
     * @return true means run in browser
     */
    public boolean isRunningInBrowser()
    {
        return runningInBrowser;
    }

    /**
     * @return applet URL
     */
    public URL getAppletURL()
    {
        // Returns the code base only when its protocol starts with "http" (http or https),
        // otherwise null; getCodeBase returns it either way.
        return ((appletURL != null && appletURL.getProtocol().startsWith("http")) ? appletURL
                : null);
    }

    /**
     * @return code base
     */
    public URL getCodeBase()
    {
        // Overrides Applet to return the URL given to init, which may be null in standalone use.
        return appletURL;
    }

    /**
     * @return default applet code base
     */
    public URL getDefaultCodeBase()
    {
        // Applet.getCodeBase goes through the applet stub and can throw without one, as in
        // standalone use. Any Throwable other than ThreadDeath therefore becomes null.
        try
        {
            return super.getCodeBase();
        }
        catch (ThreadDeath td)
        { // let the ThreadDeath go
            // ThreadDeath is rethrown so that stopping a thread still works instead of being
            // absorbed by the catch-all below.
            throw td;
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * @return document URL
     */
    public URL getDocumentURL()
    {
        return ((documentURL != null && documentURL.getProtocol().startsWith("http")) ? documentURL
                : null);
    }

    /**
     * @return document base
     */
    public URL getDocumentBase()
    {
        return documentURL;
    }

    /**
     * @return default document base
     */
    public URL getDefaultDocumentBase()
    {
        try
        {
            return super.getDocumentBase();
        }
        catch (ThreadDeath td)
        { // let the ThreadDeath go
            throw td;
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * @return applet context
     */
    public AppletContext getAppletContext()
    {
        // Overrides Applet to return the context given to init; whether it is null is what sets
        // runningInBrowser.
        return appletContext;
    }

    /**
     * @return default applet context
     */
    public AppletContext getDefaultAppletContext()
    {
        try
        {
            return super.getAppletContext();
        }
        catch (ThreadDeath td)
        { // let the ThreadDeath go
            throw td;
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /*
     * showMessage displays a message in the viewer's status bar and/or on
     * System.out.
     */
    /**
     * @param message
     */
    public void showImportantMessage(String message)
    {
        // Marks the status text as important, then also opens a MessageDialog through
        // displayMessage.
        showMessage(message, true);
        displayMessage(message);
    }

    /**
     * @param message
     */
    public void showNormalMessage(String message)
    {
        // The status text changes only if no important message is showing, but the dialog still
        // opens for any non-empty text.
        showMessage(message, false);
        displayMessage(message);
    }

    /**
     * @param message
     */
    public void showUnimportantMessage(String message)
    {
        // Status bar and console only; no dialog is opened.
        showMessage(message, false);
    }

    /*
     * clearMessage clears any status bar message and enables showNormalMessage
     * and showUnimportantMessage to display new messages.
     */
    public void clearMessage()
    {
        // Passing true forces the empty text past the important-message guard; the flag that call
        // sets is cleared on the next line.
        showMessage("", true);
        showingImportantMessage = false;
    }

    /*
     * showMessage displays the indicated message to the status bar and/or
     * System.out.
     */
    /**
     * @param message
     * @param isImportant
     */
    protected void showMessage(String message, boolean isImportant)
    {
        // Empty branch: an important message keeps its place in the status bar, though the new
        // text is still echoed to System.out below.
        if (!isImportant && showingImportantMessage)
        {
            // Don't replace an important message with a non-important one.
        }
        else
        {
            if (statusBar != null)
            {
                statusBar.setDefaultText(message);
            }
            if (isImportant)
            {
                showingImportantMessage = true;
            }
        }
        // The console echo happens whether or not the status bar changed; empty text, as from
        // clearMessage, is not printed.
        if (message.length() > 0)
        {
            System.out.println(message);
        }
    }

    /**
     * @param message
     */
    protected void displayMessage(String message)
    {
        if (message.length() > 0)
        {
            // findFrame supplies the owner frame, and the dialog is shown centred at once for each
            // non-empty message.
            new MessageDialog(com.dranetor.Utilities.CursorUtil.findFrame(this), viewerStrings.viewerTitle,
                     message, viewerStrings.okButton).showCentered();
        }
    }

    /*
     * showTip displays a message in the viewer's status bar.
     */
    /**
     * @param message
     */
    public void showTip(String message)
    {
        // Tips go through TipLabel.setTip, separate from the default text set by showMessage; with
        // no status bar the tip is dropped.
        if (statusBar != null)
        {
            statusBar.setTip(message);
        }
    }

    /**
     * @param url
     */
    public void showDocument(URL url)
    {
        // In a browser the context opens the URL. The URL is printed in every case, and printing
        // is the only effect outside a browser.
        if (runningInBrowser)
        {
            appletContext.showDocument(url);
        }
        System.out.println(url.toString());
    }

    /**
     * @param url
     * @param target
     */
    public void showDocument(URL url, String target)
    {
        if (runningInBrowser)
        {
            appletContext.showDocument(url, target);
        }
        System.out.println(url.toString());
    }

    /**
     * @return the getDrillDownIcon
     */
    public Image getDrillDownIcon()
    {
        // Loaded once through ManageImage from the resource path, then cached for later calls.
        if (drillDownIcon == null)
        {
            drillDownIcon = new ManageImage(this,
                    "com/dranetor/ReportViewer/DrillDown.gif").getImage();
        }
        return drillDownIcon;
    }

    /**
     * @return Image
     */
    public Image getCrystalLogo()
    {
        // When the logo flag is off, null is returned and the image is never loaded.
        if (!showCrystalLogo)
        {
            return null;
        }
        if (crystalLogo == null)
        {
            crystalLogo = new ManageImage(this,
                    "com/dranetor/ReportViewer/CrystalLogo.gif").getImage();
        }
        return crystalLogo;
    }

    /**
     * Runs garbage collection and finalization on Java versions before 1.3.
     *  
     */
    public void collectGarbage()
    {
        // java.version is compared as a string: "1.2.2" sorts below "1.3" and triggers gc, while
        // "1.4" skips it. Environment.skipsGarbageCollection can also rule it out.
        if (!Environment.skipsGarbageCollection() && System.getProperty("java.version").compareTo("1.3") < 0)
        {
            Runtime rt = Runtime.getRuntime();
            rt.gc();
            rt.runFinalization();
        }
    }

    /**
     * @return channels
     */
    public ReportSource[] getReportChannels()
    {
        return reportChannels;
    }

    /**
     * Removes one pair of surrounding double quotes only when both ends have one, so "\"x\"" gives
     * x and "\"\"" gives an empty string, while a lone "\"" stays as it is.
     */
    private String unquote(String originalString)
    {
        String result = originalString;
        if (result == null)
        {
            return null;
        }
        if (result.length() >= 2)
        {
            if (result.startsWith("\"") && result.endsWith("\""))
            {
                result = result.substring(1, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * getParameter can throw when there is no applet stub; any such failure is treated as an
     * absent parameter and returns null.
     */
    private String getAppletParameter(String key)
    {
        String result = null;
        try
        {
            result = getParameter(key);
        }
        catch (ThreadDeath td)
        { // let the ThreadDeath go
            throw td;
        }
        catch (Throwable e)
        {
            // Ignore the exception.
        }
        return result;
    }

    /**
     * With null arguments it reads the applet parameter. Otherwise it returns the value of the
     * first "key=value" entry whose prefix matches key ignoring case, so "zoomfactor=75" gives
     * "75" for ZoomFactor. An entry with nothing after '=' fails the length check, and when
     * nothing matches the result is null, with no fallback to applet parameters.
     */
    private String getArgumentValue(String key, String[] arguments)
    {
        String result = null;
        if (arguments == null)
        {
            result = getAppletParameter(key);
        }
        else
        {
            String matchString = key + "=";
            for (int i = 0; i < arguments.length; ++i)
            {
                int argLength = arguments[i].length();
                int prefixLength = matchString.length();
                if (argLength > prefixLength
                        && (matchString
                                .equalsIgnoreCase(arguments[i].substring(0, prefixLength))))
                {
                    return unquote(arguments[i].substring(prefixLength));
                }
            }
        }
        return result;
    }

    /*
     * Initialize global report information (report names, report parameters,
     * and selection formulas) using the applet's document parameters.
     */
    private void parseArguments(String[] arguments)
    {
        int reportCount = 0;
        String parameterValue = null;
        String allReportNames = null;
        // A first argument with no '=' is the report name list itself, for example "a.rpt;b.rpt"
        // followed by "ZoomFactor=50". In that case the ReportName and ReportNames keys are not
        // read.
        if (arguments != null && arguments.length > 0 && arguments[0].indexOf('=') < 0)
        { // not key=value form
            allReportNames = unquote(arguments[0]);
        }
        else
        {
            allReportNames = getArgumentValue(REPORT_NAME_KEY, arguments);
            if (allReportNames == null)
            {
                allReportNames = getArgumentValue(REPORT_NAMES_KEY, arguments);
            }
        }
        if (allReportNames != null)
        {
            // EscapedTokenizer, built with '\\' and the ";" delimiter, supplies the names, and
            // each one is trimmed. The token count sets the length of every per-report array
            // below; an empty list leaves reportNames unset and reportCount at 0.
            EscapedTokenizer reportNameList = new EscapedTokenizer('\\', allReportNames, ";");
            reportCount = reportNameList.countTokens();
            if (reportCount > 0)
            {
                reportNames = new String[reportCount];
                for (int i = 0; i < reportCount; ++i)
                {
                    reportNames[i] = reportNameList.nextToken().trim();
                }
            }
        }

        // Sized to the report count, so reports without a server parameter keep null entries.
        if (reportCount > 0)
        {
            serverParameters = new String[reportCount];
        }
        parameterValue = getArgumentValue(SERVER_PARAMETERS_KEY, arguments);
        if (parameterValue != null)
        {
            StringTokenizer parameterList = new StringTokenizer(parameterValue, ";");
            int parameterCount = parameterList.countTokens();
            // With no report names, the server parameter count decides how many reports exist, and
            // each name becomes "". For example, ServerParameters "p1;p2" yields two unnamed
            // reports.
            if (reportCount <= 0)
            {
                reportCount = parameterCount;
                serverParameters = new String[parameterCount];
                reportNames = new String[reportCount];
                for (int i = 0; i < reportCount; ++i)
                {
                    reportNames[i] = "";
                }
            }
            else
            {
                // Server parameters beyond the report count are ignored.
                if (parameterCount > reportCount)
                {
                    parameterCount = reportCount;
                }
            }
            for (int i = 0; i < parameterCount; ++i)
            {
                serverParameters[i] = parameterList.nextToken();
            }
        }
        if (reportCount > 0)
        {
            reportTitles = new String[reportCount];
            // spaceAfterSemicolons gives every segment a leading space, so "A;;C" becomes " A; ;
            // C" and no segment between semicolons is empty. The trim below removes that padding.
            parameterValue = spaceAfterSemicolons(getArgumentValue(REPORT_TITLES_KEY, arguments));
            if (parameterValue != null)
            {
                EscapedTokenizer reportTitleList = new EscapedTokenizer('\\', parameterValue, ";");
                int titleCount = reportTitleList.countTokens();
                // Surplus titles are dropped, and missing ones stay null.
                if (titleCount > reportCount)
                {
                    titleCount = reportCount;
                }
                for (int i = 0; i < titleCount; ++i)
                {
                    reportTitles[i] = reportTitleList.nextToken().trim();
                }
            }

            reportParameters = new String[reportCount];
            parameterValue = getArgumentValue(REPORT_PARAMETER_KEY, arguments);
            if (parameterValue == null)
            {
                parameterValue = getArgumentValue(REPORT_PARAMETERS_KEY, arguments);
            }
            if (parameterValue != null)
            {
                // Parameters use the longer EscapedTokenizer constructor with false and '"', and
                // unlike names and titles they are not trimmed.
                EscapedTokenizer reportParameterList = new EscapedTokenizer('\\', false, '"', parameterValue,
                        ";");
                int parameterCount = reportParameterList.countTokens();
                if (parameterCount > reportCount)
                {
                    parameterCount = reportCount;
                }
                for (int i = 0; i < parameterCount; ++i)
                {
                    reportParameters[i] = reportParameterList.nextToken();
                }
            }

            selectionFormulas = new String[reportCount];
            parameterValue = getArgumentValue(SELECTION_FORMULA_KEY, arguments);
            if (parameterValue == null)
            {
                parameterValue = getArgumentValue(SELECTION_FORMULAS_KEY, arguments);
            }
            if (parameterValue != null)
            {
                EscapedTokenizer selectionFormulaList = new EscapedTokenizer('\\', false, '"',
                        parameterValue, ";");
                int formulaCount = selectionFormulaList.countTokens();
                if (formulaCount > reportCount)
                {
                    formulaCount = reportCount;
                }
                for (int i = 0; i < formulaCount; ++i)
                {
                    selectionFormulas[i] = selectionFormulaList.nextToken();
                }
                // Once any formula text is given, reports past the supplied count get "" rather
                // than null; without either formula key every entry stays null.
                for (int i = formulaCount; i < reportCount; ++i)
                {
                    selectionFormulas[i] = "";
                }
            }
        }

        // Each flag keeps its default unless its key is present. Boolean.valueOf accepts only
        // "true" in any case, so other text such as "yes" turns the flag off.
        parameterValue = getArgumentValue(HAS_TOOL_BAR_KEY, arguments);
        if (parameterValue != null)
        {
            hasToolBar = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(HAS_EXPORT_BUTTON_KEY, arguments);
        if (parameterValue != null)
        {
            // A requested export button stays off unless Environment.canExport() is true or the
            // viewer runs in a browser.
            hasExportButton = Boolean.valueOf(parameterValue).booleanValue()
                    && (Environment.canExport() || runningInBrowser);
        }

        parameterValue = getArgumentValue(HAS_PRINT_BUTTON_KEY, arguments);
        if (parameterValue != null)
        {
            // A requested print button also needs Environment.canPrint().
            hasPrintButton = Boolean.valueOf(parameterValue).booleanValue()
                    && Environment.canPrint();
        }

        parameterValue = getArgumentValue(HAS_REFRESH_BUTTON_KEY, arguments);
        if (parameterValue != null)
        {
            hasRefreshButton = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(HAS_GROUP_TREE_KEY, arguments);
        if (parameterValue != null)
        {
            hasGroupTree = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(SHOW_GROUP_TREE_KEY, arguments);
        if (parameterValue != null)
        {
            // When ShowGroupTree is given, it is combined with hasGroupTree, so HasGroupTree must
            // be parsed first; ShowGroupTree=true with HasGroupTree=false gives false.
            showGroupTree = Boolean.valueOf(parameterValue).booleanValue() && hasGroupTree;
        }

        parameterValue = getArgumentValue(HAS_ZOOM_CONTROL_KEY, arguments);
        if (parameterValue != null)
        {
            hasZoomControl = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(ZOOM_FACTOR_KEY, arguments);
        if (parameterValue != null)
        {
            // Integer.valueOf throws NumberFormatException for text such as "75%", and the
            // exception propagates out of parseArguments and init.
            zoomFactor = Integer.valueOf(parameterValue).intValue();
        }

        parameterValue = getArgumentValue(HAS_TEXT_SEARCH_CONTROLS_KEY, arguments);
        if (parameterValue != null)
        {
            hasTextSearchControls = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(HAS_SEARCH_EXPERT_KEY, arguments);
        if (parameterValue != null)
        {
            hasSearchExpert = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(HAS_SELECT_EXPERT_KEY, arguments);
        if (parameterValue != null)
        {
            hasSelectExpert = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(CAN_DRILL_DOWN_KEY, arguments);
        if (parameterValue != null)
        {
            canDrillDown = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(PROMPT_ON_REFRESH_KEY, arguments);
        if (parameterValue != null)
        {
            promptOnRefresh = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(HAS_STATUS_BAR_KEY, arguments);
        if (parameterValue != null)
        {
            hasStatusBar = Boolean.valueOf(parameterValue).booleanValue();
        }
        
        parameterValue = getArgumentValue(ENABLE_HYPERLINK_KEY, arguments);
        if (parameterValue != null)
        {
            enableHyperlink = Boolean.valueOf(parameterValue).booleanValue();
        }
        
        parameterValue = getArgumentValue(SHOW_REPORT_TOOLTIPS_KEY, arguments);
        if (parameterValue != null)
        {
            showReportTooltips = Boolean.valueOf(parameterValue).booleanValue();
        }	

        parameterValue = getArgumentValue(SHOW_CRYSTAL_LOGO_KEY, arguments);
        if (parameterValue != null)
        {
            showCrystalLogo = Boolean.valueOf(parameterValue).booleanValue();
        }

        parameterValue = getArgumentValue(LANGUAGE_KEY, arguments);
        if (parameterValue != null)
        {
            // Replaces the locale-based value set by initLanguage; "EN-US" becomes "en_us".
            language = parameterValue.toLowerCase().replace('-', '_');
        }
    }
    /**
     * Returns null or empty input unchanged. Otherwise it places a space before each
     * ';'-terminated segment and before the tail, so "a;b" becomes " a; b" and "a;" becomes " a;
     * ".
     */
    private String spaceAfterSemicolons(String s)
    {
        String rc = s;
        if (null != s && 0 != s.length())
        {
            int sLen = s.length();
            StringBuffer sb = new StringBuffer();
            int lastBegin = 0;
            int nextBegin = 0;
            while ((nextBegin = s.indexOf(';', lastBegin)) != -1)
            {
                sb.append(' ').append(s.substring(lastBegin, nextBegin+1));
                lastBegin = nextBegin + 1;
            }
            sb.append(' ');
            if (lastBegin < sLen)
            {
                sb.append(s.substring(lastBegin));
            }
            rc = sb.length() > 0 ? sb.toString() : s;
        }
        return rc;
    }

    /**
     * getAppletInfo returns the viewer's version information.
     * 
     * @return String
     */
    public String getAppletInfo()
    {
        return viewerStrings.versionInfo;
    }

    /**
     * getViewerParameterInfo returns a table describing the parameters
     * supported by this applet. This table is an array of parameter triples.
     * Each triple consists of a parameter name, a parameter type, and a
     * description of the parameter's function.
     * 
     * @return String[][]
     */
    public static String[][] getViewerParameterInfo()
    {
        // Returns the static array itself, so a caller that changes it changes what every instance
        // reports.
        return PARAMETER_INFO;
    }

    /**
     * getParameterInfo returns a table describing the parameters supported by
     * this applet. This table is an array of parameter triples. Each triple
     * consists of a parameter name, a parameter type, and a description of
     * the parameter's function.
     * 
     * @return String[][]
     */
    public String[][] getParameterInfo()
    {
        return getViewerParameterInfo();
    }

    /**
     * Does nothing here, like the other change, view and request notifications below except
     * zoomFactorChanged.
     */
    public void groupWidthChanged(boolean shown)
    {
    }

    /**
     * @param factor
     */
    public void zoomFactorChanged(int factor)
    {
        // Keeps zoomFactor current, so panels created later through createPagePanel use the latest
        // zoom.
        zoomFactor = factor;
    }

    /**
     * @param pageNumber
     */
    public void currentPageNumberChanged(int pageNumber)
    {
    }

    /**
     * @param pageNumber
     */
    public void lastPageNumberChanged(int pageNumber)
    {
    }

    /**
     * @param known
     */
    public void lastPageNumberKnownChanged(boolean known)
    {
    }

    /**
     * @param busy
     */
    public void busyChanged(boolean busy)
    {
    }

    /**
     * @param searchText
     */
    public void searchTextChanged(String searchText)
    {
    }

    /**
     * @param selectionFormula
     */
    public void selectionFormulaChanged(String selectionFormula)
    {
    }

    /**
     * @param reportParameter
     */
    public void reportParameterChanged(String reportParameter)
    {
    }

    /**
     * @param viewName
     */
    public void viewOpened(String viewName)
    {
    }

    /**
     * @param viewName
     */
    public void viewActivated(String viewName)
    {
    }

    /**
     * @param viewName
     */
    public void viewClosed(String viewName)
    {
    }

    /**
     * @param url
     * @param params
     */
    public void requestStarted(URL url, String params)
    {
    }

    /**
     * @param url
     * @param params
     */
    public void requestEnded(URL url, String params)
    {
    }

    /**
     * @param url
     */
    public void hyperlinkClicked(URL url)
    {
    }

    // Lifecycle methods

    /**
     * addNotify creates the applet's graphical resources.
     */
    public synchronized void addNotify()
    {
        // Runs after super.addNotify, so the component is attached to its parent before
        // LocaleInitializer asks for the locale.
        super.addNotify();
        // Resets language to "en" or the locale's language, unless init has already parsed the
        // arguments.
        if (!initialized)
        {
            initLanguage();
        }
    }

    /**
     * init performs the applet's once-only initialization. This method does
     * not create the applet's graphical components.
     */
    public void init()
    {
        // Browser entry point: with null arguments, parseArguments reads applet parameters through
        // getParameter when a context exists.
        init(null, getDefaultCodeBase(), getDefaultDocumentBase(),
                getDefaultAppletContext());
    }


    /**
     * init performs the applet's once-only initialization. This method does
     * not create the applet's graphical components.
     *  
     */
    public void init(String[] arguments, URL codeBase, URL documentBase,
            AppletContext context)
    {
        viewerArguments = arguments;

        appletURL = codeBase;

        documentURL = documentBase;

        appletContext = context;
        // A non-null context is the only test for browser mode. Browser mode affects parameter
        // parsing, showDocument and whether export is allowed.
        runningInBrowser = (appletContext != null);

        super.init();

        // With no arguments and no browser there is nothing to parse, so the defaults stay.
        if (viewerArguments != null || runningInBrowser)
        {
            parseArguments(viewerArguments);
        }

        try
        {
            // The expert flags survive only if PluginStub reports support for the code base. Any
            // Error thrown counts as unsupported, and then both flags are forced off whatever the
            // parameters said.
            expertsInitialized = PluginStub.isSupported(getCodeBase());
        }
        catch (Error e)
        {
            expertsInitialized = false;
        }
        if (!expertsInitialized)
        {
            hasSearchExpert = false;
            hasSelectExpert = false;
        }

        initialized = true;
    }

    /**
     * Declares the default values for configurable applet parameters.
     *  
     */
    protected void initAppletParameters()
    {
        // Called by the constructor and again by stop, so a restarted applet starts from these
        // values before parsing parameters again.
        initLanguage();
        hasToolBar = true;
        hasPrintButton = false;
        hasExportButton = true;
        hasRefreshButton = true;
        hasGroupTree = true;
        showGroupTree = true;
        hasZoomControl = true;
        zoomFactor = 100;
        hasTextSearchControls = true;
        hasSearchExpert = false;
        hasSelectExpert = false;
        canDrillDown = true;
        promptOnRefresh = true;
        hasStatusBar = true;
        enableHyperlink = true;
        showReportTooltips = true;
        showCrystalLogo = true;
    }

    protected void initLanguage()
    {
        // Starts as "en". Unless Environment fixes the language, LocaleInitializer's constructor
        // replaces it with the locale string, such as "de_DE", which is not lowercased the way
        // parameter values are.
        language = "en";
        if (!Environment.isLanguageFixed())
        {
            new LocaleInitializer();
        }
    }

    /**
     * start creates a ReportViewerPanel and makes it visible. Any previous
     * information displayed by this applet is discarded.
     */
    public void start()
    {
        // Passing null makes startViewer build the channels from the parsed report parameters.
        startViewer(null);
    }

    /**
     * @param reportSource
     */
    public void start(ReportSource reportSource)
    {
        // Wraps one caller-supplied source; startViewer then ignores the parsed report names.
        ReportSource[] reportChannels = new ReportSource[1];
        reportChannels[0] = reportSource;
        startViewer(reportChannels);
    }

    /**
     * 
     * @param reportChannels -
     *            list of report sources
     */
    protected void startViewer(ReportSource[] reportChannels)
    {
        // Removes any existing toolbar, panel and status bar first, so repeated starts do not
        // stack components.
        stopViewer();

        if (!initialized)
        {
            // Reached after stop has cleared initialized. It reuses the saved viewerArguments with
            // the default bases and context, so browser mode is decided again from
            // getDefaultAppletContext.
            init(viewerArguments, getDefaultCodeBase(), getDefaultDocumentBase(),
                    getDefaultAppletContext());
        }

        if (Environment.hasJava2D() && Environment.shouldPreloadFonts())
        {
            // Font family names are listed once in advance when Java2D is present and Environment
            // requests it; the preloader object itself is discarded.
            new FontPreloader();
        }

        // The strings switch language before the toolbar and panel are constructed below.
        viewerStrings.setLanguage(language);

        toolbar = new ViewerToolbar(this);
        add("North", toolbar);
        // The toolbar is always created and laid out, because ReportViewerPanel takes it as an
        // argument; hasToolBar only decides whether it is visible.
        toolbar.layoutButtons(canDrillDown, hasPrintButton, hasExportButton,
                hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor,
                hasTextSearchControls, hasSearchExpert, hasSelectExpert);
        if (hasToolBar)
        {
            toolbar.show();
        }
        else
        {
            toolbar.hide();
        }

        album = new ReportViewerPanel(this, toolbar, canDrillDown,
                hasGroupTree, showGroupTree, enableHyperlink, showReportTooltips);
        add("Center", album);
        if (hasStatusBar)
        {
            addStatusBar();
        }
        album.startCommandThread();

        //      instantiate the report sources
        if (reportChannels != null)
        {
            this.reportChannels = reportChannels;
        }
        else
        {
            // Built from the arrays filled by parseArguments, which stay null when neither report
            // names nor server parameters were supplied.
            this.reportChannels = ReportSource.createSources(this, reportNames,
                    reportTitles, reportParameters, selectionFormulas, serverParameters,
                    promptOnRefresh);
        }

        //      create the datasource object for the panel
        album.showReport(ReportDocument.create(this, album, this.reportChannels));

        // run executes on this separate thread just below normal priority, so startViewer returns
        // without waiting for Environment.initComponent and the parent validation.
        Thread t = new Thread(this, "Startup");
        t.setPriority(Thread.NORM_PRIORITY - 1);
        t.start();
    }

    /**
     * stop destroys the applet's graphical resources. After it returns, the
     * applet can be garbage collected.
     */
    public void stop()
    {
        // Clearing initialized and restoring defaults makes the next start run init again and
        // reparse every parameter.
        stopViewer();
        initialized = false;
        initAppletParameters();
    }

    /**
     * Each part is checked for null, so calling it when nothing is running, as startViewer does
     * first, only removes the children and runs collectGarbage.
     */
    public void stopViewer()
    {
        if (album != null)
        {
            album.shutDown();
            album = null;
        }
        if (toolbar != null)
        {
            toolbar.clearIndicator();
            toolbar = null;
        }
        if (statusBar != null)
        {
            statusBar.stop();
            statusBar = null;
        }
        reportChannels = null;
        removeAll();
        collectGarbage();
    }

    /**
     * destroy is called after the browser has stopped the applet and right
     * before it's terminated.
     */
    public void destroy()
    {
        stopViewer();
        try
        {
            // Holds the calling thread for two seconds after teardown before destroy returns; an
            // interrupt ends the wait early.
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            //ignore "interruption"
        }
    }

    /**
     * Paints without clearing the background first.
     */
    public void update(Graphics gr)
    {
        paint(gr);
    }

    /**
     * Hook that allows for extensibility of the PagePanel class.
     *  
     */
    protected PagePanel createPagePanel(boolean drillEnabled, boolean hyperlinksEnabled,
            boolean tipsEnabled)
    {
        // zoomFactor is read when the panel is created, so each new page panel starts at the last
        // zoom recorded by zoomFactorChanged.
        return new PagePanel(drillEnabled, hyperlinksEnabled, tipsEnabled, zoomFactor);
    }

    protected void addStatusBar()
    {
        statusBar = new TipLabel(this);
        add("South", statusBar);
        // When Environment defers layout, validation is skipped here and left to later, for
        // example to run, which validates the parent.
        if (!Environment.isLayoutDeferred())
        {
            validate();
        }
    }

    /**
     * Removes the TipLabel status bar
     *  
     */
    protected void removeStatusBar()
    {
        // The bar exists only while the viewer runs with one.
        if (statusBar != null)
            remove(statusBar);
        // The field is cleared and validate runs even when no bar was present.
        statusBar = null;
        validate();
    }

    /**
     * run passes this applet to the environment and then validates and shows
     * the parent container.
     */
    public void run()
    {
        // Environment receives the fully built applet. The parent, if any, is then revalidated and
        // shown so the new components appear.
        Environment.initComponent(this);
        if (getParent() != null)
        {
            getParent().validate();
            getParent().show();
        }
    }

    /**
     * FontPreloader loads the available font family names in advance.
     *  
     */
    public static class FontPreloader
    {
        public FontPreloader()
        {
            // Asking for the family names makes the platform enumerate its fonts now; the result
            // is discarded.
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.getAvailableFontFamilyNames();
        }
    }

    /**
     * Sets the viewer language from the applet's locale, or from the default
     * locale if the applet's locale is not available.
     */
    class LocaleInitializer
    {
        public LocaleInitializer()
        {
            String currentLanguage = null;
            try
            {
                // Component.getLocale can throw IllegalComponentStateException when no locale is
                // set and there is no parent to inherit one from; the JVM default locale is used
                // then.
                currentLanguage = getLocale().toString();
            }
            catch (IllegalComponentStateException icse)
            {
                currentLanguage = Locale.getDefault().toString();
            }
            // Writes the enclosing viewer's language field; Locale.toString yields forms such as
            // "fr_FR" or "en".
            language = currentLanguage;
        }
    }

}
