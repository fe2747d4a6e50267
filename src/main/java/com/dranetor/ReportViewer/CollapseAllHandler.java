package com.dranetor.ReportViewer;

/**
 * Overrides nothing, so it behaves exactly like ExpandAllHandler.
 */
class CollapseAllHandler extends ExpandAllHandler {
}
