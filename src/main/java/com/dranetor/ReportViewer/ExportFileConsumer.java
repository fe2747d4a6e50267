/*
 * Server message consumer that carries the file an export goes to; its default name appends the
 * consumer id, so consumer 3 is named "ExportFile #3".
 */
package com.dranetor.ReportViewer;

import java.io.File;

class ExportFileConsumer extends ServerMessage
{

    public ExportFileConsumer(ReportViewer viewer, ImageScalingListener jobs, ReportSource source, File file)
    {
        super(viewer, jobs, source);
        exportFile = file;
    }

    public File getExportFile()
    {
        return exportFile;
    }

    protected boolean processRecord(TslvRecord record)
    {
        if(super.processRecord(record))
            return true;
        // Every record, null included, gets true back.
        if(record == null)
            return true;
        else
            return true;
    }

    protected String getDefaultName()
    {
        return "ExportFile #" + consumerId;
    }

    protected File exportFile;
}
