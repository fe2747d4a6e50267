package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ShortSectionRecord class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record carrying a display name, a tooltip and extra data.
 */
class ShortSectionRecord extends ReportObject {
   
   public boolean read (TslvRecord theData, RenderContext theScanner) {
      if (! super.read (theData, theScanner)) return false;
      // The level is noted before the body, so it stays noted even when the fields that follow
      // fail.
      theScanner.raiseVersion (32768);
      
      try {
         displayName = theData.readString ();
         tooltip = theData.readString ();
         // All fields here are required; any read error rejects the record.
         if (! readExtra (theData, theScanner)) return false;
      } catch (java.io.IOException e) {
         return false;
      }
      return true;
   }
}
