/*
 * Ends the current layout box by clearing it on the context; reads nothing from the record and
 * always succeeds.
 */
package com.dranetor.ReportViewer;

class LayoutBoxEndRecord extends EPRecord {
   public boolean read(TslvRecord record, RenderContext context) {
      context.setLayoutBox(null);
      return true;
   }
}
