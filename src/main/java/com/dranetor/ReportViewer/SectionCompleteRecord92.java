package com.dranetor.ReportViewer;

/**
 * Overrides nothing, so it behaves exactly like SectionCompleteRecord.
 */
class SectionCompleteRecord92 extends SectionCompleteRecord {
}
