package com.dranetor.ReportViewer;

import java.awt.Component;

/**
 * Viewer operations a control surface offers; getComponent returns the AWT component that hosts
 * it.
 */
interface ViewerControls2 {
    Component getComponent();

    String getPageText();

    void setZoom(int factor);

    int getZoom();

    void firstPage();

    void lastPage();

    void nextPage();

    void previousPage();

    void goToPage(int pageNumber);

    void applyFilter(ReportGroup group);

    void search(String searchStr);

    void setStatus(String status);

    String getStatusText();

    String getTitleText();

    boolean supportsFormats(String[] formats);

    void reload();

    void setToolbarVisible(boolean show);

    boolean isBusy();

    void stop();

    void print();

    void setSearchEnabled(boolean enabled);

    void setSortAscending(boolean ascending);
}
