/*
 * Declares the commands a viewer accepts: page and group navigation, drill-down into charts, maps,
 * groups and subreports, zoom, text and record search, view switching, refresh and reload,
 * printing and export, and shutdown. It also declares queries for the current page, the last page,
 * the search texts and the busy state.
 */
package com.dranetor.ReportViewer;

interface ViewerControls {
   void showAbout();

   void drillDownChart(int page, int x, int y);

   void drillDownMap(int page, int x, int y);

   void drillDownGroup(ReportGroup group);

   void openSubreport(SubreportKey key);

   int getCurrentViewIndex();

   void closeView();

   void setGroupTreeState(boolean enabled, boolean visible);

   void setZoomLevel(int zoom);

   void refreshReport();

   void reloadReport();

   void reloadHostPage();

   void shutDown();

   void showMainView();

   void refreshAllViews();

   boolean isLastPageKnown();

   void printReport();

   boolean isCurrentPagePresent();

   void exportReport();

   void applySelectionFormula(String formula);

   int getPageNumber();

   int getLastPage();

   void showFirstPage();

   void showLastPage();

   void showPreviousPage();

   void showNextPage();

   void goToPage(int page);

   void goToGroup(ReportGroup group);

   void searchForText(String text);

   void searchForRecord(String text);

   String getSearchText();

   String getRecordSearchText();

   void expandGroup(ReportGroup group);

   boolean isBusy();

   void stopAllCommands();
}
