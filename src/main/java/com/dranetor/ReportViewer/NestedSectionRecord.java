package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// NestedSectionRecord class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record with a row range, followed by optional labels and extra data.
 */
class NestedSectionRecord extends TextObject3 {
   protected int startRow;
   protected int endRow;

   public boolean read (TslvRecord theData, RenderContext theScanner) {
      if (! super.read (theData, theScanner)) return false;

      try {
         // The row range is required; a record cut short before it fails.
         startRow = theData.readCompactShort ();
         endRow = theData.readCompactShort ();

         // The remaining fields are optional; a short record ends here.
         try {
            // Versions are noted as each optional stage completes. A record that ends early keeps
            // what it has read and still succeeds; only a readExtra failure returns false.
            displayName = theData.readString ();
            tooltip = theData.readString ();
            theScanner.raiseVersion (28673);
            spacing = theData.readCompactInt ();
            hasValue = (theData.readUnsignedByte () & 1) != 0;

            readData (theData, theScanner);
            theScanner.raiseVersion (32768);
            if (! readExtra (theData, theScanner)) return false;
         } catch (java.io.IOException ew) {
         }
      }catch (java.io.IOException e) {
         return false;
      }
      return true;
   }
}
