package com.dranetor.ReportViewer;

/**
 * The group tree pane of a view: its width, drill-down flag and tree contents. No call order is
 * defined here.
 */
interface GroupTreeModel {
   int getDefaultTreeWidth();

   int getTreeWidth();

   void setTreeWidth(int width);

   void setDrillDownEnabled(boolean enabled);

   void refreshTree();

   void reloadTree();

   void clearTree();

   void loadChildren(ReportGroup group);
}
