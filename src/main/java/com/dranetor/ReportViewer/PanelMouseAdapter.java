/*
 * Forwards mouse press, release and exit events to ReportPanel's Event-style handlers, passing a
 * null Event and the mouse coordinates.
 */
package com.dranetor.ReportViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelMouseAdapter extends MouseAdapter
{
   private final ReportPanel panel;

   PanelMouseAdapter(ReportPanel panel)
   {
      this.panel = panel;
   }

   public void mousePressed(MouseEvent e)
   {
      panel.mouseDown(null, e.getX(), e.getY());
   }

   public void mouseReleased(MouseEvent e)
   {
      panel.mouseUp(null, e.getX(), e.getY());
   }

   public void mouseExited(MouseEvent e)
   {
      panel.mouseExit(null, e.getX(), e.getY());
   }
}
