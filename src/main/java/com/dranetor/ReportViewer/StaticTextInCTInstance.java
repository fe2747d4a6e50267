package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// StaticTextInCTInstance class
///////////////////////////////////////////////////////////////////////////////
/**
 * Record with a row range, followed by an optional tip, hyperlink, value and nested record.
 */
class StaticTextInCTInstance extends StaticTextObject {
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
            // what it has read and still succeeds; only a readNestedRecord failure returns false.
            tip = theData.readString ();
            hyperlink = theData.readString ();
            theScanner.raiseVersion (ReportSource.VERSION_3);
            baselineOrigin = theData.readCompactInt ();
            hasValue = (theData.readUnsignedByte () & 1) != 0;

            skipValue (theData, theScanner);
            theScanner.raiseVersion (ReportSource.VERSION_4);
            if (! readNestedRecord (theData, theScanner)) return false;
         } catch (java.io.IOException ew) {
         }
      }catch (java.io.IOException e) {
         return false;
      }
      return true;
   }
}
