package com.dranetor.ReportViewer;

/**
 * Declares no members, so it behaves exactly as ReferenceRecord does.
 */
class ExtendedReferenceRecord extends ReferenceRecord
{
}
