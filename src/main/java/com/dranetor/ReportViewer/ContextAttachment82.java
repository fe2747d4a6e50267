package com.dranetor.ReportViewer;

/**
 * Record without data; reading it attaches it to the last paragraph context.
 */
class ContextAttachment82 extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      context.getLastParagraphContext().setAttachment82(this);
      return true;
   }
}
