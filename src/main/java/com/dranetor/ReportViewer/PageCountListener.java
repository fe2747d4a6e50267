package com.dranetor.ReportViewer;

/**
 * Told through pageCountChanged when the number of known pages of a document changes.
 */
interface PageCountListener
{
    public void pageCountChanged();
}
