package com.dranetor.ReportViewer;

import java.io.File;

/**
 * Callbacks for viewer user actions. The flag of onDocumentChanged carries the force value of
 * ApplyDocumentAction.
 */
interface ViewerActions
{

    void onInit();

    void onDocumentChanged(ReportDocument document, boolean flag);

    void onParams(String as[]);

    void onMove(int i, int j, int k);

    void onScroll(int i, int j, int k);

    void onSelectItem(ReportGroup node);

    void onActivate(SubreportKey key);

    void onStop();

    void onRetry();

    void onRefresh();

    void onPrint();

    void onSave();

    void onExport();

    void onSearch();

    void onFind();

    void onNew();

    void onLevel(int i);

    void onInsert(ReportGroup node);

    void onChar(String s);

    void onText(String s);

    void onUpdate();

    void onWriteFile(int i, int j, int k, File file);

    void onCase(String s);

    void onBatch(String as[]);

    void onHelp();

    void onRemove(ReportGroup node);
}
