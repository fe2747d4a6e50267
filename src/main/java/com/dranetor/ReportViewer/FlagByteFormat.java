/*
 * Reads the base item definition, then reads one unsigned byte and discards it. A failure of
 * either read returns false.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class FlagByteFormat extends ItemDefinition
{
   public boolean read(TslvRecord theRecord, RenderContext ctx)
   {
      if (!super.read(theRecord, ctx)) { return false; }
      try
      {
         theRecord.readUnsignedByte();
         return true;
      }
      catch (IOException e)
      {
      }
      return false;
   }
}
