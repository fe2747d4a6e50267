/*
 * Passes mouse presses with Shift held to the toolbar's onShiftClick and ignores all other
 * presses; the toolbar adds it to its busy indicator.
 */
package com.dranetor.ReportViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ShiftClickListener extends MouseAdapter {
   private final ViewerToolbar toolbar;

   ShiftClickListener(ViewerToolbar toolbar) {
      this.toolbar = toolbar;
   }

   public void mousePressed(MouseEvent event) {
      if (event.isShiftDown()) {
         this.toolbar.onShiftClick();
      }

   }
}
