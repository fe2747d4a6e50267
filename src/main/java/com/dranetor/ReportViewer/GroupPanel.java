package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;

/**
 * scrollable panel that shows the group names of the report in a tree view.
 */
class GroupPanel extends com.dranetor.Utilities.ScrollablePanel implements ConsumerObserver,
        com.dranetor.Utilities.SelectionListener {
    /**
     * Changed only through the constructor and setDrillDownEnabled, which reloads so rendered
     * nodes pick up the new setting.
     */
    protected boolean drillDownEnabled;
    protected ViewerControls controls;
    protected ReportDocument report;
    protected ViewerCanvas treeView;
    protected TotallerTree[] groupTrees;
    protected ReportViewer viewer;
    /**
     * True only while getGroupTrees runs; paintContent then shows the loading text instead of the
     * no-group message.
     */
    protected boolean loading;

    public GroupPanel(boolean enabled) {
        drillDownEnabled = enabled;
        setBackground(Color.white);
        setLayout(new BorderLayout());
    }

    public void setControls(ViewerControls controls) {
        this.controls = controls;
    }

    public ReportDocument getReport() {
        return report;
    }

    public void setReport(ReportDocument reportDocument) {
        setReportAndUpdate(reportDocument, true);
    }

    /**
     * The viewer is looked up again from the component each time. With update false the tree and
     * group trees are dropped.
     */
    public void setReportAndUpdate(ReportDocument reportDocument, boolean update) {
        report = reportDocument;
        viewer = ReportViewer.getApplet(this);
        updateView(update);
    }

    public void refresh() {
        reload();
    }

    public void setDrillDownEnabled(boolean enabled) {
        drillDownEnabled = enabled;
        reload();
    }

    public void refreshContents() {
        reload();
    }

    public void reload() {
        updateView(true);
    }

    /**
     * Always removes the existing tree canvas first. true rebuilds from the report; false clears
     * the group trees, so paintContent shows the no-group text.
     */
    public void updateView(boolean rebuild) {
        if (treeView != null) {
            remove(treeView);
            treeView = null;
        }
        if (rebuild) {
            loadNodes();
        } else {
            groupTrees = null;
        }
        repaint();
    }

    public void clearView() {
        updateView(false);
    }

    /**
     * Synchronized with onEvent so the node array is not replaced while an event is updating it.
     * Does nothing without a report.
     */
    private synchronized void loadNodes() {
        if (report == null) {
            return;
        }
        loading = true;
        groupTrees = report.getGroupTrees(this);
        loading = false;
        if (groupTrees != null) {
            int i = 0;
            while (i < groupTrees.length) {
                if (groupTrees[i] != null && groupTrees[i].isFinished()) {
                    // createTree returns early once the canvas exists, so calling it for every
                    // finished node builds the tree only once.
                    createTree();
                    updateNode(i);
                }
                i++;
            }
        }
    }

    /**
     * Needs a viewer. Builds a disabled, expanded root with empty text and one child per entry of
     * groupTrees, in the same order, so child i matches groupTrees[i].
     */
    private void createTree() {
        if (treeView != null) {
            return;
        }
        if (viewer == null) {
            return;
        }

        ReportViewerStrings viewerStrings = viewer.getViewerStrings();

        treeView = new ViewerCanvas(this);
        treeView.updateInsets(0, 0, 0, 0);
        treeView.setBackground(Color.white);
        add("Center", treeView);
        // Lays out at once so the new canvas has bounds before it is painted.
        getLayout().layoutContainer(this);
        if (!Environment.isCursorUnsupported()) {
            com.dranetor.Utilities.CursorUtil.setCursor(treeView, Cursor.DEFAULT_CURSOR);
        }
        treeView.getModel().addSelectionListener(this);
        com.dranetor.Utilities.TreeNode gn = new GroupNode(new com.dranetor.Utilities.TreeLabel(treeView
                .getModel(), "", Font.PLAIN), null, null);
        gn.setAllowChildren(true);
        treeView.setRoot(gn);
        gn.setExpanded(true);
        gn.setDisabled(true);
        // Shown under an expanded entry whose child nodes have not arrived yet.
        com.dranetor.Utilities.TreeLabel loading = new com.dranetor.Utilities.TreeLabel(null,
                viewerStrings.loadingText, Font.ITALIC);

        for (int i = 0; i < groupTrees.length; i++) {
            TotallerTree tt = groupTrees[i];
            ReportGroup value = null;
            if (tt != null) {
                value = tt.getRootGroup();
            }
            // Uses the root group's name when there is one. Otherwise uses the no-group text,
            // prefixed with the title at i and ": " when a report is set.
            String name = value == null ? report == null ? viewerStrings.noGroupInfo : report
                    .getTitleAt(i)
                    + ": " + viewerStrings.noGroupInfo : value.getName();
            com.dranetor.Utilities.TreeLabel nc = new com.dranetor.Utilities.TreeLabel(treeView.getModel(),
                    name, Font.PLAIN);
            if (value == null) {
                // Italic marks entries without a group; updateNode applies the same rule.
                nc.setFontStyle(Font.ITALIC);
            }
            com.dranetor.Utilities.TreeNode n = new GroupNode(nc, value, loading);
            n.setAllowChildren(value != null && value.getChildCount() > 0);
            gn.addChild(n);
            // A lone entry starts expanded, and is disabled when it has no tree or no parent.
            n.setExpanded(groupTrees.length == 1);
            n.setDisabled(groupTrees.length == 1 && (tt == null || !tt.hasParent()));
        }
    }

    /**
     * Precondition: the tree is built and groupTrees[pos] is non-null; callers check isFinished or
     * a received record first.
     */
    private void updateNode(int pos) {
        if (viewer == null) {
            return;
        }

        ReportViewerStrings viewerStrings = viewer.getViewerStrings();
        GroupNode n = ((GroupNode) treeView.getRoot()).getChild(pos);
        TotallerTree tt = groupTrees[pos];
        ReportGroup value = tt.getRootGroup();
        com.dranetor.Utilities.TreeLabel nc = (com.dranetor.Utilities.TreeLabel) n
                .getContent();
        nc.setText(value == null ? viewerStrings.noGroupInfo : value.getName());
        nc.setFontStyle(value == null ? Font.ITALIC : Font.PLAIN);
        n.setAllowChildren(value != null && value.getChildCount() > 0);
        n.setDisabled(groupTrees.length == 1 && !tt.hasParent());
        tt.buildTreeNodes(n, treeView.getModel(), drillDownEnabled, this);
    }

    public void loadGroupChildren(ReportGroup group) {
        if (group != null) {
            group.getDocument().loadGroupChildren(this, group);
        }
    }

    public void repaint() {
        super.repaint();
        if (treeView != null) {
            treeView.repaint();
        }
    }

    public void paintContent(Graphics g) {
        if (viewer == null || report == null) {
            return;
        }
        ReportViewerStrings viewerStrings = viewer.getViewerStrings();
        g.setFont(new Font("Dialog", Font.ITALIC, 10));
        // A null array or null first entry shows the no-group text unless loading. While loading
        // it falls through to the loading text, unless a tree is already shown.
        if (groupTrees == null || groupTrees[0] == null) {
            if (!loading) {
                g.setColor(Color.black);
                g.drawString(viewerStrings.noGroupInfo, 5, 15);
                return;
            }
        }
        if (treeView != null) {
            return;
        }
        g.setColor(Color.lightGray);
        g.drawString(viewerStrings.loadingText, 5, 15);
    }

    public String describe() {
        return "GroupPanel";
    }

    /**
     * Stops observing a tree once it is finished. controls must be set before a tree reports
     * status 55 or 54.
     */
    public synchronized void onEvent(RecordConsumer rc) {
        TotallerTree tt = (TotallerTree) rc;
        if (tt.isFinished()) {
            tt.removeObserver(this);
        }
        if (tt.isRecordReceived() && groupTrees != null) {
            for (int i = 0; i < groupTrees.length; i++) {
                // With a single entry, any tree's event updates index 0 whatever its identity.
                if (tt == groupTrees[i] || groupTrees.length == 1) {
                    createTree();
                    updateNode(i);
                    break;
                }
            }
        }
        if (tt.getStatusCode() == 55) {
            controls.reloadReport();
        } else if (tt.getStatusCode() == 54) {
            controls.reloadHostPage();
        }
        repaint();
    }

    public void itemSelected(com.dranetor.Utilities.NodeContent nc) {
        GroupNode n = (GroupNode) treeView.findNode(nc);
        ReportGroup value = n.getGroup();
        if (value != null) {
            if (value.getKeyValues() != null) {
                TotallerTree tt = null;
                // If no tree's document is the group's document, tt is left as the last
                // entry examined.
                for (int i = 0; i < groupTrees.length; i++) {
                    tt = groupTrees[i];
                    if (tt != null && tt.getDocument() == value.getDocument()) {
                        break;
                    }
                }
                if (tt != null && controls != null) {
                    if (nc instanceof DrillUpLink) {
                        controls.drillDownGroup(value);
                    } else if (!tt.hasLevelFlag(value.getKeyValues().length) && drillDownEnabled) {
                        controls.drillDownGroup(value);
                    } else {
                        controls.goToGroup(value);
                    }
                }
            } else {
                // Groups without key values jump to the page given by their document's
                // page count.
                controls.goToPage(value.getDocument().getFirstPageNumber());
            }
        }
    }

    public void itemToggled(com.dranetor.Utilities.NodeContent nc) {
        GroupNode n = (GroupNode) treeView.findNode(nc);
        ReportGroup value = ((GroupNode) treeView.findNode(nc)).getGroup();
        // Acts only on expanded keyed nodes that have no children yet or a missing child;
        // afterwards refreshes every finished node.
        if (value != null && value.getKeyValues() != null && n.isExpanded()
                && (n.childCount() == 0 || value.hasMissingChild())) {
            controls.expandGroup(value);

            if (groupTrees != null) {
                for (int i = 0; i < groupTrees.length; i++) {
                    if (groupTrees[i] != null && groupTrees[i].isFinished()) {
                        updateNode(i);
                    }
                }
            }

            repaint();
        }
    }
}
