package com.dranetor.ReportViewer;

/**
 * Implemented by objects that can be refreshed through refresh2.
 */
interface Refreshable
{
    public void refresh2();
}
