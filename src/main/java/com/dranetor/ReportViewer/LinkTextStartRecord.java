package com.dranetor.ReportViewer;

import java.io.IOException;

class LinkTextStartRecord extends EPRecord
{
   protected ItemDefinition definition;
   protected FormatState formatState = new FormatState();
   protected int baselineOrigin;

   public ItemDefinition getDefinition()
   {
      return definition;
   }

   public FormatState getFormatState()
   {
      return formatState;
   }

   public int getBaselineOrigin()
   {
      return baselineOrigin;
   }

   /**
    * The definition index is required, but the baseline origin is optional. If it is missing,
    * baselineOrigin keeps its previous value and the read still succeeds. The context is updated only on success,
    * each time with the same FormatState object.
    */
   public boolean read(TslvRecord record, RenderContext context)
   {
      context.raiseVersion(0x9000);
      try
      {
         int definitionIndex = record.readCompactShort();
         definition = context.getDefinition(definitionIndex);
         try
         {
            baselineOrigin = record.readCompactInt();
         }
         catch (IOException e)
         {
         }
      }
      catch (IOException e)
      {
         return false;
      }
      context.setLinkTextStart(this);
      context.setFormatState(formatState);
      return true;
   }
}
