/*
 * Declares an EPRecord subtype with no members of its own, so it behaves exactly as EPRecord does.
 */
package com.dranetor.ReportViewer;

class IgnoredRecord101 extends EPRecord
{
}
