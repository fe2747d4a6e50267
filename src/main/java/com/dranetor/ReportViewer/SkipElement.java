package com.dranetor.ReportViewer;

class SkipElement extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      // Reads nothing from the record; only the context mode changes.
      context.raiseVersion(37376);
      return true;
   }
}
