package com.dranetor.ReportViewer;

import com.dranetor.Utilities.ChoiceDialog;
import com.dranetor.Utilities.MessageDialog;
import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.LevelListener;
import com.dranetor.Utilities.Refreshable;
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
        ListenerHolder, LevelListener, Refreshable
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
     * Should the toolbar be visible?
     */
    protected boolean showToolbar;

    /**
     * Whether navigation is enabled.
     */
    protected boolean navigationEnabled;

    /**
     * Whether printing is enabled.
     */
    protected boolean printEnabled;

    /**
     * Whether export is enabled.
     */
    protected boolean exportEnabled;

    /**
     * Whether the group tree is shown.
     */
    protected boolean showGroupTree;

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
    private ChangeListener runningCommand;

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
            boolean showToolbar, boolean navigationEnabled,
            boolean printEnabled, boolean exportEnabled,
            boolean showGroupTree)
    {
        this.viewer = viewer;
        this.toolbar = toolbar;
        this.showToolbar = showToolbar;
        this.navigationEnabled = navigationEnabled;
        this.printEnabled = printEnabled;
        this.exportEnabled = exportEnabled;
        this.showGroupTree = showGroupTree;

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

        if (!Environment.usesOldEventModel())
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
        // The thread blocks in getSink() until a command is registered, so it does not touch
        // currentView before the first view below exists.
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
        currentView = new ReportPanel(name, key, showToolbar, exportEnabled,
                showGroupTree, navigationEnabled, printEnabled,
                this, this, viewer);
        views.addElement(currentView);

        currentView.setPageIndex(viewIndex);

        // The new view starts at the same group tree position as the view it was opened from.
        if (oldView != null && navigationEnabled)
        {
            currentView.getGroupTreePanel().setIndex(
                    oldView.getGroupTreePanel().getOffset());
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
                if (maxIndex < panel.getPageIndex())
                {
                    maxIndex = panel.getPageIndex();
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
     * Opens a view using new parameter values.
     * @param values The values that replace the original report parameters.
     */
    public void setParameterValues(String[] values)
    {
        register(new ParameterizedTask(this, values));
    }

    /**
     * Indicates whether navigation is enabled and the group tree offset is
     * positive.
     */
    public boolean hasHistory()
    {
        // Requires a current view, which exists once startCommandThread() has run.
        return navigationEnabled
                && currentView.getGroupTreePanel().getOffset() > 0;
    }

    /**
     * Sets whether the toolbar is visible.
     * Hiding the toolbar closes all extra views.
     * @param toolbarVisible <tt>true</tt> displays the toolbar,
     * <tt>false</tt> hides it.
     */
    public void setToolbarVisible(boolean toolbarVisible)
    {
        showToolbar = toolbarVisible;
        if (!showToolbar)
        {
            // Extra views are closed before the remaining view is updated.
            closeExtraViews();
        }
        if (navigationEnabled)
        {
            currentView.getGroupTreePanel().setAvailable(showToolbar);
        }
        currentView.getPagePanel().setToolbarVisible(showToolbar);
    }

    /**
     * Renames the first tab and repaints the current view.
     */
    public void resetView2()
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
        if (currentView.getSelectedGroup() != null)
        {
            currentView.getSelectedGroup().setToolbar(toolbar);
        }
        currentView.setPageFilter(toolbar);
        currentView.setGroupFilter(toolbar);
        toolbar.setController(this);
        toolbar.setGroupTreeModel(currentView.getGroupTreePanel());
        toolbar.refreshZoomAndState();
        viewer.viewActivated(tabs.getTabName(getCurrentPage()));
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
            ((ReportPanel) views.elementAt(1)).getSelectedGroup().close();
            views.removeElementAt(1);
            tabs.removeTabAt(1);
            viewer.viewClosed(name);
        }
    }

    /**
     * Prompts the user for a password.
     * @return The entered value, or <code>null</code>.
     */
    private String promptPassword()
    {
        // With the old event model no prompt is shown; null makes onText() return without changing
        // anything.
        if (Environment.usesOldEventModel())
        {
            return null;
        }

        String result = null;
        Hashtable properties = new Hashtable();
        currentView.getSelectedGroup().collectFields(getZoom(), properties);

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
    private String promptString()
    {
        // With the old event model no prompt is shown; null makes onCase() return without running
        // anything.
        if (Environment.usesOldEventModel())
        {
            return null;
        }

        String result = null;
        Hashtable properties = new Hashtable();
        currentView.getSelectedGroup().collectFields(getZoom(), properties);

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
     * Turn the export facilities on or off.
     * @param state The new state for the export facility.
     */
    public void setExportEnabled(boolean state)
    {
        exportEnabled = state;
        // Only the current view is updated; other open views keep their previous setting.
        currentView.getPagePanel().setSearchEnabled(exportEnabled);
    }

    /**
     * Sets the group tree flag and passes it to the page panel.
     * @param state The new state.
     */
    public void setSearchEnabled(boolean state)
    {
        showGroupTree = state;
        currentView.getPagePanel().setSortAscending(showGroupTree);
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
            return Environment.usesOldEventModel() && super.mouseMove(event, x, y);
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
    public ChangeListener getSink()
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

            return (ChangeListener) nextTask;
        }
    }

    /**
     * Clears all pending actions from the list.
     */
    public void clear()
    {
        // Dropped commands never run. A command already taken by getSink() is not affected.
        pendingCommands.removeAllElements();
    }

    /**
     * Adds a command to the command queue.
     * @param action The action to add to the command queue.
     */
    public boolean register(ChangeListener action)
    {
        synchronized (pendingCommands)
        {
            pendingCommands.addElement(action);
            // Wakes the command thread blocked in getSink() on the same monitor.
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
    public void onInit()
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

        // Null data is allowed and leaves the view without a selected group. isPrintable() and
        // getLastPage() then report false and 0.
        if (data != null)
        {
            data.setControls(this);
            data.setToolbar(toolbar);
            data.reset();
        }

        currentView.setSelectedGroup(data);
    }

    /**
     * Opens the view using new parameter values.
     * @param params The values to set for all input parameters.
     */
    public void onParams(String[] params)
    {
        ReportSource[] sources = viewer.getReportChannels();
        // params needs at least one entry per report channel; fewer throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored.
        for (int i = 0; i < sources.length; i++)
        {
            sources[i].setTitle(params[i]);
        }
        currentView.refreshGroupTree();
    }

    /**
     * Changes the primary selection to the given column value.
     * @param group The group to select.
     * @param parent The parent to select.
     * @param row The row to select.
     */
    public void onMove(int group, int parent, int row)
    {
        ReportDocument driver = currentView.getSelectedGroup();
        ReportGroup value = driver.drillChart(group, parent, row);
        onSelectItem(value);
    }

    /**
     * Selects the value range for the given position.
     * @param group The index of the group to which the value applies.
     * @param parent The parent group for the given value.
     * @param currentRow The index to the value within the group.
     */
    public void onScroll(int group, int parent, int currentRow)
    {
        ReportDocument driver = currentView.getSelectedGroup();

        ReportGroup value = driver.drillMap(group, parent, currentRow);
        onSelectItem(value);
    }

    /**
     * Shows the selected value within the data set, in an existing tab or a
     * new view.
     * @param range The node used to limit all other values.
     */
    public void onSelectItem(ReportGroup range)
    {
        ReportViewerStrings strings = viewer.getViewerStrings();
        if (range == null)
        {
            return;
        }

        // Drill-down keys join page text and path key with ':', e.g. "Main" and "K1" give
        // "Main:K1". onStop() relies on that ':'.
        String key = currentView.getPagePanel().getPageText()
                + ":" + range.getPathKey();
        // An already open drill-down is reselected rather than duplicated.
        int selectedIndex = tabs.getTabKeys().indexOf(key);
        if (selectedIndex >= 0)
        {
            tabs.selectTab(selectedIndex);
        }
        else
        {
            // The filtered document is taken from the current view before openView() replaces it.
            ReportDocument document = currentView.getSelectedGroup()
                    .drillDown(range);
            String tabName = range.getName();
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
     * Displays the view associated with the given record, in an existing
     * tab or a new numbered view.
     * @param row The record from which to activate the corresponding view.
     */
    public void onActivate(SubreportKey row)
    {
        ReportViewerStrings strings = viewer.getViewerStrings();
        if (row == null)
        {
            return;
        }

        // The signature serves as the tab key; getSubreportName() must not return null.
        String signature = row.getSignature();
        int selectedIndex = tabs.getTabKeys().indexOf(signature);
        if (selectedIndex >= 0)
        {
            tabs.selectTab(selectedIndex);
        }
        else
        {
            // Taken from the current view before openNumberedView() replaces it.
            ReportDocument document = currentView.getSelectedGroup()
                    .openSubreport(row);

            String tabName = row.getSubreportName();
            if (tabName.length() == 0)
            {
                tabName = row.getLinkName();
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
    public void onStop()
    {
        int pageNum = getCurrentPage();
        // Tab 0, the main view, is never closed.
        if (pageNum > 0)
        {
            // Prefix of the keys of drill-down tabs opened from the view being closed.
            String parentName = currentView.getPagePanel().getPageText() + ':';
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
                                strings.viewerTitle2,
                                strings.drillDownWarning,
                                strings.okButton2,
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
            currentView.getSelectedGroup().close();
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
                        panel.getSelectedGroup().close();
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
     * Closes extra views and updates the group tree panel depending on the
     * page panel's busy state.
     */
    public void onRetry()
    {
        closeExtraViews();
        // The busy state is read after the extra views are closed.
        boolean oldBusy = currentView.getPagePanel().isBusy();
        if (navigationEnabled)
        {
            if (oldBusy)
            {
                currentView.getGroupTreePanel().refresh();
            }
            else
            {
                currentView.getGroupTreePanel().apply();
            }
        }
    }

    /**
     * Closes extra views, stops the page panel and resets the group tree.
     */
    public void onRefresh()
    {
        closeExtraViews();
        currentView.getPagePanel().stop();
        if (navigationEnabled)
        {
            currentView.getGroupTreePanel().reset();
        }
    }

    /**
     * Prints the current view, then reloads the document URL at the current
     * page.
     */
    public void onPrint()
    {
        closeExtraViews();

        // The seed is generated before printing and sent below as vgen.
        ReportSource.generateSeed();

        // Read before printing, then sent as page= in the reload URL.
        int savedPage = getZoom();

        currentView.getPagePanel().print();

        if (navigationEnabled)
        {
            currentView.getGroupTreePanel().apply();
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
                            currentView.getSelectedGroup().getDescription();
                    if (query == null)
                    {
                        firstHalf += currentView.getSelectedGroup().getDisplayName()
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
     * Prints the current view and stops the command loop.
     */
    public void onSave()
    {
        closeExtraViews();
        currentView.getPagePanel().print();
        if (navigationEnabled)
        {
            currentView.getGroupTreePanel().apply();
        }
        // run() checks this only after the current command returns; commands still queued are left
        // unprocessed.
        done = true;
    }

    /**
     * Goes to the first page.
     */
    public void onExport()
    {
        currentView.getPagePanel().firstPage();
    }

    /**
     * Goes to the last page in the report.
     */
    public void onSearch()
    {
        currentView.getPagePanel().lastPage();
    }

    /**
     * Goes to the next page.
     */
    public void onFind()
    {
        currentView.getPagePanel().nextPage();
    }

    /**
     * Goes to the previous page.
     */
    public void onNew()
    {
        currentView.getPagePanel().previousPage();
    }

    /**
     * Shows a specific page in the report.
     * @param page The target page.
     */
    public void onLevel(int page)
    {
        currentView.getPagePanel().goToPage(page);
    }

    /**
     * Applies the given value as a filter on the page panel.
     * @param value The value to apply.
     */
    public void onInsert(ReportGroup value)
    {
        currentView.getPagePanel().applyFilter(value);
    }

    /**
     * Searches for the given text within the report.
     * @param text The text to find.
     */
    public void onChar(String text)
    {
        currentView.getPagePanel().search(text);
    }

    /**
     * Sets the given text as the page panel's status, prompting for it if
     * <code>null</code>.
     * @param text The text to set.
     */
    public void onText(String text)
    {
        // Null means ask the user; a cancelled or unavailable prompt leaves the status unchanged.
        if (text == null)
        {
            text = promptPassword();
            if (text == null)
            {
                return;
            }
        }

        currentView.getPagePanel().setStatus(text);
    }

    /**
     * Reloads the page panel.
     */
    public void onUpdate()
    {
        currentView.getPagePanel().reload();
    }

    /**
     * Exports the current page; shows the export dialog when no format or
     * file is given.
     * @param formatType The format to which to export, or -1.
     * @param startPage The initial page in the export range.
     * @param stopPage The last page in the export range.
     * @param saveFile The export location.
     */
    public void onWriteFile
        (int formatType
        , int startPage
        , int stopPage
        , File saveFile)
    {
        int pageNumber = getZoom();
        // The dialog is shown when either the format or the file is missing, and its values
        // replace all arguments.
        if(formatType == -1 || saveFile == null)
        {
            ReportViewerStrings strings = viewer.getViewerStrings();
            ReportDocument groupTree =
                    currentView.getSelectedGroup();
            ReportSource source = groupTree.getSourceAt(pageNumber);
            // topLevel is true only when the document has a section for the current page.
            boolean topLevel = groupTree.getSubreportKey(pageNumber) != null;
            ExportDialog dlg =
                    new ExportDialog(strings,
                            CursorUtil.findFrame(viewer), this,
                            source.getExportFormats(topLevel), pageNumber);
            dlg.showCentered();

            // Wait until the dialog is done.
            if (Environment.usesOldEventModel())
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
            // The dialog's getWidthValue() and getHeightValue() supply the start and stop pages.
            startPage = dlg.getWidthValue();
            stopPage = dlg.getHeightValue();
            saveFile = new File(dlg.getPath());
        }
        // When files cannot be written, exportInBrowser() gets the same page range without the
        // file.
        if (Environment.canWriteFiles())
        {
            currentView.getSelectedGroup().exportTo
                (pageNumber
                , formatType
                , startPage
                , stopPage
                , saveFile);
        }
        else
        {
        currentView.getSelectedGroup().exportInBrowser
            (pageNumber
            , formatType
            , startPage
            , stopPage);
        }
    }

    /**
     * Runs a batch with the given value, prompting for it if
     * <code>null</code>.
     * @param searchText The value to use.
     */
    public void onCase(String searchText)
    {
        if (searchText == null)
        {
            searchText = promptString();
            if (searchText == null)
            {
                return;
            }
        }

        // A single value is passed on as a one-element batch.
        onBatch(new String[]{searchText});
    }

    /**
     * Closes extra views, passes the values to the page panel and updates
     * the group tree panel depending on the result.
     * @param values The values to pass.
     */
    public void onBatch(String[] values)
    {
        closeExtraViews();
        // The result decides between refresh() and apply() on the group tree.
        boolean legalValues =
                currentView.getPagePanel().supportsFormats(values);
        if (navigationEnabled)
        {
            if (legalValues)
            {
                currentView.getGroupTreePanel().refresh();
            }
            else
            {
                currentView.getGroupTreePanel().apply();
            }
        }
    }

    /**
     * Selects the first tab.
     */
    public void onHelp()
    {
        tabs.selectTab(0);
    }

    /**
     * Passes the given node to the group tree panel.
     * @param parentName
     */
    public void onRemove(ReportGroup parentName)
    {
        currentView.getGroupTreePanel().setSource(parentName);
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
     * Queues a PreviousPageCommand.
     */
    public void close()
    {
        register(new PreviousPageCommand(this));
    }

    /**
     * Queues a FlushTask.
     */
    public void printReport()
    {
        register(new FlushTask(this));
    }

    /**
     * Queues a PositionedRefreshAction for the given position.
     * @param y The location on the page.
     * @param pageNumber The page number.
     * @param rowCount The number of visible rows.
     */
    public void setScrollPosition(int y, int pageNumber, int rowCount)
    {
        register(new PositionedRefreshAction(this, y, pageNumber, rowCount));
    }

    /**
     * Queues a FlushingRecord for the given position.
     * @param y The location on the page.
     * @param pageNumber The page number.
     * @param rowCount The number of visible rows.
     */
    public void scrollTo(int y, int pageNumber, int rowCount)
    {
        register(new FlushingRecord(this, y, pageNumber, rowCount));
    }

    /**
     * Queues a task for the given record.
     * @param row The identifier for the selected item, or <tt>null</tt>.
     */
    public void setSearchResult(SubreportKey row)
    {
        register(new ActivateTask(this, row));
    }

    /**
     * Queues a selection task for the given range, unless it is
     * <tt>null</tt>.
     * @param range The group to show as selected.
     */
    public void setReport(ReportGroup range)
    {
        if(range != null)
        {
            register(new SetSelectionTask(this, range));
        }
    }

    /**
     * Retrieves the index of the selected tab.
     */
    public int getCurrentPage()
    {
        return tabs.getSelectedIndex();
    }

    /**
     * Queues a StopTask.
     */
    public void showFirstPage()
    {
        register(new StopTask(this));
    }

    /**
     * Updates the navigation and print state of all views.
     * Navigation is turned off if the current document does not allow it for
     * the current page.
     * @param navigationEnabled The new navigation state.
     * @param printEnabled The new print state.
     */
    public void setToolbarState(boolean navigationEnabled, boolean printEnabled)
    {
        if(currentView.getSelectedGroup() != null)
        {
            // The document can turn navigation off for the current page even when the caller
            // enables it.
            if(!currentView.getSelectedGroup().isActive(getZoom()))
            {
                navigationEnabled = false;
            }
        }
        this.navigationEnabled = navigationEnabled;
        this.printEnabled = printEnabled;

        // Every view is updated, not only the current one.
        Enumeration loop = views.elements();
        while (loop.hasMoreElements())
        {
            ReportPanel panel = (ReportPanel) loop.nextElement();
            panel.setGroupTreeVisible(navigationEnabled, printEnabled,
                    showToolbar);
        }

        currentView.setGroupFilter(toolbar);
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
     * Queues a ViewerCommand.
     */
    public void nextPage()
    {
        register(new ViewerCommand(this));
    }

    /**
     * Flushes the current view and queues a NextPageCommand.
     */
    public void previousPage()
    {
        // Pending commands are dropped and jobs stopped first, so this command is next unless
        // others are queued in between. The same applies to lastPage() and firstPage().
        resetView();
        register(new NextPageCommand(this));
    }

    /**
     * Flushes the current view and queues a StopCommand.
     */
    public void lastPage()
    {
        resetView();
        register(new StopCommand(this));
    }

    /**
     * Flushes the current view and queues a ResetTask.
     */
    public void firstPage()
    {
        resetView();
        register(new ResetTask(this));
    }

    /**
     * @return <tt>false</tt> if there is no document, else the document's
     * isPageCountKnown() result.
     */
    public boolean isPrintable()
    {
        ReportDocument data = currentView.getSelectedGroup();
        // Without a document the result is false.
        return data == null ? false : data.isPageCountKnown();
    }

    /**
     * Retrieves the zoom factor for the view.
     */
    public int getZoom()
    {
        return currentView.getPagePanel().getZoom();
    }

    /**
     * Retrieves the highest possible page number for the view.
     */
    public int getLastPage()
    {
        ReportDocument data = currentView.getSelectedGroup();
        return data == null ? 0 : data.getLastKnownPage();
    }

    /**
     * Queues a RefreshViewTask.
     */
    public void refreshView()
    {
        register(new RefreshViewTask(this));
    }

    /**
     * Queues a GoToEndCommand.
     */
    public void showGroupTree()
    {
        register(new GoToEndCommand(this));
    }

    /**
     * Queues a ViewRefreshAction.
     */
    public void hideGroupTree()
    {
        register(new ViewRefreshAction(this));
    }

    /**
     * Queues a GoToStartCommand.
     */
    public void fitToWidth()
    {
        register(new GoToStartCommand(this));
    }

    /**
     * Changes the page number to the given number.
     * @param pageNumber The new page number.
     */
    public void setPageNumber(int pageNumber)
    {
        register(new GotoPageTask(this, pageNumber));
    }

    //
    // Jobs that actually perform the page reset.
    //

    /**
     * Queues a DeferredPageAction for the given value.
     * @param value The value to pass.
     */
    public void setDocument(ReportGroup value)
    {
        register(new DeferredPageAction(this, value));
    }

    /**
     * Sets the help text in the status bar.
     * @param text The text to show in the status bar.
     */
    public void setStatusText(String text)
    {
        register(new NamedAction(this, text));
    }

    /**
     * Sets the help text on the Tooltip.
     * @param text The text to show below the given element.
     */
    public void setTooltipText(String text)
    {
        register(new StringTask(this, text));
    }

    /**
     * Retrieves the status text from the page panel.
     * @return The status bar text.
     */
    public String getStatusText()
    {
        return currentView.getPagePanel().getStatusText();
    }

    /**
     * Retrieves the title text from the page panel.
     */
    public String getTitle()
    {
        return currentView.getPagePanel().getTitleText();
    }

    /**
     * Queues a SetNameTask with the given title.
     */
    public void setTitle(String title)
    {
        register(new SetNameTask(this, title));
    }

    /**
     * Queues a RefreshTask.
     */
    public void showSearch()
    {
        register(new RefreshTask(this));
    }

    /**
     * Retrieves whether the current document has the current page.
     */
    public boolean isSearchVisible()
    {
        ReportDocument document = currentView.getSelectedGroup();
        if(document != null)
        {
            return document.canExport(getZoom());
        }
        return false;
    }

    /**
     * Queues an OpenFileCommand.
     */
    public void hideSearch()
    {
        register(new OpenFileCommand(this));
    }

    /**
     * Queues an export of the given page range to the given file.
     */
    public void exportPage(int formatType, int startPage, int stopPage
                    , File saveFile)
    {
        register(new OpenFileCommand(this, formatType, startPage, stopPage,
                saveFile));
    }

    /**
     * Clears the cache of every view, stops its page panel and resets its
     * group tree.
     */
    public void exportReport()
    {
        int count = views.size();
        for (int i = 0; i < count; ++i)
        {
            ReportPanel panel = (ReportPanel) views.elementAt(i);

            ViewerControls2 pagePanel = panel.getPagePanel();
            PageModel groupTreeModel = panel.getGroupTreePanel();

            // Every view must have a selected group here.
            panel.getSelectedGroup().clearCache();
            pagePanel.stop();

            if (navigationEnabled)
            {
                groupTreeModel.reset();
            }
        }
    }

    //
    // Compiler support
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
    public void resetView()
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
     * Queues a ValueTask for the given value.
     * @param value The selected group.
     */
    public void attachDocument(ReportGroup value)
    {
        register(new ValueTask(this, value));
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
    public void addImageListener(CancellableJob list)
    {
        synchronized (activeJobs)
        {
            // A job is listed only once, however often it is added.
            if (activeJobs.contains(list))
            {
                return;
            }

            activeJobs.addElement(list);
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
        // Pairs with the wait() in onWriteFile().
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
            runningCommand = getSink();
            viewer.clearMessage();
            // runningCommand is set first, so the toolbar sees the viewer as busy.
            toolbar.onBusyChanged();
            try
            {
                runningCommand.onChanged();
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
