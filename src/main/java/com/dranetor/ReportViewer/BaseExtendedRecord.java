package com.dranetor.ReportViewer;

/**
 * Run that ends the open group of its line (a tab position); GroupedContent.addRecord closes the
 * group when it receives one.
 */
class BaseExtendedRecord extends ReferenceRecord
{
}
