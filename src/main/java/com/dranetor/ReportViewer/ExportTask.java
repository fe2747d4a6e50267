package com.dranetor.ReportViewer;

import java.io.File;

class ExportTask extends ViewerTaskBase
{

    public ExportTask(ViewerActions context)
    {
        super(context);
    }

    public ExportTask(ViewerActions context, int formatType, int startPage, int stopPage, File saveFile)
    {
        super(context);
        this.formatType = formatType;
        this.startPage = startPage;
        this.stopPage = stopPage;
        this.saveFile = saveFile;
    }

    /**
     * Passes the stored format, page range and file along. With the one-argument constructor these
     * are -1, 0, 0 and null.
     */
    public void execute()
    {
        context.onExportReport(formatType, startPage, stopPage, saveFile);
    }

    private int formatType = -1;
    private int startPage = 0;
    private int stopPage = 0;
    private File saveFile = null;
}
