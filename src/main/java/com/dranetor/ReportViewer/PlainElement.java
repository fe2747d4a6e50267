package com.dranetor.ReportViewer;

/**
 * Adds nothing to ReferenceRecord; all behaviour is inherited.
 */
class PlainElement extends ReferenceRecord {
}
