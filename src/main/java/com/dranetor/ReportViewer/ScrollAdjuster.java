package com.dranetor.ReportViewer;

/**
 * Keeps the panel's offset in step with changes to the range start.
 */
class ScrollAdjuster extends IntRange {
   private ResizablePanel scrollModel;
   private java.awt.Container container;

   public ScrollAdjuster (int start, int end,
                          ResizablePanel aModel, java.awt.Container theContainer) {
      super (start, end);
      scrollModel = aModel;
      container = theContainer;
   }


   /**
    * Shift the offset by the change in start, clamped to the minimum, and store the new range.
    */
   @Override
   public void onStart (int newMin, int newMax) {
      int anOffset = scrollModel.getOffset ();
      // The offset moves by the same amount as start. If it would go below the minimum, the move
      // is cut short. Offset 50, start 10, newMin 4, minimum 48: the offset becomes 48 and newMin
      // becomes 8.
      int newOffset = anOffset + newMin - start;
      if (newOffset < scrollModel.getMinWidth ()) {
         newOffset = scrollModel.getMinWidth ();
         newMin = start - (anOffset - newOffset);
      }
      if (newOffset != anOffset)
         scrollModel.setIndex (newOffset);
      start = newMin;
      end = newMax;
   }

}
