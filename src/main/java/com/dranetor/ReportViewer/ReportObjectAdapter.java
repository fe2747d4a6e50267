package com.dranetor.ReportViewer;

/**
 * Adds nothing to EPRecord and serves only as a separate type.
 */
class ReportObjectAdapter extends EPRecord
{
}
