package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// NullAckHandler class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record without data; reading it only notes format level 34048 on the scanner.
 */
class NullAckHandler extends EPRecord {
   public boolean read(TslvRecord theData, RenderContext theScanner) {
      // Only notes the format level; nothing is read from theData, so this never fails.
      theScanner.raiseVersion(34048);
      return true;
   }
}
