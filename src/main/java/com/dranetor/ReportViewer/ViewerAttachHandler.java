package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ViewerAttachHandler class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record without data; reading it registers it with the scanner.
 */

class ViewerAttachHandler extends EPRecord {
   public boolean read(TslvRecord theData, RenderContext theScanner) {
      // Registers itself with the scanner; there are no fields to read, so this always returns
      // true.
      theScanner.getLastReportContext().setDataSource(this);
      return true;
   }
}
