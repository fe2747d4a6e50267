package com.dranetor.ReportViewer;

/**
 * Reading this record registers this handler with the context's registry.
 */
class RegistrationHandler extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      context.getLastReportContext().setSessionState(this);
      return true;
   }
}
