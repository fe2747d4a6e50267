package com.dranetor.ReportViewer;

import java.awt.Component;

/**
 * Operations of the page view: navigation, search, printing and display settings; getComponent
 * returns the AWT component that hosts it.
 */
interface PageControls {
    Component getComponent();

    String getSectionSignature();

    void setZoom(int factor);

    int getPageNumber();

    void firstPage();

    void lastPage();

    void previousPage();

    void nextPage();

    void goToPage(int pageNumber);

    void goToGroup(ReportGroup group);

    void searchForText(String text);

    void searchForRecord(String text);

    String getSearchText();

    String getRecordSearchText();

    boolean applySelectionFormulas(String[] formulas);

    void print();

    void setDrillEnabled(boolean enabled);

    boolean reloadRequestedPage();

    void clearCacheAndReload();

    void clearPage();

    void setHyperlinksEnabled(boolean enabled);

    void setTipsEnabled(boolean enabled);
}
