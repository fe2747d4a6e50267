package com.dranetor.ReportViewer;

/**
 * Operations a viewer front end provides for navigation, zoom, search, printing, export and
 * display.
 */
interface ViewerControls {
   void close();

   void setScrollPosition(int page, int x, int y);

   void scrollTo(int page, int x, int y);

   void setReport(ReportGroup node);

   void setSearchResult(SubreportKey key);

   int getCurrentPage();

   void showFirstPage();

   void setToolbarState(boolean enabled, boolean visible);

   void setZoomLevel(int zoom);

   void nextPage();

   void previousPage();

   void lastPage();

   void firstPage();

   void printReport();

   void exportReport();

   boolean isPrintable();

   void showSearch();

   boolean isSearchVisible();

   void hideSearch();

   void setTitle(String title);

   int getZoom();

   int getLastPage();

   void refreshView();

   void showGroupTree();

   void hideGroupTree();

   void fitToWidth();

   void setPageNumber(int page);

   void setDocument(ReportGroup node);

   void setStatusText(String text);

   void setTooltipText(String text);

   String getStatusText();

   String getTitle();

   void attachDocument(ReportGroup node);

   boolean isBusy();

   void resetView();
}
