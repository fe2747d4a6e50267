package com.dranetor.ReportViewer;

/**
 * A command queued on the viewer's command thread; execute runs it.
 */
interface ViewerCommand
{
    void execute();
}
