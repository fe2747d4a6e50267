package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ViewerAttachHandler class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record without data; reading it registers it with the scanner.
 */

class ViewerAttachHandler extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      // Registers itself with the scanner; there are no fields to read, so this always returns
      // true.
      context.getLastReportContext().setDataSource(this);
      return true;
   }
}
