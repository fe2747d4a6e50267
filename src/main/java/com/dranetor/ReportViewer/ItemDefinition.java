/*
 * Reads an item's position, size and four further extents from a record and registers the
 * definition with the render context; describe falls back to an empty string when no display name
 * is set.
 */
package com.dranetor.ReportViewer;

/**
 * Definition of a placed item: its bounds, which objects without bounds of their own take.
 *
 * @see ReportItemRecord
 */
class ItemDefinition extends EPRecord {
   protected ReportViewerStrings viewerStrings;
   protected int x;
   protected int y;
   protected int width;
   protected int height;
   protected int extentX;
   protected int marginA;
   protected int extentY;
   protected int marginB;

   protected String displayName;


   public int getX () {
      return x;
   }

   public int getY () {
      return y;
   }

   public int getWidth () {
      return width;
   }

   public int getHeight () {
      return height;
   }

   public boolean read (TslvRecord theData, RenderContext theScanner) {
      // Captured first because subclasses build their labels from these strings after this read
      // returns.
      viewerStrings = theScanner.getViewer ().getViewerStrings ();
      
      try {
         x = theData.readCompactInt ();
         y = theData.readCompactInt ();
         width = theData.readCompactInt ();
         height = theData.readCompactInt ();
         extentX = theData.readCompactInt ();
         marginA = theData.readCompactInt ();
         extentY = theData.readCompactInt ();
         marginB = theData.readCompactInt ();
      } catch (java.io.IOException e) {
         return false; }
      
      // Registered only after all eight values are read; a failed read returns false unregistered,
      // though fields read before the failure keep their new values.
      theScanner.addDefinition (this);
      return true;
   }


   public java.lang.String describe () {
      return displayName == null ? "" : displayName;
   }
}
