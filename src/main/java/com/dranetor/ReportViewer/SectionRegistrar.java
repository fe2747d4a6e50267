package com.dranetor.ReportViewer;

class SectionRegistrar extends EPRecord
{

   /**
    * Reads no bytes; it only registers itself with the context's section registry.
    */
   public boolean read(TslvRecord record, RenderContext context)
   {
      context.getLastReportContext().setReportOptions(this);
      return true;
   }
}
