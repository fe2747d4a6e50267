package com.dranetor.ReportViewer;

/**
 * Run that ends the open group of its line (a tab position); TextLineRecord.addRun closes the
 * group when it receives one.
 */
class TabRunRecord extends RunRecord
{
}
