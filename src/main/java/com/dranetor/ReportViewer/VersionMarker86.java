package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// VersionMarker86 class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record without data; reading it only raises the server version to 36864.
 */
class VersionMarker86 extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      // Only raises the version; nothing is read from the record, so this never fails.
      context.raiseVersion(36864);
      return true;
   }
}
