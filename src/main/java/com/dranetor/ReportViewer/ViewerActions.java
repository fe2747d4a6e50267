package com.dranetor.ReportViewer;

import java.io.File;

/**
 * Callbacks for viewer user actions; each queued task runs one of them on the command thread.
 * forTrunk of onDocumentChanged carries the value given to ApplyDocumentAction.
 */
interface ViewerActions
{

    void onAbout();

    void onDocumentChanged(ReportDocument document, boolean forTrunk);

    void onReportTitles(String titles[]);

    void onDrillDownChart(int page, int x, int y);

    void onDrillDownMap(int page, int x, int y);

    void onDrillDownGroup(ReportGroup group);

    void onOpenSubreport(SubreportKey key);

    void onCloseView();

    void onRefreshReport();

    void onReloadReport();

    void onReloadHostPage();

    void onShutDown();

    void onFirstPage();

    void onLastPage();

    void onPreviousPage();

    void onNextPage();

    void onGoToPage(int page);

    void onGoToGroup(ReportGroup group);

    void onSearchForText(String text);

    void onSearchForRecord(String text);

    void onPrintReport();

    void onExportReport(int formatType, int startPage, int stopPage, File saveFile);

    void onSelectionFormula(String formula);

    void onSelectionFormulas(String formulas[]);

    void onShowMainView();

    void onExpandGroup(ReportGroup group);
}
