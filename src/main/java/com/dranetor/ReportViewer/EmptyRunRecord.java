package com.dranetor.ReportViewer;

/**
 * Adds nothing to RunRecord; all behaviour is inherited.
 */
class EmptyRunRecord extends RunRecord {
}
