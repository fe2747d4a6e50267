/*
 * Shares one instance among the toolbar controls, and on every mouse move asks the toolbar to show
 * the tooltip for whichever control sent the event.
 */
package com.dranetor.ReportViewer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ToolbarHoverListener extends MouseMotionAdapter {
   private final ViewerToolbar toolbar;

   ToolbarHoverListener(ViewerToolbar toolbar) {
      this.toolbar = toolbar;
   }

   public void mouseMoved(MouseEvent event) {
      this.toolbar.showTooltipFor(event.getComponent());
   }
}
