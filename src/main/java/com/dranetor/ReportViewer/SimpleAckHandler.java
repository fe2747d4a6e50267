package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// SimpleAckHandler class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record without data; reading it only notes format level 36864 on the scanner.
 */
class SimpleAckHandler extends EPRecord {
   public boolean read(TslvRecord theData, RenderContext theScanner) {
      // Only notes the format level; nothing is read from theData, so this never fails.
      theScanner.raiseVersion(36864);
      return true;
   }
}
