package com.dranetor.ReportViewer;

/**
 * Adds nothing to EPRecord; all reading is inherited.
 */
class IgnoredRecord extends EPRecord {

}
