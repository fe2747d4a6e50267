package com.dranetor.ReportViewer;

/**
 * Keeps the group tree panel's width in step with the horizontal drag of its resize handle.
 */
class GroupTreeResizer extends DragTracker {
   private ResizablePanel panel;
   private java.awt.Container container;

   public GroupTreeResizer (int x, int y,
                            ResizablePanel aModel, java.awt.Container theContainer) {
      super (x, y);
      panel = aModel;
      container = theContainer;
   }


   /**
    * Shift the width by the change in x, clamped to the minimum, and store the new position.
    */
   @Override
   public void onDrag (int x, int y) {
      int oldWidth = panel.getTreeWidth ();
      // The width moves by the same amount as x. If it would go below the minimum, the move is
      // cut short. Width 50, last x 10, x 4, minimum 48: the width becomes 48 and x becomes
      // 8.
      int newWidth = oldWidth + x - lastX;
      if (newWidth < panel.getMinWidth ()) {
         newWidth = panel.getMinWidth ();
         x = lastX - (oldWidth - newWidth);
      }
      if (newWidth != oldWidth)
         panel.setTreeWidth (newWidth);
      lastX = x;
      lastY = y;
   }

}
