package com.dranetor.ReportViewer;

/**
 * All reading and state come from EPRecord unchanged.
 */
class EmptySection extends EPRecord
{
   // a record without content of its own.
}
