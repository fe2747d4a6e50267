/*
 * Holds the viewer's display texts as public fields that start in English and can be reassigned
 * one by one, together with two language values: the language as given, and the help language
 * resolved from it. setLanguage stores the first and derives the second by trimming the code and
 * checking it against LANGUAGE_CODES and LANGUAGE_ALIASES through findCode. The LocalizedHelpText
 * instance is only stored and handed back. formatMessage fills the numbered placeholders of
 * patterns such as lengthRangeMessage.
 */
package com.dranetor.ReportViewer;

import java.text.MessageFormat;

/**
 * The texts the viewer shows (English), the language sent to the server and the help language
 * that LocalizedHelpText picks its pages by.
 */
public class ReportViewerStrings
{
    /** Codes of the help languages LocalizedHelpText holds; parallel to LANGUAGE_NAMES. */
    public static final String[] LANGUAGE_CODES = { "en", "fr", "de", "it", "ja", "ko", "pt", "es", "zh_CN", "zh_TW" };

    /**
     * Index i names the language whose code is LANGUAGE_CODES[i]; both arrays hold ten entries, so
     * index 8 pairs "zh_CN" with "Chinese (Simplified)".
     */
    public static final String[] LANGUAGE_NAMES = { "English", "French", "German", "Italian", "Japanese", "Korean",
            "Portuguese", "Spanish", "Chinese (Simplified)", "Chinese (Traditional)" };

    /** Other codes LocalizedHelpText reads as one of the ten, with the code it reads them as. */
    private static final String[][] LANGUAGE_ALIASES = { { "zh", "zh_CN" }, { "zh_SG", "zh_CN" },
            { "zh_HK", "zh_TW" }, { "zh_MO", "zh_TW" }, { "zh_MY", "zh_TW" } };

    /**
     * Starts as "en"; setLanguage overwrites it with the argument unchanged, null included.
     */
    protected String language = "en";

    /**
     * Starts as "en", and setLanguage only ever sets it to "en" or to a result of findCode, which
     * returns entries of LANGUAGE_CODES or alias targets that are themselves in that list.
     */
    protected String variant = "en";

    /**
     * Null until setHelpText is called; nothing in this class creates one.
     */
    protected LocalizedHelpText helpText;

    // toolbar tips, zoom choice, views
    public String closeView = "Close current view";
    public String firstPage = "Go to first page";
    public String previousPage = "Go to previous page";
    public String pageNumbers = "Current page number";
    public String nextPage = "Go to next page";
    public String lastPage = "Go to last page";
    public String stop = "Stop loading";
    public String printReport = "Print report";
    public String exportReport = "Export report";
    public String refreshData = "Refresh data";
    public String selectRecords = "Select records";
    public String toggleGroupTree = "Show/hide group tree";
    public String zoomFactor = "Zoom";
    public String searchText = "Search text";
    public String searchRecordLabel = "Search records";
    public String findNext = "Find next";
    public String pageWidth = "Page Width";
    public String wholePage = "Whole Page";
    public String resizeGroupTree = "Drag to resize the group tree";
    public String preview = "Preview";
    /**
     * Field initializers run in textual order, so preview is already set and mainViewName starts
     * as "Preview"; assigning preview later does not change it.
     */
    public String mainViewName = preview;
    public String drillDown = "Drill-down";
    public String subreport = "Subreport";
    public String drillUpText = "Up one level";
    public String drillDownWarning = "Closing this view also closes the views opened from it. Continue?";
    public String pageSeparator = " of ";

    // viewer messages
    public String viewerTitle = "Report Viewer";
    public String versionInfo = "Report Viewer 1.4.58";
    public String okButton = "OK";
    public String cancelButton = "Cancel";
    public String loadingText = "Loading...";
    public String missingImage = "Image not available";
    public String noGroupInfo = "No group information";
    public String groupNotFound = "The group was not found.";
    public String textNotFound = "The text was not found.";
    public String invalidUrl = "The hyperlink is not a valid URL.";
    public String printFailed = "Printing failed.";
    public String exportCompleted = "Export completed.";
    public String connectFailed = "Could not connect to the report server.";
    public String noServerResponse = "The report server did not respond.";

    // export dialog
    public String export = "Export";
    public String exportFormat = "Format";
    public String allPages = "All pages";
    public String pageRange = "Pages";
    public String fromLabel = "From";
    public String toLabel = "To";
    public String saveTo = "Save to file";
    public String browse = "Browse...";
    public String exportFileTo = "Export to file";
    public String error = "Error";
    public String invalidFileName = "The file name is not valid.";
    public String noWriteAccess = "The file cannot be written.";
    public String fileExists = "File exists";
    public String overwriteFile = "The file already exists. Overwrite it?";

    // names of report objects and field kinds
    public String defaultObjectName = "Object";
    public String blobField = "Picture";
    public String chartType = "Chart";
    public String mapType = "Map";
    public String crossTab = "Cross-tab";
    public String olapGrid = "OLAP grid";
    public String databaseFields = "Database fields";
    public String formulaFields = "Formula fields";
    public String otherFields = "Other fields";
    public String numberType = "Number";
    public String currencyType = "Currency";
    public String booleanType = "Boolean";
    public String dateType = "Date";
    public String timeType = "Time";
    public String memoType = "Memo";
    public String dateTimeType = "Date-time";
    public String stringType = "String";

    // prompt dialog
    public String provideInfo = "Enter values";
    public String backButton = "< Back";
    public String nextButton = "Next >";
    public String finishButton = "Finish";
    public String helpButton = "Help";
    public String apsLogon = "Server logon";
    public String apsName = "Server";
    public String authType = "Authentication";
    public String userName = "User name";
    public String password = "Password";
    public String databaseLogon = "Database logon";
    public String serverName = "Server name";
    public String databaseName = "Database";
    public String userId = "User ID";
    public String subreportTitle = "Subreport";
    public String setNullValue = "Set to null value";
    public String exampleLabel = "Example";
    /**
     * Filled through formatMessage: with args {"1", "20"} it reads "The value must be from 1 to 20
     * characters long."
     */
    public String lengthRangeMessage = "The value must be from {0} to {1} characters long.";
    public String valueRangeMessage = "The value must be from {0} to {1}.";
    public String valueLabel = "Value";
    public String valuesLabel = "Values";
    public String addButton = "Add";
    public String removeButton = "Remove";
    public String rangeBetween = "Between";
    public String andLabel = "and";
    public String includeValue = "Include this value";
    public String noLowerLimit = "No lower limit";
    public String noUpperLimit = "No upper limit";
    public String trueText = "True";
    public String falseText = "False";
    public String yearUnit = "Year";
    public String monthUnit = "Month";
    public String dayUnit = "Day";
    public String hourUnit = "Hour";
    public String minuteUnit = "Minute";
    public String secondUnit = "Second";
    /**
     * Each hint is kept as an array of separate sentences; the single-value and range hints hold
     * one, and the three multi hints hold two.
     */
    public String[] singleValueHints = { "Enter a value." };
    public String[] rangeHints = { "Enter the start and the end of the range." };
    public String[] multiValueHints = { "Enter a value and add it to the list.", "Several values may be added." };
    public String[] multiRangeHints = { "Enter a range and add it to the list.", "Several ranges may be added." };
    public String[] multiMixedHints = { "Enter a value or a range and add it to the list.",
            "Several values and ranges may be added." };

    /**
     * Does nothing; every text and both "en" defaults come from the field initializers.
     */
    public ReportViewerStrings()
    {
    }

    /**
     * Stores the reference as given, without checking for null.
     */
    public void setHelpText(LocalizedHelpText helpText)
    {
        this.helpText = helpText;
    }

    public LocalizedHelpText getHelpText()
    {
        return helpText;
    }

    /**
     * Keeps the language as given (sent to the server) and resolves the help language: the code
     * itself, then without its last "_" segment, until one of LANGUAGE_CODES (or an alias of one)
     * matches; English otherwise.
     */
    public void setLanguage(String language)
    {
        this.language = language;
        // A null language becomes empty, so the loop is skipped and the help language stays
        // English; hyphens become underscores, so "pt-BR" is searched as "pt_BR".
        String code = language == null ? "" : language.replace('-', '_');
        // Reset first so that the result of an earlier call does not survive when nothing matches
        // this time.
        variant = "en";
        while (code.length() > 0)
        {
            // Traces: "zh-HK" becomes "zh_HK", an alias, giving "zh_TW"; "de_AT" has no match, is
            // trimmed to "de" and matches on the next pass.
            String found = findCode(code);
            if (found != null)
            {
                variant = found;
                break;
            }
            int lastUnderscore = code.lastIndexOf('_');
            // Drops the last segment; a code with no underscore left becomes empty and ends the
            // loop, so "nl" leaves the help language as "en".
            code = lastUnderscore < 0 ? "" : code.substring(0, lastUnderscore);
        }
    }

    private static String findCode(String code)
    {
        for (int i = 0; i < LANGUAGE_CODES.length; i++)
        {
            // Matching ignores case, but the table's own spelling is returned, so "ZH_cn" yields
            // "zh_CN"; main codes are tried before aliases.
            if (code.equalsIgnoreCase(LANGUAGE_CODES[i]))
            {
                return LANGUAGE_CODES[i];
            }
        }
        for (int i = 0; i < LANGUAGE_ALIASES.length; i++)
        {
            if (code.equalsIgnoreCase(LANGUAGE_ALIASES[i][0]))
            {
                return LANGUAGE_ALIASES[i][1];
            }
        }
        // Null tells setLanguage to trim the code and try again.
        return null;
    }

    /** The language as set, sent to the server. */
    public String getLanguage()
    {
        return language;
    }

    /** The help language: one of LANGUAGE_CODES, never null. */
    public String getVariant()
    {
        return variant;
    }

    /** Fills {0}, {1}, ... of the pattern with the arguments. */
    public String formatMessage(String pattern, String[] args)
    {
        // The cast passes the strings as the varargs array rather than as a single argument;
        // MessageFormat treats an apostrophe in the pattern as a quote mark, so a literal one must
        // be written twice.
        return MessageFormat.format(pattern, (Object[])args);
    }
}
