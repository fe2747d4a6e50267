package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ShortSectionRecord class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record carrying a tip, a hyperlink and a nested record.
 */
class ShortSectionRecord extends ReportObject {
   
   public boolean read (TslvRecord theData, RenderContext theScanner) {
      if (! super.read (theData, theScanner)) return false;
      // The version is raised before the body, so it stays raised even when the fields that follow
      // fail.
      theScanner.raiseVersion (ReportSource.VERSION_4);
      
      try {
         tip = theData.readString ();
         hyperlink = theData.readString ();
         // All fields here are required; any read error rejects the record.
         if (! readNestedRecord (theData, theScanner)) return false;
      } catch (java.io.IOException e) {
         return false;
      }
      return true;
   }
}
