package com.dranetor.ReportViewer;

import java.io.IOException;

class FormatInfoSection extends EPRecord
{
   protected ItemDefinition formatter;
   protected FormatState formatState = new FormatState();
   protected int pageNumber;

   public ItemDefinition getFormatter()
   {
      return formatter;
   }

   public FormatState getFormatState()
   {
      return formatState;
   }

   public int getPageNumber()
   {
      return pageNumber;
   }

   /**
    * The format id is required, but the page number is optional. If it is missing, pageNumber
    * keeps its previous value and the read still succeeds. The context is updated only on success,
    * each time with the same FormatState object.
    */
   public boolean read(TslvRecord theRecord, RenderContext ctx)
   {
      ctx.setActionCode(0x9000);
      try
      {
         int format = theRecord.readCompactShort();
         formatter = ctx.getItem(format);
         try
         {
            pageNumber = theRecord.readCompactInt();
         }
         catch (IOException e)
         {
         }
      }
      catch (IOException e)
      {
         return false;
      }
      ctx.setFormatInfo(this);
      ctx.setFormatState(formatState);
      return true;
   }
}
