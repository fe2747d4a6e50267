package com.dranetor.ReportViewer;

/**
 * Record without data; reading it removes the tag 82 record from the last paragraph context.
 */
class ContextAttachment82Removal extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      context.getLastParagraphContext().setAttachment82(null);
      return true;
   }
}
