package com.dranetor.ReportViewer;

/**
 * The record nested at the end of a placed object with flag 16; it has no data and raises the
 * server version.
 */
class NestedVersionMarker extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      // Reads nothing from the record; only the server version is raised.
      context.raiseVersion(ReportSource.VERSION_7);
      return true;
   }
}
