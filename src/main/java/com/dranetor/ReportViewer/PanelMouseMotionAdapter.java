/*
 * Forwards mouse drag and move events to ReportPanel's Event-style handlers, with a null Event and
 * the event's coordinates.
 */
package com.dranetor.ReportViewer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PanelMouseMotionAdapter extends MouseMotionAdapter
{
   private final ReportPanel panel;

   PanelMouseMotionAdapter(ReportPanel panel)
   {
      this.panel = panel;
   }

   public void mouseDragged(MouseEvent e)
   {
      panel.mouseDrag(null, e.getX(), e.getY());
   }

   public void mouseMoved(MouseEvent e)
   {
      panel.mouseMove(null, e.getX(), e.getY());
   }
}
