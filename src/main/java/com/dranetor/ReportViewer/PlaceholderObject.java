package com.dranetor.ReportViewer;

/**
 * Adds nothing of its own; all behaviour comes from EPRecord.
 */
class PlaceholderObject extends EPRecord {
}
