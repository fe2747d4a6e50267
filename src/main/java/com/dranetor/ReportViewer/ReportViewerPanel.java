package com.dranetor.ReportViewer;

import com.dranetor.Utilities.ChoiceDialog;
import com.dranetor.Utilities.MessageDialog;
import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.LevelListener;
import com.dranetor.Utilities.DialogOwner;
import com.dranetor.Utilities.SystemColors;
import com.dranetor.Utilities.TabPanel;
import com.dranetor.Utilities.TabRenderer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Panel;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Component where report images and control panels are managed.
 */
class ReportViewerPanel extends Panel
    implements Runnable, ViewerControls, ViewerActions, ImageScalingListener,
        ListenerHolder, LevelListener, DialogOwner
{
    //
    // Attributes
    //

    /**
     * The viewer window.
     */
    protected ReportViewer viewer;

    /**
     * The toolbar.
     */
    protected ViewerToolbar toolbar;

    /**
     * Whether the user can drill down (CanDrillDown).
     */
    protected boolean canDrillDown;

    /**
     * Whether the views have a group tree (HasGroupTree).
     */
    protected boolean hasGroupTree;

    /**
     * Whether the group tree is shown open (ShowGroupTree).
     */
    protected boolean showGroupTree;

    /**
     * Whether hyperlinks can be followed (EnableHyperlink).
     */
    protected boolean enableHyperlink;

    /**
     * Whether report tooltips are shown (ShowReportTooltips).
     */
    protected boolean showReportTooltips;

    /**
     * Tab panel holding one tab per view.
     */
    protected TabPanel tabs;

    /**
     * List of report panels.
     */
    protected Vector views = new Vector();

    /**
     * The active view.
     */
    protected ReportPanel currentView;

    /**
     * Thread used to process all commands to a report viewer.
     */
    protected Thread commandThread;

    /**
     * Set to stop the command loop.
     */
    protected boolean done;

    //
    // Command thread stuff.
    //

    /**
     * List of commands pending execution.
     */
    private Vector pendingCommands = new Vector();

    /**
     * Command that is currently being processed.
     */
    private ViewerCommand runningCommand;

    /**
     * List of active jobs.
     */
    private Vector activeJobs  = new Vector();

    //
    // Operations
    //

    /**
     * Constructor.
     * @param viewer The viewer window.
     */
    public ReportViewerPanel(ReportViewer viewer, ViewerToolbar toolbar,
            boolean canDrillDown, boolean hasGroupTree,
            boolean showGroupTree, boolean enableHyperlink,
            boolean showReportTooltips)
    {
        this.viewer = viewer;
        this.toolbar = toolbar;
        this.canDrillDown = canDrillDown;
        this.hasGroupTree = hasGroupTree;
        this.showGroupTree = showGroupTree;
        this.enableHyperlink = enableHyperlink;
        this.showReportTooltips = showReportTooltips;

        // A panel with no parent and no background of its own reports null here, so a system color
        // is applied.
        if (getBackground() == null)
        {
            setBackground(SystemColors.getBackgroundColor());
        }

        tabs = new TabPanel(new TabRenderer());
        tabs.setInsets(5, 5, 5, 5);
        // Tab changes reach setLevel(), which switches currentView and reactivates the toolbar.
        tabs.setLevelListener(this);

        setLayout(new BorderLayout());
        add("Center", tabs);

        if (!Environment.isLegacyAwt())
        {
            // The handler registers its tracker in its constructor, so the instance need not be
            // kept. With the old event model, mouseMove() handles the cursor instead.
            new MouseMotionHandler();
        }
    }

    /**
     * Starts the thread which processes commands.
     */
    public void startCommandThread()
    {
        ReportViewerStrings strings = viewer.getViewerStrings();
        // The thread blocks in takeNextCommand() until a command is registered, so it does not
        // touch currentView before the first view below exists.
        commandThread = new Thread(this, "Command");
        commandThread.start();
        // The first view uses an empty key, which contains no ':', and always sits at index 0.
        openView(strings.preview, "");
    }

    /**
     * Opens a view corresponding to a subset of all data.
     * @param name The name of the view to open.
     * @param key Associates the view with a subset of the data.
     */
    public void openView(String name, String key)
    {
        openNumberedView(name, key, 1);
    }

    /**
     * Opens a view corresponding to a subset of all data.
     * @param name The name of the view to open.
     * @param key Associates the view with a subset of the data.
     * @param viewIndex Numerical identifier for this view.
     */
    public void openNumberedView(String name, String key, int viewIndex)
    {
        // The old view is kept only to copy its group tree offset; the new view becomes current
        // before its tab exists.
        ReportPanel oldView = currentView;
        currentView = new ReportPanel(name, key, canDrillDown, enableHyperlink,
                showReportTooltips, hasGroupTree, showGroupTree,
                this, this, viewer);
        views.addElement(currentView);

        currentView.setViewIndex(viewIndex);

        // The new view starts at the same group tree position as the view it was opened from.
        if (oldView != null && hasGroupTree)
        {
            currentView.getGroupTreePanel().setTreeWidth(
                    oldView.getGroupTreePanel().getTreeWidth());
        }

        // Index 1 keeps the bare name; later indices get a suffix, e.g. "Sub" with index 3 becomes
        // "Sub 3". The panel itself keeps the bare name.
        if (viewIndex > 1)
        {
            name = name + " " + viewIndex;
        }
        int tabIndex = tabs.addTab(name, key, currentView);
        viewer.viewOpened(name);

        tabs.selectTab(tabIndex);
    }

    /**
     * Finds the highest index among the views with the given name.
     * @param name The name of the view.
     */
    protected int findMaxViewIndex(String name)
    {
        // With no matching view the result is 0, so the first numbered view gets index 1.
        int maxIndex = 0;

        Enumeration loop = views.elements();
        while (loop.hasMoreElements())
        {
            ReportPanel panel = (ReportPanel) loop.nextElement();
            // Compares the bare name given at construction, not the tab label with its number
            // suffix.
            if (panel.getName().equals(name))
            {
                if (maxIndex < panel.getViewIndex())
                {
                    maxIndex = panel.getViewIndex();
                }
            }
        }
        return maxIndex;
    }

    /**
     * Opens a view corresponding to a different data source.
     * @param data The data for the report or parameters for the report.
     */
    public void showReport(ReportDocument data)
    {
        showReportView(data, true);
    }

    /**
     * Replaces current view with a different subset or draw a subset
     * window.
     * @param data New data source for current view or detail data source.
     * @param forTrunk
     */
    public void showReportView(ReportDocument data, boolean forTrunk)
    {
        // Only queued; the document is applied when the command thread reaches this action.
        register(new ApplyDocumentAction(this, data, forTrunk));
    }

    /**
     * Queues a ReportTitlesTask that gives the reports new titles.
     * @param titles The new titles, one per report.
     */
    public void setReportTitles(String[] titles)
    {
        register(new ReportTitlesTask(this, titles));
    }

    /**
     * Indicates whether the views have a group tree and the current one is
     * open, its width above 0.
     */
    public boolean isGroupTreeOpen()
    {
        // Requires a current view, which exists once startCommandThread() has run.
        return hasGroupTree
                && currentView.getGroupTreePanel().getTreeWidth() > 0;
    }

    /**
     * Sets whether the user can drill down.
     * Turning drill-down off closes all extra views.
     * @param state <tt>true</tt> allows drilling down,
     * <tt>false</tt> prevents it.
     */
    public void setCanDrillDown(boolean state)
    {
        canDrillDown = state;
        if (!canDrillDown)
        {
            // Extra views are closed before the remaining view is updated.
            closeExtraViews();
        }
        if (hasGroupTree)
        {
            currentView.getGroupTreePanel().setDrillDownEnabled(canDrillDown);
        }
        currentView.getPagePanel().setDrillEnabled(canDrillDown);
    }

    /**
     * Renames the first tab and repaints the current view.
     */
    public void updateLanguage()
    {
        ReportViewerStrings strings = viewer.getViewerStrings();
        // Tab 0 is the preview tab opened by startCommandThread().
        tabs.setTabName(0, strings.preview);

        currentView.repaintPanels();
    }

    /**
     * Activate the view, changing the toolbar and viewer to match.
     */
    private void activateView()
    {
        // The selected group is null until a document has been applied to the view.
        if (currentView.getDocument() != null)
        {
            currentView.getDocument().setToolbar(toolbar);
        }
        currentView.setPageChangeListener(toolbar);
        currentView.setGroupTreeWidthListener(toolbar);
        toolbar.setController(this);
        toolbar.setGroupTreeModel(currentView.getGroupTreePanel());
        toolbar.refreshZoomAndState();
        viewer.viewActivated(tabs.getTabName(getCurrentViewIndex()));
    }

    /**
     * Removes all views except the first one.
     */
    private void closeExtraViews()
    {
        // Always removes index 1, so later views shift down; views and tabs must stay in the same
        // order for this to remove matching pairs.
        while (views.size() > 1)
        {
            // The label is read before removal so it can be reported as closed.
            String name = tabs.getTabName(1);
            ((ReportPanel) views.elementAt(1)).getDocument().close();
            views.removeElementAt(1);
            tabs.removeTabAt(1);
            viewer.viewClosed(name);
        }
    }

    /**
     * Prompts the user for a password.
     * @return The entered value, or <code>null</code>.
     */
    private String promptRecordSearch()
    {
        // With the old event model no prompt is shown; null makes onSearchForRecord() return
        // without changing anything.
        if (Environment.isLegacyAwt())
        {
            return null;
        }

        String result = null;
        Hashtable properties = new Hashtable();
        currentView.getDocument().collectFields(getPageNumber(), properties);

        PluginStub helper = new PluginStub(viewer, true, properties);
        helper.init();
        // Only the "ok" command yields a value; the helper is disposed either way.
        if (helper.getCommand().equals("ok"))
        {
            result = helper.getInfo();
        }
        helper.dispose();
        return result;
    }

    /**
     * Prompts the user for a string.
     * @return The entered value, or <code>null</code>.
     */
    private String promptSelectionFormula()
    {
        // With the old event model no prompt is shown; null makes onSelectionFormula() return
        // without running anything.
        if (Environment.isLegacyAwt())
        {
            return null;
        }

        String result = null;
        Hashtable properties = new Hashtable();
        currentView.getDocument().collectFields(getPageNumber(), properties);

        PluginStub helper = new PluginStub(viewer, false, properties);
        helper.init();
        if (helper.getCommand().equals("ok"))
        {
            result = helper.getInfo();
        }
        helper.dispose();
        return result;
    }

    /**
     * Turn hyperlinks on or off.
     * @param state The new state for hyperlinks.
     */
    public void setEnableHyperlink(boolean state)
    {
        enableHyperlink = state;
        // Only the current view is updated; other open views keep their previous setting.
        currentView.getPagePanel().setHyperlinksEnabled(enableHyperlink);
    }

    /**
     * Sets the report tooltips flag and passes it to the page panel.
     * @param state The new state.
     */
    public void setShowReportTooltips(boolean state)
    {
        showReportTooltips = state;
        currentView.getPagePanel().setTipsEnabled(showReportTooltips);
    }

    /**
     * Sets the cursor during mouse motion.
     */
    public boolean mouseMove(Event event, int x, int y)
    {
        // Inside the current view, the event is passed to super only under the old event model;
        // otherwise false is returned. Outside it, the cursor is reset and the event counts as
        // handled.
        if (currentView != null && currentView.bounds().inside(x, y))
        {
            return Environment.isLegacyAwt() && super.mouseMove(event, x, y);
        }

        CursorUtil.setCursor(this, Cursor.DEFAULT_CURSOR);
        return true;
    }

    //
    // Command implementation.
    //

    /**
     * Retrieves and removes the oldest action to perform, waiting until one
     * is available.
     * @return The next action to process.
     */
    public ViewerCommand takeNextCommand()
    {
        Object nextTask = null;
        synchronized (pendingCommands)
        {
            // A loop rather than a single wait(), so wakeups and interrupts with an empty queue go
            // back to waiting. The thread only leaves with a command.
            while (pendingCommands.size() == 0)
            {
                try
                {
                    pendingCommands.wait();
                }
                catch (InterruptedException expected)
                {
                }
            }
            // First in, first out: the oldest registered command runs first.
            nextTask = pendingCommands.firstElement();
            pendingCommands.removeElementAt(0);

            return (ViewerCommand) nextTask;
        }
    }

    /**
     * Clears all pending actions from the list.
     */
    public void clear()
    {
        // Dropped commands never run. A command already taken by takeNextCommand() is not affected.
        pendingCommands.removeAllElements();
    }

    /**
     * Adds a command to the command queue.
     * @param action The action to add to the command queue.
     */
    public boolean register(ViewerCommand action)
    {
        synchronized (pendingCommands)
        {
            pendingCommands.addElement(action);
            // Wakes the command thread blocked in takeNextCommand() on the same monitor.
            pendingCommands.notifyAll();
        }

        return true;
    }

    //
    // ViewerActions interface
    //

    /**
     * Shows the applet info as a message.
     */
    public void onAbout()
    {
        viewer.showNormalMessage(viewer.getAppletInfo());
    }

    /**
     * Opens a view corresponding to a different data source.
     * @param data The data for the report or parameters for the report.
     * @param forTrunk Indicates whether data is for the main trunk.
     */
    public void onDocumentChanged(ReportDocument data, boolean forTrunk)
    {
        // Data for the main trunk replaces what the extra views were opened from, so they are
        // closed first.
        if (forTrunk)
        {
            closeExtraViews();
        }

        // Null data is allowed and leaves the view without a selected group. isLastPageKnown() and
        // getLastPage() then report false and 0.
        if (data != null)
        {
            data.setControls(this);
            data.setToolbar(toolbar);
            data.reset();
        }

        currentView.setDocument(data);
    }

    /**
     * Gives the reports new titles and refreshes the group tree.
     * @param titles The titles, one per report channel.
     */
    public void onReportTitles(String[] titles)
    {
        ReportSource[] sources = viewer.getReportChannels();
        // titles needs at least one entry per report channel; fewer throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored.
        for (int i = 0; i < sources.length; i++)
        {
            sources[i].setTitle(titles[i]);
        }
        currentView.refreshGroupTree();
    }

    /**
     * Drills down into the chart at the given position and shows the group found.
     * @param page The page number.
     * @param x The logical x position on the page.
     * @param y The logical y position on the page.
     */
    public void onDrillDownChart(int page, int x, int y)
    {
        ReportDocument document = currentView.getDocument();
        ReportGroup value = document.drillChart(page, x, y);
        onDrillDownGroup(value);
    }

    /**
     * Drills down into the map at the given position and shows the group found.
     * @param page The page number.
     * @param x The logical x position on the page.
     * @param y The logical y position on the page.
     */
    public void onDrillDownMap(int page, int x, int y)
    {
        ReportDocument document = currentView.getDocument();

        ReportGroup value = document.drillMap(page, x, y);
        onDrillDownGroup(value);
    }

    /**
     * Shows the drill-down view of the given group, in an existing tab or a
     * new view.
     * @param group The group whose data the view shows.
     */
    public void onDrillDownGroup(ReportGroup group)
    {
        ReportViewerStrings strings = viewer.getViewerStrings();
        if (group == null)
        {
            return;
        }

        // Drill-down keys join page text and path key with ':', e.g. "Main" and "K1" give
        // "Main:K1". onCloseView() relies on that ':'.
        String key = currentView.getPagePanel().getSectionSignature()
                + ":" + group.getPathKey();
        // An already open drill-down is reselected rather than duplicated.
        int selectedIndex = tabs.getTabKeys().indexOf(key);
        if (selectedIndex >= 0)
        {
            tabs.selectTab(selectedIndex);
        }
        else
        {
            // The filtered document is taken from the current view before openView() replaces it.
            ReportDocument document = currentView.getDocument()
                    .drillDown(group);
            String tabName = group.getName();
            if (tabName == null || tabName.length() == 0)
            {
                tabName = strings.drillDown;
            }
            // openView() makes the new view current. The queued document is applied to whichever
            // view is current when the command runs.
            openView(tabName, key);
            showReportView(document, false);
        }
    }

    /**
     * Displays the subreport view of the given link, in an existing
     * tab or a new numbered view.
     * @param key The link to the subreport.
     */
    public void onOpenSubreport(SubreportKey key)
    {
        ReportViewerStrings strings = viewer.getViewerStrings();
        if (key == null)
        {
            return;
        }

        // The signature serves as the tab key; getSubreportName() must not return null.
        String signature = key.getSignature();
        int selectedIndex = tabs.getTabKeys().indexOf(signature);
        if (selectedIndex >= 0)
        {
            tabs.selectTab(selectedIndex);
        }
        else
        {
            // Taken from the current view before openNumberedView() replaces it.
            ReportDocument document = currentView.getDocument()
                    .openSubreport(key);

            String tabName = key.getSubreportName();
            if (tabName.length() == 0)
            {
                tabName = key.getLinkName();
            }
            if (tabName.length() == 0)
            {
                tabName = strings.subreport;
            }

            // Numbers continue past the highest open index: views "Sub" 1 and 2 give "Sub 3".
            openNumberedView(tabName, signature, findMaxViewIndex(tabName) + 1);
            showReportView(document, false);
        }
    }

    /**
     * Closes the selected view, and with it the views opened from it, after
     * asking the user if such views exist.
     */
    public void onCloseView()
    {
        int pageNum = getCurrentViewIndex();
        // Tab 0, the main view, is never closed.
        if (pageNum > 0)
        {
            // Prefix of the keys of drill-down tabs opened from the view being closed.
            String parentName = currentView.getPagePanel().getSectionSignature() + ':';
            String name = tabs.getTabKey(pageNum);
            // Only a tab without ':' in its key can own drill-down tabs; a drill-down tab closes
            // alone without asking.
            if (name.indexOf(':') < 0)
            {
                int openCount = 0;
                for (int i = 1; i < views.size(); ++i)
                {
                    ReportPanel panel = (ReportPanel)views.elementAt(i);

                    String localName = tabs.getTabKey(i);
                    if (localName.startsWith(parentName))
                    {
                        ++openCount;
                    }
                }
                // The warning is shown only when drill-down tabs would close too and a warning
                // text is configured.
                if (openCount > 0)
                {
                    ReportViewerStrings strings = viewer.getViewerStrings();
                    if (strings.drillDownWarning != null)
                    {
                        ChoiceDialog dlg = new MessageDialog(
                                CursorUtil.findFrame(viewer),
                                strings.viewerTitle,
                                strings.drillDownWarning,
                                strings.okButton,
                                strings.cancelButton);
                        dlg.showCentered();
                        // Any result other than 1 cancels the whole close.
                        if (dlg.getResult() != 1)
                        {
                            return;
                        }
                    }
                }
            }
            // Label read before the tab is removed so it can be reported.
            String oldName = tabs.getTabName(pageNum);
            currentView.getDocument().close();
            views.removeElement(currentView);
            tabs.removeTab(currentView);
            viewer.viewClosed(oldName);

            if (name.indexOf(':') < 0)
            {
                // i advances only when nothing was removed, because removal shifts the next view
                // into index i.
                for (int i = 1; i < views.size();)
                {
                    ReportPanel panel = (ReportPanel)views.elementAt(i);
                    String localName = tabs.getTabKey(i);
                    if (localName.startsWith(parentName))
                    {
                        oldName = tabs.getTabName(i);
                        panel.getDocument().close();
                        views.removeElement(panel);
                        tabs.removeTab(panel);
                        viewer.viewClosed(oldName);
                    }
                    else
                    {
                        ++i;
                    }
                }
            }
        }
    }

    /**
     * Closes extra views, reloads the requested page and refreshes the group
     * tree if the page was found, or clears it otherwise.
     */
    public void onRefreshReport()
    {
        closeExtraViews();
        // The page is reloaded after the extra views are closed.
        boolean found = currentView.getPagePanel().reloadRequestedPage();
        if (hasGroupTree)
        {
            if (found)
            {
                currentView.getGroupTreePanel().refreshTree();
            }
            else
            {
                currentView.getGroupTreePanel().clearTree();
            }
        }
    }

    /**
     * Closes extra views, reloads the page without the cache and resets the group tree.
     */
    public void onReloadReport()
    {
        closeExtraViews();
        currentView.getPagePanel().clearCacheAndReload();
        if (hasGroupTree)
        {
            currentView.getGroupTreePanel().reloadTree();
        }
    }

    /**
     * Clears the current view, then reloads the document URL at the current
     * page.
     */
    public void onReloadHostPage()
    {
        closeExtraViews();

        // The seed is generated before the page is cleared and sent below as vgen.
        ReportSource.generateSeed();

        // Read before the page is cleared, then sent as page= in the reload URL.
        int savedPage = getPageNumber();

        currentView.getPagePanel().clearPage();

        if (hasGroupTree)
        {
            currentView.getGroupTreePanel().clearTree();
        }

        if (viewer.getDocumentURL() != null)
        {
            try
            {
                String firstHalf = viewer.getDocumentURL().getFile();
                String secondHalf;
                // Splits the file part at the first '?'; without one, the query part is empty.
                int queryIndex = firstHalf.indexOf('?');
                if (queryIndex >= 0)
                {
                    secondHalf = firstHalf.substring(queryIndex + 1);
                    firstHalf = firstHalf.substring(0, queryIndex);
                }
                else
                {
                    secondHalf = "";
                }

                // A path ending in '/' gets the description, or failing that the file name, e.g.
                // "/view/?x=1&page=3" with file name "r1", seed 42 and saved value 5 becomes
                // "/view/r1?init=java&vgen=42&x=1&page=5".
                if (firstHalf.endsWith("/"))
                {
                    String query =
                            currentView.getDocument().getDescription();
                    if (query == null)
                    {
                        firstHalf += currentView.getDocument().getDisplayName()
                                + "?";
                    }
                    else
                    {
                        firstHalf += query + "&";
                    }
                }
                else
                {
                    firstHalf += "?";
                }
                firstHalf += "init=java";
                firstHalf += "&vgen=" + ReportSource.getSeed();

                //Remove any page=, init=, or vgen= directives from document
                // URL
                StringTokenizer tokens = new StringTokenizer(secondHalf, "&");
                while (tokens.hasMoreTokens())
                {
                    String token = tokens.nextToken();
                    // Matching ignores case, so old directives in any case are dropped and not
                    // duplicated.
                    if (!token.toLowerCase().startsWith("vgen=")
                            && !token.toLowerCase().startsWith("init=")
                            && !token.toLowerCase().startsWith("page="))
                    {
                        firstHalf += "&" + token;
                    }
                }

                // page= is added only for a positive value.
                if (savedPage > 0)
                {
                    firstHalf += "&page=" + savedPage;
                }

                // Resolved against the document URL and shown in the same frame; a malformed
                // result skips the reload.
                URL url = new URL(viewer.getDocumentURL(), firstHalf);
                viewer.showDocument(url, "_self");
            }
            catch (MalformedURLException expected)
            {
            }
        }
    }

    /**
     * Clears the current view and stops the command loop.
     */
    public void onShutDown()
    {
        closeExtraViews();
        currentView.getPagePanel().clearPage();
        if (hasGroupTree)
        {
            currentView.getGroupTreePanel().clearTree();
        }
        // run() checks this only after the current command returns; commands still queued are left
        // unprocessed.
        done = true;
    }

    /**
     * Goes to the first page.
     */
    public void onFirstPage()
    {
        currentView.getPagePanel().firstPage();
    }

    /**
     * Goes to the last page in the report.
     */
    public void onLastPage()
    {
        currentView.getPagePanel().lastPage();
    }

    /**
     * Goes to the previous page.
     */
    public void onPreviousPage()
    {
        currentView.getPagePanel().previousPage();
    }

    /**
     * Goes to the next page.
     */
    public void onNextPage()
    {
        currentView.getPagePanel().nextPage();
    }

    /**
     * Shows a specific page in the report.
     * @param page The target page.
     */
    public void onGoToPage(int page)
    {
        currentView.getPagePanel().goToPage(page);
    }

    /**
     * Shows the page of the given group and highlights the group.
     * @param group The group to show.
     */
    public void onGoToGroup(ReportGroup group)
    {
        currentView.getPagePanel().goToGroup(group);
    }

    /**
     * Searches for the given text within the report.
     * @param text The text to find.
     */
    public void onSearchForText(String text)
    {
        currentView.getPagePanel().searchForText(text);
    }

    /**
     * Searches for a record matching the given text, prompting for it if
     * <code>null</code>.
     * @param text The record search text.
     */
    public void onSearchForRecord(String text)
    {
        // Null means ask the user; a cancelled or unavailable prompt searches for nothing.
        if (text == null)
        {
            text = promptRecordSearch();
            if (text == null)
            {
                return;
            }
        }

        currentView.getPagePanel().searchForRecord(text);
    }

    /**
     * Prints the report.
     */
    public void onPrintReport()
    {
        currentView.getPagePanel().print();
    }

    /**
     * Exports the current page; shows the export dialog when no format or
     * file is given.
     * @param formatType The format to which to export, or -1.
     * @param startPage The initial page in the export range.
     * @param stopPage The last page in the export range.
     * @param saveFile The export location.
     */
    public void onExportReport
        (int formatType
        , int startPage
        , int stopPage
        , File saveFile)
    {
        int pageNumber = getPageNumber();
        // The dialog is shown when either the format or the file is missing, and its values
        // replace all arguments.
        if(formatType == -1 || saveFile == null)
        {
            ReportViewerStrings strings = viewer.getViewerStrings();
            ReportDocument document =
                    currentView.getDocument();
            ReportSource source = document.getSourceAt(pageNumber);
            // topLevel is true only when the document has a section for the current page.
            boolean topLevel = document.getSubreportKey(pageNumber) != null;
            ExportDialog dlg =
                    new ExportDialog(strings,
                            CursorUtil.findFrame(viewer), this,
                            source.getExportFormats(topLevel), pageNumber);
            dlg.showCentered();

            // Wait until the dialog is done.
            if (Environment.isLegacyAwt())
            {
                // Waits on this panel's monitor; wakeUp() notifies it. isDone() is rechecked after
                // every wake, so a wake before the dialog is done just waits again.
                while (true)
                {
                    synchronized (this)
                    {
                        if (dlg.isDone())
                        {
                            break;
                        }
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException comingBackInOneSecond)
                        {
                        }
                    }
                }
            }

            // A cancelled dialog exports nothing.
            if (!dlg.isConfirmed())
            {
                return;
            }
            formatType = dlg.getSelectedFormatType();
            // The dialog's getFromPage() and getToPage() supply the start and stop pages.
            startPage = dlg.getFromPage();
            stopPage = dlg.getToPage();
            saveFile = new File(dlg.getPath());
        }
        // When files cannot be written, exportInBrowser() gets the same page range without the
        // file.
        if (Environment.canWriteFiles())
        {
            currentView.getDocument().exportTo
                (pageNumber
                , formatType
                , startPage
                , stopPage
                , saveFile);
        }
        else
        {
        currentView.getDocument().exportInBrowser
            (pageNumber
            , formatType
            , startPage
            , stopPage);
        }
    }

    /**
     * Applies the given selection formula, prompting for it if
     * <code>null</code>.
     * @param formula The selection formula.
     */
    public void onSelectionFormula(String formula)
    {
        if (formula == null)
        {
            formula = promptSelectionFormula();
            if (formula == null)
            {
                return;
            }
        }

        // A single formula is passed on as a one-element array.
        onSelectionFormulas(new String[]{formula});
    }

    /**
     * Closes extra views, applies the selection formulas to the page panel and
     * updates the group tree panel depending on the result.
     * @param formulas The selection formulas.
     */
    public void onSelectionFormulas(String[] formulas)
    {
        closeExtraViews();
        // The result decides between refreshTree() and clearTree() on the group tree.
        boolean legalValues =
                currentView.getPagePanel().applySelectionFormulas(formulas);
        if (hasGroupTree)
        {
            if (legalValues)
            {
                currentView.getGroupTreePanel().refreshTree();
            }
            else
            {
                currentView.getGroupTreePanel().clearTree();
            }
        }
    }

    /**
     * Selects the first tab, the main view.
     */
    public void onShowMainView()
    {
        tabs.selectTab(0);
    }

    /**
     * Has the group tree panel load the children of the given node.
     * @param group The expanded group.
     */
    public void onExpandGroup(ReportGroup group)
    {
        currentView.getGroupTreePanel().loadChildren(group);
    }

    //
    // The following operations implement the LevelListener interface.
    //

    /**
     * Changes the active view.
     * @param level The index of the new view.
     */
    public void setLevel(int level)
    {
        // level indexes views, so views must stay in the same order as tabs.
        currentView = (ReportPanel) views.elementAt(level);
        activateView();
    }

    /**
     * Queues an AboutTask, which shows the version information.
     */
    public void showAbout()
    {
        register(new AboutTask(this));
    }

    /**
     * Queues a MainViewTask, which selects the main view.
     */
    public void showMainView()
    {
        register(new MainViewTask(this));
    }

    /**
     * Queues a ChartDrillDownTask for the given position.
     * @param page The page number.
     * @param x The logical x position on the page.
     * @param y The logical y position on the page.
     */
    public void drillDownChart(int page, int x, int y)
    {
        register(new ChartDrillDownTask(this, page, x, y));
    }

    /**
     * Queues a MapDrillDownTask for the given position.
     * @param page The page number.
     * @param x The logical x position on the page.
     * @param y The logical y position on the page.
     */
    public void drillDownMap(int page, int x, int y)
    {
        register(new MapDrillDownTask(this, page, x, y));
    }

    /**
     * Queues a SubreportTask for the given link.
     * @param key The link to the subreport, or <tt>null</tt>.
     */
    public void openSubreport(SubreportKey key)
    {
        register(new SubreportTask(this, key));
    }

    /**
     * Queues a GroupDrillDownTask for the given group, unless it is
     * <tt>null</tt>.
     * @param group The group to drill down into.
     */
    public void drillDownGroup(ReportGroup group)
    {
        if(group != null)
        {
            register(new GroupDrillDownTask(this, group));
        }
    }

    /**
     * Retrieves the index of the selected tab.
     */
    public int getCurrentViewIndex()
    {
        return tabs.getSelectedIndex();
    }

    /**
     * Queues a CloseViewTask, which closes the selected view.
     */
    public void closeView()
    {
        register(new CloseViewTask(this));
    }

    /**
     * Updates the group tree state of all views.
     * The group tree is turned off if the current document does not allow it for
     * the current page.
     * @param hasGroupTree Whether the views have a group tree.
     * @param showGroupTree Whether the group tree is shown open.
     */
    public void setGroupTreeState(boolean hasGroupTree, boolean showGroupTree)
    {
        if(currentView.getDocument() != null)
        {
            // The document can turn the group tree off for the current page even when the caller
            // enables it.
            if(!currentView.getDocument().isActive(getPageNumber()))
            {
                hasGroupTree = false;
            }
        }
        this.hasGroupTree = hasGroupTree;
        this.showGroupTree = showGroupTree;

        // Every view is updated, not only the current one.
        Enumeration loop = views.elements();
        while (loop.hasMoreElements())
        {
            ReportPanel panel = (ReportPanel) loop.nextElement();
            panel.setGroupTreeVisible(hasGroupTree, showGroupTree,
                    canDrillDown);
        }

        currentView.setGroupTreeWidthListener(toolbar);
        toolbar.setGroupTreeModel(currentView.getGroupTreePanel());
    }

    /**
     * Sets the zoom level for the page.
     */
    public void setZoomLevel(int zoomLevel)
    {
        currentView.getPagePanel().setZoom(zoomLevel);
    }

    //
    // ViewerControls interface.
    //

    /**
     * Queues a RefreshReportTask.
     */
    public void refreshReport()
    {
        register(new RefreshReportTask(this));
    }

    /**
     * Stops all commands and queues a ReloadReportTask.
     */
    public void reloadReport()
    {
        // Pending commands are dropped and jobs stopped first, so this command is next unless
        // others are queued in between. The same applies to reloadHostPage() and shutDown().
        stopAllCommands();
        register(new ReloadReportTask(this));
    }

    /**
     * Stops all commands and queues a ReloadHostPageTask.
     */
    public void reloadHostPage()
    {
        stopAllCommands();
        register(new ReloadHostPageTask(this));
    }

    /**
     * Stops all commands and queues a ShutdownTask.
     */
    public void shutDown()
    {
        stopAllCommands();
        register(new ShutdownTask(this));
    }

    /**
     * @return <tt>false</tt> if there is no document, else the document's
     * isPageCountKnown() result.
     */
    public boolean isLastPageKnown()
    {
        ReportDocument data = currentView.getDocument();
        // Without a document the result is false.
        return data == null ? false : data.isPageCountKnown();
    }

    /**
     * Retrieves the number of the page the view shows.
     */
    public int getPageNumber()
    {
        return currentView.getPagePanel().getPageNumber();
    }

    /**
     * Retrieves the highest possible page number for the view.
     */
    public int getLastPage()
    {
        ReportDocument data = currentView.getDocument();
        return data == null ? 0 : data.getLastKnownPage();
    }

    /**
     * Queues a FirstPageTask.
     */
    public void showFirstPage()
    {
        register(new FirstPageTask(this));
    }

    /**
     * Queues a LastPageTask.
     */
    public void showLastPage()
    {
        register(new LastPageTask(this));
    }

    /**
     * Queues a PreviousPageTask.
     */
    public void showPreviousPage()
    {
        register(new PreviousPageTask(this));
    }

    /**
     * Queues a NextPageTask.
     */
    public void showNextPage()
    {
        register(new NextPageTask(this));
    }

    /**
     * Queues a GotoPageTask for the given page.
     * @param pageNumber The page to show.
     */
    public void goToPage(int pageNumber)
    {
        register(new GotoPageTask(this, pageNumber));
    }

    //
    // Group tree and search commands.
    //

    /**
     * Queues a GoToGroupTask for the given group.
     * @param group The group to show.
     */
    public void goToGroup(ReportGroup group)
    {
        register(new GoToGroupTask(this, group));
    }

    /**
     * Queues a TextSearchTask for the given text.
     * @param text The text to search for.
     */
    public void searchForText(String text)
    {
        register(new TextSearchTask(this, text));
    }

    /**
     * Queues a RecordSearchTask for the given text.
     * @param text The record search text, or <tt>null</tt> to prompt for it.
     */
    public void searchForRecord(String text)
    {
        register(new RecordSearchTask(this, text));
    }

    /**
     * Retrieves the last searched text from the page panel.
     * @return The search text, or <tt>null</tt>.
     */
    public String getSearchText()
    {
        return currentView.getPagePanel().getSearchText();
    }

    /**
     * Retrieves the last record search text from the page panel.
     */
    public String getRecordSearchText()
    {
        return currentView.getPagePanel().getRecordSearchText();
    }

    /**
     * Queues a SelectionFormulaTask with the given formula.
     */
    public void applySelectionFormula(String formula)
    {
        register(new SelectionFormulaTask(this, formula));
    }

    /**
     * Queues a PrintTask, which prints the report.
     */
    public void printReport()
    {
        register(new PrintTask(this));
    }

    /**
     * Retrieves whether the current document has the current page.
     */
    public boolean isCurrentPagePresent()
    {
        ReportDocument document = currentView.getDocument();
        if(document != null)
        {
            return document.canExport(getPageNumber());
        }
        return false;
    }

    /**
     * Queues an ExportTask, which asks for format, page range and file.
     */
    public void exportReport()
    {
        register(new ExportTask(this));
    }

    /**
     * Queues an export of the given page range to the given file.
     */
    public void exportPage(int formatType, int startPage, int stopPage
                    , File saveFile)
    {
        register(new ExportTask(this, formatType, startPage, stopPage,
                saveFile));
    }

    /**
     * Clears the cache of every view, stops its page panel and resets its
     * group tree.
     */
    public void refreshAllViews()
    {
        int count = views.size();
        for (int i = 0; i < count; ++i)
        {
            ReportPanel panel = (ReportPanel) views.elementAt(i);

            PageControls pagePanel = panel.getPagePanel();
            GroupTreeModel groupTreeModel = panel.getGroupTreePanel();

            // Every view must have a selected group here.
            panel.getDocument().clearCache();
            pagePanel.clearCacheAndReload();

            if (hasGroupTree)
            {
                groupTreeModel.reloadTree();
            }
        }
    }

    //
    // Busy state and cancellation.
    //

    /**
     * Retrieves the busy state for the viewer.
     * @return <tt>true</tt> if there are active jobs, a running command or
     * pending commands; <tt>false</tt> otherwise.
     */
    public boolean isBusy()
    {
        return activeJobs.size() > 0
            || runningCommand != null
            || pendingCommands.size() > 0;
    }

    /**
     *  Clears pending commands and stops all active jobs.
     */
    public void stopAllCommands()
    {
        clear();

        // Iterates a copy so changes to activeJobs during cancel() do not disturb the loop.
        Enumeration e = ((Vector) activeJobs.clone()).elements();
        while (e.hasMoreElements())
        {
            CancellableJob job = (CancellableJob) e.nextElement();
            try
            {
                job.cancel();
            }
            catch (ThreadDeath death)
            {
                // ThreadDeath is rethrown so the thread can still be stopped. Other failures are
                // logged so the remaining jobs are still stopped.
                throw death;
            }
            catch (Throwable e2)
            {
                System.err.println("Problem stopping jobs:");
                e2.printStackTrace();
            }
        }

        // The list is emptied after all cancel() calls, whether or not the jobs removed
        // themselves.
        clearJobs();
        toolbar.onBusyChanged();
    }

    /**
     * Queues an ExpandGroupTask for the given group.
     * @param group The expanded group.
     */
    public void expandGroup(ReportGroup group)
    {
        register(new ExpandGroupTask(this, group));
    }

    /**
     * Removes all jobs from the list of active requests.
     */
    protected void clearJobs()
    {
        activeJobs.removeAllElements();
    }

    /**
     * Adds an active job to the list of those to cancel.
     */
    public void addImageListener(CancellableJob job)
    {
        synchronized (activeJobs)
        {
            // A job is listed only once, however often it is added.
            if (activeJobs.contains(job))
            {
                return;
            }

            activeJobs.addElement(job);
        }

        // The toolbar is notified outside the lock.
        toolbar.onBusyChanged();
    }

    /**
     * Removes the given job from the active list.
     * If the viewer is no longer busy, the garbage collector is fired.
     */
    public void removeImageListener(CancellableJob job)
    {
        activeJobs.removeElement(job);
        toolbar.onBusyChanged();
        // Garbage is collected only when no job, running command or pending command remains.
        if (!isBusy())
        {
            viewer.collectGarbage();
        }
    }

    /**
     * Wakes up a thread waiting on this panel.
     */
    public synchronized void wakeUp()
    {
        // Pairs with the wait() in onExportReport().
        notify();
    }

    //
    // Runnable interface
    // Continually loops, processing commands one by one.
    //

    /**
     * Processes commands until the panel is marked done.
     */
    public void run()
    {
        do
        {
            if (!isBusy())
            {
                // Garbage is collected between commands only when the viewer is idle.
                viewer.collectGarbage();
            }

            // Blocks until a command is queued. A done flag set from outside a command is seen
            // only after the next command runs.
            runningCommand = takeNextCommand();
            viewer.clearMessage();
            // runningCommand is set first, so the toolbar sees the viewer as busy.
            toolbar.onBusyChanged();
            try
            {
                runningCommand.execute();
            }
            catch (ThreadDeath death)
            {
                throw death;
            }
            catch (Throwable expected)
            {
                System.err.println("Couldn't perform command:");
                expected.printStackTrace();
            }
            runningCommand = null;
            toolbar.onBusyChanged();
        } while (!done);
    }

    //
    // Inner class
    //

    class MouseMotionHandler
    {
        public MouseMotionHandler()
        {
            // The tracker gets the enclosing panel, whose mouseMove() resets the cursor.
            addMouseMotionListener(new MouseMotionTracker(ReportViewerPanel.this));
        }
    }
}
