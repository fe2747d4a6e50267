package com.dranetor.ReportViewer;

/**
 * Superclass for positioned items on a page.
 *
 * @see ReportItemRecord
 */
class ViewerItemBase extends EPRecord {
   protected ReportViewerStrings viewerStrings;
   protected int startPos;
   protected int endPos;
   protected int lineHeight;
   protected int lineWidth;
   protected int extentX;
   protected int marginA;
   protected int extentY;
   protected int marginB;

   protected String displayName;


   public int getX () {
      return startPos;
   }

   public int getY () {
      return endPos;
   }

   public int getWidth () {
      return lineHeight;
   }

   public int getHeight () {
      return lineWidth;
   }

   public boolean read (TslvRecord theData, RenderContext theScanner) {
      // Fetched before any field is parsed, so subclasses can use the strings after super.read
      // returns.
      viewerStrings = theScanner.getViewer ().getViewerStrings ();
      
      try {
         // Eight values in a fixed order. If any is missing the read fails and the item is not
         // registered.
         startPos = theData.readCompactInt ();
         endPos = theData.readCompactInt ();
         lineHeight = theData.readCompactInt ();
         lineWidth = theData.readCompactInt ();
         extentX = theData.readCompactInt ();
         marginA = theData.readCompactInt ();
         extentY = theData.readCompactInt ();
         marginB = theData.readCompactInt ();
      } catch (java.io.IOException e) {
         return false; }
      
      // Registered only after all eight values are read.
      theScanner.addDefinition (this);
      return true;
   }


   public java.lang.String describe () {
      // Never returns null; a missing name reads as empty.
      return displayName == null ? "" : displayName;
   }
}
