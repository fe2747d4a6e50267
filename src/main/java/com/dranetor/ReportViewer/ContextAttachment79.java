package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ContextAttachment79 class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record without data; reading it attaches it to the last paragraph context.
 */

class ContextAttachment79 extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      // Attaches itself to the last paragraph context; there are no fields to read, so this
      // always returns true.
      context.getLastParagraphContext().setAttachment79(this);
      return true;
   }
}
