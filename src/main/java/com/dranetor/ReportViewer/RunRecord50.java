package com.dranetor.ReportViewer;

/**
 * Declares no members, so it behaves exactly as RunRecord does.
 */
class RunRecord50 extends RunRecord
{
}
