package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// VersionMarker87 class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record without data; reading it only raises the server version to 34048.
 */
class VersionMarker87 extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      // Only raises the version; nothing is read from the record, so this never fails.
      context.raiseVersion(ReportSource.VERSION_5);
      return true;
   }
}
