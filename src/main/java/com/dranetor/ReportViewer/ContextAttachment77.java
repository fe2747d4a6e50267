package com.dranetor.ReportViewer;

class ContextAttachment77 extends EPRecord
{

   /**
    * Reads no bytes; it only attaches itself to the last paragraph context.
    */
   public boolean read(TslvRecord record, RenderContext context)
   {
      context.getLastParagraphContext().setAttachment77(this);
      return true;
   }
}
