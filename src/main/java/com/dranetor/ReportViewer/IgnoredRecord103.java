package com.dranetor.ReportViewer;

/**
 * All reading and state come from EPRecord unchanged.
 */
class IgnoredRecord103 extends EPRecord
{
   // a record without content of its own.
}
