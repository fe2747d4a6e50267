package com.dranetor.ReportViewer;

/**
 * Reading this record clears the session's stored password.
 */
class ExecuteHandler extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      context.getLastReportContext().setSessionState((RegistrationHandler)null);
      return true;
   }
}
