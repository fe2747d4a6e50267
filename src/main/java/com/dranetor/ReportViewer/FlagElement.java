/*
 * Reads the base item definition, then consumes one more unsigned byte whose value is discarded;
 * failure in either step returns false.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class FlagElement extends ItemDefinition {
   public boolean read(TslvRecord record, RenderContext context) {
      if (!super.read(record, context)) {
         return false;
      } else {
         try {
            record.readUnsignedByte();
            return true;
         } catch (IOException e) {
            return false;
         }
      }
   }
}
