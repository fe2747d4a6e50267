package com.dranetor.ReportViewer;

/**
 * A command queued on the viewer's command thread; onChanged runs it.
 */
interface ChangeListener
{
    void onChanged();
}
